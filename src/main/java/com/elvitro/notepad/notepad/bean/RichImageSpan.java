/*
 * Image span that draws a bitmap inside text and also keeps the image's Uri.
 */
package com.elvitro.notepad.notepad.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 自定义ImageSpan，保存图片的 Uri
 */
public class RichImageSpan extends ImageSpan {

    private Uri mUri;

    public RichImageSpan(Context context, Bitmap bitmap, Uri imageUri) {
        super(context, bitmap);
        this.mUri = imageUri;
    }

    /**
     * 返回图片 Uri 的字符串
     */
    @Override
    public String getSource() {
        // Reports the stored Uri as the span's source string.
        return mUri.toString();
    }

}
