/*
 * Assigns HomeActivity's eighteen view fields from views found by id under a source view, and sets
 * every one back to null on unbind. The one-argument constructor searches the activity window's
 * decor view; the two-argument form accepts any root. Each lookup checks the view's class, so ids
 * bound to CustomizeImageView or CustomizeTextView must be those classes in the layout, and a
 * missing id fails naming the field. After unbind the target reference is dropped, so the instance
 * cannot bind or unbind again.
 */
package com.elvitro.notepad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.elvitro.notepad.weight.CustomizeImageView;
import com.elvitro.notepad.weight.CustomizeTextView;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind, which sets it to null.
   */
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id, including the drawer and navigation view, is searched under this one root, so all
   * must sit inside it.
   */
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // The class passed here is the cast target; a plain ImageView with this id in the layout would
    // fail the lookup.
    target.ivBook = Utils.findRequiredViewAsType(source, R.id.iv_book, "field 'ivBook'", CustomizeImageView.class);
    target.tvBook = Utils.findRequiredViewAsType(source, R.id.tv_book, "field 'tvBook'", CustomizeTextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", CustomizeImageView.class);
    target.ivCalendar = Utils.findRequiredViewAsType(source, R.id.iv_calendar, "field 'ivCalendar'", CustomizeImageView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", CustomizeImageView.class);
    target.rvHomeList = Utils.findRequiredViewAsType(source, R.id.rv_home_list, "field 'rvHomeList'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.flAdd = Utils.findRequiredViewAsType(source, R.id.fl_add, "field 'flAdd'", FrameLayout.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // Ordinary TextViews, unlike tvBook, so any TextView with these ids satisfies the check.
    target.tvHomeDay = Utils.findRequiredViewAsType(source, R.id.tv_home_day, "field 'tvHomeDay'", TextView.class);
    target.tvHomeMonthWeek = Utils.findRequiredViewAsType(source, R.id.tv_home_month_week, "field 'tvHomeMonthWeek'", TextView.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.llMove = Utils.findRequiredViewAsType(source, R.id.ll_move, "field 'llMove'", LinearLayout.class);
    target.llFinish = Utils.findRequiredViewAsType(source, R.id.ll_finish, "field 'llFinish'", LinearLayout.class);
    target.llMoreSel = Utils.findRequiredViewAsType(source, R.id.ll_more_sel, "field 'llMoreSel'", LinearLayout.class);
    target.ivAllSel = Utils.findRequiredViewAsType(source, R.id.iv_all_sel, "field 'ivAllSel'", ImageView.class);
    target.llAllSel = Utils.findRequiredViewAsType(source, R.id.ll_all_sel, "field 'llAllSel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target locally so the field can be cleared before the activity's views are released.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the bound views; a field added to the
    // constructor needs a matching line here.
    target.ivBook = null;
    target.tvBook = null;
    target.ivSearch = null;
    target.ivCalendar = null;
    target.ivMenu = null;
    target.rvHomeList = null;
    target.llEmpty = null;
    target.flAdd = null;
    target.navView = null;
    target.drawerLayout = null;
    target.tvHomeDay = null;
    target.tvHomeMonthWeek = null;
    target.llDelete = null;
    target.llMove = null;
    target.llFinish = null;
    target.llMoreSel = null;
    target.ivAllSel = null;
    target.llAllSel = null;
  }
}
