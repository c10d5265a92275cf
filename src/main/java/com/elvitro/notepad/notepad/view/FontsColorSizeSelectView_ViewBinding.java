/*
 * Binds a FontsColorSizeSelectView's fields to child views found by resource ID, and releases them
 * on unbind. The constructor fills five ImageView heading buttons, five FrameLayout containers and
 * one RecyclerView. unbind nulls the same eleven fields and drops the target, so it can succeed
 * only once.
 */
package com.elvitro.notepad.notepad.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvitro.notepad.R;

public class FontsColorSizeSelectView_ViewBinding implements Unbinder {
  /**
   * Set while bound; null after unbind, which marks the bindings as cleared.
   */
  private FontsColorSizeSelectView target;

  public FontsColorSizeSelectView_ViewBinding(FontsColorSizeSelectView target) {
    // Searches the target's own view hierarchy for the child IDs.
    this(target, target);
  }

  public FontsColorSizeSelectView_ViewBinding(FontsColorSizeSelectView target, View source) {
    this.target = target;

    // Each lookup throws if the ID is missing or the view has another type, and the quoted field
    // name goes into the error message.
    target.btn_font_h1 = Utils.findRequiredViewAsType(source, R.id.btn_font_h1, "field 'btn_font_h1'", ImageView.class);
    target.btn_font_h2 = Utils.findRequiredViewAsType(source, R.id.btn_font_h2, "field 'btn_font_h2'", ImageView.class);
    target.btn_font_h3 = Utils.findRequiredViewAsType(source, R.id.btn_font_h3, "field 'btn_font_h3'", ImageView.class);
    target.btn_font_h4 = Utils.findRequiredViewAsType(source, R.id.btn_font_h4, "field 'btn_font_h4'", ImageView.class);
    target.btn_font_h5 = Utils.findRequiredViewAsType(source, R.id.btn_font_h5, "field 'btn_font_h5'", ImageView.class);
    target.fl_font_h1 = Utils.findRequiredViewAsType(source, R.id.fl_font_h1, "field 'fl_font_h1'", FrameLayout.class);
    target.fl_font_h2 = Utils.findRequiredViewAsType(source, R.id.fl_font_h2, "field 'fl_font_h2'", FrameLayout.class);
    target.fl_font_h3 = Utils.findRequiredViewAsType(source, R.id.fl_font_h3, "field 'fl_font_h3'", FrameLayout.class);
    target.fl_font_h4 = Utils.findRequiredViewAsType(source, R.id.fl_font_h4, "field 'fl_font_h4'", FrameLayout.class);
    target.fl_font_h5 = Utils.findRequiredViewAsType(source, R.id.fl_font_h5, "field 'fl_font_h5'", FrameLayout.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FontsColorSizeSelectView target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call hits the check above.
    this.target = null;

    // Nulling the fields stops the target from holding these views after unbind.
    target.btn_font_h1 = null;
    target.btn_font_h2 = null;
    target.btn_font_h3 = null;
    target.btn_font_h4 = null;
    target.btn_font_h5 = null;
    target.fl_font_h1 = null;
    target.fl_font_h2 = null;
    target.fl_font_h3 = null;
    target.fl_font_h4 = null;
    target.fl_font_h5 = null;
    target.rv_list = null;
  }
}
