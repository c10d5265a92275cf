/*
 * Fills PasswordActivity's view fields by id for ButterKnife.bind and clears them on unbind. The
 * one-argument constructor searches the window's decor view, and the two-argument one performs the
 * required lookups. unbind may run only once.
 */
package com.elvitro.notepad;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PasswordActivity_ViewBinding implements Unbinder {
  private PasswordActivity target;

  public PasswordActivity_ViewBinding(PasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required, so the layout PasswordActivity sets before binding must contain all
   * eleven ids with these view classes. Otherwise construction fails with an exception naming the
   * field.
   */
  public PasswordActivity_ViewBinding(PasswordActivity target, View source) {
    this.target = target;

    target.actionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'actionBack'", ImageView.class);
    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.swNumPassword = Utils.findRequiredViewAsType(source, R.id.sw_num_password, "field 'swNumPassword'", Switch.class);
    target.llNumPassword = Utils.findRequiredViewAsType(source, R.id.ll_num_password, "field 'llNumPassword'", LinearLayout.class);
    target.swGraphicPassword = Utils.findRequiredViewAsType(source, R.id.sw_graphic_password, "field 'swGraphicPassword'", Switch.class);
    target.llGraphicPassword = Utils.findRequiredViewAsType(source, R.id.ll_graphic_password, "field 'llGraphicPassword'", LinearLayout.class);
    target.swFingerprintPassword = Utils.findRequiredViewAsType(source, R.id.sw_fingerprint_password, "field 'swFingerprintPassword'", Switch.class);
    target.llFingerprintPassword = Utils.findRequiredViewAsType(source, R.id.ll_fingerprint_password, "field 'llFingerprintPassword'", LinearLayout.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    // This view is bound as a plain View with no type check, so any view class under this id is
    // accepted.
    target.vFingerprintPassword = Utils.findRequiredView(source, R.id.v_fingerprint_password, "field 'vFingerprintPassword'");
  }

  @Override
  public void unbind() {
    PasswordActivity target = this.target;
    // A second unbind fails here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing these references keeps the activity's fields from holding the views alive.
    target.actionBack = null;
    target.actionTitle = null;
    target.rlTitle = null;
    target.swNumPassword = null;
    target.llNumPassword = null;
    target.swGraphicPassword = null;
    target.llGraphicPassword = null;
    target.swFingerprintPassword = null;
    target.llFingerprintPassword = null;
    target.background = null;
    target.vFingerprintPassword = null;
  }
}
