/*
 * An Android screen that creates, reads and edits one rich-text note with a title, a styled body,
 * a background skin, a group name, a pinned flag and a chosen date. onCreate loads the note from
 * the intent or starts a blank one, fills the views from the stored HTML, and opens existing notes
 * in reading mode and new ones in editing mode. Text watchers and font-panel callbacks set the
 * shared dirty flag, and body edits also push HTML snapshots onto a bounded undo/redo list. exit,
 * the save button and sharing decide between deleting, discarding and saving; saveNote copies
 * editor and style state into the bean, writes it and posts an EventBus event.
 */
package com.elvitro.notepad.notepad;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.util.DateUtil;
import com.elvitro.common.util.DisplayUtils;
import com.elvitro.common.util.SPUtils;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.common.view.CommonDialog;
import com.elvitro.notepad.R;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.note.NoteDateHeader;
import com.elvitro.notepad.note.NoteOpen;
import com.elvitro.notepad.note.NoteSkin;
import com.elvitro.notepad.notepad.bean.FontStyle;
import com.elvitro.notepad.notepad.handle.CustomHtml;
import com.elvitro.notepad.notepad.handle.RichEditImageGetter;
import com.elvitro.notepad.notepad.handle.RichEditTagHandler;
import com.elvitro.notepad.notepad.view.FontStylePanel;
import com.elvitro.notepad.notepad.view.RichEditText;
import com.elvitro.notepad.weight.BagNotepadDialog;
import com.elvitro.notepad.weight.EditNotepadTagDialog;
import com.elvitro.notepad.weight.GlideEngine;
import com.elvitro.notepad.weight.ImageCropEngine;
import com.elvitro.notepad.weight.NoteDateDialog;
import com.elvitro.notepad.weight.PremDialog;
import com.elvitro.notepad.weight.SelectedGroupDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.TitleBarStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The font panel calls the style setters below, the editor reports selection and style changes
 * back so the panel can resync, and the permission callbacks finish the image-insert flow.
 */
public class NotepadActivity extends BaseActivity implements FontStylePanel.OnFontPanelListener, RichEditText.OnSelectChangeListener, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.ll_bag)
    LinearLayout ll_bag;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.richEditText)
    RichEditText richEditText;
    @BindView(R.id.fontStylePanel)
    FontStylePanel fontStylePanel;
    @BindView(R.id.action_back)
    ImageView actionBack;
    @BindView(R.id.btn_back)
    Button btn_back;
    @BindView(R.id.btn_right)
    Button btn_right;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.fl_menu)
    FrameLayout flMenu;
    @BindView(R.id.fl_save)
    FrameLayout flSave;

    /**
     * Group name written to the note on save; it starts from the NOTEPAD_TAG_NAME preference and
     * is replaced by the note's own group when an existing note has one.
     */
    public String notepadTagName;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Passed together with bagImage to NoteSkin.apply; choosing a plain background in the skin
     * dialog sets this and clears bagImage.
     */
    private int bagId; //背景 ID ; 默认 0
    /**
     * Saved as 1 or 0 by saveNote and changed only through the menu dialog's pin callback.
     */
    boolean isPinned;

    /**
     * Kept non-null so it can be saved as is; it is empty whenever a plain background id is in
     * use.
     */
    private String bagImage = "";//背景图片名称;

    /**
     * Null means a new note that has not been written yet; saveNote creates it, so later saves
     * update that row instead of inserting again.
     */
    NotepadBean notepadBean;
    /**
     * Built lazily on the first failed permission check and dismissed in both permission
     * callbacks.
     */
    PremDialog premDialog;


    /**
     * Note-level style flags, restored from the bean on open and copied back into it on every
     * save.
     */
    private boolean isBold, isStreak, isUnderline, isItalic;
    /**
     * Defaults used for new notes and whenever the stored color is empty or the stored size is not
     * positive.
     */
    private String fontColor = "#FF212121";
    private int fontSize = 18;
    /**
     * Created in onResume and cleared in onDestroy, so it is null outside that span.
     */
    Handler handler;

    /**
     * Expected to be a day string: bindDateHeader appends " 00:00" and saveNote appends the
     * current hour and minute before parsing with FORMAT_YMDHM.
     */
    String date; //日历 传递的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notepad);
        TitleBarUtil.setTransparencyStatusBar(this, true);
        ButterKnife.bind(this);

        // Only the right button is used here, relabelled with the create text.
        btn_back.setVisibility(View.GONE);
        btn_right.setText(getResources().getString(R.string.create_html));

        fontStylePanel.setOnFontPanelListener(this);
        richEditText.setOnSelectChangeListener(this);

        // The date header may sit under either id; llNoteDate can still be null, so every later
        // use checks it.
        llNoteDate = findViewById(R.id.note_date);
        if (llNoteDate == null) {
            llNoteDate = findViewById(R.id.ll_note_date);
        }
        llReadBar = findViewById(R.id.ll_read_bar);
        findViewById(R.id.iv_read_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_read_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare();
            }
        });
        findViewById(R.id.iv_read_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving reading mode also seeds the first undo snapshot when the history is
                // empty, so this order matters before focusing.
                applyReading(false);
                richEditText.requestFocus();
                DisplayUtils.openKeybord(richEditText, NotepadActivity.this);
            }
        });


        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In reading mode nothing can have been edited, so the save and discard prompts in
                // exit are skipped.
                if (reading) {
                    finish();
                    return;
                }
                exit();
            }
        });


        //当前笔记名称;
        notepadTagName = SPUtils.getString(this, "NOTEPAD_TAG_NAME", getResources().getString(R.string.my_notes));
        // The "all notes" label is not a real group, so a note opened from that view falls back to
        // the "my notes" group.
        if (getResources().getString(R.string.all_note).equals(notepadTagName)) {
            notepadTagName = getResources().getString(R.string.my_notes);
        }

        notepadBean = NoteOpen.fromIntent(getIntent());
        date = NoteOpen.dateExtra(getIntent());
        // A positive note_id with no loadable bean means the note is gone; returning here keeps
        // the rest of setup from running against a missing note.
        if (notepadBean == null && getIntent().getLongExtra("note_id", 0) > 0) {
            ToastUtil.showSystemToast(this, "笔记不存在");
            finish();
            return;
        }

        if (notepadBean != null) {
            bagId = notepadBean.getBagId();
            bagImage = notepadBean.getBagImage() == null ? "" : notepadBean.getBagImage();
            isPinned = notepadBean.isPinned();

            if (!TextUtils.isEmpty(notepadBean.getNotepadName())) {
                notepadTagName = notepadBean.getNotepadName();
            }

            // This runs before the activity's own TextWatchers are added below, so loading the
            // stored body does not set dirty or record history.
            bindNoteBody(notepadBean);


            // An empty stored color or a size of zero or less keeps the field defaults.
            if (!TextUtils.isEmpty(notepadBean.getFontColor())) {
                fontColor = notepadBean.getFontColor();
            }
            if (notepadBean.getFontSize() > 0) {
                fontSize = notepadBean.getFontSize();
            }
            isBold = notepadBean.isBold();
            isStreak = notepadBean.isStreak();
            isUnderline = notepadBean.isUnderline();
            isItalic = notepadBean.isItalic();

        } else {
            //新建笔记
            fontStylePanel.setVisibility(View.GONE);
            richEditText.setFocusable(true);
            richEditText.setFocusableInTouchMode(true);
        }

        //设置 顶部 panel 的 信息
        FontStyle fontStyle = new FontStyle();
        fontStyle.fontSize = fontSize;
        fontStyle.fontColor = fontColor;
        fontStylePanel.initFontStyle(fontStyle);
        // For a new note the default size and color are pushed into the editor while editingReady
        // is false, so those calls do not mark the empty note dirty; for an existing note the body
        // already carries its styles from the HTML.
        if (notepadBean == null) {
            editingReady = false;
            setFontSize(fontSize);
            setFontColor(fontColor);
        }
        // From here on, every font size or color change from the panel counts as an unsaved edit.
        editingReady = true;
        NoteSkin.apply(ll_bag, bagId, bagImage);

        bindDateHeader();
        // Existing notes open read-only and new notes open editable, which also records the first
        // history entry.
        applyReading(notepadBean != null);

        //记录 标题 内容 修改 监听
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits count as changes only outside reading mode, where the title cannot take
                // focus anyway.
                if (!NotepadActivity.this.reading) {
                    dirty = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        richEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each body change records a snapshot; rememberHistory itself skips the changes
                // made while undo or redo sets the text.
                if (!NotepadActivity.this.reading) {
                    dirty = true;
                    rememberHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView iv_undo = (ImageView) findViewById(R.id.iv_undo);
        ImageView iv_redo = (ImageView) findViewById(R.id.iv_redo);
        // The undo and redo icons may be missing from the layout, so the listeners are attached
        // only when found.
        if (iv_undo != null) {
            iv_undo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stepHistory(-1);
                }
            });
        }
        if (iv_redo != null) {
            iv_redo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stepHistory(1);
                }
            });
        }
        View iv_note_clock = findViewById(R.id.iv_note_clock);
        if (iv_note_clock != null) {
            iv_note_clock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickNoteDate();
                }
            });
        }
        // Sets the initial enabled look of undo and redo from the history built so far.
        paintHistory();

        // 监听键盘弹出的 View
        final View contentView = findViewById(android.R.id.content);
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (fontStylePanel == null) {
                            return;
                        }
                        // Reading mode hides the panel regardless of the keyboard.
                        if (reading) {
                            fontStylePanel.setVisibility(View.GONE);
                            return;
                        }
                        Rect r = new Rect();
                        contentView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = contentView.getRootView().getHeight();
                        // The keyboard height is the gap between the root view's bottom and the
                        // visible frame's bottom; with a 2000 px root and a visible bottom of
                        // 1200, the gap is 800, which is over the 300 px threshold, so the panel
                        // is shown.
                        int keypadHeight = screenHeight - r.bottom;

                        //如果键盘弹出; 底部布局显示
                        if (keypadHeight > screenHeight * 0.15F) {
                            fontStylePanel.setVisibility(View.VISIBLE);
                        } else {
                            fontStylePanel.setVisibility(View.GONE);
                        }
                    }
                });

        scrollView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so this runs only at the first layout, then
                        // gives the editor at least the scroll view's height so the whole visible
                        // area belongs to the editor.
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int allHeight = scrollView.getMeasuredHeight();
                        Log.e("ViewTreeObserver", allHeight + "");
                        richEditText.setMinHeight(allHeight);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler == null) {
            handler = new Handler();
        }
        // 新建笔记情况下才会 直接弹出输入法
        if (notepadBean == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    richEditText.requestFocus();
                    DisplayUtils.openKeybord(richEditText, NotepadActivity.this);

                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the pending delayed keyboard runnable so it cannot run against a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        DisplayUtils.closeKeybord(this, richEditText);
    }

    /**
     * The checks run in order: reading mode finishes; an empty existing note asks to be deleted;
     * an empty new note just closes; an existing note with no changes closes; anything else asks
     * to cancel, exit without saving, or save and close. A non-empty new note reaches the prompt
     * even when dirty is false.
     */
    private void exit() {

        DisplayUtils.closeKeybord(this, richEditText);

        if (reading) {
            finish();
            return;
        }

        boolean isEmpty = TextUtils.isEmpty(etTitle.getText().toString()) && TextUtils.isEmpty(richEditText.getText().toString());
        if (isEmpty && notepadBean != null) {
            new CommonDialog(this).setDialogCancelText(getResources().getString(R.string.cancel))
                    .setDialogContentText(getResources().getString(R.string.deleted_content_hint))
                    .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onClick() {
                            notepadBean.delete();
                            // An empty bean is posted as a change signal for subscribers to
                            // refresh their note lists.
                            EventBus.getDefault().post(new NotepadBean());
                            finish();
                        }
                    }).showDialog();
            return;
        }

        if (isEmpty) {
            finish();
            return;
        }

        if (notepadBean != null && !dirty) {
            finish();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.unsaved_note)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.exit_without_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int option) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.save_note, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int option) {
                        saveNote(true);
                    }
                })
                .show();
    }

    /**
     * May be null when the layout has neither date-header id.
     */
    private View llNoteDate;
    private View llReadBar;
    private boolean reading;
    /**
     * Date picked in the dialog, in milliseconds; 0 means none has been picked.
     */
    private long pickedDate;
    /**
     * False only while onCreate pushes the defaults for a new note, so that setFontSize and
     * setFontColor skip setting dirty.
     */
    private boolean editingReady;
    private boolean dirty;
    /**
     * True only inside stepHistory's setText, so rememberHistory does not record the restored text
     * as a new edit.
     */
    private boolean applyingHistory;
    /**
     * HTML snapshots of the body, oldest first, capped at 40 entries; historyIndex points at the
     * current one and is -1 while the list is empty.
     */
    private final ArrayList<String> history = new ArrayList<>();
    private int historyIndex = -1;

    /**
     * The header date is the picked date if there is one, then the note's stored create date, then
     * the calendar day at midnight, and otherwise the current time.
     */
    private void bindDateHeader() {
        long time = System.currentTimeMillis();
        if (pickedDate > 0) {
            time = pickedDate;
        } else if (notepadBean != null && notepadBean.getCreateDate() > 0) {
            time = notepadBean.getCreateDate();
        } else if (!TextUtils.isEmpty(date)) {
            time = DateUtil.getStringToDate(date + " 00:00", DateUtil.FORMAT_YMDHM);
        }
        NoteDateHeader.bind(llNoteDate, time);
    }

    private void applyReading(boolean value) {
        reading = value;
        richEditText.setReading(value);
        etTitle.setFocusable(!value);
        etTitle.setFocusableInTouchMode(!value);
        etTitle.setCursorVisible(!value);
        if (llNoteDate != null) {
            llNoteDate.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if (llReadBar != null) {
            llReadBar.setVisibility(value ? View.VISIBLE : View.GONE);
            if (value) {
                ViewGroup.LayoutParams lp = llReadBar.getLayoutParams();
                if (lp != null) {
                    // 56 dp converted to pixels and rounded to nearest; at density 3.0 that is
                    // 168.5, truncated to 168.
                    lp.height = (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
                    llReadBar.setLayoutParams(lp);
                }
            }
        }
        flSave.setVisibility(value ? View.GONE : View.VISIBLE);
        flMenu.setVisibility(value ? View.GONE : View.VISIBLE);
        if (rlTitle != null) {
            rlTitle.setVisibility(value ? View.GONE : View.VISIBLE);
        }
        // Entering reading mode hides the panel and keyboard; leaving it with no history stores
        // the current body as the base state that undo returns to.
        if (value) {
            fontStylePanel.setVisibility(View.GONE);
            DisplayUtils.closeKeybord(this, richEditText);
        } else if (history.isEmpty()) {
            rememberHistory();
        }
    }

    private void rememberHistory() {
        if (applyingHistory || richEditText == null) {
            return;
        }
        // Snapshots use the same HTML conversion as saving, so undo restores the formatting as
        // well as the text.
        String snapshot = CustomHtml.toHtml(richEditText.getEditableText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
        // A change that yields the same HTML as the current entry, such as a span-only change with
        // no visible effect, adds nothing.
        if (historyIndex >= 0 && historyIndex < history.size() && snapshot.equals(history.get(historyIndex))) {
            return;
        }
        // A new edit after some undos discards every entry after the current one, which ends the
        // redo branch.
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        history.add(snapshot);
        historyIndex = history.size() - 1;
        // At the cap the oldest entry is dropped and the index shifted: 40 entries at index 39
        // become 41 at index 40, then 40 at index 39 again.
        if (history.size() > 40) {
            history.remove(0);
            historyIndex--;
        }
        paintHistory();
    }

    private void paintHistory() {
        ImageView undo = (ImageView) findViewById(R.id.iv_undo);
        ImageView redo = (ImageView) findViewById(R.id.iv_redo);
        if (undo != null) {
            // Undo needs an entry before the current one, so index 0, the base state, shows as
            // disabled.
            undo.setAlpha(historyIndex > 0 ? 1f : 0.25f);
        }
        if (redo != null) {
            // Redo is enabled only when entries exist after the current index.
            redo.setAlpha(historyIndex >= 0 && historyIndex < history.size() - 1 ? 1f : 0.25f);
        }
    }

    private void stepHistory(int direction) {
        int next = historyIndex + direction;
        // Steps past either end of the history are ignored, leaving the index unchanged.
        if (next < 0 || next >= history.size()) {
            return;
        }
        historyIndex = next;
        applyingHistory = true;
        try {
            // If the HTML cannot be parsed, the raw snapshot text is shown instead so the step
            // still changes the body.
            richEditText.setText(Html.fromHtml(history.get(historyIndex), new RichEditImageGetter(this, richEditText), new RichEditTagHandler("notepadFont")));
        } catch (Exception e) {
            richEditText.setText(history.get(historyIndex));
        }
        applyingHistory = false;
        // Restoring a snapshot counts as an unsaved change even when it matches the saved text.
        dirty = true;
        paintHistory();
    }


    private void pickNoteDate() {
        DisplayUtils.closeKeybord(this, richEditText);
        // The dialog starts at the picked date, else the stored create date converted by
        // NoteDateHeader.toMillis, else now.
        final long initial = pickedDate > 0 ? pickedDate :
                (notepadBean != null && notepadBean.getCreateDate() > 0 ? NoteDateHeader.toMillis(notepadBean.getCreateDate()) : System.currentTimeMillis());
        // 稍后再弹出日期选择框
        richEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed runnable may run after the user has already left, so it does nothing
                // once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                new NoteDateDialog(NotepadActivity.this, initial, new NoteDateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Date date) {
                        if (date == null) {
                            return;
                        }
                        // A confirmed date updates the bean right away for existing notes, marks
                        // the note changed and redraws the header.
                        pickedDate = date.getTime();
                        applyPickedDate();
                        dirty = true;
                        bindDateHeader();
                    }
                }).show();
            }
        }, 80);
    }

    private void applyPickedDate() {
        // For a new note there is no bean yet; saveNote calls this again after creating it.
        if (pickedDate <= 0 || notepadBean == null) {
            return;
        }
        // The create date is stored in seconds, so 90000 picked milliseconds become 90, and the
        // text forms keep minute and day precision.
        notepadBean.setCreateDate(pickedDate / 1000);
        Date value = new Date(pickedDate);
        notepadBean.setCreateDateText(DateUtil.formatDatetime(value, DateUtil.FORMAT_YMDHM));
        notepadBean.setCurrentDate(DateUtil.formatDatetime(value, DateUtil.FORMAT_YMD));
    }

    /**
     * Writes only the title and body of an existing note, leaving style, skin, group and dirty as
     * they are.
     */
    private void persistBody() {
        if (notepadBean == null) {
            return;
        }
        String html = CustomHtml.toHtml(richEditText.getEditableText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
        notepadBean.setTitle(etTitle.getText().toString());
        notepadBean.setContent(richEditText.getText().toString());
        notepadBean.setContentHtml(html);
        notepadBean.saveOrUpdate("id = ?", "" + NoteOpen.dbId(notepadBean));
    }

    private void saveNote(boolean close) {
        // For a new note the bean is created here, so any later call goes down the update path.
        boolean isAdd = notepadBean == null;
        if (isAdd) {
            notepadBean = new NotepadBean();
        }


        String noteHtml = CustomHtml.toHtml(richEditText.getEditableText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);

        notepadBean.setTitle(etTitle.getText().toString());
        notepadBean.setContent(richEditText.getText().toString());
        notepadBean.setContentHtml(noteHtml);

        notepadBean.setBagId(bagId);
        notepadBean.setBagImage(bagImage == null ? "" : bagImage);
        notepadBean.setNotepadName(notepadTagName);
        notepadBean.setPinned(isPinned ? 1 : 0);

        notepadBean.setBold(isBold);
        notepadBean.setItalic(isItalic);
        notepadBean.setUnderline(isUnderline);
        notepadBean.setStreak(isStreak);
        notepadBean.setFontSize(fontSize);
        notepadBean.setFontColor(fontColor);

        // The update time is taken as minute-precision text and parsed back, so the text and
        // numeric forms agree to the minute.
        String toDate = DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHM);
        notepadBean.setUpdateDateText(toDate);
        notepadBean.setUpdateDate(DateUtil.getStringToDate(toDate, DateUtil.FORMAT_YMDHM));


        if (isAdd) {
            // A new note's create date comes from the picked date, else the calendar day with the
            // current hour and minute, else the current time.
            if (pickedDate > 0) {
                applyPickedDate();
            } else if (date != null) {
                notepadBean.setCreateDate(DateUtil.getStringToDate(date + " " + DateUtil.getCurrentDate(DateUtil.FORMAT_HM), DateUtil.FORMAT_YMDHM));
                notepadBean.setCreateDateText(date + " " + DateUtil.getCurrentDate(DateUtil.FORMAT_HM));
                notepadBean.setCurrentDate(date);
            } else {
                notepadBean.setCreateDate(DateUtil.getStringToDate(toDate, DateUtil.FORMAT_YMDHM));
                notepadBean.setCreateDateText(DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHM));
                notepadBean.setCurrentDate(DateUtil.getCurrentDate(DateUtil.FORMAT_YMD));
            }

            notepadBean.save();
        } else {
            // For an existing note this changes the dates only when a date was picked in this
            // session.
            applyPickedDate();
            notepadBean.saveOrUpdate("id = ?", "" + NoteOpen.dbId(notepadBean));
        }
        // Cleared only after the write, so exit no longer prompts until the next edit.
        dirty = false;
        EventBus.getDefault().post(new NotepadBean());
        if (close) {
            finish();
        }


    }

    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Used on API level 33 and above, which adds READ_MEDIA_IMAGES to the older list.
     */
    protected String[] needPermissions33 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES
    };

    private void openShare() {
        if (TextUtils.isEmpty(etTitle.getText().toString()) && TextUtils.isEmpty(richEditText.getText().toString())) {
            ToastUtil.showSystemToast(this, getString(R.string.input_note_first));
            return;
        }
        // A new or changed note is saved first, without closing, so it has a database id to share
        // by.
        if (notepadBean == null || dirty) {
            saveNote(false);
        }
        if (notepadBean == null) {
            return;
        }
        // These fields are refreshed on the bean in memory only, right before sharing by id.
        notepadBean.setTitle(etTitle.getText().toString());
        notepadBean.setContent(richEditText.getText().toString());
        String noteHtml = CustomHtml.toHtml(richEditText.getEditableText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
        notepadBean.setContentHtml(noteHtml);
        notepadBean.setBagId(bagId);
        notepadBean.setBagImage(bagImage == null ? "" : bagImage);
        NoteOpen.share(this, NoteOpen.dbId(notepadBean));
    }

    /**
     * The stored HTML is parsed with the editor's image getter and tag handler; if parsing throws,
     * the raw HTML string is kept as text, and an empty result falls back to the plain content.
     */
    private void bindNoteBody(NotepadBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getTitle() != null) {
            etTitle.setText(bean.getTitle());
        }
        CharSequence body = null;
        String html = bean.getContentHtml();
        if (!TextUtils.isEmpty(html)) {
            body = html;
            try {
                body = Html.fromHtml(html, new RichEditImageGetter(this, richEditText), new RichEditTagHandler("notepadFont"));
            } catch (Exception e) {
                Log.w("NotepadActivity", "html", e);
            }
        }
        if ((body == null || TextUtils.isEmpty(body)) && !TextUtils.isEmpty(bean.getContent())) {
            body = bean.getContent();
        }
        if (body != null) {
            // The text is set with the editor's ignore-watch flag turned on, and the flag is
            // turned off again right after.
            richEditText.setIgnoreWatch(true);
            richEditText.setText(body);
            richEditText.setIgnoreWatch(false);
        }
    }

    /**
     * Copies the picked image into a note_images folder under the app's files directory with a
     * timestamped name and returns the copy's path; on an empty path, a folder that cannot be
     * made, or any exception, it returns the original path.
     */
    private String copyNoteImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            File folder = new File(getFilesDir(), "note_images");
            if (!folder.exists() && !folder.mkdirs()) {
                return path;
            }
            File target = new File(folder, "image_" + System.currentTimeMillis() + ".jpg");
            input = new FileInputStream(path);
            output = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int length;
            // The loop stops at the first read returning 0 or -1, which ends the copy at end of
            // stream.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignore) {
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Each style setter stores the flag for saveNote, marks the note changed and passes the change
     * to the editor.
     */
    @Override
    public void setBold(boolean isBold) {
        this.isBold = isBold;
        dirty = true;
        richEditText.setBold(isBold);
    }

    @Override
    public void setItalic(boolean isItalic) {
        this.isItalic = isItalic;
        dirty = true;
        richEditText.setItalic(isItalic);
    }

    @Override
    public void setUnderline(boolean isUnderline) {
        this.isUnderline = isUnderline;
        dirty = true;
        richEditText.setUnderline(isUnderline);
    }

    @Override
    public void setStreak(boolean isStreak) {
        this.isStreak = isStreak;
        dirty = true;
        richEditText.setStreak(isStreak);
    }

    @Override
    public void setAlign(int type) {
        dirty = true;
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // Type 1 centers, type 2 uses the opposite edge, and any other value aligns to the start.
        if (type == 1) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (type == 2) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        richEditText.setAlign(alignment);
        // Alignment and list changes can alter the state the panel shows, so the panel rereads it
        // from the editor.
        fontStylePanel.syncFromEditor(richEditText);
    }

    @Override
    public void setList(int type) {
        dirty = true;
        richEditText.toggleList(type);
        fontStylePanel.syncFromEditor(richEditText);
    }

    @Override
    public void setShadow(boolean isShadow) {
        dirty = true;
        richEditText.setShadow(isShadow);
    }

    @Override
    public void clearContent() {
        dirty = true;
        richEditText.clearContent();
    }

    @Override
    public void insertImg() {
        // The permission set depends on the API level; with everything already granted the picker
        // opens directly.
        if (EasyPermissions.hasPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? needPermissions33 : needPermissions)) {
            pickPicture();
        } else {
            if (premDialog == null) {
                premDialog = new PremDialog(this, getResources().getString(R.string.carme_prem));
            }
            // The explanation dialog stays up while the system request runs and is dismissed in
            // both callbacks.
            premDialog.show();
            EasyPermissions.requestPermissions(this, "应用需要摄像头和存储权限，以便保存、选择和拍摄照片！",
                    200, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? needPermissions33 : needPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void pickPicture() {
        //标题样式
        TitleBarStyle mainTitleBarStyle = new TitleBarStyle();
        mainTitleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(this, R.color.color_theme));
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        selectorStyle.setTitleBarStyle(mainTitleBarStyle);
        // A single image is picked from the gallery and passed through the crop engine; the first
        // result's crop path is copied into app storage before being inserted.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isCameraAroundState(false)
                .setSelectorUIStyle(selectorStyle)
                .setCropEngine(new ImageCropEngine())
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result != null && result.size() > 0) {
                            Log.i("showCameraDialog: ", new Gson().toJson(result));
                            dirty = true;
                            richEditText.setImg(copyNoteImage(result.get(0).getCutPath()));
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

    }

    @Override
    public void setFontSize(int fontSize) {
        // Set before the editingReady check so the value saved later matches the editor even
        // during onCreate's defaults.
        this.fontSize = fontSize;
        if (editingReady) {
            dirty = true;
        }
        richEditText.setFontSize(fontSize);
    }

    @Override
    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
        if (editingReady) {
            dirty = true;
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an empty one.
        richEditText.setFontColor(Color.parseColor(fontColor));
    }

    @OnClick({R.id.btn_menu})
    protected void btn_menu_onClick() {
        // The dialog is told whether the note exists: 1 for an existing note, 2 for a new one.
        new EditNotepadTagDialog(NotepadActivity.this, isPinned, notepadBean != null ? 1 : 2, new EditNotepadTagDialog.OnClickListener() {
            @Override
            public void onClick(int type, boolean isPinned) {
                NotepadActivity.this.isPinned = isPinned;
                NotepadActivity.this.dirty = true;
            }

            @Override
            public void onClick(int type, int id) {
                switch (type) {
                    // Deleting an unsaved note only closes the screen because there is no row to
                    // remove.
                    case 1: //删除

                        new CommonDialog(NotepadActivity.this)
                                .setDialogContentText(getResources().getString(R.string.deleted_notes_hint))
                                .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onClick() {
                                        if (notepadBean != null) {
                                            notepadBean.delete();
                                            EventBus.getDefault().post(new NotepadBean());
                                        }
                                        finish();
                                    }
                                }).showDialog();

                        break;
                    case 3:

                        // A one-element array lets the listener reach the dialog being built in
                        // the same statement, so it can read the chosen paper.
                        final BagNotepadDialog[] skinDialog = new BagNotepadDialog[1];
                        skinDialog[0] = new BagNotepadDialog(NotepadActivity.this, bagId, bagImage, new BagNotepadDialog.OnClickListener() {
                            @Override
                            public void onClick(int type, int id) {
                                // Type 1 picks a paper image; any other type picks a plain
                                // background id and clears the image.
                                if (type == 1) {
                                    bagImage = skinDialog[0].getPaperId();
                                } else {
                                    bagImage = "";
                                    bagId = id;
                                }
                                dirty = true;
                                NoteSkin.apply(ll_bag, bagId, bagImage);
                            }
                        });
                        skinDialog[0].show();
                        break;
                    case 4:

                        new SelectedGroupDialog(NotepadActivity.this, notepadTagName, new SelectedGroupDialog.OnClickListener() {
                            @Override
                            public void onClick(int type, String tagName) {
                                notepadTagName = tagName;
                                dirty = true;
                            }

                            @Override
                            public void onClick(int type, int id) {

                            }
                        }).showDialog();

                        break;
                    case 5:
                        openShare();
                        break;


                }
            }
        }).showDialog();

    }

    @OnClick({R.id.btn_save})
    protected void btn_save_onClick() {
        // An empty note goes through exit, which closes or asks to delete instead of saving a
        // blank note.
        if (TextUtils.isEmpty(etTitle.getText().toString()) && TextUtils.isEmpty(richEditText.getText().toString())) {
            exit();
            return;
        }
        saveNote(true);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back arrow: reading mode closes at once and edit mode goes through exit.
        if (reading) {
            finish();
            return;
        }
        exit();
    }

    @Override
    public void onFontStyleChang(FontStyle fontStyle) {
        // The editor reports the style at the cursor, and the panel takes it and then rereads
        // alignment and list state.
        if (fontStylePanel == null) return;
        fontStylePanel.initFontStyle(fontStyle);
        fontStylePanel.syncFromEditor(richEditText);
    }

    @Override
    public void onSelect(int start, int end) {
        if (fontStylePanel != null) fontStylePanel.syncFromEditor(richEditText);
    }

    @Override
    public void onCheckToggled() {
        // In reading mode the save button is hidden, so a toggled checkbox is written at once; in
        // edit mode it waits for the next save.
        if (reading) {
            persistBody();
        } else {
            dirty = true;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (premDialog != null) premDialog.dismiss();
        // Once permission is granted, the picker opens without the user tapping insert again.
        pickPicture();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (premDialog != null) premDialog.dismiss();
    }
}
