/*
 * Holds the camera photo directory path, resolved once when the class loads.
 */
package com.telnono.weal.utils;

import android.os.Environment;

public class DirUtils {
    /**
     * 拍照图片的保存目录
     */
    public static final String DIR_PATH_CAMERA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weal/camera";
}
