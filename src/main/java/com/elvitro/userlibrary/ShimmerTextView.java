/*
 * Text view whose glyphs are painted with a horizontal yellow-to-orange LinearGradient that slides
 * across the view to make the text shimmer. onSizeChanged builds the gradient and matrix once the
 * first non-zero width is known, and onDraw shifts the gradient a fifth of that width per frame
 * and schedules the next frame 80 ms later, so the animation starts only after the view has been
 * measured.
 */
package com.elvitro.userlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 基于{@link android.widget.TextView}实现的字体闪烁效果
 */
public class ShimmerTextView extends AppCompatTextView {

    private int mViewWidth;
    private int mTranslate;
    private Paint mPaint;
    private Matrix mGradientMatrix;
    private LinearGradient mLinearGradient;
    private boolean isStartAnim = true;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setup runs only until a width is captured; a first call with width 0 leaves mViewWidth
        // at 0, so a later call can still set things up.
        if (mViewWidth == 0) {
            mViewWidth = w;
            if (mViewWidth > 0) {
                // getPaint returns the paint used for the text, so setting its shader colours the
                // glyphs themselves.
                mPaint = getPaint();
                //宽度为mViewWidth的黄->黄->橙三色渐变
                mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0,
                        new int[]{Color.parseColor("#FFFFEB3B"),Color.parseColor("#FFFFEB3B"), Color.parseColor("#FFFF9800")},
                        null,
                        Shader.TileMode.CLAMP);
                mPaint.setShader(mLinearGradient);
                mGradientMatrix = new Matrix();
            }
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGradientMatrix != null) {
            // With width 500 the offset steps by 100 up to 1000; the next step, 1100, exceeds 2 *
            // 500 and wraps to -500, so a sweep covers 16 offsets, about 1.3 s.
            mTranslate += mViewWidth / 5;
            if (mTranslate > 2 * mViewWidth) {
                mTranslate = -mViewWidth;
            }
            mGradientMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mGradientMatrix);
            // Each draw schedules the next one, which keeps the loop running for as long as the
            // view keeps drawing.
            postInvalidateDelayed(80);//每隔80毫秒重绘一次
        }
    }
}
