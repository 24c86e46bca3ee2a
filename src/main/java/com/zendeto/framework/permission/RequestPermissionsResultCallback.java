/*
 * Callback contract delivering a permission request's code, the permission names and one grant
 * result per permission.
 */
package com.zendeto.framework.permission;

public interface RequestPermissionsResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults);
}
