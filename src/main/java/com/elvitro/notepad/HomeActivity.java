/*
 * Runs the notepad home screen, which shows the notes of the chosen group, a side drawer listing
 * groups with counts, a popup for sort order and multi-select, and a bottom bar that deletes or
 * moves the selected notes. The chosen group name and sort order are kept both in fields and in
 * SPUtils preferences. Most changes end in updateNotepadList, which rebuilds the note list and the
 * drawer counts, while updateNotepad reloads the group list. Changes made on other screens arrive
 * as EventBus NotepadBean and NotepadTagBean events. Each resume refreshes the VIP state from the
 * server, and a cloud sync then follows.
 */
package com.elvitro.notepad;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.navigation.NavigationView;
import com.elvitro.adlibrary.AdConstants;
import com.elvitro.adlibrary.AdManager;
import com.elvitro.adlibrary.http.DataUtils;
import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.activity.SettingActivity;
import com.elvitro.common.util.DisplayUtils;
import com.elvitro.common.util.SPUtils;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.common.view.CommonDialog;
import com.elvitro.notepad.adapter.NotepadAdapter;
import com.elvitro.notepad.adapter.NotepadTagAdapter;
import com.elvitro.notepad.adapter.SortAdapter;
import com.elvitro.notepad.backup.NoteCloudSync;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.bean.NotepadTagBean;
import com.elvitro.notepad.daily.DailyApi;
import com.elvitro.notepad.daily.DailyArticle;
import com.elvitro.notepad.note.NoteRemind;
import com.elvitro.notepad.note.RatePrompt;
import com.elvitro.notepad.notepad.NotepadActivity;
import com.elvitro.notepad.weight.AddNotepadTagDialog;
import com.elvitro.notepad.weight.CustomizeImageView;
import com.elvitro.notepad.weight.CustomizeTextView;
import com.elvitro.notepad.weight.EditNotepadTagDialog;
import com.elvitro.notepad.weight.SelectedGroupDialog;
import com.elvitro.userlibrary.DlyUserApi;
import com.elvitro.userlibrary.UserManager;
import com.elvitro.userlibrary.VipActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Name of the group whose notes are listed. The localized "all notes" and "my notes" labels
     * are passed to the DataBean queries as group names in the same way as user-created group
     * titles.
     */
    public String notepadTagName;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.fl_add)
    FrameLayout flAdd;
    @BindView(R.id.iv_all_sel)
    ImageView ivAllSel;
    @BindView(R.id.ll_all_sel)
    LinearLayout llAllSel;
    @BindView(R.id.ll_more_sel)
    LinearLayout llMoreSel;
    @BindView(R.id.iv_menu)
    CustomizeImageView ivMenu;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    @BindView(R.id.ll_move)
    LinearLayout llMove;
    @BindView(R.id.ll_finish)
    LinearLayout llFinish;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.iv_search)
    CustomizeImageView ivSearch;
    @BindView(R.id.iv_calendar)
    CustomizeImageView ivCalendar;
    @BindView(R.id.iv_book)
    CustomizeImageView ivBook;
    @BindView(R.id.tv_book)
    CustomizeTextView tvBook;
    @BindView(R.id.rv_home_list)
    RecyclerView rvHomeList;
    @BindView(R.id.tv_home_day)
    TextView tvHomeDay;
    @BindView(R.id.tv_home_month_week)
    TextView tvHomeMonthWeek;
    RecyclerView rvTagList;
    RecyclerView rvMenuList;
    PopupWindow popup;
    LinearLayout llPopupCalendar;
    LinearLayout llMore;
    LinearLayout ll_nav;
    LinearLayout ll_calendar;
    LinearLayout ll_remind;
    LinearLayout ll_backup;
    LinearLayout ll_secret;
    LinearLayout ll_group;
    LinearLayout ll_my_note;
    LinearLayout ll_all_note;
    TextView tv_my_note;
    TextView tv_all_note;
    TextView tvAllCount;
    TextView tvMyCount;
    TextView tvGroupCount;
    LinearLayout ll_me;
    ImageView iv_add_note;
    ImageView iv_group;
    NotepadAdapter notepadAdapter;
    NotepadTagAdapter notepadTagAdapter;
    SortAdapter sortAdapter;
    /**
     * Index of the group row last acted on in the drawer. It is kept in a field because the nested
     * edit and delete dialog listeners read it only after their dialogs are confirmed.
     */
    private int curPos;
    /**
     * Set while a cloud sync is in flight, so that repeated onResume calls do not start
     * overlapping syncs. It is cleared only in the sync's onDone callback.
     */
    private boolean cloudBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ButterKnife.bind(this);

        // Registered before the first list load, and unregistered in onDestroy, so that the
        // refresh events posted by this screen's own delete and move actions are received.
        EventBus.getDefault().register(this);

        // Sort order is read from the "SORT" preference, defaulting to 1, and is then passed to
        // the adapter in updateNotepadList.
        DataBean.SORT = SPUtils.getInt(this, "SORT", 1);
        // Gives DataBean the localized "all notes" label before the first query in
        // updateNotepadList uses that label as a group name.
        DataBean.setAllNotes(getResources().getString(R.string.all_note));

        // Lets the layout extend under the status bar and asks for dark status bar icons over the
        // light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The drawer rows are found in the NavigationView's first header view, not in the activity
        // layout, which is why ButterKnife does not bind them.
        View view = navView.getHeaderView(0);
        ll_nav = view.findViewById(R.id.ll_nav);
        ll_calendar = view.findViewById(R.id.ll_calendar);
        ll_remind = view.findViewById(R.id.ll_remind);
        ll_secret = view.findViewById(R.id.ll_secret);
        ll_group = view.findViewById(R.id.ll_group);
        ll_my_note = view.findViewById(R.id.ll_my_note);
        ll_all_note = view.findViewById(R.id.ll_all_note);
        ll_me = view.findViewById(R.id.ll_me);
        ll_backup = view.findViewById(R.id.ll_backup);
        rvTagList = view.findViewById(R.id.rv_tag_list);
        iv_add_note = view.findViewById(R.id.iv_add_note);
        tv_all_note = view.findViewById(R.id.tv_all_note);
        tv_my_note = view.findViewById(R.id.tv_my_note);
        tvAllCount = view.findViewById(R.id.tv_all_count);
        tvMyCount = view.findViewById(R.id.tv_my_count);
        tvGroupCount = view.findViewById(R.id.tv_group_count);
        iv_group = view.findViewById(R.id.iv_group);

        //notepadTagAdapter
        notepadTagAdapter = new NotepadTagAdapter();
        rvTagList.setLayoutManager(new LinearLayoutManager(this));
        rvTagList.setAdapter(notepadTagAdapter);

        //导航侧拉
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navView.getLayoutParams();
        // The drawer takes 78% of the screen width, truncated to whole pixels; on a 1080 px wide
        // screen that gives (int) 842.4 = 842 px.
        params.width = (int) (DisplayUtils.getScreenWidth(this) * 0.78f);
        navView.setLayoutParams(params);

        // The last group the user chose is restored, falling back to "my notes" on first launch.
        notepadTagName = SPUtils.getString(this, "NOTEPAD_TAG_NAME", getResources().getString(R.string.my_notes));
        tvBook.setText(notepadTagName);

        //HomeList
        notepadAdapter = new NotepadAdapter();
        rvHomeList.setLayoutManager(new LinearLayoutManager(this));
        rvHomeList.setAdapter(notepadAdapter);

        // The date header is drawn here and again in onResume, so it stays current if the activity
        // survives past midnight.
        bindHomeDate();
        updateNotepadList();

        boolean hideAd = false;
        // Any failure while reading the VIP state is treated as non-VIP, so the interstitial ad
        // still loads.
        try {
            hideAd = UserManager.getInstance().isVip();
        } catch (Exception ignored) {
        }
        if (!hideAd) {
            new AdManager().loadInteractionExpressAd(this);
        }
        updateNotepad();
        initEvent();
        bindDailyCard();
        NoteRemind.reschedule(this);
        RatePrompt.install(getApplication());
    }

    /**
     * Wires every click target. Drawer rows that may be absent from the header layout (remind,
     * secret) and the optional daily and VIP views are null-checked before a listener is attached.
     */
    private void initEvent() {
        tvBook.setOnClickListener(this);
        ivBook.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivCalendar.setOnClickListener(this);
        View ivVip = findViewById(R.id.iv_vip);
        if (ivVip != null) {
            ivVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this, VipActivity.class));
                }
            });
        }

        ll_all_note.setOnClickListener(this);
        ll_my_note.setOnClickListener(this);
        flAdd.setOnClickListener(this);
        ll_me.setOnClickListener(this);
        ll_calendar.setOnClickListener(this);
        if (ll_remind != null) ll_remind.setOnClickListener(this);
        if (ll_secret != null) ll_secret.setOnClickListener(this);
        ll_backup.setOnClickListener(this);
        View btnDaily = findViewById(R.id.ll_daily);
        if (btnDaily != null) btnDaily.setOnClickListener(this);

        iv_add_note.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        llMove.setOnClickListener(this);
        llFinish.setOnClickListener(this);
        ll_group.setOnClickListener(this);
        // Toggles select-all from the flag's current value rather than from the items' state, then
        // marks every item with selPos 1 or 0 to match. The icon is updated even when the list is
        // empty.
        llAllSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAllChecked) {
                    isAllChecked = true;
                    ivAllSel.setImageResource(R.mipmap.icon_more_sel);
                } else {
                    isAllChecked = false;
                    ivAllSel.setImageResource(R.mipmap.icon_more_nor);
                }
                Log.e("isAllChecked", isAllChecked + "");
                if (!DataUtils.isListEmpty(notepadAdapter.getData())) {
                    for (NotepadBean notepadBean : notepadAdapter.getData()) {
                        notepadBean.setSelPos(isAllChecked ? 1 : 0);
                    }
                    notepadAdapter.notifyDataSetChanged();
                }
            }
        });

        // Checking a single item re-evaluates the select-all icon, and a long press on any note
        // enters multi-select mode.
        notepadAdapter.setOnCallBackLinstenter(new NotepadAdapter.OnCallBackLinstenter() {
            @Override
            public void onSel(int pos, int id) {
                setSelAll();
            }

            @Override
            public void onLongClick(int pos, int id) {
                showMore();
            }
        });

        // Position 0 switches the home list to the tapped group. Position 1 opens the edit dialog,
        // whose option 0 renames the group and option 1 deletes it.
        notepadTagAdapter.setOnDialogClickListener(new NotepadTagAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int index) {
                curPos = index;
                switch (position) {
                    case 0:
                        saveNotepadTagName(notepadTagAdapter.getData().get(curPos).getTitle());
                        break;
                    case 1:
                        //编辑分组
                        EditNotepadTagDialog.OnClickListener onClickListener = new EditNotepadTagDialog.OnClickListener() {
                            @Override
                            public void onClick(int position, int index) {
                                switch (position) {
                                    case 0:
                                        //编辑分组
                                        AddNotepadTagDialog addNotepadTagDialog = new AddNotepadTagDialog(HomeActivity.this, notepadTagAdapter.getData().get(curPos), new AddNotepadTagDialog.OnClickListener() {
                                            @Override
                                            public void onClick(int position, int index) {
                                                updateNotepad();
                                            }
                                        });
                                        addNotepadTagDialog.showDialog();
                                        break;
                                    case 1:
                                        //删除分组
                                        if (!DataUtils.isListEmpty(DataBean.queryTagNotepadBean(notepadTagAdapter.getData().get(curPos).getTitle()))) {
                                            ToastUtil.showSystemToast(HomeActivity.this, getString(R.string.group_has_notes));
                                        } else {
                                            new CommonDialog(HomeActivity.this)
                                                    .setDialogContentText(getResources().getString(R.string.delete_group_empty))
                                                    .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            // The group is looked up again by curPos when the
                                                            // dialog is confirmed, not when it is shown.
                                                            NotepadTagBean notepadTagBean = notepadTagAdapter.getData().get(curPos);
                                                            //删除分组
                                                            notepadTagBean.delete();
                                                            //删除后，当前分组清空为默认分组
                                                            if (notepadTagName.equals(notepadTagBean.getTitle())) {
                                                                saveNotepadTagName(getResources().getString(R.string.my_notes));
                                                            }
                                                            updateNotepad();
                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    })
                                                    .showDialog();

                                        }
                                        break;
                                }

                            }
                        };
                        // The edit dialog receives null as its second argument, and the chosen
                        // group is reached later through curPos.
                        EditNotepadTagDialog editNotepadTagDialog = new EditNotepadTagDialog(HomeActivity.this,null,onClickListener);
                        editNotepadTagDialog.showDialog();
                        break;
                }
            }
        });

    }

    /**
     * 全选
     **/
    private void setSelAll() {
        // Starts true and is cleared by any unselected note, so an empty list leaves the flag true
        // and the icon shown as selected. For example, three notes with one unselected give false.
        isAllChecked = true;
        for (NotepadBean notepadBean : notepadAdapter.getData()) {
            if (!notepadBean.isSelected()) {
                isAllChecked = false;
            }
        }
        if (isAllChecked) {
            ivAllSel.setImageResource(R.mipmap.icon_more_sel);
        } else {
            ivAllSel.setImageResource(R.mipmap.icon_more_nor);
        }
    }

    /**
     * Persists the chosen group, closes the drawer, updates the title and reloads the list, so
     * every group switch goes through this same sequence.
     */
    private void saveNotepadTagName(String name) {
        notepadTagName = name;
        SPUtils.putString(this, "NOTEPAD_TAG_NAME", notepadTagName);
        drawerLayout.closeDrawer(navView);
        tvBook.setText(notepadTagName);
        updateNotepadList();
    }

    /**
     * 刷新首页界面日记列表
     **/
    private void updateNotepadList() {
        // The pinned-flag-1 list is added first and then the flag-0 list, each sorted on its own
        // with its natural ordering. Because of this, sorting never moves a note across the pinned
        // boundary.
        ArrayList<NotepadBean> listAll = new ArrayList<>();
        //置顶的在前
        ArrayList<NotepadBean> listPinned0 = DataBean.queryPinnedNotepadBean(notepadTagName, 0);
        ArrayList<NotepadBean> listPinned1 = DataBean.queryPinnedNotepadBean(notepadTagName, 1);
        if (!DataUtils.isListEmpty(listPinned1)) {
            Collections.sort(listPinned1);
            listAll.addAll(listPinned1);
        }
        if (!DataUtils.isListEmpty(listPinned0)) {
            Collections.sort(listPinned0);
            listAll.addAll(listPinned0);
        }
        // The adapter receives the current sort type along with the data.
        notepadAdapter.setType(DataBean.SORT);
        notepadAdapter.setNewData(listAll);

        if (!DataUtils.isListEmpty(listAll)) {
            llEmpty.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
        // Recomputes the select-all icon for the new data, which matters when multi-select mode is
        // active during a refresh.
        setSelAll();

        //刷新侧拉
        String allName = getResources().getString(R.string.all_note);
        String myName = getResources().getString(R.string.my_notes);
        bindDrawerCounts(allName, myName);
        // Only a redraw is requested here, because the group list itself is reloaded in
        // updateNotepad.
        notepadTagAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the drawer labels and counts. The group total is the sum of each user group's own
     * count and does not include the "all" or "my notes" totals; for groups holding 2 and 5 notes
     * it shows 7.
     */
    private void bindDrawerCounts(String allName, String myName) {
        tv_all_note.setText(allName);
        tv_my_note.setText(myName);

        if (tvAllCount != null) tvAllCount.setText(String.valueOf(DataBean.queryNumNotepadBean(allName)));
        if (tvMyCount != null) tvMyCount.setText(String.valueOf(DataBean.queryNumNotepadBean(myName)));

        int groupTotal = 0;
        ArrayList<NotepadTagBean> tags = DataBean.queryNotepadTagBean();
        if (tags != null) {
            for (NotepadTagBean tag : tags) {
                groupTotal += DataBean.queryNumNotepadBean(tag.getTitle());
            }
        }
        if (tvGroupCount != null) tvGroupCount.setText(String.valueOf(groupTotal));
    }

    /**
     * Reloads the group rows from storage and then refreshes the counts. It is called after a
     * group is created, edited, deleted, or reported changed by an event.
     */
    private void updateNotepad() {
        String myName = getResources().getString(R.string.my_notes);
        String allName = getResources().getString(R.string.all_note);
        notepadTagAdapter.setNewData(DataBean.queryNotepadTagBean());

        bindDrawerCounts(allName, myName);
    }

    @Override
    public void onClick(View view) {
        // Both labels are resolved on every click because the my-notes and all-notes rows pass
        // them as group names to saveNotepadTagName.
        String myName = getResources().getString(R.string.my_notes);
        String allName = getResources().getString(R.string.all_note);

        switch (view.getId()) {
            case R.id.iv_add_note:
                // The drawer's add icon and the group row both open an empty add-group dialog, and
                // updateNotepad runs once the dialog reports back.
                AddNotepadTagDialog addNotepadTagDialog = new AddNotepadTagDialog(HomeActivity.this, null, new AddNotepadTagDialog.OnClickListener() {
                    @Override
                    public void onClick(int position, int index) {
                        updateNotepad();
                    }
                });
                addNotepadTagDialog.showDialog();
                break;
            case R.id.tv_book:
            case R.id.iv_book:
                // 打开
                drawerLayout.openDrawer(navView);
                break;

            case R.id.fl_add:
                startActivity(new Intent(this, NotepadActivity.class));
                break;

            case R.id.iv_menu:
                showMenu();
                break;

            case R.id.iv_search:
                // Drawer destinations go through navigateAfterDrawerClosed, so the drawer is
                // already closed when the user returns.
                navigateAfterDrawerClosed(new Intent(this, SearchActivity.class));
                break;

            case R.id.iv_calendar:
            case R.id.ll_calendar:
                navigateAfterDrawerClosed(new Intent(this, CalendarActivity.class));
                break;

            case R.id.ll_remind:
                navigateAfterDrawerClosed(new Intent(this, NoteRemindActivity.class));
                break;

            case R.id.ll_secret:
                navigateAfterDrawerClosed(new Intent(this, PasswordActivity.class));
                break;

            case R.id.ll_backup:
                navigateAfterDrawerClosed(new Intent(this, BackupRestoreActivity.class));
                break;

            case R.id.ll_daily:
                // If a daily article was already cached by DailyApi, it is passed as JSON;
                // otherwise the target screen starts without the extra.
                Intent dailyIntent = new Intent(this, DailyArticleActivity.class);
                if (DailyApi.homeArticle != null) {
                    dailyIntent.putExtra("article_json", DailyApi.homeArticle.toJson());
                }
                startActivity(dailyIntent);
                break;

            case R.id.ll_group:
                AddNotepadTagDialog addGroupDialog = new AddNotepadTagDialog(HomeActivity.this, null, new AddNotepadTagDialog.OnClickListener() {
                    @Override
                    public void onClick(int position, int index) {
                        updateNotepad();
                    }
                });
                addGroupDialog.showDialog();
                break;
            case R.id.ll_my_note:
                // 我的笔记
                saveNotepadTagName(myName);
                break;

            case R.id.ll_all_note:
                // 全部笔记
                saveNotepadTagName(allName);
                break;

            case R.id.ll_me:
                navigateAfterDrawerClosed(new Intent(this, SettingActivity.class));
                break;

            case R.id.ll_delete:
                //删除
                ArrayList<NotepadBean> listDelete = new ArrayList<>();
                if (!DataUtils.isListEmpty(notepadAdapter.getData())) {
                    for (NotepadBean notepadBean : notepadAdapter.getData()) {
                        if (notepadBean.isSelected()) {
                            listDelete.add(notepadBean);
                        }
                    }
                }
                if (DataUtils.isListEmpty(listDelete)) {
                    ToastUtil.showSystemToast(this, getResources().getString(R.string.selected_deleted_notes));
                } else {
                    new CommonDialog(this)
                            .setDialogContentText(getResources().getString(R.string.ok_selected_deleted_notes))
                            .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    // The selected notes are deleted only after confirmation. The
                                    // NotepadBean event that follows is received by
                                    // refreshNotepadBean, which rebuilds the list, and hideMoreSel
                                    // then leaves multi-select mode.
                                    for (NotepadBean notepadBean : listDelete) {
                                        notepadBean.delete();
                                    }
                                    EventBus.getDefault().post(new NotepadBean());
                                    hideMoreSel();
                                }

                                @Override
                                public void onCancel() {

                                }
                            })
                            .showDialog();
                }
                break;

            case R.id.ll_move:
                //移动
                ArrayList<NotepadBean> listMove = new ArrayList<>();
                if (!DataUtils.isListEmpty(notepadAdapter.getData())) {
                    for (NotepadBean notepadBean : notepadAdapter.getData()) {
                        if (notepadBean.isSelected()) {
                            listMove.add(notepadBean);
                        }
                    }
                }
                if (DataUtils.isListEmpty(listMove)) {
                    ToastUtil.showSystemToast(this, getResources().getString(R.string.selected_move_notes));
                } else {
                    // The current group name is given to the group picker. On its string callback
                    // each note is re-tagged, its selection is cleared, and it is saved by id; the
                    // posted event then reloads the list.
                    SelectedGroupDialog selectedGroupDialog = new SelectedGroupDialog(HomeActivity.this, notepadTagName, new SelectedGroupDialog.OnClickListener() {
                        @Override
                        public void onClick(int position, String name) {
                            Log.e("SelectedGroupDialog", name);
                            for (NotepadBean notepadBean : listMove) {
                                notepadBean.setNotepadName(name);
                                notepadBean.setSelPos(0);
                                notepadBean.saveOrUpdate("id = ?", notepadBean.getId() + "");
                            }
                            EventBus.getDefault().post(new NotepadBean());
                            hideMoreSel();
                        }

                        @Override
                        public void onClick(int position, int index) {

                        }
                    });
                    selectedGroupDialog.showDialog();
                }
                break;

            case R.id.ll_finish:
                //完成
                hideMoreSel();
                break;
        }
    }

    /**
     * Leaves multi-select mode and restores the add button. The select-all icon is reset, but
     * isAllChecked keeps its value until setSelAll or showMore next sets it.
     */
    private void hideMoreSel() {
        notepadAdapter.setMoreSel(false);
        flAdd.setVisibility(View.VISIBLE);
        llAllSel.setVisibility(View.GONE);
        ivAllSel.setImageResource(R.mipmap.icon_more_nor);
        llMoreSel.setVisibility(View.GONE);
    }

    /**
     * Tracks whether every visible note is selected, and decides which way the select-all toggle
     * goes next.
     */
    boolean isAllChecked;

    /**
     * The popup is built lazily on first use and reused afterwards. A tap while it is showing only
     * dismisses it.
     */
    public void showMenu() {
        // 如果已经弹出了，则需要关闭
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        // 初始化弹窗
        if (popup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
            popup = new PopupWindow(this);
            popup.setContentView(contentView);
            // 170 dp wide with a transparent background. Outside-touchable is set so that tapping
            // outside the popup dismisses it.
            popup.setWidth(DisplayUtils.dip2px(this, 170));
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);

            llPopupCalendar = popup.getContentView().findViewById(R.id.ll_calendar);
            llMore = popup.getContentView().findViewById(R.id.ll_more);
            llPopupCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    startActivity(new Intent(HomeActivity.this, CalendarActivity.class));
                }
            });

            llMore.setOnClickListener(new View.OnClickListener() {//多选
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    showMore();
                }
            });

            rvMenuList = popup.getContentView().findViewById(R.id.rv_menu_list);
            rvMenuList.setLayoutManager(new LinearLayoutManager(this));
            sortAdapter = new SortAdapter();
            rvMenuList.setAdapter(sortAdapter);

            // The popup re-reads the stored sort order so that the highlighted row matches what
            // was last saved.
            DataBean.SORT = SPUtils.getInt(this, "SORT", 1);
            sortAdapter.setType(DataBean.SORT);
            sortAdapter.setNewData(DataBean.getSortList(this));
            sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped row index becomes the sort type and is stored in both
                    // DataBean.SORT and the preference, so the next launch reads the same value in
                    // onCreate.
                    sortAdapter.setType(position);
                    DataBean.SORT = position;
                    SPUtils.putInt(HomeActivity.this, "SORT", position);
                    popup.dismiss();
                    updateNotepadList();
                }
            });
        }
        // Anchored under the menu icon, shifted 140 dp to the left and 10 dp down.
        PopupWindowCompat.showAsDropDown(popup, ivMenu, -DisplayUtils.dip2px(this, 140), DisplayUtils.dip2px(this, 10), Gravity.LEFT);
    }

    /**
     * Enters multi-select mode. The select-all flag is reset only when the list is empty;
     * otherwise the state from setSelAll is kept.
     */
    private void showMore() {
        notepadAdapter.setMoreSel(true);
        if (DataUtils.isListEmpty(notepadAdapter.getData())) {
            isAllChecked = false;
            ivAllSel.setImageResource(R.mipmap.icon_more_nor);
        }
        flAdd.setVisibility(View.GONE);
        llAllSel.setVisibility(View.VISIBLE);
        llMoreSel.setVisibility(View.VISIBLE);
    }

    /**
     * Received on the main thread after any NotepadBean post, including this screen's own delete
     * and move actions, and rebuilds the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNotepadBean(NotepadBean messageBean) {
        Log.e("Refresh", "刷新了便签列表");
        updateNotepadList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNotepadTagBean(NotepadTagBean messageBean) {
        Log.e("Refresh", "刷新了便签");
        //若已保存的当前分组名有变，随之切换
        String savedTagName = SPUtils.getString(this, "NOTEPAD_TAG_NAME", getResources().getString(R.string.my_notes));
        if (!savedTagName.equals(notepadTagName)) {
            notepadTagName = savedTagName;
            tvBook.setText(notepadTagName);
            updateNotepadList();
        }

        updateNotepad();
    }


    /**
     * The drawer closes without animation and the next screen opens with no transition, so no
     * drawer slide is seen while switching.
     */
    private void navigateAfterDrawerClosed(final Intent intent) {
        if (drawerLayout != null && navView != null && drawerLayout.isDrawerOpen(navView)) {
            drawerLayout.closeDrawer(navView, false);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Skips the request when the layout has no preview view. An empty preview and a failed request
     * both show the same fallback text.
     */
    private void bindDailyCard() {
        final TextView preview = findViewById(R.id.tv_daily_preview);
        if (preview == null) return;
        DailyApi.random(this, true, new DailyApi.ArticleCallback() {
            @Override
            public void onSuccess(DailyArticle article) {
                if (article == null || article.preview().length() == 0) {
                    preview.setText(R.string.no_daily_article);
                } else {
                    preview.setText(article.preview());
                }
            }

            @Override
            public void onError(String message) {
                preview.setText(R.string.no_daily_article);
            }
        });
    }

    /**
     * MONTH is zero-based and DAY_OF_WEEK runs from 1 (Sunday) to 7, so both arrays are indexed
     * directly, the weekday after subtracting one. Days below 10 get a leading zero, so day 7
     * shows "07".
     */
    private void bindHomeDate() {
        if (tvHomeDay == null || tvHomeMonthWeek == null) return;
        Calendar c = Calendar.getInstance();
        String[] months = {"一月", "二月", "三月", "四月", "五月", "六月",
                "七月", "八月", "九月", "十月", "十一月", "十二月"};
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        int day = c.get(Calendar.DAY_OF_MONTH);
        tvHomeDay.setText(day < 10 ? "0" + day : String.valueOf(day));
        tvHomeMonthWeek.setText(months[c.get(Calendar.MONTH)]
                + "  |  " + weeks[c.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindHomeDate();
        // The ad flag and VIP icon are updated only once the server refresh returns. The callback
        // stops if the activity is finishing, and a cloud sync is started from there.
        UserManager.getInstance().refreshFromServer(this, new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // Ads are hidden for VIP users or when DlyUserApi reports the no-ad state, and the
                // result is stored in the shared AdConstants.isVip.
                boolean hideAd = UserManager.getInstance().isVip() || DlyUserApi.isNoAd();
                AdConstants.isVip = hideAd;
                View vip = findViewById(R.id.iv_vip);
                if (vip != null) vip.setVisibility(hideAd ? View.GONE : View.VISIBLE);
                syncCloud();
            }
        });
    }

    /**
     * 已登录时在后台与云端同步；有数据恢复时才刷新列表。
     */
    private void syncCloud() {
        // The sync is skipped while another is running, when no user is logged in, or when the
        // user record has no id.
        if (cloudBusy) return;
        if (!UserManager.getInstance().isLogin()) return;
        DlyUserApi.DlyUser u = DlyUserApi.getUser();
        if (u == null || TextUtils.isEmpty(u.userId)) return;
        cloudBusy = true;
        NoteCloudSync.sync(new NoteCloudSync.ResultCallback() {
            @Override
            public void onRestoreBegin() {
                // Callbacks are posted to the UI thread before they touch the progress dialog or
                // the list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        showProgressDialog("数据恢复中");
                    }
                });
            }

            @Override
            public void onDone(final boolean restored) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The busy flag is cleared and the dialog dismissed before the finishing
                        // check, so both happen even while the activity is closing. The list is
                        // reloaded only if data was restored.
                        cloudBusy = false;
                        dismissProgressDialog();
                        if (isFinishing()) return;
                        if (restored) updateNotepadList();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before super.onDestroy so that it is not left attached
        // to a destroyed window.
        dismissProgressDialog();
        super.onDestroy();
        AdConstants.saveOpenAd(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the popup, then leaves multi-select mode, and only otherwise finishes
        // the activity.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else {
            if (llMoreSel.getVisibility() == View.VISIBLE) {
                hideMoreSel();
            } else {
                finish();
            }
        }
    }
}
