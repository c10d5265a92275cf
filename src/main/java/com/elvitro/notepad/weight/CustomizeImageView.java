/*
 * An AppCompat image view that tints any image it shows with the c333333 color resource; each
 * constructor runs the parent constructor first and then init, so the tint holds however the view
 * is created.
 */
package com.elvitro.notepad.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.elvitro.notepad.R;

public class CustomizeImageView extends AppCompatImageView {
    public CustomizeImageView(Context context) {
        super(context);
        init(context);
    }

    public CustomizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The single-int setColorFilter overload tints in SRC_ATOP mode, so the image keeps its
        // shape and alpha but takes this color; a later setColorFilter call replaces it.
        setColorFilter(getResources().getColor(R.color.c333333));
    }
}
