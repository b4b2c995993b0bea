/*
 * Reads the UID of a MIFARE Classic NFC tag and returns it as uppercase hex to the activity that
 * started this one. onCreate prompts the user to enable NFC when it is off. onResume and onPause
 * switch foreground dispatch on and off, so tags reach this activity only while it is in front.
 * onNewIntent turns the tag into a RESULT_OK result under SCANNED_UID_KEY and finishes.
 */
package com.dradarel.Trucker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;

import java.math.BigInteger;

public class NFCScanActivity extends Activity {
    /**
     * Extra key the calling activity reads from the result intent to get the hex UID.
     */
    public static String SCANNED_UID_KEY = "scanned_tag_uid_key";

    @BindView(R.id.holdPhoneText)
    TextView holdPhoneText;

    NfcAdapter mAdapter;
    PendingIntent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_scan);

        ButterKnife.bind(this);

        this.holdPhoneText.setText(LocalizationManager.getInstance().getString(Localization.HoldPhoneMessage));

        // Check for available NFC Adapter
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without NFC hardware the activity stays open but never receives a tag; onResume and
        // onPause skip dispatch because mAdapter is null.
        if (mAdapter == null) {
            return;
        }

        if (!mAdapter.isEnabled()){
            // Only a prompt; dispatch is still enabled in onResume, so a tag is read once the user
            // turns NFC on and comes back.
            this.showWirelessSettings();
        }

        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    private void showWirelessSettings()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("NFC scan");
        builder.setMessage(LocalizationManager.getInstance().getString(Localization.ActivateNFCSettingMessage));
        builder.setPositiveButton(LocalizationManager.getInstance().getString(Localization.ShowSettings), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
                // ACTION_NFC_SETTINGS exists from Jelly Bean onward; older devices get the general
                // wireless settings instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                    startActivity(intent);
                }
                else{
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            }
        });

        builder.setNegativeButton(LocalizationManager.getInstance().getString(Localization.Cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
            }
        });
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.mAdapter != null) {
            this.setupForegroundDispatch(this, mAdapter);
        }
    }

    public void setupForegroundDispatch(Activity activity, NfcAdapter adapter) {
        // SINGLE_TOP makes the system deliver the scanned tag to this running instance through
        // onNewIntent rather than starting a new one.
        mPendingIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        IntentFilter[] filters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};

        // Only tags that support MifareClassic are routed here; other tag types are left to the
        // system's normal handling.
        String[][] techListArray = new String[][]{new String[]{MifareClassic.class.getName()}};

        adapter.enableForegroundDispatch(activity, mPendingIntent, filters, techListArray);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.mAdapter != null) {
            // Android requires foreground dispatch to be turned off before the activity leaves the
            // foreground, so it is paired with the enable call in onResume.
            this.mAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        getTagInfo(intent);
    }

    private void getTagInfo(Intent intent){
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The tag's UID bytes become the hex string returned to the caller.
        String tagIdStr = bin2hex(tag.getId());

        Intent resultIntent = new Intent();
        resultIntent.putExtra(SCANNED_UID_KEY, tagIdStr);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    static String bin2hex(byte[] data) {
        // BigInteger(1, data) reads the bytes as an unsigned number, and a width of two digits per
        // byte with zero padding keeps leading zero bytes. Example: bytes 04 A1 0F 22 use format
        // "%08X" and give "04A10F22".
        return String.format("%0"+(data.length*2)+"X", new BigInteger(1, data));
    }

}
