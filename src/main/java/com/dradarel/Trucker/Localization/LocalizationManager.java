/*
 * Keeps one process-wide table of display strings for the chosen language and answers text lookups
 * from it. getInstance creates the shared LocalizationManager on first use. setLocalizationCode
 * must then be called to pick a language: it builds a fresh map through one of the four
 * table-building methods and stores that map in StringsDict, along with the requested code.
 * getString reads that map and returns the lookup key itself when no translation exists. The
 * table-building methods keep no state, so calling one directly returns a language's table without
 * changing the active language.
 */
package com.dradarel.Trucker.Localization;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the active translation table. Callers that go through getInstance all share the same
 * StringsDict and isoLanguageCode, so a language chosen in one place changes the text every such
 * caller gets back.
 */
public class LocalizationManager {

    /**
     * Active key-to-text table for the selected language. It is null until setLocalizationCode
     * runs. Each call to that method replaces it with a newly built HashMap instead of editing the
     * old one, so a reference taken earlier still points at the previous language's table.
     */
    public Map<String, String> StringsDict;

    /**
     * The code passed to the last setLocalizationCode call, kept exactly as given. An unsupported
     * code is still stored here even though StringsDict then holds English text. For example, "es"
     * is stored while English strings are served, so this field can differ from the language
     * actually shown.
     */
    public String isoLanguageCode;

    //Singleton class
    public static LocalizationManager instance;

    /**
     * Returns the shared instance, creating it on first use with double-checked locking. The
     * unlocked test lets calls after creation skip the lock. The locked test stops two threads
     * that both saw null from each creating their own object. The returned instance has no
     * language selected until setLocalizationCode is called on it.
     */
    public static LocalizationManager getInstance() {
        // Fast path: once the instance exists, no lock is taken and the method goes straight to
        // the return.
        if (instance == null){
            // Locks on the class object so that only one thread at a time can run the creation
            // step below.
            synchronized (LocalizationManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first test and taking the lock. Without this second test,
                // the first creator's object could be replaced by a second one.
                if (instance == null)
                    instance = new LocalizationManager();
            }
        }
        // Reached with a non-null instance, either through the fast path or after creation inside
        // the lock.
        return instance;
    }

    /**
     * Selects the active language by building the matching table and storing it in StringsDict.
     * Matching is exact and case-sensitive: "en", "de", "it" and "fr" each get their own table.
     * Anything else, such as "EN" or "de-DE", falls to the default branch and gets English. The
     * table is rebuilt on every call, so selecting the same language twice still allocates a new
     * map.
     */
    public void setLocalizationCode(String isoLanguageCode) {
        // A switch on a String compares with equals. A null argument makes it throw
        // NullPointerException before any branch runs, which leaves both StringsDict and
        // isoLanguageCode unchanged.
        switch (isoLanguageCode) {
            case "en":
                // The previous table is dropped, not merged, so no entries from an earlier
                // language remain after the switch.
                StringsDict = en_Map();
                this.isoLanguageCode = isoLanguageCode;
                break;
            case "de":
                // The German table is used on its own. getString does not look in English for keys
                // this map lacks; it returns those keys unchanged.
                StringsDict = de_Map();
                this.isoLanguageCode = isoLanguageCode;
                break;
            case "it":
                StringsDict = it_Map();
                this.isoLanguageCode = isoLanguageCode;
                break;
            case "fr":
                StringsDict = fr_Map();
                this.isoLanguageCode = isoLanguageCode;
                break;
            // Fallback for any unrecognised code: English text is served so that lookups still
            // return readable strings instead of bare keys.
            default:
                StringsDict = en_Map();
                // The unrecognised code is still recorded, so isoLanguageCode reports what was
                // requested rather than which table was loaded.
                this.isoLanguageCode = isoLanguageCode;
                break;
        }
    }
    /**
     * Returns the translated text for key from the active table, or the key itself when the table
     * has no entry. For example, after setLocalizationCode("de"), a lookup of Localization.Yes
     * gives "Ja", while a key missing from the German map comes back unchanged.
     * setLocalizationCode must have run first; otherwise StringsDict is null and containsKey
     * throws NullPointerException.
     */
    public String getString(String key) {
        // containsKey is tested separately from get, so the fallback depends on whether the key is
        // present in the map, not on whether the value returned by get is null.
        if(StringsDict.containsKey(key))
        {
            // The returned text can still contain a format placeholder, such as the %s in
            // ScanCodePrompt, which the caller has to fill in itself.
            return StringsDict.get(key);
        }
        else {
            // Returning the key means a missing translation shows the key text instead of nothing,
            // and the caller never receives an empty result for an unknown key.
            return key;
        }
    }

    /**
     * Builds the English table. It reads and writes no fields, so calling it directly yields a new
     * map without changing the active language. setLocalizationCode uses it both for "en" and as
     * the fallback for every unrecognised code.
     */
    public Map<String, String> en_Map()
    {
        // A new HashMap is created on every call, so each caller gets its own map and changing one
        // result does not affect tables returned by other calls.
        Map<String, String> vMap = new HashMap<String, String>();
        // Keys are the constants from Localization. The other three builders put the same
        // constants, so one key finds its text in whichever table is active.
        vMap.put(Localization.All, "All");
        vMap.put(Localization.Cancel, "Cancel");
        vMap.put(Localization.Devices, "Devices");
        vMap.put(Localization.DevicesFleets, "Devices and fleets");
        vMap.put(Localization.ErrorConnection, "Connection error");
        vMap.put(Localization.ErrorCredentialsEmpty, "Username and password cannot be empty");
        vMap.put(Localization.ErrorCredentialsInvalid, "Username or password invalid");
        vMap.put(Localization.ErrorNoInternet, "No Internet connection, please check WiFi or mobile data settings");
        vMap.put(Localization.ErrorTryAgain, "Error, please try again");
        vMap.put(Localization.Error, "Error");
        vMap.put(Localization.Fleets, "Fleets");
        vMap.put(Localization.Events, "Events");
        vMap.put(Localization.LiveTracking, "Live Tracking");
        vMap.put(Localization.Login, "Login");
        vMap.put(Localization.Logout, "Logout");
        vMap.put(Localization.LogoutQuestion, "Do you really want to log out?");
        vMap.put(Localization.NoteNoUnitsSelected, "Please select at least one device");
        vMap.put(Localization.Start, "Start");
        vMap.put(Localization.End, "End");
        vMap.put(Localization.Ok, "Ok");
        vMap.put(Localization.Yes, "Yes");
        vMap.put(Localization.No, "No");
        vMap.put(Localization.Password, "Password");
        vMap.put(Localization.PastTracking, "Past Tracking");
        vMap.put(Localization.Search, "Search");
        vMap.put(Localization.Username, "Username");
        vMap.put(Localization.NoDataForDevice, "No data available for selected device(s)");
        vMap.put(Localization.SelectPeriod, "Select period");
        vMap.put(Localization.Activity, "Activity");
        vMap.put(Localization.Mileage, "Mileage");
        vMap.put(Localization.Altitude, "Altitude");
        vMap.put(Localization.System, "System");
        vMap.put(Localization.Ignition, "Ignition");
        vMap.put(Localization.Temperature, "Temperature");
        vMap.put(Localization.WirelessTemperature, "Wireless temperature");
        vMap.put(Localization.Settings, "Settings");
        vMap.put(Localization.Messages, "Messages");
        vMap.put(Localization.Contributors, "Contributors");
        vMap.put(Localization.Map, "Map");
        vMap.put(Localization.SatelliteView, "Satellite view");
        vMap.put(Localization.POI, "POI");
        vMap.put(Localization.FuelStations, "Fuel Stations");
        vMap.put(Localization.ServicePoints, "Acme Service Points");
        vMap.put(Localization.DOCstopPoints, "Docstop Points");
        vMap.put(Localization.FollowRoad, "Follow road");
        vMap.put(Localization.General, "General");
        vMap.put(Localization.LiveRelatedData, "Data on movement only");
        vMap.put(Localization.Alert, "Alert");
        // This value is a web address rather than display text. Each language table supplies its
        // own page, so the link returned by getString for this key follows the selected language.
        vMap.put(Localization.LnfTermsOfUse, "https://www.acme.example/mobile/terms-and-conditions-of-use");
        vMap.put(Localization.DateTime, "Date/Time");
        vMap.put(Localization.Address, "Address");
        vMap.put(Localization.Details, "Details");
        vMap.put(Localization.LoadingData, "Loading Data...");
        vMap.put(Localization.Missions, "Missions");
        vMap.put(Localization.NoDeviceSelected, "Please select the device");
        vMap.put(Localization.PasswordTooShort, "This password is too short");
        vMap.put(Localization.Report, "Report");
        vMap.put(Localization.Sent, "Sent");
        vMap.put(Localization.NotSent, "Not sent");
        vMap.put(Localization.ReportNotCompleted, "Report is not completed");
        vMap.put(Localization.NewMessage, "New message");
        vMap.put(Localization.ErrorEmptyMessageBox, "The message field can not be empty");
        vMap.put(Localization.EnterMessage, "Enter message");
        vMap.put(Localization.Submitted, "Submitted");
        vMap.put(Localization.Updated, "Updated");
        vMap.put(Localization.Started, "Started");
        vMap.put(Localization.Closed, "Closed");
        vMap.put(Localization.Status, "Status");
        vMap.put(Localization.Destination, "Destination");
        vMap.put(Localization.Customer, "Customer");
        vMap.put(Localization.Timetable, "Timetable");
        vMap.put(Localization.Created, "Created");
        vMap.put(Localization.Attachments, "Attachments");
        vMap.put(Localization.Objectives, "Objectives");
        vMap.put(Localization.Photo, "Photo");
        vMap.put(Localization.Barcode, "Barcode");
        vMap.put(Localization.Signature, "Signature");
        vMap.put(Localization.Text, "Text");
        vMap.put(Localization.Submit, "Submit");
        vMap.put(Localization.Clear, "Clear");
        vMap.put(Localization.Save, "Save");
        vMap.put(Localization.Paused, "Paused");
        // Contains one %s placeholder for a string argument. For example, String.format on this
        // value with "barcode" gives "Place a barcode inside the viewfinder rectangle to scan it".
        // The German, French and Italian values also have a single %s, so the same format call
        // works whichever table is active.
        vMap.put(Localization.ScanCodePrompt, "Place a %s inside the viewfinder rectangle to scan it");
        vMap.put(Localization.DriverLicense, "Driver license");
        vMap.put(Localization.ScanDriverLicense,"Scan driver license");
        vMap.put(Localization.NFCTagNotCorrect, "The scanned NFC tag is not correct for this license");
        vMap.put(Localization.DriverLicenseScanError, "There was an error. License scan not added");
        vMap.put(Localization.ScanHistory, "Scan history");
        vMap.put(Localization.ActivateNFCSettingMessage,
                "Please activate NFC in the device settings and press Back to return to the application!");
        vMap.put(Localization.ShowSettings,"Show settings");
        vMap.put(Localization.HoldPhoneMessage,"Hold your phone next to the NFC tag");
        // Two literals are joined at compile time. The leading space in the second part is what
        // separates the two sentences in the final message.
        vMap.put(Localization.ActivatePermissionsMessage, "The app was not allowed to get the needed requiredPermissions." +
                " Please activate them in the app Settings.");
        vMap.put(Localization.RestartAppMessage, "The app needs to be restarted");
        vMap.put(Localization.CaptureImage, "Capture image");
        vMap.put(Localization.NoDevicesForCode, "There are no devices for the scanned code");
        vMap.put(Localization.LicenseImages, "License images");
        vMap.put(Localization.Device,"Device");
        vMap.put(Localization.ResetStatus, "Reset Status");
        vMap.put(Localization.DriveAndRest, "Drive & Rest time");
        vMap.put(Localization.DepartureChecklist,"Departure Checklist");
        vMap.put(Localization.SelectTrailer, "Select Trailer");
        vMap.put(Localization.TrailerAttached,"Trailer attached");
        vMap.put(Localization.NoTrailer, "No trailer");
        vMap.put(Localization.ContainNoTrailerInfo,"Your departure checklist will not contain trailer information");
        vMap.put(Localization.Continue, "Continue");
        vMap.put(Localization.WhatNeedToCheck,"What do I need to check?");
        // The quoted 'Other part' inside the PleaseSelectDamagedPart text below refers to this
        // label, so a change to one needs the same change to the other.
        vMap.put(Localization.OtherPart, "Other part");
        vMap.put(Localization.PleaseSelectDamagedPart,"Please select the damaged part or tap 'Other part' in case it is not show");
        vMap.put(Localization.PleaseSelectExactIssue,"Please select the exact issue");
        vMap.put(Localization.DamagedItem, "Damaged item");
        vMap.put(Localization.DamageDesc, "Damage description");
        vMap.put(Localization.SaveDamage, "Save damage");
        vMap.put(Localization.Checked, "Checked");
        vMap.put(Localization.YourReport, "Your report");
        vMap.put(Localization.Note, "Note");
        vMap.put(Localization.SendReport, "Send Report");
        vMap.put(Localization.TrailerAttached, "Trailer attached");
        vMap.put(Localization.Photos, "Photos");
        vMap.put(Localization.AllOK, "All ok");


        // The map is returned as built, and setLocalizationCode stores it directly in StringsDict.
        // Any later change made through that field therefore alters the active table itself.
        return vMap;
    }

    /**
     * Builds the German table the same way as en_Map: a fresh HashMap filled with Localization
     * keys. getString does not fall back to English, so while German is active, any key this map
     * lacks is shown as the raw key.
     */
    public Map<String, String> de_Map()
    {
        Map<String, String> vMap = new HashMap<String, String>();
        vMap.put(Localization.All, "Alle");
        vMap.put(Localization.Cancel, "Abbrechen");
        vMap.put(Localization.Devices, "Geräte");
        vMap.put(Localization.DevicesFleets, "Geräte und Flotte");
        vMap.put(Localization.ErrorConnection, "Verbindungsfehler");
        vMap.put(Localization.ErrorCredentialsEmpty, "Benutzername und Passwort nötig");
        vMap.put(Localization.ErrorCredentialsInvalid, "Benutzername und Passwort ungültig");
        vMap.put(Localization.ErrorNoInternet, "Keine Internetverbindung vorhanden");
        vMap.put(Localization.ErrorTryAgain, "Fehler, bitte versuchen Sie es erneut");
        vMap.put(Localization.Error, "Fehler");
        vMap.put(Localization.Fleets, "Flotte");
        vMap.put(Localization.Events, "Ereignisse");
        vMap.put(Localization.LiveTracking, "Live Tracking");
        vMap.put(Localization.Login, "Anmelden");
        vMap.put(Localization.Logout, "Abmelden");
        vMap.put(Localization.LogoutQuestion, "Möchten Sie sich wirklich abmelden?");
        vMap.put(Localization.Yes, "Ja");
        vMap.put(Localization.No, "Nein");
        vMap.put(Localization.NoteNoUnitsSelected, "Bitte wählen Sie ein Gerät");
        vMap.put(Localization.Start, "Anfang");
        vMap.put(Localization.End, "Ende");
        vMap.put(Localization.Ok, "Ok");
        vMap.put(Localization.Password, "Passwort");
        vMap.put(Localization.PastTracking, "Berichte");
        vMap.put(Localization.Search, "Suche");
        vMap.put(Localization.Username, "Benutzername");
        vMap.put(Localization.NoDataForDevice, "Für das ausgewählte Gerät sind keine Daten verfügbar");
        vMap.put(Localization.SelectPeriod, "Zeitraum auswählen");
        vMap.put(Localization.Activity, "Aktivität");
        vMap.put(Localization.Mileage, "Wegstrecke");
        vMap.put(Localization.Altitude, "Höhe");
        vMap.put(Localization.System, "System");
        vMap.put(Localization.Ignition, "Zündung");
        vMap.put(Localization.Temperature, "Temperatur");
        vMap.put(Localization.WirelessTemperature, "Funk-Temperatur");
        vMap.put(Localization.Settings, "Einstellungen");
        vMap.put(Localization.Messages, "Nachrichten");
        vMap.put(Localization.Contributors, "Nutzungsbedingungen");
        vMap.put(Localization.Map, "Karte");
        vMap.put(Localization.SatelliteView, "Satellitenansicht");
        vMap.put(Localization.POI, "POI");
        vMap.put(Localization.FuelStations, "Tankstellen");
        vMap.put(Localization.ServicePoints, "Acme Service Points");
        vMap.put(Localization.DOCstopPoints, "DOCstop-Points");
        vMap.put(Localization.FollowRoad, "Folge Strasse");
        vMap.put(Localization.General, "Allgemein");
        vMap.put(Localization.LiveRelatedData, "Daten nur bei Bewegung");
        vMap.put(Localization.Alert, "Alarme");
        // Language-specific web address. For German, this key resolves to a link, not a label,
        // just as it does in the English table.
        vMap.put(Localization.LnfTermsOfUse, "https://www.acme.example/mobile/nutzungsbedingungen");
        vMap.put(Localization.DateTime, "Datum/Zeit");
        vMap.put(Localization.Address, "Adresse");
        vMap.put(Localization.Details, "Details");
        vMap.put(Localization.LoadingData, "Daten werden geladen...");
        vMap.put(Localization.Missions, "Aufträge");
        vMap.put(Localization.NoDeviceSelected, "Bitte Gerät auswählen");
        vMap.put(Localization.PasswordTooShort, "Passwort ist zu kurz");
        vMap.put(Localization.Report, "Bericht");
        vMap.put(Localization.Sent, "Versendet");
        vMap.put(Localization.NotSent, "Noch nicht versendet");
        vMap.put(Localization.ReportNotCompleted, "Bericht ist nicht abgeschlossen");
        vMap.put(Localization.NewMessage, "Neue Nachricht");
        vMap.put(Localization.ErrorEmptyMessageBox, "Das Nachrichtenfeld darf nicht leer sein");
        vMap.put(Localization.EnterMessage, "Nachricht eingeben");
        vMap.put(Localization.Submitted, "Übermittelt");
        vMap.put(Localization.Updated, "Aktualisiert");
        vMap.put(Localization.Started, "Gestartet");
        vMap.put(Localization.Closed, "Abgeschlossen");
        vMap.put(Localization.Status, "Status");
        vMap.put(Localization.Destination, "Zielort");
        vMap.put(Localization.Customer, "Kunde");
        vMap.put(Localization.Timetable, "Zeitleiste");
        vMap.put(Localization.Created, "Erstellt");
        vMap.put(Localization.Attachments, "Anhänge");
        vMap.put(Localization.Objectives, "Aufgaben");
        vMap.put(Localization.Photo, "Foto");
        vMap.put(Localization.Barcode, "Barcode");
        vMap.put(Localization.Signature, "Unterschrift");
        vMap.put(Localization.Text, "Text");
        vMap.put(Localization.Submit, "Absenden");
        vMap.put(Localization.Clear, "Löschen");
        vMap.put(Localization.Save, "Speichern");
        vMap.put(Localization.Paused, "Pausiert");
        // Keeps the single %s placeholder of the English prompt. The word inserted into it comes
        // from the caller and is not translated by this table.
        vMap.put(Localization.ScanCodePrompt, "Legen Sie einen %s in das Sucherrechteck, um ihn zu scannen");
        vMap.put(Localization.DriverLicense, "Führerschein");
        vMap.put(Localization.ScanDriverLicense,"Scan-Führerschein");
        vMap.put(Localization.NFCTagNotCorrect, "Das gescannte NFC-Tag ist für diese Lizenz nicht korrekt");
        vMap.put(Localization.DriverLicenseScanError, "Es gab einen Fehler. Lizenz-Scan nicht hinzugefügt");
        vMap.put(Localization.ScanHistory, "Scanverlauf");
        vMap.put(Localization.ActivateNFCSettingMessage,
                "Aktivieren Sie NFC in den Geräteeinstellungen und drücken Sie Zurück, um zur Anwendung zurückzukehren!");
        vMap.put(Localization.ShowSettings,"Einstellungen anzeigen");
        vMap.put(Localization.HoldPhoneMessage,"Halten Sie Ihr Telefon neben den NFC-Tag");
        // Joined from two literals. The leading space of the second literal keeps the two
        // sentences apart in the German message.
        vMap.put(Localization.ActivatePermissionsMessage, "Die App durfte nicht die erforderlichen Berechtigungen erhalten." +
                " Bitte aktivieren Sie diese in den App-Einstellungen.");
        vMap.put(Localization.RestartAppMessage, "Die App muss neu gestartet werden");
        vMap.put(Localization.CaptureImage, "Bild aufnehmen");
        vMap.put(Localization.NoDevicesForCode, "Es gibt keine Geräte für den gescannten Code");
        vMap.put(Localization.LicenseImages, "Lizenzbilder");
        vMap.put(Localization.Device,"Gerät");
        vMap.put(Localization.ResetStatus, "Status zurücksetzen");
        vMap.put(Localization.DriveAndRest, "Fahr- und Ruhezeit");
        vMap.put(Localization.DepartureChecklist,"Abfahrts Checkliste");
        vMap.put(Localization.SelectTrailer, "Anhänger auswählen");
        vMap.put(Localization.TrailerAttached,"Anhänger angehängt");
        vMap.put(Localization.NoTrailer, "Kein Anhänger");
        vMap.put(Localization.ContainNoTrailerInfo,"Ihre Abfahrts Checkliste enthält keine Informationen zum Anhänger");
        vMap.put(Localization.Continue, "Weiter");
        vMap.put(Localization.WhatNeedToCheck,"Was muss ich überprüfen?");
        // The quoted name inside the German PleaseSelectDamagedPart text refers to this label, so
        // both values need to change together.
        vMap.put(Localization.OtherPart, "Anderer Bereich");
        vMap.put(Localization.PleaseSelectDamagedPart,"Bitte wählen Sie den beschädigten Bereich aus oder tippen Sie auf " +
                "'Anderer Bereich'  falls es nicht angezeigt wird.");
        vMap.put(Localization.PleaseSelectExactIssue,"Bitte das exakte Problem auswählen");
        vMap.put(Localization.DamagedItem, "Beschädigter Gegenstand");
        vMap.put(Localization.DamageDesc, "Beschreibung des Schadens");
        vMap.put(Localization.SaveDamage, "Schaden speichern");
        vMap.put(Localization.Checked, "Geprüft");
        vMap.put(Localization.YourReport, "Ihr Bericht");
        vMap.put(Localization.Note, "Hinweis");
        vMap.put(Localization.SendReport, "Bericht senden");
        vMap.put(Localization.TrailerAttached, "Anhänger angehängt");
        vMap.put(Localization.Photos, "Fotos");
        vMap.put(Localization.AllOK, "Alles ok");

        // Returned to setLocalizationCode for "de", which stores it as StringsDict and the code
        // "de" as isoLanguageCode.
        return vMap;
    }

    /**
     * Builds the French table in the same pattern. As with the other non-English tables, keys
     * missing here are not filled in from English.
     */
    public Map<String, String> fr_Map()
    {
        // A fresh map is made per call, like the other builders, so selecting French twice
        // produces two distinct map objects.
        Map<String, String> vMap = new HashMap<String, String>();
        vMap.put(Localization.All, "Tous");
        vMap.put(Localization.Cancel, "Abandonner");
        vMap.put(Localization.Devices, "Appareils");
        vMap.put(Localization.DevicesFleets, "L'équipement et de la flotte");
        vMap.put(Localization.ErrorConnection, "Erreur de connexion");
        vMap.put(Localization.ErrorCredentialsEmpty, "Nom d'utilisateur et mot de passe requis");
        vMap.put(Localization.ErrorCredentialsInvalid, "Nom d'utilisateur et mot de passe incorrect");
        vMap.put(Localization.ErrorNoInternet, "Pas de connexion Internet");
        vMap.put(Localization.ErrorTryAgain, "Erreur, veuillez réessayer");
        vMap.put(Localization.Error, "Erreur");
        vMap.put(Localization.Fleets, "Flotte");
        vMap.put(Localization.Events, "Evénements");
        vMap.put(Localization.LiveTracking, "Suivi en direct");
        vMap.put(Localization.Login, "S'inscrire");
        vMap.put(Localization.Logout, "Déconnecter");
        vMap.put(Localization.LogoutQuestion, "Voulez-vous vraiment se déconnecter?");
        vMap.put(Localization.Yes, "Oui");
        vMap.put(Localization.No, "No");
        vMap.put(Localization.NoteNoUnitsSelected, "S'il vous plaît sélectionner un périphérique");
        vMap.put(Localization.Start, "Début");
        vMap.put(Localization.End, "Fin");
        vMap.put(Localization.Ok, "Ok");
        vMap.put(Localization.Password, "Mot de passe");
        vMap.put(Localization.PastTracking, "Rapports");
        vMap.put(Localization.Search, "Filtre");
        vMap.put(Localization.Username, "Nom d'utilisateur");
        vMap.put(Localization.NoDataForDevice, "Aucune donnée disponible pour cet appareil");
        vMap.put(Localization.SelectPeriod, "Période de sélection");
        vMap.put(Localization.Activity, "Activité");
        vMap.put(Localization.Mileage, "Resumé");
        vMap.put(Localization.Altitude, "Altitude");
        vMap.put(Localization.System, "Système");
        vMap.put(Localization.Ignition, "Contact");
        vMap.put(Localization.Temperature, "Température");
        vMap.put(Localization.WirelessTemperature, "Température (wireless)");
        vMap.put(Localization.Settings, "Paramètres");
        vMap.put(Localization.Messages, "Messages");
        vMap.put(Localization.Contributors, "Conditions d'utilisation");
        vMap.put(Localization.Map, "Carte");
        vMap.put(Localization.SatelliteView, "Vue par satellite");
        vMap.put(Localization.POI, "POI");
        vMap.put(Localization.FuelStations, "Stations d'essence");
        vMap.put(Localization.ServicePoints, "Points de service Acme");
        vMap.put(Localization.DOCstopPoints, "Points DocStop");
        vMap.put(Localization.FollowRoad, "Suivre la route");
        vMap.put(Localization.General, "En général");
        vMap.put(Localization.LiveRelatedData, "Les données que lorsque le mouvement");
        vMap.put(Localization.Alert, "Alarmes");
        // Language-specific web address that takes the place of the English one while French is
        // active.
        vMap.put(Localization.LnfTermsOfUse, "https://www.acme.example/mobile/conditions-dutilisation");
        vMap.put(Localization.DateTime, "Date / Heure");
        vMap.put(Localization.Address, "Adresse");
        vMap.put(Localization.Details, "Détails");
        vMap.put(Localization.LoadingData, "Chargement des données...");
        vMap.put(Localization.Missions, "Missions");
        vMap.put(Localization.NoDeviceSelected, "Veuillez sélectionner l'appareil");
        vMap.put(Localization.PasswordTooShort, "Ce mot de passe est trop court");
        vMap.put(Localization.Report, "Rapport");
        vMap.put(Localization.Sent, "Envoyé");
        vMap.put(Localization.NotSent, "Pas encore envoyé");
        vMap.put(Localization.ReportNotCompleted, "Le rapport n'est pas terminé");
        vMap.put(Localization.NewMessage, "Nouveau message");
        vMap.put(Localization.ErrorEmptyMessageBox, "Ce champ ne peut pas être vide");
        vMap.put(Localization.EnterMessage, "Saisir le message");
        vMap.put(Localization.Submitted, "Soumis");
        vMap.put(Localization.Updated, "Mis à jour");
        vMap.put(Localization.Started, "Commencé");
        vMap.put(Localization.Closed, "Bouché");
        vMap.put(Localization.Status, "Etat");
        vMap.put(Localization.Destination, "Destination");
        vMap.put(Localization.Customer, "Client");
        vMap.put(Localization.Timetable, "Horaire");
        vMap.put(Localization.Created, "Créé");
        vMap.put(Localization.Attachments, "Pièces jointes");
        vMap.put(Localization.Objectives, "Les objectifs");
        vMap.put(Localization.Photo, "Photo");
        vMap.put(Localization.Barcode, "Code-barres");
        vMap.put(Localization.Signature, "Signature");
        vMap.put(Localization.Text, "Texte");
        vMap.put(Localization.Submit, "Soumettre");
        vMap.put(Localization.Clear, "Effacer");
        vMap.put(Localization.Save, "Enregistrer");
        vMap.put(Localization.Paused, "Interrompu");
        // French version of the scan prompt. It keeps exactly one %s, so a format call with one
        // argument fills it just as it does for English.
        vMap.put(Localization.ScanCodePrompt, "Placez un %s dans le rectangle du viseur pour le scanner");
        vMap.put(Localization.DriverLicense, "Permis de conduire");
        vMap.put(Localization.ScanDriverLicense,"permis de conduire de numérisation");
        vMap.put(Localization.NFCTagNotCorrect, "Le tag NFC scanné est incorrect pour cette licence");
        vMap.put(Localization.DriverLicenseScanError, "Il y avait une erreur. Analyse de licence non ajoutée");
        vMap.put(Localization.ScanHistory, "Historique du scan");
        vMap.put(Localization.ActivateNFCSettingMessage,
                "Activez NFC dans les paramètres de l'appareil et appuyez sur Retour pour revenir à l'application!");
        vMap.put(Localization.ShowSettings,"Afficher paramètres");
        vMap.put(Localization.HoldPhoneMessage,"Tenez votre téléphone à côté de la balise NFC");
        // Two literals joined into one message. The space at the start of the second literal
        // separates the sentences.
        vMap.put(Localization.ActivatePermissionsMessage, "L'application n'a pas été autorisée à obtenir les autorisations nécessaires." +
                " Veuillez les activer dans les paramètres de l'application.");
        vMap.put(Localization.RestartAppMessage, "l'application doit être redémarrée");
        vMap.put(Localization.CaptureImage, "Capturer l'image");
        vMap.put(Localization.NoDevicesForCode, "Il n'y a pas d'appareils pour le code scanné");
        vMap.put(Localization.LicenseImages, "Images de licence");
        vMap.put(Localization.Device,"Dispositif");
        vMap.put(Localization.ResetStatus, "Statut de réinitialisation");
        vMap.put(Localization.DriveAndRest, "Temps de conduite et de repos");
        vMap.put(Localization.DepartureChecklist,"Liste de contrôle pour le départ");
        vMap.put(Localization.SelectTrailer, "Sélectionner une bande annonce");
        vMap.put(Localization.TrailerAttached,"Remorque attachée");
        vMap.put(Localization.NoTrailer, "Pas de remorque");
        vMap.put(Localization.ContainNoTrailerInfo,"Votre liste de contrôle de départ ne contiendra pas d'informations sur la remorque");
        vMap.put(Localization.Continue, "Continuer");
        vMap.put(Localization.WhatNeedToCheck,"Que dois-je vérifier?");
        // The quoted name inside the French PleaseSelectDamagedPart text refers to this label, so
        // the two must be kept alike.
        vMap.put(Localization.OtherPart, "Autre partie");
        vMap.put(Localization.PleaseSelectDamagedPart,"Veuillez sélectionner la partie endommagée ou appuyez sur 'Autre partie' au cas où elle ne s'afficherait pas");
        vMap.put(Localization.PleaseSelectExactIssue,"Veuillez sélectionner le sujet exact");
        vMap.put(Localization.DamagedItem, "Objet endommagé");
        vMap.put(Localization.DamageDesc, "Description des dommages");
        vMap.put(Localization.SaveDamage, "Sauver les dégâts");
        vMap.put(Localization.Checked, "Vérifié");
        vMap.put(Localization.YourReport, "Votre rapport");
        vMap.put(Localization.Note, "Note");
        vMap.put(Localization.SendReport, "Envoyer le rapport");
        vMap.put(Localization.TrailerAttached, "Remorque attachée");
        vMap.put(Localization.Photos, "Photos");
        vMap.put(Localization.AllOK, "Tout va bien");
        return vMap;
    }

    /**
     * Builds the Italian table, which setLocalizationCode selects for "it". The order of the
     * switch cases does not matter, since each case matches a distinct exact string.
     */
    public Map<String, String> it_Map()
    {
        Map<String, String> vMap = new HashMap<String, String>();
        vMap.put(Localization.All, "Tutti");
        vMap.put(Localization.Cancel, "Rinunciare");
        vMap.put(Localization.Devices, "Dispositivi");
        vMap.put(Localization.DevicesFleets, "L'attrezzatura e la flotta");
        vMap.put(Localization.ErrorConnection, "Errore di connessione");
        vMap.put(Localization.ErrorCredentialsEmpty, "Nome utente e la password richiesti");
        vMap.put(Localization.ErrorCredentialsInvalid, "Nome utente e password non corretta");
        vMap.put(Localization.ErrorNoInternet, "Nessuna connessione a Internet");
        vMap.put(Localization.ErrorTryAgain, "Errore, per favore riprova");
        vMap.put(Localization.Error, "Errore");
        vMap.put(Localization.Fleets, "Flotta");
        vMap.put(Localization.Events, "Eventi");
        vMap.put(Localization.LiveTracking, "Copertura in diretta");
        vMap.put(Localization.Login, "Registro");
        vMap.put(Localization.Logout, "Disconnect");
        vMap.put(Localization.LogoutQuestion, "Vuoi davvero a staccare?");
        vMap.put(Localization.Yes, "Sì");
        vMap.put(Localization.No, "No");
        vMap.put(Localization.NoteNoUnitsSelected, "Si prega di selezionare un dispositivo");
        vMap.put(Localization.Start, "Inizio");
        vMap.put(Localization.End, "Fine");
        vMap.put(Localization.Ok, "Ok");
        vMap.put(Localization.Password, "Password");
        vMap.put(Localization.PastTracking, "Report");
        vMap.put(Localization.Search, "Filtro");
        vMap.put(Localization.Username, "Nome utente");
        vMap.put(Localization.NoDataForDevice, "Nessun dato disponibile per questo dispositivo");
        vMap.put(Localization.SelectPeriod, "Selezione periodo");
        vMap.put(Localization.Activity, "Attività");
        vMap.put(Localization.Mileage, "Tratto percorso");
        vMap.put(Localization.Altitude, "Altitudine");
        vMap.put(Localization.System, "Sistema");
        vMap.put(Localization.Ignition, "L'accensione");
        vMap.put(Localization.Temperature, "Temperatura");
        vMap.put(Localization.WirelessTemperature, "Temperatura (wireless)");
        vMap.put(Localization.Settings, "Impostazioni");
        vMap.put(Localization.Messages, "Messaggio");
        vMap.put(Localization.Contributors, "Condizioni di utilizzo");
        vMap.put(Localization.Map, "Mappa");
        vMap.put(Localization.SatelliteView, "Satellitare");
        vMap.put(Localization.POI, "POI");
        vMap.put(Localization.FuelStations, "Distributore di benzina");
        vMap.put(Localization.ServicePoints, "Punti di servizio Acme");
        vMap.put(Localization.DOCstopPoints, "Punti DocStop");
        vMap.put(Localization.FollowRoad, "Seguire la strada");
        vMap.put(Localization.General, "Generalmente");
        vMap.put(Localization.LiveRelatedData, "I dati quando il movimento");
        vMap.put(Localization.Alert, "Allarmi");
        vMap.put(Localization.LnfTermsOfUse, "https://www.acme.example/mobile/modalita-di-utilizzo");
        vMap.put(Localization.DateTime, "Data / Ora");
        vMap.put(Localization.Address, "Indirizzo");
        vMap.put(Localization.Details, "Dettagli");
        vMap.put(Localization.LoadingData, "Caricamento dati...");
        vMap.put(Localization.Missions, "Missioni");
        vMap.put(Localization.NoDeviceSelected, "Seleziona il dispositivo");
        vMap.put(Localization.PasswordTooShort, "Questa password è troppo corta");
        vMap.put(Localization.Report, "Rapporto");
        vMap.put(Localization.Sent, "Inviato");
        vMap.put(Localization.NotSent, "Non inviato");
        vMap.put(Localization.ReportNotCompleted, "Il rapporto non è completato");
        vMap.put(Localization.NewMessage, "Nuovo messaggio");
        vMap.put(Localization.ErrorEmptyMessageBox, "Il campo del messaggio non può essere vuoto");
        vMap.put(Localization.EnterMessage, "Inserisci il messaggio");
        vMap.put(Localization.Submitted, "Inserito");
        vMap.put(Localization.Updated, "Aggiornato");
        vMap.put(Localization.Started, "Iniziato");
        vMap.put(Localization.Closed, "Chiuso");
        vMap.put(Localization.Status, "Stato");
        vMap.put(Localization.Destination, "Destinazione");
        vMap.put(Localization.Customer, "Cliente");
        vMap.put(Localization.Timetable, "Orario");
        vMap.put(Localization.Created, "Creato");
        vMap.put(Localization.Attachments, "Allegati");
        vMap.put(Localization.Objectives, "Obiettivi");
        vMap.put(Localization.Photo, "Foto");
        vMap.put(Localization.Barcode, "Codice a barre");
        vMap.put(Localization.Signature, "Firma");
        vMap.put(Localization.Text, "Testo");
        vMap.put(Localization.Submit, "Invia");
        vMap.put(Localization.Clear, "Chiaro");
        vMap.put(Localization.Save, "Salvare");
        vMap.put(Localization.Paused, "Interrotta");
        // Italian scan prompt with the same single %s placeholder, so one format argument fills it
        // regardless of language.
        vMap.put(Localization.ScanCodePrompt, "Posiziona un %s all'interno del rettangolo del mirino per scansionarlo");
        vMap.put(Localization.DriverLicense, "Patente di guida");
        vMap.put(Localization.ScanDriverLicense,"scansione patente di guida");
        vMap.put(Localization.NFCTagNotCorrect, "Il tag NFC scansionato non è corretto per questa licenza");
        vMap.put(Localization.DriverLicenseScanError, "C'era un errore. Scansione della licenza non aggiunta");
        vMap.put(Localization.ScanHistory, "Cronologia scansioni");
        vMap.put(Localization.ActivateNFCSettingMessage,
                "Attiva NFC nelle impostazioni del dispositivo e premi Indietro per tornare all'applicazione!");
        vMap.put(Localization.ShowSettings,"Mostra le impostazioni");
        vMap.put(Localization.HoldPhoneMessage,"Tieni il telefono accanto al tag NFC");
        // Joined from two literals at compile time. The leading space in the second part keeps the
        // sentences apart.
        vMap.put(Localization.ActivatePermissionsMessage, "L'app non è stata autorizzata a ottenere le autorizzazioni necessarie." +
                " Attivalo nelle Impostazioni dell'app.");
        vMap.put(Localization.RestartAppMessage, "l'app deve essere riavviata");
        vMap.put(Localization.CaptureImage, "Cattura l'immagine");
        vMap.put(Localization.NoDevicesForCode, "Non ci sono dispositivi per il codice scansionato");
        vMap.put(Localization.LicenseImages, "Immagini di licenza");
        vMap.put(Localization.Device,"Dispositivo");
        vMap.put(Localization.ResetStatus, "Ripristinare lo stato");
        vMap.put(Localization.DriveAndRest, "Tempo di guida e di riposo");
        vMap.put(Localization.DepartureChecklist,"Lista di controllo delle partenze");
        vMap.put(Localization.SelectTrailer, "Seleziona il rimorchio");
        vMap.put(Localization.TrailerAttached,"Rimorchio attaccato");
        vMap.put(Localization.NoTrailer, "Nessun rimorchio");
        vMap.put(Localization.ContainNoTrailerInfo,"La lista di controllo delle partenze non contiene informazioni sul rimorchio");
        vMap.put(Localization.Continue, "Continua");
        vMap.put(Localization.WhatNeedToCheck,"Cosa devo controllare?");
        // The quoted name inside the Italian PleaseSelectDamagedPart text refers to this label, so
        // a change to one needs the same change to the other.
        vMap.put(Localization.OtherPart, "Altra parte");
        vMap.put(Localization.PleaseSelectDamagedPart,"Selezionare la parte danneggiata o toccare 'Altra parte' nel caso " +
                "in cui non sia visibile");
        vMap.put(Localization.PleaseSelectExactIssue,"Si prega di selezionare il numero esatto");
        vMap.put(Localization.DamagedItem, "Oggetto danneggiato");
        vMap.put(Localization.DamageDesc, "Descrizione del danno");
        vMap.put(Localization.SaveDamage, "Risparmiare danni");
        vMap.put(Localization.Checked, "Controllato");
        vMap.put(Localization.YourReport, "Il tuo rapporto");
        vMap.put(Localization.Note, "Nota");
        vMap.put(Localization.SendReport, "Inviare il rapporto");
        vMap.put(Localization.TrailerAttached, "Rimorchio attaccato");
        vMap.put(Localization.Photos, "Foto");
        vMap.put(Localization.AllOK, "Tutto ok");

        // setLocalizationCode stores this returned map as StringsDict when "it" is requested.
        // getString then reads it until the next language change.
        return vMap;
    }

}
