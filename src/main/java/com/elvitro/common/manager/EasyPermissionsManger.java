/*
 * Wraps EasyPermissions. requestPermission either calls back at once when every permission is
 * held, or asks the system with a rationale. The outcome of the system prompt arrives in the
 * activity's permission-result callback, which can pass it to startPremAction; that method offers
 * the app settings screen when a permission was denied for good.
 */
package com.elvitro.common.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限申请：已授权时直接回调，否则带说明向系统申请，授权后再点一次即可。
 */
public class EasyPermissionsManger {
    /**
     * Request code passed with every request made here, so the activity's result callback can
     * match it.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * 读写图片文件要的权限；Android 13 起改为读取图片权限。
     */
    public static String[] readExternalPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Only the already-granted path calls onPermissionsGranted; after a system prompt, the result
     * goes to the activity and never to callbacks.
     */
    public void requestPermission(Activity activity, String rationale, PermissionCallbacks callbacks, String[] perms) {
        if (EasyPermissions.hasPermissions(activity, perms)) {
            callbacks.onPermissionsGranted();
        } else {
            EasyPermissions.requestPermissions(activity, rationale, REQUEST_CODE, perms);
        }
    }

    /**
     * 权限申请结果：有权限被永久拒绝时，引导用户去系统设置里开启。
     */
    public static void startPremAction(Activity activity, int requestCode, String[] permissions, int[] grantResults, String rationale) {
        // Collects the permissions whose result is not granted, matched by index, so grantResults
        // must be at least as long as permissions. For [READ, WRITE] with results [granted,
        // denied], denied becomes [WRITE].
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Checked only when something was denied, so an empty or all-granted result shows nothing.
        if (!denied.isEmpty() && EasyPermissions.somePermissionPermanentlyDenied(activity, denied)) {
            new AppSettingsDialog.Builder(activity).setRationale(rationale).build().show();
        }
    }

    public interface PermissionCallbacks {
        void onPermissionsGranted();
    }
}
