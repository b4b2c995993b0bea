/*
 * Gives fragments a typed link to MainActivity, set when they are attached, along with the shared
 * LocalizationManager, a button enabler and a dp-to-pixel helper.
 */
package com.dradarel.Trucker.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.MainActivity;

/**
 * Base of the fragments shown in MainActivity.
 */
public class BaseFragment extends Fragment {
    protected MainActivity mainActivity;
    protected LocalizationManager lm = LocalizationManager.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            // When the host is not a MainActivity, this field stays null.
            mainActivity = (MainActivity) context;
        }
    }

    /**
     * A disabled button is greyed out and ignores taps.
     */
    public void enableButton(View button, boolean enabled) {
        if (enabled) {
            button.getBackground().setColorFilter(null);
        } else {
            // MULTIPLY with grey darkens the background's colours; a null filter restores them.
            button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
        button.setClickable(enabled);
    }

    public static float pxFromDp(Context context, float dp) {
        // Scales by screen density, so 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
