/*
 * A plain AppCompatTextView subclass that passes each of the three standard view constructors
 * straight to its parent and adds no behavior, so it draws and acts like its parent.
 */
package com.elvitro.notepad.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomizeTextView extends AppCompatTextView {
    public CustomizeTextView(Context context) {
        super(context);
    }

    public CustomizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
