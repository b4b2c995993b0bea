/*
 * Signs a user in from a username and password form and, on success, opens MainActivity.
 * attemptLogin validates the fields, clears stored Realm data and calls the login endpoint. Once
 * login succeeds it starts a user-info request and a device-list request, plus a checklist-box
 * request for RoadHero users. Each callback sets its own completion flag and calls
 * checkIfRequestListCompleted, so whichever response arrives last triggers loginSuccess. The
 * username of the last successful login is kept in default shared preferences and prefilled on the
 * next launch.
 */
package com.dradarel.Trucker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.model.ChecklistBox;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.Device;
import com.dradarel.Trucker.model.LoginSession;
import com.dradarel.Trucker.model.User;
import com.dradarel.Trucker.network.NetworkClient;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import io.realm.Realm;

import java.util.List;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.loginBackgroundImage) ImageView backgroundImageView;
    @BindView(R.id.login) TextInputEditText loginETxt;
    @BindView(R.id.username_input_layout) TextInputLayout usernameInputLayout;
    @BindView(R.id.password) TextInputEditText passwordETxt;
    @BindView(R.id.password_input_layout) TextInputLayout passwordInputLayout;
    @BindView(R.id.sign_in_button) Button signInButton;
    @BindView(R.id.login_form) LinearLayout loginForm;
    @BindView(R.id.versionCode) TextView versionCode;

     /**
      * Completion flags for the requests made after login. They are reset to false at the start of
      * each attempt, so results from an earlier attempt cannot count toward the current one.
      */
     Boolean isUserInfoRequestCompleted = false;
     Boolean isDeviceListRequestCompleted = false;
     Boolean isChecklistBoxRequestCompleted = false;
     LocalizationManager lm;
     SharedPreferences sharedPref;
     /**
      * Shared-preference keys read in onCreate to prefill the username and password fields.
      */
     static final String PREFERENCES_LOGIN_KEY = "LOGIN_KEY";
     static final String PREFERENCES_PASSWORD_KEY = "PASSWORD_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        lm = LocalizationManager.getInstance();

        // Logged-in user asked to open a specific fragment: go straight to it
        Bundle extras = getIntent().getExtras();
        // Only a logged-in user whose intent carries a "fragment" extra is redirected. "chat"
        // forwards the same extra to MainActivity and finishes this screen; any other value falls
        // through to the normal login form setup.
        if (LoginSession.getInstance().getLoggedUser() != null && extras != null) {
            String fragment = extras.getString("fragment");
            if (fragment != null) {
                switch (fragment) {
                    case "chat": {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("fragment", "chat");
                        startActivity(intent);
                        showProgress(false);
                        finish();
                        break;
                    }
                }
            }
        }

        // Scale background image
        Matrix matrix = backgroundImageView.getImageMatrix();
        // Storing the width as a float makes the division below a float division. For example, a
        // 1080-pixel-wide screen and a 540-pixel drawable give a scale of 2.0, stretching the
        // background to the screen width.
        float imageWidth = backgroundImageView.getDrawable().getIntrinsicWidth();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float scaleRatio = screenWidth / imageWidth;
        matrix.postScale(scaleRatio, scaleRatio);

        usernameInputLayout.setHint(lm.getString(Localization.Username));
        passwordInputLayout.setHint(lm.getString(Localization.Password));
        signInButton.setText(lm.getString(Localization.Login));

        // The keyboard's done action, or enter (IME_NULL), in the password field submits the form
        // the same way the sign-in button does.
        passwordETxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // getString returns null when a key has never been stored, and in that case the field is
        // left empty.
        String login = sharedPref.getString(PREFERENCES_LOGIN_KEY, null);
        if (login != null) {
            loginETxt.setText(login);
        }

        String password = sharedPref.getString(PREFERENCES_PASSWORD_KEY, null);
        if (password != null) {
            passwordETxt.setText(password);
        }

        versionCode.setText("v45");

        // On Android 9 (API 28) and later, the window is kept out of the display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    /**
     * Calls the unauthorized endpoint and only logs the RoadHero flag it returns. The success flag
     * is not looked at.
     */
    public void unauthorizedRequest(){
        TruckerAPI.getInstance().getUnauthorized(new ResponseCallback<Boolean, Boolean>() {
            @Override
            public void callback(Boolean success, Boolean isRoadHeroUser) {
                if (isRoadHeroUser != null) {
                    Log.d(AppConstants.LOG_KEY,  "unauthorizedRequest: " + isRoadHeroUser.toString());
                }
            }
        });
    }

    /**
     * Attempts to sign in with the credentials entered in the login form.
     * If a field is empty, the error is shown and no login attempt is made.
     */
    private void attemptLogin() {
        // Delete all stored realm objects before logging in
        DataHolder.getInstance().deleteAllRealmObjects();

        // Errors from a previous attempt are cleared before the fields are validated again.
        loginETxt.setError(null);
        passwordETxt.setError(null);

        String login = loginETxt.getText().toString();
        String password = passwordETxt.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // The password is checked before the username. When both are empty, both fields show an
        // error, but focusView ends up as the username field, so focus goes there.
        if (TextUtils.isEmpty(password)) {
            passwordETxt.setError(lm.getString(Localization.ErrorCredentialsEmpty));
            focusView = passwordETxt;
            cancel = true;
        }

        if (TextUtils.isEmpty(login)) {
            loginETxt.setError(lm.getString(Localization.ErrorCredentialsEmpty));
            focusView = loginETxt;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            final LocalizationManager localizationManager = LocalizationManager.getInstance();
            // When offline, only an alert is shown; no progress indicator has been started, so
            // none needs hiding.
            if (NetworkClient.isOnline(this)) {
                showProgress(true);
                isUserInfoRequestCompleted = false;
                isDeviceListRequestCompleted = false;
                isChecklistBoxRequestCompleted = false;
                final TruckerAPI truckerAPI = TruckerAPI.getInstance();
                // The follow-up requests start only inside this asynchronous callback, after login
                // reports success. The isRoadHeroUser value from this response decides whether
                // checklist boxes are fetched and which flags checkIfRequestListCompleted
                // requires.
                truckerAPI.login(login, password, new ResponseCallback<Boolean, Boolean>() {
                    @Override
                    public void callback(Boolean success, Boolean isRoadHeroUser) {
                        if (success) {
                            truckerAPI.getUserInfo(new ResponseCallback<Boolean, User>() {
                                @Override
                                public void callback(Boolean success, User value) {
                                    // A user object must come back. It gets the RoadHero flag, is
                                    // saved to the session, and the interface language switches to
                                    // the user's language code.
                                    if (success && value != null) {
                                        // isRoadHeroUser comes from the login response
                                        value.isRoadHeroUser = isRoadHeroUser;

                                        LoginSession.getInstance().saveUserToStorage(value);
                                        localizationManager.setLocalizationCode(value.languageCode);

                                        // The username is saved for prefilling next time, and any
                                        // stored password is removed, so only the username stays
                                        // in preferences.
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putString(PREFERENCES_LOGIN_KEY, login).apply();
                                        editor.remove(PREFERENCES_PASSWORD_KEY).apply();

                                        isUserInfoRequestCompleted = true;
                                        checkIfRequestListCompleted(isRoadHeroUser);
                                    } else {
                                        showProgress(false);
                                        showAlert(localizationManager.getString(Localization.ErrorTryAgain));
                                    }
                                }
                            });
                            // This runs alongside the user-info request. Devices are written to
                            // the default Realm in one transaction; copyToRealmOrUpdate updates
                            // objects whose primary key already exists instead of adding
                            // duplicates.
                            truckerAPI.getDeviceList(new ResponseCallback<Boolean, List<Device>>() {
                                @Override
                                public void callback(Boolean success, List<Device> value) {
                                    if (success) {
                                        Realm realm = Realm.getDefaultInstance();
                                        realm.beginTransaction();
                                        realm.copyToRealmOrUpdate(value);
                                        realm.commitTransaction();
                                        realm.close();
                                        isDeviceListRequestCompleted = true;
                                        checkIfRequestListCompleted(isRoadHeroUser);
                                    } else {
                                        // A failed device request hides the progress indicator
                                        // without an alert. Its flag stays false, so loginSuccess
                                        // is never reached for this attempt.
                                        showProgress(false);
                                    }
                                }
                            });
                            // Checklist boxes are fetched only for RoadHero users, which matches
                            // the third flag that checkIfRequestListCompleted requires for them.
                            if (isRoadHeroUser) {
                                truckerAPI.getChecklistBoxList(new ResponseCallback<Boolean, List<ChecklistBox>>() {
                                    @Override
                                    public void callback(Boolean success, List<ChecklistBox> value) {
                                        Log.d(AppConstants.LOG_KEY, "zaq success: " + success);
                                        if (success) {
                                            Realm realm = Realm.getDefaultInstance();
                                            realm.beginTransaction();
                                            realm.copyToRealmOrUpdate(value);
                                            realm.commitTransaction();
                                            realm.close();
                                            isChecklistBoxRequestCompleted = true;
                                            checkIfRequestListCompleted(isRoadHeroUser);
                                        } else {
                                            showProgress(false);
                                        }
                                    }
                                });
                            }
                        } else {
                            showProgress(false);
                            showAlert(localizationManager.getString(Localization.ErrorCredentialsInvalid));
                        }
                    }
                });
            } else {
                showAlert(localizationManager.getString(Localization.ErrorNoInternet));
            }
        }
    }

    /**
     * Called after each request finishes, and opens the main screen only once every required flag
     * is set. For example, for a non-RoadHero user whose device list returns first, only
     * isDeviceListRequestCompleted is true and nothing happens. The later user-info callback then
     * sets its own flag and triggers loginSuccess.
     */
    public void checkIfRequestListCompleted(Boolean isRoadHeroUser) {
        if (isRoadHeroUser) {
            if (isUserInfoRequestCompleted && isDeviceListRequestCompleted && isChecklistBoxRequestCompleted) {
                loginSuccess();
            }
        } else {
            if (isUserInfoRequestCompleted && isDeviceListRequestCompleted) {
                loginSuccess();
            }
        }
    }

    /**
     * Finishing this activity after starting MainActivity means back navigation does not return to
     * the login form.
     */
    private void loginSuccess() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        showProgress(false);
        finish();
    }

    /**
     * True only for more than two characters, so "ab" fails and "abc" passes.
     */
    private boolean isLoginValid(String email) {
        return email.length() > 2;
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 2;
    }


    /**
     * Wired to the sign-in button by the view binding, and follows the same path as the keyboard's
     * done action.
     */
    @OnClick(R.id.sign_in_button)
    public void onViewClicked() {
        attemptLogin();
    }

}
