/*
 * Html.ImageGetter that decodes a local image file for an img tag. A bounds-only pass reads the
 * size, and a sample size is then picked so the decode stays at least as wide as the editor's
 * content area. The bitmap is finally scaled to exactly that width, with the height kept in
 * proportion.
 */
package com.elvitro.notepad.notepad.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.elvitro.notepad.notepad.view.RichEditText;

/**
 * 读入 &lt;img src="本地路径"&gt;：把图片缩放到编辑框的宽度。读不到的图片给 null (Html 会放一个占位图)。
 */
public class RichEditImageGetter implements Html.ImageGetter {

    private final Context context;
    private final RichEditText editor;

    public RichEditImageGetter(Context context, RichEditText editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public Drawable getDrawable(String source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, so an unreadable path or a non-image is rejected before any
        // pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int width = width();
        // Decodes at no less than the target width, then scales to it exactly.
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still reaches the target: for a
        // 4000px-wide image and a 1000px target, it stops at 4 and decodes 1000px.
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            return null;
        }
        // Keeps the aspect ratio, so 2000x1500 scaled to 1000 wide becomes 750 high; max(1) stops
        // a very wide image from rounding to zero height.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // The image span sizes itself from the drawable's bounds, so they are set to the scaled
        // dimensions.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /** 编辑框内容区的宽度；还没排版时用屏幕宽度减去编辑框的内边距 */
    private int width() {
        // Total padding includes compound drawables as well as padding on both sides.
        int padding = editor.getTotalPaddingLeft() + editor.getTotalPaddingRight();
        int width = editor.getWidth() - padding;
        // getWidth is 0 before the first layout, so the screen width stands in.
        if (width <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels - padding;
        }
        return Math.max(1, width);
    }
}
