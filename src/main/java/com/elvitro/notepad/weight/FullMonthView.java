/*
 * Draws each day cell of a month grid for the haibin calendar library. Every cell gets a thin
 * border, the day number and, unless AdConstants.isGoogle is set, the lunar text, with paints
 * chosen by selected, scheme, current-day, current-month and range state. Selected cells get a
 * flat light grey fill. Cells with schemes get up to two count labels per scheme, parsed from a
 * colon-separated string and stacked upward from the cell bottom.
 */
package com.elvitro.notepad.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.elvitro.adlibrary.AdConstants;
import com.elvitro.notepad.R;

import java.util.List;

public class FullMonthView extends MonthView {
    /**
     * Border paint: a 0.5dp stroke in half-transparent light grey, drawn around every cell in
     * onDrawText.
     */
    private Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its color is set per cell, but in drawing only its text size is read, as the gap between a
     * scheme's two labels.
     */
    private Paint mSchemeBasicPaint = new Paint();

    public FullMonthView(Context context) {
        super(context);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(dipToPx(context, 0.5f));
        mRectPaint.setColor(0x88efefef);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Fills the whole cell with a flat #eeeeee rectangle, overriding whatever color the
        // library gave mSelectedPaint.
        mSelectedPaint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        // A null or empty scheme list draws nothing.
        if (schemes != null && schemes.size() != 0) {
            // top starts 4dp above the cell bottom and rises by dp2 + dp4 per scheme: at density
            // 2, dp2 = 4 and dp4 = 8, so top = y + mItemHeight - 8, labels sit 24px above that,
            // and the next scheme starts 12px higher.
            int dp2 = dipToPx(getContext(), 2);
            int top = y + mItemHeight - dp2 * 2;
            int left = dipToPx(getContext(), mItemWidth / 3);
            int dp4 = dipToPx(getContext(), 4);
            for (Calendar.Scheme scheme : schemes) {
                mSchemePaint.setColor(scheme.getShcemeColor());
                // Scheme text holds two counts and two colors split by colons; fewer than two
                // parts or a non-numeric count throws here, and a missing or bad color part throws
                // once its branch reads it.
                String[] parts = scheme.getScheme().split(":");
                // The first part is parsed as a float and truncated, so "2.9" gives 2, while the
                // second keeps its fraction and prints as, for example, "2.0".
                int intValue = (int) Float.valueOf(parts[0]).floatValue();
                float floatValue = Float.valueOf(parts[1]);
                int centerX = x + mItemWidth / 2;
                int centerY = top - dp4 * 3;
                // Raw 16 pixels, not scaled by density.
                mSchemePaint.setTextSize(16);
                // Suffix joined from two string resources and appended to each count.
                String yStr = getResources().getString(R.string.indivual) + getResources().getString(R.string.notes);
                int width1 = (int) mSchemePaint.measureText(intValue + yStr);
                int width2 = (int) mSchemePaint.measureText(floatValue + yStr);
                // Example "3:2:#ff0000:#00ff00": both are positive, so "3" plus suffix is drawn
                // red at centerY and "2.0" plus suffix green three basic-paint text sizes lower.
                // With one count positive only that one is drawn, at centerY in its color; with
                // neither, nothing is drawn but top still rises.
                if (intValue > 0 && floatValue > 0) {
                    mSchemePaint.setColor(Color.parseColor(parts[2]));
                    canvas.drawText(intValue + yStr, centerX - width1 / 2, centerY, mSchemePaint);
                    mSchemePaint.setColor(Color.parseColor(parts[3]));
                    canvas.drawText(floatValue + yStr, centerX - width2 / 2, centerY + mSchemeBasicPaint.getTextSize() * 3, mSchemePaint);
                } else if (intValue > 0 && floatValue <= 0) {
                    mSchemePaint.setColor(Color.parseColor(parts[2]));
                    canvas.drawText(intValue + yStr, centerX - width1 / 2, centerY, mSchemePaint);
                } else if (intValue <= 0 && floatValue > 0) {
                    mSchemePaint.setColor(Color.parseColor(parts[3]));
                    canvas.drawText(floatValue + yStr, centerX - width2 / 2, centerY, mSchemePaint);
                }
                top = top - dp2 - dp4;
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Every cell gets its border first, whatever its state.
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mRectPaint);

        int cx = x + mItemWidth / 2;
        // Lifts the day number a third of a cell above the library baseline: mItemHeight 150 gives
        // top = y - 50.
        int top = y - mItemHeight / 3;
        // Integer math: for mItemHeight 150 this is 15 - 30 = -15, so the lunar line sits 15px
        // above mTextBaseLine + y.
        int baseLine = mItemHeight / 10 - mItemHeight / 5;

        boolean isInRange = isInRange(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            // Lunar text is skipped in every branch when AdConstants.isGoogle is true.
            if (!AdConstants.isGoogle)
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + baseLine, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Scheme days outside the current month or the allowed range fall back to the
            // other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            if (!AdConstants.isGoogle)
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + baseLine, mCurMonthLunarTextPaint);
        } else {
            // Today's paint wins over month and range; the lunar line below checks range only for
            // today and uses the current-month lunar paint for any current-month day.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
            if (!AdConstants.isGoogle)
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + baseLine,
                        calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint :
                                calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: 0.5dp at density 3 gives 1.5 + 0.5 = 2px.
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
