/*
 * Sets up process-wide state when the app starts. It stores the application context in a static
 * field and sets the localization code from the device locale. It then makes a named Realm
 * database the default and starts Stetho with a Realm inspector. Static accessors expose the
 * context and a one-way flag that records Picasso setup.
 */
package com.dradarel.Trucker;

import android.app.Application;
import android.content.Context;

import com.facebook.stetho.Stetho;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.uphyca.stetho_realm.RealmInspectorModulesProvider;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class TruckerApplication extends Application {
    private static Context context;
    public static boolean initializedPicasso;

    public void onCreate() {
        super.onCreate();

        TruckerApplication.context = getApplicationContext();
        // Takes the first two characters of the locale string, so "en_US" gives "en".
        LocalizationManager.getInstance().setLocalizationCode(getResources().getConfiguration().locale.toString().substring(0, 2));

        Realm.init(this);

        // When the schema changes, the stored database is deleted rather than migrated, so
        // existing data is lost.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("missionII.realm")
                .deleteRealmIfMigrationNeeded()
                .build();

        Realm.setDefaultConfiguration(config);

        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                        .enableWebKitInspector(RealmInspectorModulesProvider.builder(this)
                                .build())
                        .build());
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return TruckerApplication.context;
    }

    /**
     * False until setInitializedPicasso is called; nothing here sets it back.
     */
    public static Boolean getIsPicassoInitialized() {
        return initializedPicasso;
    }

    public static void setInitializedPicasso() {
        initializedPicasso = true;
    }
}
