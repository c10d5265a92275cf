/*
 * Main drawing screen. It loads pen color, pen size, eraser size and folder icon index from a
 * stored config record, and once the board has been laid out it restores the last board from the
 * current drawing record. Toolbar clicks switch between pen shapes and the eraser, undo, redo,
 * clear the board or turn on zoom, which turns drawing off. Saving renders the zoom layout into a
 * PNG on a worker thread, then stores the board's draw list as JSON in a new record. On destroy
 * the draw list is written back to the current drawing record, and DrawingBean events from
 * EventBus replace the board.
 */
package com.elvitro.notepad;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.PopupWindowCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.elvitro.adlibrary.AdConstants;
import com.elvitro.colorpickerdialog.dialogs.ColorPickerDialog;
import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.activity.SettingActivity;
import com.elvitro.common.manager.EasyPermissionsManger;
import com.elvitro.common.util.DateUtil;
import com.elvitro.common.util.DisplayUtils;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.common.view.CommonDialog;
import com.elvitro.notepad.bean.ConfigBean;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.DrawingBean;
import com.elvitro.notepad.util.FileUtil;
import com.elvitro.notepad.weight.BagFileDialog;
import com.elvitro.notepad.weight.drawboard.view.DrawBoardView;
import com.elvitro.notepad.weight.zoomlayout.ZoomLayout;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity {
    @BindView(R.id.zoom_layout)
    ZoomLayout zoomLayout;//用于实现画板放大缩小功能
    @BindView(R.id.root)
    LinearLayout root;

    @BindView(R.id.paint_color)
    LinearLayout paintColor;
    @BindView(R.id.paint_size)
    LinearLayout paintSize;
    @BindView(R.id.save)
    LinearLayout save;
    @BindView(R.id.ll_scale)
    FrameLayout llScale;
    @BindView(R.id.iv_scale_selected)
    ImageView ivScaleSelected;

    @BindView(R.id.card0)
    LinearLayout card0;
    @BindView(R.id.bag)
    LinearLayout bag;
    @BindView(R.id.iv_bag)
    ImageView ivBag;
    @BindView(R.id.card1)
    LinearLayout card1;
    @BindView(R.id.card2)
    LinearLayout card2;
    @BindView(R.id.card3)
    FrameLayout card3;
    @BindView(R.id.iv_card3_selected)
    ImageView ivCard3Selected;
    @BindView(R.id.iv_mode)
    ImageView ivMode;
    @BindView(R.id.card4)
    FrameLayout card4;
    @BindView(R.id.iv_card4_selected)
    ImageView ivCard4Selected;
    @BindView(R.id.card5)
    LinearLayout card5;
    @BindView(R.id.setting)
    LinearLayout setting;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;

    @BindView(R.id.drawBoardView)
    DrawBoardView drawBoardView;//绘图

    /**
     * Set to true when showPathSelected shows the shape popup, and set back to false when card3 or
     * changeDrawMode dismisses it; card3 reads it together with a non-null popup to decide whether
     * to close the popup or open it.
     */
    boolean isShowPop;
    PopupWindow popup;

    /**
     * Mode code last chosen in the popup (1 path, 3 line, 4 rect, 5 oval, 7 text, 8 bitmap, 9
     * eraser); card3 applies it to the board again when the user returns to the pen.
     */
    int drawMode;//绘制模式

    /**
     * Stored as a "#AARRGGBB" string so Color.parseColor can read it back in
     * showColorPickerDialog; initView overwrites it with the configured value.
     */
    private String hbcolor = "#FF000000"; // 默认画笔颜色为黑色
    /**
     * Both sizes are replaced from the config in initView and are persisted again in
     * showPaintSizeDialog.
     */
    private int lineStrokeWidth = 6;// 默认笔大小宽度
    private int eraserStrokeWidth = 10;// 默认橡皮大小宽度


    ConfigBean configBean;
    DrawingBean curDrawingBean;
    /**
     * Index into DataBean.bagImgId, so it must be within that array's bounds wherever it is used
     * to pick the icon.
     */
    private int bagId;//文件夹图标id
    BagFileDialog bagFileDialog;//文件夹Dialog

    EasyPermissionsManger easyPermissionsManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mains);
        ButterKnife.bind(this);
        // Zoom starts off so that touches reach the drawing board; llScale turns it on.
        zoomLayout.setAllowZoom(false);//禁止缩放功能

        // Needed for refreshData to receive DrawingBean events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        easyPermissionsManger = new EasyPermissionsManger();

        // Runs before initEvent because several click handlers read configBean, which initView
        // assigns.
        initView();
        initEvent();
    }

    private void initView() {
        configBean = DataBean.getConfigModel();
        hbcolor = configBean.getPaintColor();
        lineStrokeWidth = configBean.getPaintSize();
        bagId = configBean.getBagImgId();
        eraserStrokeWidth = configBean.getEraserStrokeWidth();

        // A bagId outside the range of DataBean.bagImgId would throw here, so the stored value
        // must be a valid index.
        ivBag.setBackgroundResource(DataBean.bagImgId[bagId]);

        drawBoardView.setPenColor(hbcolor);//设置颜色
        drawBoardView.setPenRawSize(lineStrokeWidth);//设置大小
        drawBoardView.setEraserStrokeWidth(eraserStrokeWidth);
        //  默认模式：路径模式
        drawMode = 1;

        curDrawingBean = DataBean.getCurDrawingBean();
        // Loading the saved path waits for the first global layout pass. The listener removes
        // itself, so a later layout does not reload the saved path over strokes drawn since.
        drawBoardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                drawBoardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);//防止多次回调
                drawBoardView.setPathData(curDrawingBean.getPath());//重绘数据
            }
        });
    }

    private void initEvent() {
        //颜色
        paintColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPickerDialog();
            }
        });
        //画笔大小
        paintSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaintSizeDialog();
            }
        });

        //保存文件
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonDialog(MainActivity.this)
                        .setDialogContentText("确定要保存本次绘图吗？")
                        .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                saveImage();
                            }
                        }).showDialog();
            }
        });

        //是否放大缩小画布
        llScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkmark's visibility is the only toggle state. Zoom and drawing are
                // switched in opposite directions, so only one of the two is active at any time.
                if (ivScaleSelected.getVisibility() == View.GONE) {
                    ivScaleSelected.setVisibility(View.VISIBLE);
                    zoomLayout.setAllowZoom(true);//开启画布的放大，缩小功能
                    drawBoardView.setEnabled(false);//禁用绘制功能
                } else {
                    ivScaleSelected.setVisibility(View.GONE);
                    drawBoardView.setEnabled(true);//开启绘制功能
                    zoomLayout.setAllowZoom(false);//禁用画布的放大，缩小功能
                }
            }
        });

        //撤销
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawBoardView.undo();
            }
        });

        //重做
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawBoardView.redo();
            }
        });

        //形状
        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // First click while the eraser is active only moves the checkmark back to the pen.
                // Further clicks while the pen is already checked open or close the shape popup.
                if (ivCard3Selected.getVisibility() == View.GONE) {
                    ivCard3Selected.setVisibility(View.VISIBLE);
                    ivCard4Selected.setVisibility(View.GONE);
                } else {
                    if (isShowPop && popup != null) {
                        isShowPop = false;
                        popup.dismiss();
                    } else {
                        showPathSelected();
                    }
                }

                // Pen size and the stored shape mode are applied on every click, so leaving the
                // eraser restores the last shape and its width.
                drawBoardView.setPenRawSize(lineStrokeWidth);
                //禁用橡皮
                drawBoardView.setDrawMode(drawMode);

            }
        });

        //橡皮
        card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPaintSizeDialog reads these checkmarks to decide whether a new size goes to
                // the pen or to the eraser.
                ivCard3Selected.setVisibility(View.GONE);
                ivCard4Selected.setVisibility(View.VISIBLE);
                //启用橡皮
                drawBoardView.setEraserStrokeWidth(eraserStrokeWidth);
                // Mode 9 is the eraser code. It is not stored in drawMode, so card3 can go back to
                // the previous shape.
                drawBoardView.setDrawMode(9);
            }
        });

        //擦除画布
        card5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonDialog(MainActivity.this)
                        .setDialogContentText("确定要擦除画板吗？")
                        .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                drawBoardView.clear();
                            }
                        }).showDialog();
            }
        });

        //设置
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });

        //文件夹
        card0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused. Its listener updates the icon and
                // persists the chosen index in the config record.
                if (bagFileDialog == null) {
                    bagFileDialog = new BagFileDialog(MainActivity.this);
                    bagFileDialog.setOnDialogClickListener(new BagFileDialog.OnClickListener() {
                        @Override
                        public void onClick(int type, int bagImgId) {
                            bagId = bagImgId;
                            ivBag.setBackgroundResource(DataBean.bagImgId[bagId]);
                            configBean.setBagImgId(bagId);
                            // Updates the stored config row whose id matches this record, so the
                            // choice survives a restart and initView reads it back.
                            configBean.saveOrUpdate("id = ?", configBean.getId() + "");
                        }
                    });
                }
                bagFileDialog.showDialog();
            }
        });

        // 打开历史画作
        bag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history screen opens only from the granted callback; if the request is
                // denied, nothing is started.
                easyPermissionsManger.requestPermission(MainActivity.this, "保存图片,需要授予文件读写权限，是否立即授权？", new EasyPermissionsManger.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted() {
                        startActivity(new Intent(MainActivity.this, HistoryActivity.class));
                    }
                }, EasyPermissionsManger.readExternalPermissions);
            }
        });

    }

    private void showPathSelected() {
        // Acts as a toggle: if the popup is showing it closes; otherwise the popup is built once
        // and then shown.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else {
            if (popup == null) {
                popup = new PopupWindow(MainActivity.this);
                popup.setOutsideTouchable(true);
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.pop_select, null);
                popup.setContentView(view);
            }
            isShowPop = true;
            // 300dp converted to pixels and used as a negative vertical offset, so the drop-down
            // shows above ivMode instead of below it.
            int px = DisplayUtils.dip2px(MainActivity.this, 300f);//显示在上方
            PopupWindowCompat.showAsDropDown(popup, ivMode, 0, -px, Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Maps each popup icon's view id to a mode code and toolbar icon; ids not listed fall through
     * and change nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPath:       // 路径模式
                changeDrawMode(1, R.drawable.btn_menu_path);
                break;
            case R.id.ivLine:   // 直线
                changeDrawMode(3, R.drawable.btn_menu_line);
                break;
            case R.id.ivRect:   // 矩形
                changeDrawMode(4, R.drawable.btn_menu_rect);
                break;
            case R.id.ivOval:    // 椭圆
                changeDrawMode(5, R.drawable.btn_menu_oval);
                break;
            case R.id.ivEraser: // 橡皮
                changeDrawMode(9, R.drawable.btn_menu_eraser);
                break;
            case R.id.ivBitmap: // 图片
                changeDrawMode(8, R.drawable.btn_menu_bitmap);
                break;
            case R.id.ivText: // 文字
                changeDrawMode(7, R.drawable.btn_menu_text);
                break;
        }
    }

    /**
     * 更改绘制模式
     *
     * @param drawMode
     */
    private void changeDrawMode(int drawMode, int id) {
        // Saving the mode lets card3 apply it again later. This method expects showPathSelected to
        // have already created the popup.
        this.drawMode = drawMode;
        drawBoardView.setDrawMode(drawMode);

        isShowPop = false;
        popup.dismiss();
        ivMode.setImageResource(id);
    }

    /**
     * 将view转换为bitmap
     *
     * @param view
     * @return
     */
    private Bitmap viewToBitmap(View view) {
        // This is called on the UI thread with the view's current size. A view that is not
        // laid out has width or height 0, and createBitmap throws for that.
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent. Filling it with white first gives the
        // saved PNG a white background wherever nothing is drawn.
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bm;
    }

    /**
     * 生成图片
     */
    private void saveImage() {
        easyPermissionsManger.requestPermission(this, "保存图片,需要授予文件读写权限，是否立即授权？", new EasyPermissionsManger.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted() {
                // Saving is refused when there are no strokes, whether the list is null or empty,
                // so no blank images or empty records are created.
                if (drawBoardView.getDrawList() == null || drawBoardView.getDrawList().size() == 0) {
                    ToastUtil.showSystemToast(MainActivity.this, "当前没绘制路径，请绘制路径后保存");
                    return;
                }
                // The board is drawn into the bitmap here, on the UI thread that changes it.
                // Writing the file runs off the main thread. The Gson export, the database save
                // and the toasts go back to the UI thread through runOnUiThread.
                Bitmap bitmap = viewToBitmap(zoomLayout);
                new Thread(() -> {

                    // The current time is formatted and parsed back into a number. The same value
                    // names the file and is stored in the record, so the two can be matched.
                    long timestamp = DateUtil.getStringToDate(DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS), DateUtil.FORMAT_YMDHMS);

                    //生成图片
                    String path = FileUtil.SaveImage(MainActivity.this, bitmap, "/sdcard/简易画板", "Image-" + timestamp + ".png");
                    // A null path means the image could not be written; only the toast runs in
                    // that case, and no record is saved.
                    if (null != path) {
                        //更新图片视图
                        MediaScannerConnection.scanFile(MainActivity.this, new String[]{path}, null, (path1, uri) -> {
                            // After the scan finishes, its returned uri is also broadcast as a
                            // media-scan intent so gallery apps pick up the new file.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            sendBroadcast(intent);
                        });
                        runOnUiThread(() -> {
                            //保存绘制路径
                            DrawingBean drawingBean = new DrawingBean();

                            // Uses the same Gson JSON format as onDestroy, and setPathData reads
                            // this format when a drawing is reopened from history.
                            String json = new Gson().toJson(drawBoardView.getDrawList());
                            Log.e("getDrawList", json);

                            drawingBean.setPath(json);
                            drawingBean.setBagImgId(bagId);
                            drawingBean.setTimestamp(timestamp);
                            drawingBean.setFilePath(path);
                            // A new record is created for each save, separate from the single
                            // record that holds the current board.
                            drawingBean.save();

                            ToastUtil.showSystemToast(MainActivity.this, "已保存到：" + path);
                        });

                    } else {
                        runOnUiThread(() -> {
                            ToastUtil.showSystemToast(MainActivity.this, "保存失败，请检查文件读写权限是否打开");
                        });
                    }
                }).start();
            }
        }, EasyPermissionsManger.readExternalPermissions);

    }

    /**
     * 画笔大小设置
     */
    private void showPaintSizeDialog() {
        // No handlers are passed to the builder. The real handlers are attached in onShow, because
        // getButton only returns the buttons once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        //加载布局
        View view = getLayoutInflater().inflate(R.layout.dialog_hbdx, null);
        dialog.setView(view);
        DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar) view.findViewById(R.id.discreteSeekBar);//画笔大小
        DiscreteSeekBar eraserSeekBar = (DiscreteSeekBar) view.findViewById(R.id.eraserSeekBar);//橡皮大小
        discreteSeekBar.setProgress(lineStrokeWidth);
        eraserSeekBar.setProgress(eraserStrokeWidth);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        // Both sizes are read and persisted on confirm, whichever tool is active,
                        // so each one is up to date the next time its tool is picked.
                        eraserStrokeWidth = eraserSeekBar.getProgress();

                        lineStrokeWidth = discreteSeekBar.getProgress();
                        configBean.setPaintSize(lineStrokeWidth);
                        configBean.setEraserStrokeWidth(eraserStrokeWidth);
                        configBean.saveOrUpdate("id = ?", configBean.getId() + "");

                        // Only the active tool's size is pushed to the board now; card3 or card4
                        // applies the other size when that tool is chosen.
                        if (ivCard3Selected.getVisibility() == View.VISIBLE) {//画笔模式
                            drawBoardView.setPenRawSize(lineStrokeWidth);// 动态设置画笔粗细
                        } else {//橡皮模式
                            drawBoardView.setEraserStrokeWidth(eraserStrokeWidth);
                        }
                    }
                });
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
        //尺寸
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Integer math divides first: 1080px gives 1080/10*9 = 972, and 1085px also gives 108*9 =
        // 972.
        lp.width = getResources().getDisplayMetrics().widthPixels / 10 * 9; //设置宽度9/10
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setWindowAnimations(R.style.MyDialogScale);
    }

    /**
     * 画笔选择器
     */
    private void showColorPickerDialog() {
        // The current pen color is preselected, and alpha editing is enabled, so the result can
        // include transparency.
        new ColorPickerDialog()
                .withTitle("画笔颜色")
                .withTheme(R.style.ColorPickerDialog)
                .withAlphaEnabled(true)
                .withColor(Color.parseColor(hbcolor))//选择的颜色
                .withPresets(0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff673ab7, 0xff3f51b5,
                        0xff2196f3, 0xff03a9f4, 0xff00bcd4, 0xff009688, 0xff4caf50,
                        0xff8bc34a, 0xffcddc39, 0xffffeb3b, 0xffffc107, 0xffff9800,
                        0xffff5722, 0xff795548, 0xff9e9e9e, 0xff607d8b)
                .withCornerRadius(16f)
                .withListener((dialog, color) -> {
                    // 固定8位，低透明度时也能被Color.parseColor解析
                    hbcolor = String.format("#%08X", color);
                    // Example: opaque black is the negative int 0xFF000000, and "%08X" prints its
                    // two's-complement digits as "#FF000000". A color with alpha 0x05 keeps its
                    // leading zero, for example "#05FF0000".
                    configBean.setPaintColor(hbcolor);
                    configBean.saveOrUpdate("id = ?", configBean.getId() + "");
                    drawBoardView.setPenColor(hbcolor);
                }).show(getSupportFragmentManager(), "画笔颜色");
    }

    /**
     * EasyPermissions handles the result first. startPremAction then runs for every result except
     * the first one this activity instance receives, because the flag only becomes true after that
     * call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        if (isShowPrem) {
            EasyPermissionsManger.startPremAction(this, requestCode, permissions, grantResults, "保存图片,需要授予文件读写权限，是否立即授权？");
        }
        isShowPrem = true;
    }

    /**
     * Starts false for each new instance, so the first permission result skips startPremAction.
     */
    boolean isShowPrem;  // 是否已经显示权限dialog

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation; the activity finishes only from the dialog's confirm
        // button.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogConfirmText("退出应用")
                .setDialogContentText("确定退出" + getResources().getString(R.string.app_name) + "吗？")
                .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }).showDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        AdConstants.saveOpenAd(this);

        //　存储绘制界面
        if (drawBoardView.getDrawList() != null) {
            // The board is serialized in the same JSON format that initView later passes to
            // setPathData; a null draw list clears the stored path.
            String json = new Gson().toJson(drawBoardView.getDrawList());
            Log.e("getDrawList", json);
            curDrawingBean.setPath(json);
        } else {
            curDrawingBean.setPath(null);
        }
        curDrawingBean.setBagImgId(bagId);
        // The value 1 marks this record as the current board's saved state rather than a history
        // entry.
        curDrawingBean.setCurrent(1);//标记为1代表为当前画板保存的路径
        // The save is keyed on the record's own id, so the current board's single record is
        // updated each time instead of new rows piling up.
        curDrawingBean.saveOrUpdate("id = ?", curDrawingBean.getId() + "");
        // Unregistering here pairs with the registration in onCreate, so a destroyed screen gets
        // no further DrawingBean events.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread because it changes the board and views. The event's path and folder
     * index replace the current board and are persisted right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(DrawingBean message) {
        // Skipped while finishing: onDestroy will write the board's own draw list into the same
        // record, which would overwrite what this handler stores.
        if (!isFinishing()) {
            curDrawingBean.setPath(message.getPath());//历史的路径数据
            curDrawingBean.setBagImgId(message.getBagImgId());
            curDrawingBean.setCurrent(1);//设置为当前绘制路径画布
            curDrawingBean.saveOrUpdate("id = ?", curDrawingBean.getId() + "");

            drawBoardView.setPathData(message.getPath());//重绘数据
            // The folder index is copied into the config too, because initView reads the icon from
            // the config record rather than from the current drawing record.
            bagId = message.getBagImgId();
            configBean.setBagImgId(bagId);//initView 从配置读取背景
            configBean.saveOrUpdate("id = ?", configBean.getId() + "");
            // The event's folder index must be a valid index into DataBean.bagImgId, like every
            // other use of bagId.
            ivBag.setBackgroundResource(DataBean.bagImgId[bagId]);

        }
        // This log is written for every event, including those ignored because the activity is
        // finishing.
        Log.e("refreshing", "setRefreshData");
    }

}
