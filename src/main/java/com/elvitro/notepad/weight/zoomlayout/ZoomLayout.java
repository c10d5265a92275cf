package com.elvitro.notepad.weight.zoomlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可缩放的画布容器：允许缩放时，双指缩放、手指拖动子视图；不允许时触摸交给子视图（画板）。
 */
public class ZoomLayout extends FrameLayout {
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 4f;

    private boolean allowZoom;
    private float scale = 1f;
    private float translationX;
    private float translationY;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // 以双指中点为中心缩放
                float factor = newScale / scale;
                translationX = detector.getFocusX() - (detector.getFocusX() - translationX) * factor;
                translationY = detector.getFocusY() - (detector.getFocusY() - translationY) * factor;
                scale = newScale;
                applyTransform();
                return true;
            }
        });
    }

    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowZoom) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // 拖动跟随各手指的中点，抬起或按下一根手指时重新取点，画面不跳
        int action = event.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float x = sumX / count;
        float y = sumY / count;
        if (action == MotionEvent.ACTION_MOVE) {
            translationX += x - lastX;
            translationY += y - lastY;
            applyTransform();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void applyTransform() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(translationX);
            child.setTranslationY(translationY);
        }
    }
}
