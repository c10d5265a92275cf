/*
 * Stand-in for Android-PickerView's WheelView (com.contrarywind), which no registry serves: a
 * vertical wheel that shows the adapter's items around the current one. Dragging moves it item by
 * item; when the finger lifts on another item, the listener hears that item.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    /** How wide the divider lines are: FILL, the wheel's width (the one type the app sets). */
    public enum DividerType {FILL}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private int current;
    private int downItem;
    private boolean cyclic;
    private int visibleCount = 5;
    private boolean alphaGradient;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = 0xFF333333;
    private int textColorOut = 0xFF999999;
    private int dividerColor = 0xFFE5E5E5;
    private int gravity = Gravity.CENTER;
    private float downY;
    private float offset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18f);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        current = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        current = index;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setItemsVisibleCount(int count) {
        // An odd count keeps the current item in the middle.
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    /**
     * The type is ignored in this stub, which always draws both divider lines across the full
     * width; the library's WheelView uses the type to set how wide the dividers are.
     */
    public void setDividerType(DividerType type) {
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    /** The item index shown at a distance from the current one, or -1 past a non-cyclic end. */
    private int indexAt(int distance) {
        int n = count();
        if (n == 0) return -1;
        int index = current + distance;
        if (cyclic) return ((index % n) + n) % n;
        return index < 0 || index >= n ? -1 : index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float item = itemHeight();
        float center = getHeight() / 2f;
        int half = visibleCount / 2;
        for (int d = -half - 1; d <= half + 1; d++) {
            int index = indexAt(d);
            if (index < 0) continue;
            String text = String.valueOf(adapter.getItem(index));
            float y = center + d * item + offset;
            paint.setColor(d == 0 ? textColorCenter : textColorOut);
            if (alphaGradient && d != 0) {
                paint.setAlpha(Math.max(40, 255 - 255 * Math.abs(d) / (half + 1)));
            }
            float width = paint.measureText(text);
            float x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? getPaddingLeft()
                    : (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? getWidth() - getPaddingRight() - width
                    : (getWidth() - width) / 2f;
            canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2f, paint);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, center - item / 2f, getWidth(), center - item / 2f, paint);
        canvas.drawLine(0, center + item / 2f, getWidth(), center + item / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        float item = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                downItem = current;
                offset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                // Dragging up by one item height brings the next item to the middle.
                while (offset <= -item / 2f && indexAt(1) >= 0) {
                    current = indexAt(1);
                    downY -= item;
                    offset += item;
                }
                while (offset >= item / 2f && indexAt(-1) >= 0) {
                    current = indexAt(-1);
                    downY += item;
                    offset -= item;
                }
                invalidate();
                return true;
            // The wheel stops on the middle item as soon as the finger lifts. The library's
            // WheelView keeps scrolling with inertia after a fling and only then settles and
            // reports its item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (current != downItem && listener != null) {
                    listener.onItemSelected(current);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
