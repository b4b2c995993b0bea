/*
 * Gives each activity that extends it a centred progress spinner, a one-button alert, a permission
 * check that requests whatever is missing, and an up button that closes the screen. showProgress
 * builds the spinner on its first call, and later calls only switch its visibility, so it can be
 * shown and hidden any number of times.
 */
package com.dradarel.Trucker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress overlay, alerts, permission requests and the action bar's up button shared by the
 * app's activities.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; the user's answer comes back to
     * onRequestPermissionsResult with this value.
     */
    static final int PERMISSIONS_REQUEST_CODE = 1;
    ProgressBar progressBar;

    public void showProgress(boolean show) {
        if (progressBar == null) {
            // Added once to the content root, centred and on top of the layout already there.
            progressBar = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(progressBar,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showAlert(String message) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(LocalizationManager.getInstance().getString(Localization.Ok), null)
                .show();
    }

    /**
     * Asks for the permissions not yet granted; true only when all are granted already.
     */
    public boolean verifyPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only missing permissions are requested, so a call where all are granted shows no system
        // dialog and returns true at once; otherwise false comes back before the user has
        // answered.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
        return missing.isEmpty();
    }

    /**
     * The action bar's up button closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
