package com.dradarel.Trucker.model;

import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;

/**
 * Mission task_status_id values: "2" submitted, "3" updated, "4" started, "5" closed, "6" paused.
 */
public class MissionStatus {

    /**
     * The localized name of a status id; an unknown or null id is returned as it is.
     */
    public static String getStatusName(String statusId) {
        // The manager is fetched before the null check, yet a null id still returns null without
        // using it.
        LocalizationManager lm = LocalizationManager.getInstance();
        if (statusId == null) return null;
        switch (statusId) {
            case "2": return lm.getString(Localization.Submitted);
            case "3": return lm.getString(Localization.Updated);
            case "4": return lm.getString(Localization.Started);
            case "5": return lm.getString(Localization.Closed);
            case "6": return lm.getString(Localization.Paused);
            // Any id outside 2 to 6, such as "1" or a new backend value, is shown as the raw id.
            default: return statusId;
        }
    }
}
