/*
 * Shows a signature pad with localized labels and hands the drawing back to the caller as the
 * activity result. One click handler serves all three buttons and dispatches on the view id.
 */
package com.dradarel.Trucker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.Utils.Utils;
import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * A signature pad. Save returns the signature as a base64 image under SIGNATURE_KEY with
 * RESULT_OK; Cancel (or Save on an empty pad) returns RESULT_CANCELED; Clear empties the pad.
 */
public class SignatureActivity extends BaseActivity {
    public static final String SIGNATURE_KEY = "signature_base64";

    @BindView(R.id.signatureView)
    SignaturePad signatureView;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnClear)
    Button btnClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // Binding must come before the lines below, which use the bound button fields.
        ButterKnife.bind(this);

        LocalizationManager lm = LocalizationManager.getInstance();
        setTitle(lm.getString(Localization.Signature));
        btnCancel.setText(lm.getString(Localization.Cancel));
        btnSave.setText(lm.getString(Localization.Save));
        btnClear.setText(lm.getString(Localization.Clear));
    }

    @OnClick({R.id.btnCancel, R.id.btnSave, R.id.btnClear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnClear:
                // Clearing keeps the screen open so the user can draw again.
                signatureView.clear();
                break;
            case R.id.btnSave:
                // When setResult is skipped the result stays at its default, so the caller sees
                // RESULT_CANCELED.
                if (!signatureView.isEmpty()) {
                    Intent data = new Intent();
                    // Utils.bitmapToBase64 compresses the bitmap to JPEG at quality 80 and encodes
                    // it without line breaks.
                    data.putExtra(SIGNATURE_KEY, Utils.bitmapToBase64(signatureView.getSignatureBitmap()));
                    setResult(RESULT_OK, data);
                }
                // finish runs whether or not a signature was set.
                finish();
                break;
            case R.id.btnCancel:
                // Set explicitly, so Cancel reports the same result as Save on an empty pad.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
