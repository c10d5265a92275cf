/*
 * A plain AppCompatTextView subclass that passes each of the three standard view constructors
 * straight to its parent and adds no behavior, so it draws and acts like its parent.
 */
package com.elvitro.notepad.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomizeBtnView extends AppCompatTextView {
    public CustomizeBtnView(Context context) {
        super(context);
    }

    public CustomizeBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizeBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
