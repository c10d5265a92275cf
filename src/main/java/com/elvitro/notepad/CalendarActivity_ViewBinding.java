/*
 * Binds the views of a calendar screen into fields of a CalendarActivity and later clears them.
 * One constructor looks up each view by id under a source view and casts it to the field's type.
 * The other constructor uses the activity window's decor view as that source. unbind may run only
 * once after binding: it drops the link to the activity, then sets every bound field to null, and
 * a second call throws.
 */
package com.elvitro.notepad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.elvitro.notepad.weight.CustomizeImageView;
import com.elvitro.notepad.weight.CustomizeTextView;

public class CalendarActivity_ViewBinding implements Unbinder {

  private CalendarActivity target;

  /**
   * Searches the whole window, so it has to be called after the activity has set its content view,
   * otherwise the required lookups below find nothing.
   */
  public CalendarActivity_ViewBinding(CalendarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: ButterKnife's Utils throws an IllegalStateException naming the quoted
   * field when the id is absent under source or the view has another class, so the layout must
   * contain all sixteen ids.
   */
  public CalendarActivity_ViewBinding(CalendarActivity target, View source) {
    this.target = target;

    target.actionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'actionBack'", ImageView.class);
    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", TextView.class);
    target.ivMonth  = Utils.findRequiredViewAsType(source, R.id.iv_month, "field 'ivMonth'", CustomizeImageView.class);
    target.llActionTitle = Utils.findRequiredViewAsType(source, R.id.ll_action_title, "field 'llActionTitle'", LinearLayout.class);
    target.ibCalendar = Utils.findRequiredViewAsType(source, R.id.ib_calendar, "field 'ibCalendar'", ImageView.class);
    target.tvCurrentDay = Utils.findRequiredViewAsType(source, R.id.tv_current_day, "field 'tvCurrentDay'", TextView.class);
    target.flCurrent = Utils.findRequiredViewAsType(source, R.id.fl_current, "field 'flCurrent'", FrameLayout.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", CustomizeTextView.class);
    target.tvExpenditure = Utils.findRequiredViewAsType(source, R.id.tv_expenditure, "field 'tvExpenditure'", CustomizeTextView.class);
    target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvIncome'", CustomizeTextView.class);
    target.llDate  = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'llDate'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'calendarLayout'", CalendarLayout.class);
  }

  @Override
  public void unbind() {
    CalendarActivity target = this.target;
    // A null target means unbind already ran, so a second call fails loudly here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the call that gets this far is the one
    // allowed unbind even though the field clearing follows.
    this.target = null;

    // After this point every bound field reads null, so activity code must not touch these views
    // once unbind has run.
    target.actionBack = null;
    target.actionTitle = null;
    target.ivMonth = null;
    target.llActionTitle = null;
    target.ibCalendar = null;
    target.tvCurrentDay = null;
    target.flCurrent = null;
    target.ivAdd = null;
    target.rlTitle  = null;
    target.calendarView = null;
    target.tvDate = null;
    target.tvExpenditure = null;
    target.tvIncome  = null;
    target.llDate = null;
    target.recyclerView  = null;
    target.calendarLayout  = null;
  }
}
