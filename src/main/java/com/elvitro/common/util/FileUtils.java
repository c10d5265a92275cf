/*
 * Builds the app's folder layout on device storage and deletes files in it. An initAppFileFolder
 * overload must run first: it stores the storage root plus a fixed folder name in the static
 * filePath and creates that folder. Each getter then appends a subfolder name to filePath and
 * creates that subfolder if it is missing. The delete helpers remove a single file or the direct
 * children of a folder.
 */
package com.elvitro.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class FileUtils {
    /**
     * Set only by initAppFileFolder. Until one overload runs it is null, and string concatenation
     * turns the paths below into paths that begin with the text null.
     */
    private static String filePath;

    public static String cacheFileName = "CacheFile";
    private static String crashImageName = "CrashImage";

    public static void initAppFileFolder() {
        // getSDCardPath already ends with a separator, so the folder name is appended directly.
        // mkdir creates only this last level, and its boolean result is ignored.
        filePath = getSDCardPath() + "达达记账";
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    public static void initAppFileFolder(Context context) {
        // Same as the overload above, but the root comes from the context-aware lookup, which can
        // choose the app-specific external files directory.
        filePath = getSDCardPath(context) + "达达记账";
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdir();
        }
    }


    public static String getCacheFilePath() {
        String path = filePath + File.separator + cacheFileName;
        File cacheFile = new File(path);
        if(!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        return cacheFile.getAbsolutePath();
    }

    public static File getCacheImageFile() {
        // Uses crashImageName, so the result is the CrashImage folder, not the CacheFile folder.
        String path = filePath + File.separator + crashImageName;
        File file = new File(path);
        if(!file.exists()) {
            file.mkdir();
        }
        return file;
    }


    /**
     * Builds the path from cacheFileName, so it resolves to the same CacheFile folder as
     * getCacheFilePath.
     */
    public static String getCrashFilePath() {
        String path = filePath + File.separator + cacheFileName;
        File cacheFile = new File(path);
        if(!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        return cacheFile.getAbsolutePath();
    }


    /**
     * @Title: delImageWithPath
     * @Description: 删除制定路径文件
     * @Param path:文件路径
     */
    public static void delImageWithPath(String path) {
        // Null or empty paths return at once. The boolean from delete is not checked.
        if(TextUtils.isEmpty(path)) return;
        File file = new File(path);
        if(file.exists()) {
            file.delete();
        }
    }

    /**
     * @Title: cleanFileWithCache
     * @Description: 清空沙盒内缓存文件(本应用自己设备缓存)
     * @Param context:上下文
     */
    public void cleanFileWithCache(Context context) {
        cleaFile(getCacheImageFile());
    }

    /**
     * @Title: cleaFile
     * @Description: 清空指定文件
     * @Param file:文件路径
     */
    public static void cleaFile(File file) {
        // Only direct children are deleted. A child directory that still holds files stays,
        // because File.delete does not remove non-empty directories.
        if(file.exists()) {
            File files[] = file.listFiles();
            for( File f : files) {
                if(f != null) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 获取sd内存路径
     *
     * @return
     */
    public static String getSDCardPath() {
        //sd卡路径
        File sdDir = Environment.getExternalStorageDirectory();//获取根目录
        String path = sdDir.getAbsolutePath() + File.separator;
        return path;
    }

    /**
     * 获取储存路径
     * @param context
     * @return
     */
    public static String getSDCardPath(Context context) {

        // With storage mounted, API 29 and up uses the app-specific external files directory and
        // older releases use the shared storage root. Otherwise the system root directory is used.
        // A trailing separator is always appended.
        boolean hasStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Log.e("getSDCardPath", hasStorage+"判断sd卡是否存在");
        String path;
        if (hasStorage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = context.getExternalFilesDir(null).getAbsolutePath();
            } else {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } else {
            path = Environment.getRootDirectory().getAbsolutePath();
        }
        return path + File.separator;
    }

}
