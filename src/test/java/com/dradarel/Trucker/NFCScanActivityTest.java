/*
 * Checks the NFC scan activity under Robolectric in its two start states. With NFC off, setup must
 * show a dialog whose positive button opens the system NFC settings. With NFC on, no dialog
 * appears and the hold-phone prompt shows. A tag intent must then end the activity with RESULT_OK
 * and the tag UID in upper-case hex. Both tests call adapter() before building the activity,
 * because the activity reads the adapter state during setup().
 */
package com.dradarel.Trucker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

/** NFC tag scan. */
@RunWith(RobolectricTestRunner.class)
public class NFCScanActivityTest {

    /**
     * Fakes NFC hardware both on the shadow adapter and as a package-manager feature, then sets
     * the enabled flag that the activity will see.
     */
    private NfcAdapter adapter(boolean enabled) {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(enabled);
        return adapter;
    }

    @Test
    public void nfcOffOffersTheSettings() {
        adapter(false);
        NFCScanActivity activity = Robolectric.buildActivity(NFCScanActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are passed to the dialog's handler as a message, so the main looper
        // must run before the settings intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void mifareClassicTagReturnsItsUidAsUpperCaseHex() {
        NfcAdapter adapter = adapter(true);
        ActivityController<NFCScanActivity> controller = Robolectric.buildActivity(NFCScanActivity.class).setup();
        NFCScanActivity activity = controller.get();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LocalizationManager.getInstance().getString(Localization.HoldPhoneMessage), activity.holdPhoneText.getText().toString());
        // The shadow keeps the tech lists passed to enableForegroundDispatch, so this shows the
        // activity asked for MifareClassic tags during setup.
        assertEquals(MifareClassic.class.getName(), shadowOf(adapter).getTechLists()[0][0]);

        // The UID bytes 00 0A BC 7F must come out as 000ABC7F: two digits per byte with the
        // leading zero kept, and 0xbc, a negative byte in Java, as BC without sign extension.
        Tag tag = Tag.createMockTag(new byte[]{0x00, 0x0a, (byte) 0xbc, 0x7f},
                new int[]{TagTechnology.MIFARE_CLASSIC}, new Bundle[]{new Bundle()}, 0L);
        // newIntent delivers the tag through onNewIntent, the way foreground dispatch hands a tag
        // to an activity that is already running.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("000ABC7F", shadowOf(activity).getResultIntent().getStringExtra(NFCScanActivity.SCANNED_UID_KEY));
        assertTrue(activity.isFinishing());
    }
}
