package com.elvitro.notepad.weight.drawboard.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.elvitro.notepad.bean.DrawBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 画板：手指的每一笔是一个 DrawBean（模式、颜色、粗细、坐标），按顺序重绘。
 * 模式：1 路径，3 直线，4 矩形，5 椭圆，7 文字，8 图片，9 橡皮。
 * 路径和橡皮的点以 "x,y" 存在 pathList；文字存文字本身，图片存图片的 Uri。
 */
public class DrawBoardView extends View {
    private ArrayList<DrawBean> drawList = new ArrayList<>();
    private final ArrayList<DrawBean> redoList = new ArrayList<>();
    private DrawBean current;//正在画的一笔

    private String penColor = "#FF000000";
    private int penRawSize = 6;
    private int eraserStrokeWidth = 10;
    private int drawMode = 1;

    private final Paint paint = new Paint();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private ActivityResultLauncher<String> imagePicker;
    private DrawBean pendingImage;//等待选图的图片框

    public DrawBoardView(Context context) {
        super(context);
    }

    public DrawBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPenColor(String penColor) {
        this.penColor = penColor;
    }

    public void setPenRawSize(int penRawSize) {
        this.penRawSize = penRawSize;
    }

    public void setEraserStrokeWidth(int eraserStrokeWidth) {
        this.eraserStrokeWidth = eraserStrokeWidth;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public List<DrawBean> getDrawList() {
        return drawList;
    }

    /**
     * 用 getDrawList 的 JSON 重绘画板；null 为空画板。
     */
    public void setPathData(String json) {
        ArrayList<DrawBean> list = json == null ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<DrawBean>>() {
                }.getType());
        drawList = list == null ? new ArrayList<>() : list;
        redoList.clear();
        invalidate();
    }

    public void undo() {
        if (!drawList.isEmpty()) {
            redoList.add(drawList.remove(drawList.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            drawList.add(redoList.remove(redoList.size() - 1));
            invalidate();
        }
    }

    public void clear() {
        drawList.clear();
        redoList.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 禁用时（缩放画布中）不绘制
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new DrawBean();
                current.setDrawMode(drawMode);
                current.setPaintColor(penColor);
                current.setLineStrokeWidth(penRawSize);
                current.setEraserStrokeWidth(eraserStrokeWidth);
                current.setDownX(x);
                current.setDownY(y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                invalidate();
                return true;
            default:
                return true;
        }
        current.setLastX(x);
        current.setLastY(y);
        current.getPathList().add(x + "," + y);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            finishStep(current);
            current = null;
        }
        invalidate();
        return true;
    }

    private void finishStep(DrawBean step) {
        if (step.getDrawMode() == 7) {
            askText(step);
        } else if (step.getDrawMode() == 8) {
            pickImage(step);
        } else {
            addStep(step);
        }
    }

    private void addStep(DrawBean step) {
        drawList.add(step);
        redoList.clear();
        invalidate();
    }

    /**
     * 文字：在抬起的位置写下输入的文字，字号随画笔大小。
     */
    private void askText(DrawBean step) {
        EditText input = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    String text = input.getText().toString();
                    if (text.isEmpty()) {
                        return;
                    }
                    step.setPathList(new ArrayList<>());
                    step.getPathList().add(text);
                    step.setDrawTextSize(penRawSize * 4);
                    addStep(step);
                }).show();
    }

    /**
     * 图片：手指拉出的框里放一张从相册选的图片。
     */
    private void pickImage(DrawBean step) {
        if (imagePicker == null) {
            imagePicker = ((ComponentActivity) getContext()).getActivityResultRegistry()
                    .register("DrawBoardView" + getId(), new ActivityResultContracts.GetContent(), uri -> {
                        if (uri != null && pendingImage != null) {
                            pendingImage.setPathList(new ArrayList<>());
                            pendingImage.getPathList().add(uri.toString());
                            addStep(pendingImage);
                        }
                        pendingImage = null;
                    });
        }
        pendingImage = step;
        imagePicker.launch("image/*");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imagePicker != null) {
            imagePicker.unregister();
            imagePicker = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 橡皮擦掉的是画层上的笔画，不擦背景
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (DrawBean step : drawList) {
            drawStep(canvas, step);
        }
        if (current != null) {
            drawStep(canvas, current);
        }
        canvas.restoreToCount(layer);
    }

    private void drawStep(Canvas canvas, DrawBean step) {
        float density = getResources().getDisplayMetrics().density;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(step.getPaintColor()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(step.getLineStrokeWidth() * density);
        RectF rect = new RectF(Math.min(step.getDownX(), step.getLastX()), Math.min(step.getDownY(), step.getLastY()),
                Math.max(step.getDownX(), step.getLastX()), Math.max(step.getDownY(), step.getLastY()));
        switch (step.getDrawMode()) {
            case 3:
                canvas.drawLine(step.getDownX(), step.getDownY(), step.getLastX(), step.getLastY(), paint);
                break;
            case 4:
                canvas.drawRect(rect, paint);
                break;
            case 5:
                canvas.drawOval(rect, paint);
                break;
            case 7:
                if (step == current) {
                    break;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(step.getDrawTextSize() * density);
                canvas.drawText(step.getPathList().get(0), step.getLastX(), step.getLastY(), paint);
                break;
            case 8:
                Bitmap bitmap = step == current ? null : loadBitmap(step.getPathList().get(0));
                if (bitmap == null) {
                    canvas.drawRect(rect, paint);
                } else {
                    canvas.drawBitmap(bitmap, null, rect, null);
                }
                break;
            case 9:
                paint.setStrokeWidth(step.getEraserStrokeWidth() * density);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPath(toPath(step), paint);
                break;
            default:
                canvas.drawPath(toPath(step), paint);
                break;
        }
    }

    private Path toPath(DrawBean step) {
        Path path = new Path();
        path.moveTo(step.getDownX(), step.getDownY());
        for (String point : step.getPathList()) {
            String[] xy = point.split(",");
            path.lineTo(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
        }
        return path;
    }

    private Bitmap loadBitmap(String uri) {
        if (!bitmaps.containsKey(uri)) {
            Bitmap bitmap = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(uri))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // 图片已不在，画出图片框
            }
            bitmaps.put(uri, bitmap);
        }
        return bitmaps.get(uri);
    }
}
