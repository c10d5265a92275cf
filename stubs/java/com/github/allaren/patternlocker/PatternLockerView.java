/*
 * Stand-in for PatternLocker's PatternLockerView (the library is copied under
 * com.github.allaren.patternlocker, a name no registry serves): a 3x3 grid of dots, numbered 0..8
 * row by row. A touch joins the dots it passes into the hit index list and reports it to the
 * OnPatternChangeListener; updateStatus colours the pattern as right or wrong.
 */
package com.github.allaren.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {
    private static final int NORMAL_COLOR = Color.parseColor("#CCCCCC");
    private static final int HIT_COLOR = Color.parseColor("#4A90E2");
    private static final int ERROR_COLOR = Color.parseColor("#E25B4A");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> hitIndexList = new ArrayList<>();
    private OnPatternChangeListener listener;
    private boolean isError;
    private boolean isTouching;
    private float touchX;
    private float touchY;

    /**
     * The layout attributes are ignored here, so colours and sizes stay fixed. The library's view
     * reads its own attributes, such as colours, line width and auto-clean, from them.
     */
    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the pattern drawn as wrong (true) or right (false). */
    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    /** Empties the grid and reports onClear. */
    public void clearHitState() {
        hitIndexList.clear();
        isError = false;
        invalidate();
        if (listener != null) {
            listener.onClear(this);
        }
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        return (getWidth() - 3 * cellSize()) / 2 + (index % 3 + 0.5f) * cellSize();
    }

    private float centerY(int index) {
        return (getHeight() - 3 * cellSize()) / 2 + (index / 3 + 0.5f) * cellSize();
    }

    /** Adds the dot under (x, y), if any and not hit yet. */
    private void hit(float x, float y) {
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            if (!hitIndexList.contains(i) && Math.hypot(x - centerX(i), y - centerY(i)) <= radius) {
                hitIndexList.add(i);
                if (listener != null) {
                    listener.onChange(this, new ArrayList<>(hitIndexList));
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hitIndexList.clear();
                isError = false;
                isTouching = true;
                if (listener != null) {
                    listener.onStart(this);
                }
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                hit(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                // The finished pattern stays on screen until clearHitState() or the next touch.
                // The library's view by default clears it by itself after a short freeze.
                hit(touchX, touchY);
                isTouching = false;
                if (listener != null) {
                    listener.onComplete(this, new ArrayList<>(hitIndexList));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                clearHitState();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        int lineColor = isError ? ERROR_COLOR : HIT_COLOR;
        paint.setStrokeWidth(cell / 20);
        paint.setColor(lineColor);
        for (int i = 1; i < hitIndexList.size(); i++) {
            int from = hitIndexList.get(i - 1);
            int to = hitIndexList.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
        if (isTouching && !hitIndexList.isEmpty()) {
            int last = hitIndexList.get(hitIndexList.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        for (int i = 0; i < 9; i++) {
            paint.setColor(hitIndexList.contains(i) ? lineColor : NORMAL_COLOR);
            canvas.drawCircle(centerX(i), centerY(i), cell / 6, paint);
        }
    }
}
