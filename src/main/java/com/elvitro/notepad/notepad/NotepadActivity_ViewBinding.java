/*
 * Wires NotepadActivity's view fields to views in its layout with ButterKnife helpers and attaches
 * two click handlers. Both constructors must run after the activity's content is set, because each
 * required lookup throws if the id is missing or the view has the wrong type. The clickable views
 * are kept in fields so unbind can detach their listeners. unbind also nulls every bound field,
 * and it may run only once.
 */
package com.elvitro.notepad.notepad;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvitro.notepad.R;
import com.elvitro.notepad.notepad.view.FontStylePanel;
import com.elvitro.notepad.notepad.view.RichEditText;

public class NotepadActivity_ViewBinding implements Unbinder {
  private NotepadActivity target;

  private View menuClickView;
  private View saveClickView;

  public NotepadActivity_ViewBinding(NotepadActivity target) {
    // Uses the window's decor view as the search root, so it finds any view in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public NotepadActivity_ViewBinding(final NotepadActivity target, View source) {
    this.target = target;

    target.richEditText = Utils.findRequiredViewAsType(source, R.id.richEditText, "field 'richEditText'", RichEditText.class);
    target.fontStylePanel = Utils.findRequiredViewAsType(source, R.id.fontStylePanel, "field 'fontStylePanel'", FontStylePanel.class);
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", Button.class);
    target.btn_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btn_right'", Button.class);
    target.actionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'actionBack'", ImageView.class);
    View view;
    // One lookup serves both the flMenu field and its click handler, which is why the description
    // names both. castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.fl_menu, "field 'flMenu' and method 'btn_menu_onClick'");
    target.flMenu = Utils.castView(view, R.id.fl_menu, "field 'flMenu'", FrameLayout.class);
    menuClickView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another handled click, so
    // rapid taps cannot run btn_menu_onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btn_menu_onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_save, "field 'flSave' and method 'btn_save_onClick'");
    target.flSave = Utils.castView(view, R.id.fl_save, "field 'flSave'", FrameLayout.class);
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btn_save_onClick();
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.ll_bag = Utils.findRequiredViewAsType(source, R.id.ll_bag, "field 'll_bag'", LinearLayout.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local so the fields can still be cleared after this.target is nulled. A
    // null target means unbind has already run.
    NotepadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.richEditText = null;
    target.fontStylePanel = null;
    target.btn_back = null;
    target.btn_right = null;
    target.actionBack = null;
    target.flMenu = null;
    target.flSave = null;
    target.rlTitle = null;
    target.view = null;
    target.ll_bag = null;
    target.etTitle = null;
    target.scrollView = null;

    // Removing the listeners drops the anonymous callbacks that capture the activity, so the views
    // no longer reference it.
    menuClickView.setOnClickListener(null);
    menuClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
  }
}
