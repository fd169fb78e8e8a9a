/*
 * Checks the permission to draw over other apps. On API 23 and above, if it is missing, the user
 * is sent to the system settings page with request code 0. The host activity must forward its
 * onActivityResult here, which checks the permission again and reports the outcome to an optional
 * listener.
 */
package com.belrivia.zyplayvideo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

public class WindowPermissionCheck {

    // 判断有无权限方法
    public static boolean checkPermission(Activity act){
        // Below API 23 the permission is taken as granted, with no prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(act)) {
                Toast.makeText(act,"当前无权限，请授权",Toast.LENGTH_SHORT).show();
                // Request code 0 must match the check in onActivityResult, so the activity should
                // not use 0 for any other request.
                act.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + act.getPackageName())), 0);
                return false;
            }
        }
        return true;
    }

    //成功以及失败回调
    public static void onActivityResult(Activity act,int requestCode, int resultCode, Intent data,OnWindowPermissionListener onWindowPermission) {
        // Results for other request codes are ignored and no callback fires.
        if (requestCode == 0) {
            // The result code is not used. The outcome depends only on a fresh canDrawOverlays
            // check, so returning from settings with the permission granted counts as success.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(act)) {
                Toast.makeText(act.getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
                // The listener may be null; in that case only the toast appears.
                if(onWindowPermission!=null){
                    onWindowPermission.onFailure();
                }
            } else {
                Toast.makeText(act.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
                if(onWindowPermission!=null){
                    onWindowPermission.onSuccess();
                }
            }
        }
    }

    //接口回调
    public interface OnWindowPermissionListener{
        void onSuccess();//成功
        void onFailure();//失败
    }
}
