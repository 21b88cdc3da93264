// Stand-in for TakePhoto's PermissionManager: checks and requests the camera and storage permissions of a pick.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.devio.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Only GRANTED and WAIT exist here, where the library's TPermissionType also has DENIED and other
 * values; only the two plain pick methods are checked, nothing else.
 */
public class PermissionManager {

    public enum TPermissionType { GRANTED, WAIT }

    private static final int REQUEST_CODE = 3100;

    /**
     * Capture needs the camera and storage, gallery storage, other calls nothing. Missing
     * permissions are requested (WAIT).
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String name = method.getName();
        boolean capture = name.equals("onPickFromCapture");
        if (!capture && !name.equals("onPickFromGallery")) {
            return TPermissionType.GRANTED;
        }
        String storage = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String p : capture ? new String[]{Manifest.permission.CAMERA, storage} : new String[]{storage}) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }
}
