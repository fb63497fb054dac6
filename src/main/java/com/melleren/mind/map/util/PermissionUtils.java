/*
 * Both overloads check the permissions with j_2.d; when that returns true onGranted runs at once,
 * otherwise the system request starts with REQUEST_CODE and onEmpty runs immediately, before the
 * user answers, so the real answer arrives later in the activity's or fragment's
 * onRequestPermissionsResult.
 */
package com.melleren.mind.map.util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import f.b.a.j_2;

/**
 * 权限申请：已全部授予时回调 onGranted，否则向系统申请并回调 onEmpty
 */
public class PermissionUtils {
    /**
     * Results of requests from either overload come back with this code.
     */
    public static final int REQUEST_CODE = 1025;

    public interface PermissionCallback {
        default void onGranted() {
        }

        default void onEmpty() {
        }
    }

    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        if (j_2.d(activity, permissions)) {
            callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            callback.onEmpty();
        }
    }

    public static void requestPermission(Fragment fragment, PermissionCallback callback, String... permissions) {
        if (j_2.d(fragment.requireContext(), permissions)) {
            callback.onGranted();
        } else {
            fragment.requestPermissions(permissions, REQUEST_CODE);
            callback.onEmpty();
        }
    }
}
