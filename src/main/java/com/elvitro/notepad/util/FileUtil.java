package com.elvitro.notepad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 把图片存成 PNG，返回文件的完整路径；失败返回 null。
     * "/sdcard" 是外部存储的别名，按外部存储目录解析。
     */
    public static String SaveImage(Context context, Bitmap bitmap, String dirPath, String fileName) {
        if (dirPath.startsWith("/sdcard")) {
            dirPath = Environment.getExternalStorageDirectory().getPath() + dirPath.substring("/sdcard".length());
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
