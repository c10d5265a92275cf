/*
 * Stand-in for AnderWeb's DiscreteSeekBar (no registry serves it): a plain SeekBar, whose
 * setProgress/getProgress the app uses.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class DiscreteSeekBar extends AppCompatSeekBar {
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
