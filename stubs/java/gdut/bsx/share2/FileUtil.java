/*
 * Stand-in for Share2's FileUtil (gdut.bsx.share2), which no registry serves: gives a file a
 * content Uri that another app may read, from the media store (the file is added to it when it
 * is not there yet), so no FileProvider is needed.
 */
package gdut.bsx.share2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** The file's media-store Uri, or null when the file is missing or cannot be added. */
    public static Uri getFileUri(Context context, String contentType, File file) {
        if (!file.isFile()) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = resolver.query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
        } catch (Exception ignored) {
        }
        String type = contentType;
        if (type == null || type.contains("*")) {
            String name = file.getName();
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            if (type == null) type = "application/octet-stream";
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Android 10 the store indexes the file where it is.
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                return resolver.insert(files, values);
            }
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return null;
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            return uri;
        } catch (Exception e) {
            if (uri != null) resolver.delete(uri, null, null);
            return null;
        }
    }
}
