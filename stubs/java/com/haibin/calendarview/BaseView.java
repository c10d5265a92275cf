/*
 * Stand-in for com.haibin.calendarview.BaseView (huanghaibin's CalendarView 3.x): the day cells a
 * MonthView or WeekView subclass draws, the paints and sizes it draws with, and the touches on it
 * (a tap selects the day under it, a sideways swipe turns the month, an upward swipe shows the
 * week row and a downward one the month grid).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333, 16);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFCCCCCC, 16);
    protected Paint mCurDayTextPaint = textPaint(0xFFE25B4A, 16);
    protected Paint mSelectTextPaint = textPaint(0xFF4A90E2, 16);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333, 16);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mOtherMonthLunarTextPaint = textPaint(0xFFDDDDDD, 10);
    protected Paint mCurDayLunarTextPaint = textPaint(0xFFE25B4A, 10);
    protected Paint mSelectedLunarTextPaint = textPaint(0xFF4A90E2, 10);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    /** Baseline that centres the day number in a cell, from the cell's top. */
    protected float mTextBaseLine;

    CalendarView mDelegate;
    final List<Calendar> mItems = new ArrayList<>();
    private float mDownX, mDownY;

    public BaseView(Context context) {
        super(context);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setStyle(Paint.Style.FILL);
        // The cell height is fixed at 60dp here, while the library takes it from the calendar
        // view's own height setting.
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    private Paint textPaint(int color, int sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics()));
        return paint;
    }

    protected final boolean isInRange(Calendar calendar) {
        return mDelegate == null || mDelegate.isInRange(calendar);
    }

    void setItems(List<Calendar> items) {
        mItems.clear();
        mItems.addAll(items);
        requestLayout();
        invalidate();
    }

    /** Draws one cell through the subclass's hooks; y is the cell's top. */
    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = width / 7;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2;
        setMeasuredDimension(width, (mItems.size() + 6) / 7 * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            boolean isSelected = mDelegate != null && calendar.equals(mDelegate.mSelected);
            drawCell(canvas, calendar, i % 7 * mItemWidth, i / 7 * mItemHeight, calendar.hasScheme(), isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && mDelegate != null && mItemWidth > 0) {
            float dx = event.getX() - mDownX, dy = event.getY() - mDownY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                int index = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
                if (index >= 0 && index < mItems.size()) {
                    mDelegate.select(mItems.get(index), true);
                }
                performClick();
            } else if (Math.abs(dx) > Math.abs(dy)) {
                if (dx < 0) mDelegate.scrollToNext(true);
                else mDelegate.scrollToPre(true);
            } else {
                mDelegate.showWeek(dy < 0);
            }
        }
        return true;
    }
}
