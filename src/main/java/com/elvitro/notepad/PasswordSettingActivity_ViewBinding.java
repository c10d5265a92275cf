/*
 * Looks up each view the password activity needs by id in a source view and writes it into the
 * matching field of that activity. unbind later clears those fields again. findRequiredViewAsType
 * throws, naming the field, when a view is missing or has another type, so the layout must contain
 * all eight ids. The one-argument constructor searches the window's decor view, so it only works
 * after setContentView has run.
 */
package com.elvitro.notepad;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.allaren.patternlocker.PatternLockerView;
import com.lzj.pass.dialog.PayPassView;

public class PasswordSettingActivity_ViewBinding implements Unbinder {
    private PasswordSettingActivity target;

    public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target) {
        // Delegates with the decor view as the search root, so views anywhere in the activity's
        // content are found.
        this(target, target.getWindow().getDecorView());
    }

    public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target, View source) {
        this.target = target;

        target.actionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'actionBack'", ImageView.class);
        target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.llFingerprintPassword = Utils.findRequiredViewAsType(source, R.id.ll_fingerprint_password, "field 'llFingerprintPassword'", LinearLayout.class);
        target.numPasswordView = Utils.findRequiredViewAsType(source, R.id.num_password_View, "field 'numPasswordView'", PayPassView.class);
        target.llFigurePassword = Utils.findRequiredViewAsType(source, R.id.ll_figure_password, "field 'llFigurePassword'", LinearLayout.class);
        target.textMsg = Utils.findRequiredViewAsType(source, R.id.textMsg, "field 'textMsg'", TextView.class);
        target.patternLockerView = Utils.findRequiredViewAsType(source, R.id.patternLockerView, "field 'patternLockerView'", PatternLockerView.class);
    }

    @Override
    public void unbind() {
        PasswordSettingActivity target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBack = null;
        target.actionTitle = null;
        target.rlTitle = null;
        target.llFingerprintPassword = null;
        target.numPasswordView = null;
        target.llFigurePassword = null;
        target.textMsg = null;
        target.patternLockerView = null;
    }
}
