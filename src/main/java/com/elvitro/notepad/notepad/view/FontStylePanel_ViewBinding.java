/*
 * Wires a FontStylePanel to the child views under a source view: each field is looked up by id and
 * cast to its expected type, and a tap on the image frame calls the panel's btn_img_onClick.
 * unbind() undoes this by clearing the fields and the listener, and may run only once.
 */
package com.elvitro.notepad.notepad.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitro.notepad.R;

public class FontStylePanel_ViewBinding implements Unbinder {
  /**
   * Held so unbind() can clear the panel's fields; it is null after unbinding.
   */
  private FontStylePanel target;

  /**
   * Kept apart from target.flImg so the listener can still be removed after that field is cleared.
   */
  private View flImgView;

  /**
   * Searches the panel's own children.
   */
  public FontStylePanel_ViewBinding(FontStylePanel target) {
    this(target, target);
  }

  public FontStylePanel_ViewBinding(final FontStylePanel target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type, so the layout
    // must hold all these ids.
    target.flFontColor = Utils.findRequiredViewAsType(source, R.id.fl_font_color, "field 'flFontColor'", FrameLayout.class);
    target.flFontSize = Utils.findRequiredViewAsType(source, R.id.fl_font_size, "field 'flFontSize'", FrameLayout.class);
    View view;
    // Fetched as a plain View first because the same view backs both the field and the click
    // handler.
    view = Utils.findRequiredView(source, R.id.fl_img, "field 'flImg' and method 'btn_img_onClick'");
    target.flImg = Utils.castView(view, R.id.fl_img, "field 'flImg'", FrameLayout.class);
    flImgView = view;
    // Debouncing keeps rapid repeated taps from calling the handler more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_img_onClick();
      }
    });
    target.btn_img = Utils.findRequiredViewAsType(source, R.id.btn_img, "field 'btn_img'", ImageView.class);
    target.cusView_fontStyle = Utils.findRequiredViewAsType(source, R.id.fontStyleSelectView, "field 'cusView_fontStyle'", FontStyleSelectView.class);
    target.cusView_fontColorSize = Utils.findRequiredViewAsType(source, R.id.fontColorSelectView, "field 'cusView_fontColorSize'", FontsColorSizeSelectView.class);
    target.ivFontColor = Utils.findRequiredViewAsType(source, R.id.iv_font_color, "field 'ivFontColor'", ImageView.class);
    target.ivFontSize = Utils.findRequiredViewAsType(source, R.id.iv_font_size, "field 'ivFontSize'", ImageView.class);
  }

  @Override
  public void unbind() {
    FontStylePanel target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flFontColor = null;
    target.flFontSize = null;
    target.flImg = null;
    target.btn_img = null;
    target.cusView_fontStyle = null;
    target.cusView_fontColorSize = null;
    target.ivFontColor = null;
    target.ivFontSize = null;

    // Detaching the listener stops the view from holding the panel after unbinding.
    flImgView.setOnClickListener(null);
    flImgView = null;
  }
}
