/*
 * Month calendar that lists the notes written on the selected day. initViewData registers for
 * EventBus, reads today into year, month and day, and calls queryData, which loads every day of
 * that month from DataBean, stores the non-empty day lists in listMap, marks those days on the
 * calendar and shows the selected day through setCurDayData. Selecting a day in the same month
 * only re-reads listMap; a day in another month triggers a new query. The title opens a picker
 * that either scrolls the calendar or, when opened from the adapter callback, rewrites the date of
 * the note at pos and posts a NotepadBean, which reaches refreshNotepadBean and reloads the month.
 * initContentView must run before initViewData, since queryData feeds notepadAdapter.
 */
package com.elvitro.notepad;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.elvitro.adlibrary.http.DataUtils;
import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.util.DateUtil;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.notepad.adapter.NotepadAdapter;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.notepad.NotepadActivity;
import com.elvitro.notepad.weight.CustomizeImageView;
import com.elvitro.notepad.weight.CustomizeTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {
    @BindView(R.id.tv_date)
    CustomizeTextView tvDate;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.tv_expenditure)
    CustomizeTextView tvExpenditure;
    @BindView(R.id.tv_income)
    CustomizeTextView tvIncome;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_current_day)
    TextView tvCurrentDay;
    @BindView(R.id.iv_month)
    CustomizeImageView ivMonth;
    @BindView(R.id.fl_current)
    FrameLayout flCurrent;
    @BindView(R.id.ib_calendar)
    ImageView ibCalendar;
    @BindView(R.id.action_title)
    TextView actionTitle;
    @BindView(R.id.action_back)
    ImageView actionBack;
    @BindView(R.id.ll_action_title)
    LinearLayout llActionTitle;
    @BindView(R.id.calendarLayout)
    CalendarLayout calendarLayout;

    /**
     * Set to the all-notes string and passed as the tag filter to every DataBean query, so the
     * calendar covers all tags.
     */
    public String notepadTagName;
    NotepadAdapter notepadAdapter;

    /**
     * Keyed by day of month as an unpadded string ("5", not "05"); holds only days with at least
     * one note, for the month in year and month.
     */
    Map<String, ArrayList<NotepadBean>> listMap;

    /**
     * Adapter index of the note whose date is being edited; set in onPinned and read back in the
     * picker callback when isUpdate is true.
     */
    private int pos;
    /**
     * Picker mode: true edits the note at pos, false only moves the calendar.
     */
    boolean isUpdate;

    /**
     * Month is 1-based as returned by calendarView; together the three fields are the selected
     * date and the month held in listMap.
     */
    int month;
    int year;
    int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViewData();
        initViewEvent();
    }

    protected void initContentView() {
        setContentView(R.layout.activity_calendar);
        ButterKnife.bind(this);
        TitleBarUtil.setStatusBar(this, true, R.color.bag_color);
        //设置日期范围
        calendarView.setRange(2004, 1, 1, 2099, 12, 31);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);
        //获取当前月和日
        actionTitle.setText(calendarView.getCurMonth() + getResources().getString(R.string.moon) + calendarView.getCurDay() + getResources().getString(R.string.moon));
        tvCurrentDay.setText(String.valueOf(calendarView.getCurDay()));
        final View preView = findViewById(R.id.iv_month_pre);
        View nextView = findViewById(R.id.iv_month_next);
        if (preView != null) {
            preView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    calendarView.scrollToPre(true);
                }
            });
        }

        if (nextView != null) {
            nextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    calendarView.scrollToNext(true);
                }
            });
        }

        notepadTagName = getResources().getString(R.string.all_note);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        notepadAdapter = new NotepadAdapter();
        // Calendar mode is set on the adapter before it is attached to the list.
        notepadAdapter.setCalendar(true);
        recyclerView.setAdapter(notepadAdapter);
    }

    public void initViewEvent() {

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llActionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUpdate = false;
                timeSelectedDialog();
            }
        });


        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalendarActivity.this, NotepadActivity.class);
                // Month and day are zero-padded to two digits, e.g. month 3 becomes "03" while day
                // 12 stays "12", giving a year-month-day text for the editor.
                intent.putExtra("date", year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day));
                startActivity(intent);
            }
        });

        flCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToCurrent();
            }
        });

        notepadAdapter.setOnCallBackLinstenter(new NotepadAdapter.OnCallBackLinstenter() {
            @Override
            public void onPinned(int pos) {
                // Stores the index and opens the picker in edit mode, which also shows the day
                // column.
                CalendarActivity.this.pos = pos;
                isUpdate = true;
                timeSelectedDialog();
            }
        });

    }

    private void timeSelectedDialog() {
        Calendar selectedDate = Calendar.getInstance();
        // java.util.Calendar months are 0-based, hence month - 1; the picker starts on the
        // selected date.
        selectedDate.set(year, month - 1, day, 0, 30, 0);
        new TimePickerBuilder(CalendarActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                String format = DateUtil.formatDatetime(date, DateUtil.FORMAT_YMD);
                if (isUpdate) {
                    // The picked day is joined with the current hour and minute, and every date
                    // field of the note is rewritten from that one value.
                    String transferFormat = format + " " + DateUtil.getCurrentDate(DateUtil.FORMAT_HM);
                    // pos indexes the adapter's current list, so it must still be the list shown
                    // when onPinned fired.
                    NotepadBean notepadBean = notepadAdapter.getData().get(pos);
                    notepadBean.setCreateDate(DateUtil.getStringToDate(transferFormat, DateUtil.FORMAT_YMDHM));
                    notepadBean.setCreateDateText(transferFormat);
                    notepadBean.setCurrentDate(format);
                    notepadBean.setUpdateDateText(transferFormat);
                    notepadBean.setUpdateDate(DateUtil.getStringToDate(transferFormat, DateUtil.FORMAT_YMDHM));
                    // The row is matched by id, so an existing note is updated in place.
                    notepadBean.saveOrUpdate("id = ?", "" + notepadBean.getId());
                    //推送通知
                    EventBus.getDefault().post(new NotepadBean());
                } else {
                    // Assumes the FORMAT_YMD text has three dash-separated numeric parts: year,
                    // month, day. onCalendarSelect takes them from the scroll and queries the
                    // month when it differs from the shown one.
                    String[] split = format.split("-");
                    calendarView.scrollToCalendar(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2]));
                }

            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        })
                .setType(new boolean[]{true, true, isUpdate, false, false, false})
                .setItemVisibleCount(6)
                .setDate(selectedDate)
                .setCancelColor(getResources().getColor(R.color.color_theme))
                .setSubmitColor(getResources().getColor(R.color.color_theme))
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)  //透明度渐变
                .build()
                .show();
    }

    /**
     * 根据月初日期和月末日期查询这段时间内每天的数据
     */
    private void queryData() {
        //获取本月的最后一天
        String mLastDay = DateUtil.getLastDayOfMonth(year, month);
        //获取当前月的最后一天
        String[] currLastDay = mLastDay.split("-");
        //获取当前月的总天数
        int monthDay = Integer.valueOf(currLastDay[2]);
        // Keys are day numbers alone, so stale entries from the previous month would otherwise
        // match days of the new one.
        listMap.clear();
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        Log.e("mLastDay", mLastDay);
        //从最后一天开始往前算每天的笔记
        for (int i = 0; i < monthDay; i++) {

            // Walks from the last day back, e.g. with monthDay 30, i = 0 gives day 30 and i = 29
            // gives day 1.
            int dayInt = monthDay - i;
            String day = dayInt < 10 ? "0" + dayInt : dayInt + "";
            // Year and month come from the split of mLastDay, so that text must have three
            // dash-separated parts.
            String date = currLastDay[0] + "-" + currLastDay[1] + "-" + day;
            Log.e("mLastDay 时间", date);

            ArrayList<NotepadBean> allData = new ArrayList<>();
            //非置顶数据
            ArrayList<NotepadBean> ordinaryBeans = DataBean.queryDayNotepadBean(notepadTagName, date, 0);
            //置顶数据
            ArrayList<NotepadBean> pinnedBeans = DataBean.queryDayNotepadBean(notepadTagName, date, 1);
            // Pinned notes go first, then ordinary ones, each group sorted by NotepadBean's own
            // ordering.
            if (!DataUtils.isListEmpty(pinnedBeans)) {
                //日期排序
                Collections.sort(pinnedBeans);
                allData.addAll(pinnedBeans);
            }

            if (!DataUtils.isListEmpty(ordinaryBeans)) {
                //日期排序
                Collections.sort(ordinaryBeans);
                allData.addAll(ordinaryBeans);
            }

            if (!DataUtils.isListEmpty(allData)) {
                listMap.put(dayInt + "", allData);
                // Only the leading note count varies per day; the rest of the scheme text is
                // fixed.
                String scheme = DataUtils.formatDouble(allData.size()) + ":" + DataUtils.formatDouble(0.0) + ":#FF9800:#333333";
                // Keyed by the calendar's toString, with a second equal calendar built as the
                // value.
                map.put(getSchemeCalendar(year, month, dayInt, 0xFF40DB25, scheme).toString(),
                        getSchemeCalendar(year, month, dayInt, 0xFF40DB25, scheme));
            }
        }
        // Replaces all marks for the month, so days that lost their last note lose their mark too.
        calendarView.setSchemeDate(map);
        setCurDayData();
    }

    /**
     * 设置当前日期的数据
     */
    private void setCurDayData() {
        //当前选中的日期数据
        ArrayList<NotepadBean> notepadBeans = listMap.get(day + "");
        // Null when the day has no notes; the info row is hidden and the adapter receives null.
        if (notepadBeans != null) {
            llDate.setVisibility(View.VISIBLE);
            // The heading uses the first note's currentDate, since every note in the list shares
            // that day.
            tvDate.setText(notepadBeans.get(0).getCurrentDate());
            tvExpenditure.setText(getResources().getString(R.string.notes) + ": " + notepadBeans.size() + getResources().getString(R.string.indivual));
        } else {
            llDate.setVisibility(View.GONE);
        }
        notepadAdapter.setNewData(notepadBeans);
    }

    /**
     * 获取最新信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNotepadBean(NotepadBean notepadBean) {
        Log.e("Refresh", "刷新了便签列表");
        queryData();
    }


    public void initViewData() {
        //注册EventBus
        EventBus.getDefault().register(this);
        listMap = new HashMap<>();
        year = calendarView.getCurYear();
        month = calendarView.getCurMonth();
        day = calendarView.getCurDay();
        actionTitle.setText(year + getResources().getString(R.string.Year) + month + getResources().getString(R.string.moon));
        queryData();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    /**
     * 生成带笔记数量标记的日期
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        calendar.addScheme(color, text);
        return calendar;
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {

        // Day is updated first so both branches display the newly selected day.
        day = calendar.getDay();
        // Same month means listMap is already loaded; otherwise year and month move and queryData
        // rebuilds it.
        if (year == calendar.getYear() && month == calendar.getMonth()) {
            setCurDayData();
        } else {
            year = calendar.getYear();
            month = calendar.getMonth();
            queryData();
        }
        actionTitle.setText(year + getResources().getString(R.string.Year) + month + getResources().getString(R.string.moon));

        Log.e("onDateSelected", "  -- " + calendar.getYear() +
                "  --  " + calendar.getMonth() +
                "  -- " + calendar.getDay() +
                "  --  " + isClick + "  --   " + calendar.getScheme());

    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy; until then refresh events can still trigger
        // queryData.
        EventBus.getDefault().unregister(this);
    }
}
