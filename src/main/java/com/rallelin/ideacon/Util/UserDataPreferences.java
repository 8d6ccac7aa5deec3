/*
 * Reads two user values from the private UserData preferences file; a missing profile flag reads
 * as false and a missing conference id as an empty string.
 */
package com.rallelin.ideacon.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDataPreferences {
    public static final String PREFS_NAME = "UserData";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isProfileUpdated(Context context) {
        return get(context).getBoolean("isProfileUpdated", false);
    }

    public static String getConferenceId(Context context) {
        return get(context).getString("conferenceId", "");
    }
}
