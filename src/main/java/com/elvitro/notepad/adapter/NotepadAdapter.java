/*
 * Binds notes into swipeable rows with a date column, a body preview, a thumbnail of the first
 * image and a banner above each pinned group or new month. Each row's slide menu offers pin, move
 * to another group and delete; these write the note through saveOrUpdate or delete, post an empty
 * NotepadBean on EventBus, then report the position to OnCallBackLinstenter. Flags set from
 * outside (multi-select, search, calendar, type, hide-delete) change how convert binds. The open
 * slide menu is kept in mOpenMenu, and while deleting is shown, a tap or long press with a menu
 * open only closes that menu.
 */
package com.elvitro.notepad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.common.util.DisplayUtils;
import com.elvitro.common.view.CommonDialog;
import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.note.NoteDateHeader;
import com.elvitro.notepad.note.NoteOpen;
import com.elvitro.notepad.weight.CustomizeTextView;
import com.elvitro.notepad.weight.RvSlideLayout;
import com.elvitro.notepad.weight.SelectedGroupDialog;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * The MenuHolder methods keep the open and the scrolling slide menu in the fields below.
 */
public class NotepadAdapter extends BaseQuickAdapter<NotepadBean, BaseViewHolder> implements RvSlideLayout.MenuHolder {
    /**
     * When true, rows cannot slide and an open menu no longer swallows a tap or long press;
     * setMoreSel sets it to the same value as multi-select.
     */
    private boolean isNoShowDelete = false;
    private boolean isCalendar;
    private boolean isSearch;
    /**
     * Screen width in pixels, read on the first bind and reused; 0 means it has not been read yet.
     */
    private int screenWidth;
    private boolean isMoreSel;
    /**
     * Chooses which date rows show and group by: above 1 the update date, otherwise the creation
     * date.
     */
    private int type=0;

    OnCallBackLinstenter onCallBackLinstenter;
    /**
     * Slide menu that is currently open, set through holdOpenMenu and set back to null each time
     * it is closed here.
     */
    protected RvSlideLayout mOpenMenu;
    protected RvSlideLayout mScrollingMenu;



    /**
     * Entering multi-select also locks sliding, and leaving it unlocks sliding, since both flags
     * take the same value.
     */
    public void setMoreSel(boolean moreSel) {
        isMoreSel = moreSel;
        isNoShowDelete = isMoreSel;
        notifyDataSetChanged();
    }

    public void setSearch(boolean search) {
        isSearch = search;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Fetched from the system on the first long press and kept for later ones.
     */
    Vibrator mVibrator;

    /** 星期分别为 周日 周一 ~ 周六 */
    private static final String[] WEEKS =
            new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public NotepadAdapter() {
        super(R.layout.item_notepad);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotepadBean item) {
        LinearLayout linearLayout = helper.getView(R.id.ll_item);
        FrameLayout fl_delete = helper.getView(R.id.fl_delete);
        FrameLayout fl_move = helper.getView(R.id.fl_move);
        FrameLayout fl_pinned = helper.getView(R.id.fl_pinned);
        FrameLayout fl_layout = helper.getView(R.id.fl_layout);
        CustomizeTextView tv_title = helper.getView(R.id.tv_title);
        CustomizeTextView tv_time = helper.getView(R.id.tv_time);

        CustomizeTextView tv_pinned = helper.getView(R.id.tv_pinned);
        LinearLayout ll_tagNam = helper.getView(R.id.ll_tagNam);
        CustomizeTextView tv_tagNam = helper.getView(R.id.tv_tagNam);
        ImageView iv_pinned = helper.getView(R.id.iv_pinned);
        CheckBox cb_all_sel = helper.getView(R.id.cb_all_sel);
        TextView tv_section_header = helper.getView(R.id.tv_section_header);
        // Search results also show the notepad name of the group the note belongs to.
        if (isSearch) {
            tv_tagNam.setText(item.getNotepadName());
            ll_tagNam.setVisibility(View.VISIBLE);
        } else {
            ll_tagNam.setVisibility(View.GONE);
        }

        if (isMoreSel) {
            // The old listener is removed before setChecked; otherwise restoring the state of a
            // recycled row would fire the listener bound to that row's previous note.
            cb_all_sel.setOnCheckedChangeListener(null);
            cb_all_sel.setChecked(item.isSelected());
            cb_all_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores 1 for checked and 0 for unchecked on the note, then reports the same
                    // value with the row's current position.
                    item.setSelPos(isChecked ? 1 : 0);
                    if (onCallBackLinstenter != null) {
                        onCallBackLinstenter.onSel(helper.getLayoutPosition(), isChecked ? 1 : 0);
                    }

                }
            });


            cb_all_sel.setVisibility(View.VISIBLE);
        } else {
            cb_all_sel.setVisibility(View.GONE);
        }




        // Calendar mode swaps in the calendar icon and background; outside it, the background
        // shows whether the note is pinned.
        if (isCalendar) {
            iv_pinned.setImageResource(R.mipmap.icon_calendar);
            fl_pinned.setBackgroundResource(R.drawable.calendar_bag);
        } else {
            if (item.isPinned()) {
                fl_pinned.setBackgroundResource(R.drawable.pinned_top_bag);
            } else {
                fl_pinned.setBackgroundResource(R.drawable.pinned_bag);
            }
        }
        tv_pinned.setVisibility(View.GONE);
        // A null or empty title shows the placeholder 无标题.
        if (!TextUtils.isEmpty(item.getTitle())) {
            tv_title.setText(item.getTitle());
        } else {
            tv_title.setText("无标题");
        }
        TextView tv_body = helper.getView(R.id.tv_body);
        // Line breaks become spaces and outer whitespace is trimmed, so multi-line content reads
        // as one run; null content shows nothing.
        tv_body.setText(item.getContent() == null ? "" : item.getContent().replace('\n', ' ').trim());

        // 日、星期、时分拆成独立的三栏显示；type > 1 时用更新时间，否则用创建时间
        long dateValue = type > 1 ? item.getUpdateDate() : item.getCreateDate();
        bindDateColumn(helper.getView(R.id.tv_day), helper.getView(R.id.tv_week),
                tv_time, dateValue);

        bindSectionHeader(tv_section_header, item);

        // 正文图片（html 内引用的本地图片文件）：取第一张作为列表缩略图
        ImageView iv_thumb = helper.getView(R.id.iv_thumb);
        bindThumb(iv_thumb, item.getContentHtml());

        if (screenWidth == 0) {
            screenWidth = DisplayUtils.getScreenWidth(mContext);
        }
        // The content frame is given the full screen width on every bind, so the content alone
        // spans the screen.
        fl_layout.getLayoutParams().width = screenWidth;
        RvSlideLayout slidlayout = helper.getView(R.id.slidlayout);
        slidlayout.initView(0.0f);

        fl_pinned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpenMenu();
                // In calendar mode nothing is saved, but the change event and the onPinned
                // callback still fire.
                if (!isCalendar) {
                    if (item.isPinned()) {
                        item.setPinned(0);
                    } else {
                        item.setPinned(1);
                    }
                    // Writes by matching the id column, so only this note's record is updated.
                    item.saveOrUpdate("id = ?", item.getId() + "");
                }
                // An empty NotepadBean is posted as a change signal for subscribers; it carries
                // none of this note's data.
                EventBus.getDefault().post(new NotepadBean());
                if (onCallBackLinstenter != null) {
                    onCallBackLinstenter.onPinned(helper.getLayoutPosition());
                }
            }
        });

        fl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpenMenu();
                // The note is deleted only if the user confirms in the dialog; cancelling does
                // nothing.
                new CommonDialog(mContext)
                        .setDialogContentText(mContext.getResources().getString(R.string.deleted_note_hint))
                        .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                item.delete();
                                EventBus.getDefault().post(new NotepadBean());
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .showDialog();
                // onDelete is reported as soon as the dialog is shown, without waiting for the
                // user's choice.
                if (onCallBackLinstenter != null) {
                    onCallBackLinstenter.onDelete(helper.getLayoutPosition());
                }
            }
        });


        fl_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOpenMenu();
                // The dialog opens on the note's current group; picking one sets the note's
                // notepad name to the chosen title, saves it and posts the change signal.
                new SelectedGroupDialog(mContext, item.getNotepadName(), new SelectedGroupDialog.OnClickListener() {
                    @Override
                    public void onClick(int pos, String title) {
                        Log.e("SelectedGroupDialog", title);
                        item.setNotepadName(title);
                        item.saveOrUpdate("id = ?", item.getId() + "");
                        EventBus.getDefault().post(new NotepadBean());
                    }

                    @Override
                    public void onClick(int type, int sort) {

                    }
                }).showDialog();
                // Reported right after the dialog opens, whether or not a group is picked.
                if (onCallBackLinstenter != null) {
                    onCallBackLinstenter.onMove(helper.getLayoutPosition());
                }
            }
        });

        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // While deleting is shown, a long press with a menu open only closes that menu and
                // consumes the press.
                if (!isNoShowDelete) {
                    if (mOpenMenu != null && mOpenMenu.isOpen()) {
                        mOpenMenu.closeMenu();
                        mOpenMenu = null;
                        return true;
                    }
                }
                if (mVibrator == null) {
                    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                }
                if (mVibrator.hasVibrator()) {
                    // A 30 ms vibration, only on devices that report having a vibrator.
                    mVibrator.vibrate(30);
                }
                if (onCallBackLinstenter != null) {
                    onCallBackLinstenter.onLongClick(helper.getLayoutPosition(), 0);
                }
                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                return true;
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the long press: with a menu open, the tap only closes it.
                if (!isNoShowDelete) {
                    if (mOpenMenu != null && mOpenMenu.isOpen()) {
                        mOpenMenu.closeMenu();
                        mOpenMenu = null;
                        return;
                    }
                }
                // Outside multi-select a tap opens the note in the editor; in multi-select it
                // toggles the check box instead.
                if (!isMoreSel) {
                    NoteOpen.editor(mContext, item);
                    if (onCallBackLinstenter != null) {
                        onCallBackLinstenter.onCall(helper.getLayoutPosition());
                    }
                } else {
                    // Toggling the box runs its listener, which updates the note's selection and
                    // reports onSel, before the row is rebound.
                    cb_all_sel.setChecked(!cb_all_sel.isChecked());
                    notifyItemChanged(helper.getLayoutPosition());
                }
            }
        });


        // With deleting hidden the row cannot slide, and any menu left open is closed.
        if (isNoShowDelete) {
            slidlayout.setScroll(false);
            if (mOpenMenu != null && mOpenMenu.isOpen()) {
                mOpenMenu.closeMenu();
                mOpenMenu = null;
            }
        } else {
            slidlayout.setScroll(true);
        }

    }

    /**
     * 按月分组：每个月的第一条非置顶条目前面显示月份横幅，同月的其余条目隐藏它。
     * 第一条置顶条目前面显示「置顶」。
     */
    private void bindSection(TextView textView, int pos, NotepadBean item) {
        if (textView == null || item == null) return;
        String text = null;
        if (item.isPinned()) {
            // 置顶组只在第一条置顶的前面显示一个「置顶」分隔横幅
            if (pos <= 0 || getItem(pos - 1) == null || !getItem(pos - 1).isPinned()) {
                text = "置顶";
            }
        } else {
            // 按月分组：前面跳过连续的置顶条目，和上一条非置顶条目对比月份
            String monthKey = NoteDateHeader.monthKey(item.getCreateDate());
            int prev = pos - 1;
            while (prev >= 0) {
                NotepadBean p = getItem(prev);
                if (p == null || !p.isPinned()) break;
                prev--;
            }
            if (prev < 0 || getItem(prev) == null
                    || !monthKey.equals(NoteDateHeader.monthKey(getItem(prev).getCreateDate()))) {
                text = NoteDateHeader.monthBanner(item.getCreateDate());
            }
        }
        if (text == null || text.length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /** 把同一个时间拆成三栏：左边只有「几号」，右边上方是「星期」、下方是「时:分」。 */
    private void bindDateColumn(TextView day, TextView week, TextView time, long timeValue) {
        if (day == null || week == null || time == null) return;
        // A zero or negative time clears all three columns instead of showing a date.
        if (timeValue <= 0) {
            day.setText("");
            week.setText("");
            time.setText("");
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(NoteDateHeader.toMillis(timeValue));
        day.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // WEEKS: a Wednesday gives 4, index 3, 周三.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // Any index outside 0 to 6 falls back to 周日.
        if (dayOfWeek < 0 || dayOfWeek >= WEEKS.length) dayOfWeek = 0;
        week.setText(WEEKS[dayOfWeek]);
        // Zero-padded 24-hour time: 9:05 in the morning shows as 09:05, 9:05 in the evening as
        // 21:05.
        time.setText(String.format("%02d:%02d",
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
    }

    /** 把「图片」视图绑成正文的缩略图（取 html 里第一张 img，按 decodeFile 读本地图）。*/
    private void bindThumb(ImageView iv, String contentHtml) {
        if (iv == null) return;
        String path = null;
        if (contentHtml != null) {
            // Only the first src=" in the html is used; start skips its five characters, so for
            // <img src="/sdcard/a.jpg"> the path becomes /sdcard/a.jpg.
            int idx = contentHtml.indexOf("src=\"");
            if (idx >= 0) {
                int start = idx + 5;
                int end = contentHtml.indexOf('"', start);
                // A missing closing quote gives end = -1, which fails the check and leaves path
                // null, hiding the thumbnail.
                if (end > idx) path = contentHtml.substring(start, end);
            }
        }
        if (TextUtils.isEmpty(path)) {
            iv.setVisibility(View.GONE);
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels, to keep the
        // thumbnail small in memory.
        opts.inSampleSize = 4;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        // decodeFile returns null for a missing or undecodable file, and the thumbnail is then
        // hidden.
        if (bmp != null) {
            iv.setImageBitmap(bmp);
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * 按月分组：当前条目比【上一条】换了月份（或上一条是置顶）时，在它上方显示
     * 「◆  X年X月  ◆」分隔横幅；第一条置顶条目前面显示「置顶」。
     */
    private void bindSectionHeader(TextView textView, NotepadBean item) {
        if (textView == null) return;
        // The row's position is found by searching getData for the item with indexOf rather than
        // taken from the holder.
        int pos = getData().indexOf(item);
        String text;
        if (item.isPinned()) {
            // 置顶组只在第一条置顶的前面显示一个「置顶」分隔横幅。
            text = (pos == 0 || !getData().get(pos - 1).isPinned()) ? "置顶" : null;
        } else {
            // 和上一条比较：没有上一条、上一条是置顶或者不同月，就显示月份。
            NotepadBean prev = pos > 0 ? getData().get(pos - 1) : null;
            // The month banner is hidden only when the previous row is unpinned and in the same
            // year and month, so the first unpinned row after the pinned group always gets one.
            text = (prev != null && !prev.isPinned() && sameMonth(prev, item))
                    ? null : monthLabel(item);
        }
        // A hidden header also gets empty text, so no stale label stays on a recycled row.
        textView.setText(text == null ? "" : text);
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Compares year and month of each note's list time, update or creation date by type, in the
     * device's default time zone.
     */
    private boolean sameMonth(NotepadBean a, NotepadBean b) {
        Calendar ca = Calendar.getInstance();
        Calendar cb = Calendar.getInstance();
        ca.setTimeInMillis(NoteDateHeader.toMillis(listTime(a)));
        cb.setTimeInMillis(NoteDateHeader.toMillis(listTime(b)));
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.MONTH) == cb.get(Calendar.MONTH);
    }

    /**
     * Spells each year digit with dg and takes the month name from cn by the zero-based
     * Calendar.MONTH; for March 2024 it returns ◆  二零二四年三月  ◆.
     */
    private String monthLabel(NotepadBean item) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(NoteDateHeader.toMillis(listTime(item)));
        String[] cn = {"一月", "二月", "三月", "四月", "五月", "六月",
                "七月", "八月", "九月", "十月", "十一月", "十二月"};
        String[] dg = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String year = String.valueOf(cal.get(Calendar.YEAR));
        StringBuilder y = new StringBuilder();
        for (int i = 0; i < year.length(); i++) y.append(dg[year.charAt(i) - '0']);
        return "◆  " + y + "年" + cn[cal.get(Calendar.MONTH)] + "  ◆";
    }

    /** 这条所在分组用的排序时间（type > 1 时用更新时间，其余用创建时间）。*/
    private long listTime(NotepadBean b) {
        return type > 1 ? b.getUpdateDate() : b.getCreateDate();
    }

    //隐藏删除或显示删除
    public void setNoShowDelete(boolean noShowDelete) {
        // Redraws all rows so each one updates its slide lock.
        isNoShowDelete = noShowDelete;
        notifyDataSetChanged();
    }

    //关闭已打开的侧滑菜单
    public void closeOpenMenu() {
        // The reference is cleared so a later tap does not try to close the same menu again.
        if (mOpenMenu != null && mOpenMenu.isOpen()) {
            mOpenMenu.closeMenu();
            mOpenMenu = null;
        }
    }

    public RvSlideLayout getScrollingMenu() {
        return mScrollingMenu;
    }

    /**
     * Records the menu that just opened; the row taps, the row actions and closeOpenMenu close it
     * later.
     */
    public void holdOpenMenu(RvSlideLayout recordMenu) {
        this.mOpenMenu = recordMenu;
    }

    //日历模式
    public void setCalendar(boolean calendar) {
        // Does not redraw; the new mode shows on the next bind of each row.
        isCalendar = calendar;
    }

    //回调
    public void setOnCallBackLinstenter(OnCallBackLinstenter onCallBackLinstenter) {
        this.onCallBackLinstenter = onCallBackLinstenter;
    }

    public void setScrollingMenu(RvSlideLayout recordMenu) {
        this.mScrollingMenu = recordMenu;
    }


    /**
     * All six callbacks have empty defaults, so a listener overrides only the events it needs;
     * each receives the row's layout position at the time of the event.
     */
    public interface OnCallBackLinstenter {

        /**
         * 跳转单条
         */
        default void onCall(int pos) {
        }

        /**
         * 选中状态改变
         */
        default void onSel(int pos, int num) {
        }

        /**
         * 长按事件
         */
        default void onLongClick(int pos, int num) {
        }

        /**
         * 删除事件
         */
        default void onDelete(int pos) {
        }

        /**
         * 移动事件
         */
        default void onMove(int pos) {
        }

        /**
         * 置顶事件
         */
        default void onPinned(int pos) {
        }

    }
}
