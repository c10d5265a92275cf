/*
 * Looks up each view of MainActivity's layout by id and stores it in the matching package-visible
 * field of the activity, then clears those fields again on unbind. The one-argument constructor
 * searches the activity's whole window through its decor view and hands off to the two-argument
 * one, which does all the lookups. unbind reverses them and can run only once per instance.
 */
package com.elvitro.notepad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitro.notepad.weight.drawboard.view.DrawBoardView;
import com.elvitro.notepad.weight.zoomlayout.ZoomLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are filled. unbind sets it to null, which is how a second
   * unbind is detected.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id or a view of another class stops construction with an
   * exception whose text includes the quoted field description, so the layout must contain all
   * twenty-one ids below with these view types.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.paintSize = Utils.findRequiredViewAsType(source, R.id.paint_size, "field 'paintSize'", LinearLayout.class);
    target.paintColor = Utils.findRequiredViewAsType(source, R.id.paint_color, "field 'paintColor'", LinearLayout.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", LinearLayout.class);
    target.bag = Utils.findRequiredViewAsType(source, R.id.bag, "field 'bag'", LinearLayout.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", LinearLayout.class);
    target.drawBoardView = Utils.findRequiredViewAsType(source, R.id.drawBoardView, "field 'drawBoardView'", DrawBoardView.class);
    target.ivScaleSelected = Utils.findRequiredViewAsType(source, R.id.iv_scale_selected, "field 'ivScaleSelected'", ImageView.class);
    target.llScale = Utils.findRequiredViewAsType(source, R.id.ll_scale, "field 'llScale'", FrameLayout.class);
    target.card0 = Utils.findRequiredViewAsType(source, R.id.card0, "field 'card0'", LinearLayout.class);
    target.card1 = Utils.findRequiredViewAsType(source, R.id.card1, "field 'card1'", LinearLayout.class);
    target.card2 = Utils.findRequiredViewAsType(source, R.id.card2, "field 'card2'", LinearLayout.class);
    target.ivCard3Selected = Utils.findRequiredViewAsType(source, R.id.iv_card3_selected, "field 'ivCard3Selected'", ImageView.class);
    target.card3 = Utils.findRequiredViewAsType(source, R.id.card3, "field 'card3'", FrameLayout.class);
    target.ivCard4Selected = Utils.findRequiredViewAsType(source, R.id.iv_card4_selected, "field 'ivCard4Selected'", ImageView.class);
    target.card4 = Utils.findRequiredViewAsType(source, R.id.card4, "field 'card4'", FrameLayout.class);
    target.card5 = Utils.findRequiredViewAsType(source, R.id.card5, "field 'card5'", LinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.zoomLayout = Utils.findRequiredViewAsType(source, R.id.zoom_layout, "field 'zoomLayout'", ZoomLayout.class);
    target.ivBag = Utils.findRequiredViewAsType(source, R.id.iv_bag, "field 'ivBag'", ImageView.class);
    target.ivMode = Utils.findRequiredViewAsType(source, R.id.iv_mode, "field 'ivMode'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the activity's fields are
    // nulled. A repeated call therefore fails at the check below instead of touching the activity
    // again.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the views be released with the activity even if this binder
    // object is still held.
    target.paintSize = null;
    target.paintColor = null;
    target.save = null;
    target.bag = null;
    target.setting = null;
    target.drawBoardView = null;
    target.ivScaleSelected = null;
    target.llScale = null;
    target.card0 = null;
    target.card1 = null;
    target.card2 = null;
    target.ivCard3Selected = null;
    target.card3 = null;
    target.ivCard4Selected = null;
    target.card4 = null;
    target.card5 = null;
    target.linearLayout = null;
    target.root = null;
    target.zoomLayout = null;
    target.ivBag = null;
    target.ivMode = null;
  }
}
