/*
 * Draws each day cell of a single week row for the haibin calendar library, with the same look as
 * the month view but with y fixed at 0, since the row is one cell high. Every cell gets a thin
 * border, the day number and, unless AdConstants.isGoogle is set, the lunar text, with paints
 * picked by selected, scheme, current-day, current-month and range state. Selected cells get a
 * solid light grey fill, and scheme strings become count labels stacked up from the row bottom.
 */
package com.elvitro.notepad.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.elvitro.adlibrary.AdConstants;
import com.elvitro.notepad.R;

import java.util.List;

public class FullWeekView extends WeekView {
    /**
     * Border paint: a 0.5dp stroke in half-transparent light grey, drawn around every cell in
     * onDrawText.
     */
    private Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSchemeBasicPaint = new Paint();

    public FullWeekView(Context context) {
        super(context);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(dipToPx(context, 0.5f));
        mRectPaint.setColor(0x88efefef);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        // Overwritten by calendar.getSchemeColor() on every onDrawScheme call; in drawing only
        // this paint's text size is read.
        mSchemeBasicPaint.setColor(0xFFed5353);
        mSchemeBasicPaint.setFakeBoldText(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSchemeBasicPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // Forces FILL so the selected cell is a solid #eeeeee block across the full row height.
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawRect(x, 0, x + mItemWidth, mItemHeight, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        mSchemeBasicPaint.setColor(calendar.getSchemeColor());
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        // A null or empty scheme list draws nothing.
        if (schemes != null && schemes.size() != 0) {
            int dp2 = dipToPx(getContext(), 2);
            // No y offset: the row starts at 0. At density 2, dp2 = 4 and dp4 = 8, so top =
            // mItemHeight - 8, labels sit 24px above it, and each further scheme starts 12px
            // higher.
            int top = mItemHeight - dp2 * 2;
            int left = dipToPx(getContext(), mItemWidth / 10);
            int dp4 = dipToPx(getContext(), 4);
            for (Calendar.Scheme scheme : schemes) {
                mSchemePaint.setColor(scheme.getShcemeColor());
                // Needs at least two numeric parts, plus a parsable color part for each branch
                // that draws, or these parse calls throw.
                String[] parts = scheme.getScheme().split(":");
                // The first count is truncated to an int ("2.9" gives 2), and the second keeps its
                // fraction and prints like "2.0".
                int intValue = (int) Float.valueOf(parts[0]).floatValue();
                float floatValue = Float.valueOf(parts[1]);
                int centerX = x + mItemWidth / 2;
                int centerY = top - dp4 * 3;
                // Raw 16 pixels, not scaled by density.
                mSchemePaint.setTextSize(16);
                String yStr = getResources().getString(R.string.indivual) + getResources().getString(R.string.notes);
                int width1 = (int) mSchemePaint.measureText(intValue + yStr);
                int width2 = (int) mSchemePaint.measureText(floatValue + yStr);
                // With both counts positive the second label is drawn three basic-paint text sizes
                // below the first; with one positive only that one is drawn at centerY; with
                // neither nothing is drawn, though top still rises.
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
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // Every cell gets its border first, whatever its state.
        canvas.drawRect(x, 0, x + mItemWidth, mItemHeight, mRectPaint);

        int cx = x + mItemWidth / 2;
        // With mItemHeight 150 the day number sits 50px above mTextBaseLine, and baseLine below is
        // 15 - 30 = -15.
        int top = -mItemHeight / 3;
        int baseLine = mItemHeight / 10 - mItemHeight / 5;

        boolean isInRange = isInRange(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            // Lunar text is skipped in every branch when AdConstants.isGoogle is true.
            if (!AdConstants.isGoogle)
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + baseLine, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Scheme days outside the current month or range use the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            if (!AdConstants.isGoogle)
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + baseLine, mCurMonthLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);

            // The lunar paint checks range only for today; any current-month day gets the
            // current-month lunar paint.
            if (!AdConstants.isGoogle)
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + baseLine,
                        calendar.isCurrentDay() && isInRange ? mCurDayLunarTextPaint :
                                calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: 2dp at density 2.75 gives 5.5 + 0.5 =
     * 6px.
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
