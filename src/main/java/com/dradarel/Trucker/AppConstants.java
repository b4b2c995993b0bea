/*
 * Holds one app-wide string constant, LOG_KEY, set to "Trucker".
 */
package com.dradarel.Trucker;

public class AppConstants {
    public static final String LOG_KEY = "Trucker";
}
