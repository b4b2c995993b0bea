/*
 * A lazily created singleton that stores the user as Gson JSON under one preferences key. Each
 * read parses the stored string again, so each call returns a new User, or null before any save.
 */
package com.dradarel.Trucker.model;

import android.preference.PreferenceManager;

import com.dradarel.Trucker.TruckerApplication;
import com.google.gson.Gson;

/**
 * The logged user, kept in the default SharedPreferences so it survives restarts.
 */
public class LoginSession {
    static final String PREFERENCES_LOGGED_USER_KEY = "LOGGED_USER_KEY";
    private static LoginSession instance;

    public static synchronized LoginSession getInstance() {
        if (instance == null) instance = new LoginSession();
        return instance;
    }

    public User getLoggedUser() {
        String json = PreferenceManager.getDefaultSharedPreferences(TruckerApplication.getAppContext()).getString(PREFERENCES_LOGGED_USER_KEY, null);
        return json != null ? new Gson().fromJson(json, User.class) : null;
    }

    public void saveUserToStorage(User user) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getLoggedUser already sees this user.
        PreferenceManager.getDefaultSharedPreferences(TruckerApplication.getAppContext()).edit().putString(PREFERENCES_LOGGED_USER_KEY, new Gson().toJson(user)).apply();
    }
}
