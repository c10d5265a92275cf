/*
 * Binds a FontStyleSelectView to its layout. The constructor looks up four ImageViews and stores
 * them in the target's fields. It then attaches click handlers to four container views, and each
 * handler forwards to the target's matching click method. unbind reverses all of this by clearing
 * the fields and listeners, and it works only once per binding.
 */
package com.elvitro.notepad.notepad.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitro.notepad.R;

public class FontStyleSelectView_ViewBinding implements Unbinder {
  private FontStyleSelectView target;

  private View flBoldView;
  private View flItalicView;
  private View flUnderlineView;
  private View flStreakView;

  public FontStyleSelectView_ViewBinding(FontStyleSelectView target) {
    // Uses the target itself as the root to search, so the target's children must already be
    // inflated when this is called.
    this(target, target);
  }

  public FontStyleSelectView_ViewBinding(final FontStyleSelectView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not an ImageView; the description string names the
    // field in that error message.
    target.btn_bold = Utils.findRequiredViewAsType(source, R.id.btn_bold, "field 'btn_bold'", ImageView.class);
    target.btn_italic = Utils.findRequiredViewAsType(source, R.id.btn_italic, "field 'btn_italic'", ImageView.class);
    target.btn_underline = Utils.findRequiredViewAsType(source, R.id.btn_underline, "field 'btn_underline'", ImageView.class);
    target.btn_streak = Utils.findRequiredViewAsType(source, R.id.btn_streak, "field 'btn_streak'", ImageView.class);
    // Clicks are wired to the fl_ containers, not to the image fields, so a tap anywhere in a
    // container reaches the handler; the container is kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.fl_bold, "method 'btn_bold_click'");
    flBoldView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so rapid taps do not fire twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_bold_click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_italic, "method 'btn_italic_click'");
    flItalicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_italic_click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_underline, "method 'btn_underline_click'");
    flUnderlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_underline_click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_streak, "method 'btn_streak_click'");
    flStreakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_streak_click(v);
      }
    });
  }

  @Override
  public void unbind() {
    FontStyleSelectView target = this.target;
    // A second unbind fails here with a clear message instead of hitting the fields already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_bold = null;
    target.btn_italic = null;
    target.btn_underline = null;
    target.btn_streak = null;

    // Clearing each listener lets go of the anonymous handlers, which hold a reference to the
    // target.
    flBoldView.setOnClickListener(null);
    flBoldView = null;
    flItalicView.setOnClickListener(null);
    flItalicView = null;
    flUnderlineView.setOnClickListener(null);
    flUnderlineView = null;
    flStreakView.setOnClickListener(null);
    flStreakView = null;
  }
}
