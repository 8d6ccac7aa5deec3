/*
 * True only if at least one result exists and all are granted; an empty array, as a cancelled
 * request gives, returns false.
 */
package com.rallelin.ideacon.Util;

import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
}
