package com.elvitro.notepad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilTest {

    @Test
    public void saveImageWritesPngUnderExternalStorage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        String path = FileUtil.SaveImage(context, bitmap, "/sdcard/简易画板", "Image-1.png");

        assertEquals(new File(Environment.getExternalStorageDirectory(), "简易画板/Image-1.png").getPath(), path);
        Bitmap read = BitmapFactory.decodeStream(new FileInputStream(path));
        assertEquals(30, read.getWidth());
        assertEquals(Color.RED, read.getPixel(5, 5));

        // a folder that cannot be made
        File blocker = new File(Environment.getExternalStorageDirectory(), "file");
        assertTrue(blocker.createNewFile());
        assertNull(FileUtil.SaveImage(context, bitmap, blocker.getPath() + "/dir", "a.png"));
    }
}
