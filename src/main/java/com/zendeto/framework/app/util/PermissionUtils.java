/*
 * Checks Android runtime permissions for an Activity or Fragment and, when any are missing, starts
 * the system request dialog and returns false. Below API 23 every method returns true without
 * checking, and verifyInstallPackages also returns true below API 26. A false result means a
 * request is pending: the answer arrives later in the caller's onRequestPermissionsResult, matched
 * by the request code used here. Most single-purpose methods delegate to verifyPermissions with a
 * fixed permission array and one of the code constants.
 */
package com.zendeto.framework.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 权限
 */

public class PermissionUtils {
    /**
     * isCameraPermission requests all three of these but checks only write storage and camera, so
     * the read-storage grant alone never decides its result.
     */
    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA" };
    private static String[] PERMISSIONS_STORAGE = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };
    private static String[] PERMISSIONS_READ_PHONE_STATE = { "android.permission.READ_PHONE_STATE" };
    private static final String[] PERMISSIONS_REQUEST_INSTALL_PACKAGES = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
    private static final String[] PERMISSIONS_READ_PHONE_STORAGE = { Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private static final String[] PERMISSIONS_WIFI = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] PERMISSIONS_GPS = {
            Manifest.permission.ACCESS_FINE_LOCATION };

    /**
     * The system echoes these codes back in onRequestPermissionsResult so the caller can tell
     * which request is being answered. The GPS and Wi-Fi codes (86, 87) are private, so callers
     * must compare against those literal values.
     */
    public static final int CAMERA_AND_STORAGE_REQUESTCODE = 81;
    public static final int EXTERNAL_STORAGE_REQUESTCODE = 82;
    public static final int READ_PHONE_STATE_REQUESTCODE = 83;
    public static final int READ_PHONE_STATE_STORAGE_REQUEST_CODE = 85;
    public static final int REQUEST_INSTALL_PACKAGES_REQUEST_CODE = 88;
    private static final int READ_PHONE_GPS_REQUEST_CODE = 86;
    private static final int READ_PHONE_WIFI_REQUEST_CODE = 87;

    /**
     * 是否有camera权限
     */
    public static boolean isCameraPermission(Activity activity, int requestCode) {

        // Below API 23 permissions are granted at install time, so the method falls through to
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission1 = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            int permission2 = ContextCompat.checkSelfPermission(activity,
                    "android.permission.CAMERA");
            if (permission1 != PackageManager.PERMISSION_GRANTED
                    || permission2 != PackageManager.PERMISSION_GRANTED) {
                // The method returns false straight after asking, because the user's choice is
                // delivered asynchronously and not to this call.
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_CAMERA_AND_STORAGE, requestCode);
                return false;
            }
        }

        return true;

    }

    /**
     * Uses the default request code 82.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        return verifyStoragePermissions(activity, EXTERNAL_STORAGE_REQUESTCODE);
    }

    /**
     * 检查读写存储权限，没有时申请
     */
    public static boolean verifyStoragePermissions(Activity activity, int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if we have write permission
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            int permission2 = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.READ_EXTERNAL_STORAGE");
            // Both read and write must be granted. If either is missing, both are requested
            // together.
            if (permission == PackageManager.PERMISSION_GRANTED
                    && permission2 == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                        requestCode);
                return false;
            }
        }
        return true;

    }

    public static boolean verifyReadPhoneStatePermissions(Activity activity) {
        return verifyReadPhoneStatePermissions(activity, READ_PHONE_STATE_REQUESTCODE);
    }


    /**
     * 检查读取手机状态权限，没有时申请
     */
    public static boolean verifyReadPhoneStatePermissions(Activity activity, int requestCode) {

        // Below API 23 there is nothing to check, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.READ_PHONE_STATE");
            if (permission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_READ_PHONE_STATE,
                        requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Null or empty input throws before the version test, so it throws on old devices too. A
     * non-empty array returns true only when every entry is granted.
     */
    public static boolean verifyPermissions(Activity activity, String[] permissions, int requestCode) {
        int checkTotal = 0;
        if (permissions == null || permissions.length < 1) {
            throw new IllegalArgumentException("permissions length < 0");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any denied permission (-1) makes the sum non-zero
            for (String permission : permissions) {
                // Granted is 0 and denied is -1, so the sum is 0 only when all are granted. For
                // example, fine location granted (0) and coarse denied (-1) gives -1, and then
                // both are requested again, including the one already granted.
                checkTotal += ActivityCompat.checkSelfPermission(activity, permission);
            }
            if (checkTotal == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(activity, permissions,
                       requestCode);
                return false;
            }
        }
        return true;
    }

    public static boolean verifyPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (permissions == null || permissions.length < 1) {
            throw new IllegalArgumentException("permissions length < 0");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A detached fragment has no activity to check against, so it reports true and
            // requests nothing.
            if (fragment.getActivity() == null) {
                return true;
            }
            int checkTotal = 0;
            for (String permission : permissions) {
                // The check uses the host activity, because permissions belong to the app and not
                // to the fragment.
                checkTotal += ActivityCompat.checkSelfPermission(fragment.getActivity(), permission);
            }
            if (checkTotal == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Requesting through the fragment sends the result to the fragment's own
                // onRequestPermissionsResult rather than the activity's.
                fragment.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 获取电话和读写权限
     */
    public static boolean verifyReadPhoneAndStoragePermissions(Activity activity) {
        return verifyPermissions(activity, PERMISSIONS_READ_PHONE_STORAGE, READ_PHONE_STATE_STORAGE_REQUEST_CODE);
    }
    public static boolean verifyInstallPackages(Activity activity){
        // From API 26, canRequestPackageInstalls reports whether the user has allowed this app to
        // install packages.
        if (Build.VERSION. SDK_INT >= 26) {
            boolean b = activity.getPackageManager().canRequestPackageInstalls();
            if(!b){
                ActivityCompat.requestPermissions(activity, PERMISSIONS_REQUEST_INSTALL_PACKAGES, REQUEST_INSTALL_PACKAGES_REQUEST_CODE);
            }
            // This returns the state from before the request, so a grant given in response is not
            // reflected until a later call.
            return b;
        }
        return true;
    }

    /**
     * 连接Wifi权限
     */
    public static boolean verifyWifiPermissions(Activity activity) {
        // Asks for both fine and coarse location under code 87. Any denial triggers a request for
        // both.
        return verifyPermissions(activity, PERMISSIONS_WIFI,
                READ_PHONE_WIFI_REQUEST_CODE);

    }

    /**
     * GPS权限
     */
    public static boolean verifyGPSPermissions(Activity activity) {
        // Asks for fine location only, under code 86.
        return verifyPermissions(activity, PERMISSIONS_GPS,
                READ_PHONE_GPS_REQUEST_CODE);

    }


}
