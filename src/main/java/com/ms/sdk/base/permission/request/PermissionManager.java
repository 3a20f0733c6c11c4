/*
 * Sorts the permissions of one request result into granted and denied lists and logs them with the
 * request code. Nothing else is done with the result, and the activity is not used.
 */
package com.ms.sdk.base.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.ms.sdk.base.log.MSLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the host activity's permission results and reports which were granted and which denied.
 */
public class PermissionManager {
    private static final String TAG = "MS-SDK:PermissionManager";
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied. E.g.
            // permissions [A, B] with grantResults [GRANTED] log granted:[A] denied:[B]. An empty
            // permissions array logs two empty lists.
            boolean isGranted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (isGranted ? granted : denied).add(permissions[i]);
        }
        MSLog.i(TAG, "request " + requestCode + " granted:" + granted + " denied:" + denied);
    }
}
