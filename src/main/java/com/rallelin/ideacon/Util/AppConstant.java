/*
 * Static helpers used across activities: theme and status bar colour, a connectivity check, short
 * toasts with fixed messages, and a lookup of a string resource by its name.
 */
package com.rallelin.ideacon.Util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.rallelin.ideacon.R;

public class AppConstant {

    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    public static void setStatusBarColor(Activity activity) {
        // Window.setStatusBarColor exists only from API level 21.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo is null when no network is active, which counts as offline, as does
        // a network that exists but is not yet connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoInternet(Context context) {
        showToast(context, "No internet connection");
    }

    public static void showServerError(Context context) {
        showToast(context, "Server error, please try again later");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getLocalizedText(String text, Context context) {
        int id = context.getResources().getIdentifier(text, "string", context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name, so the text comes back
        // unchanged; otherwise that resource's value is returned.
        return id == 0 ? text : context.getString(id);
    }
}
