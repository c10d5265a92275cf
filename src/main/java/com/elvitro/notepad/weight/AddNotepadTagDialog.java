/*
 * Shows a dialog for creating a notepad tag or for editing the title and colour of an existing
 * one. The constructors hand the tag, or null, and a callback to initDialog. initDialog binds the
 * views, fills an eight-column colour grid and wires the confirm button. On confirm the title is
 * checked against the two built-in group names and against existing tags. The tag is then saved;
 * on a rename, the notes filed under the old title and the remembered current tag name are moved
 * to the new one. Finally a signal goes out on the EventBus, the callback runs and the dialog
 * closes.
 */
package com.elvitro.notepad.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvitro.common.util.SPUtils;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.notepad.R;
import com.elvitro.notepad.adapter.ColorAdapter;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.bean.NotepadTagBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class AddNotepadTagDialog extends Dialog {


    TextView btn_ok;
    TextView tv_title;
    RecyclerView rv_list;
    ImageView iv_close;
    EditText et_input;
    ColorAdapter colorAdapter;
    private OnClickListener onDialogClickListener;
    int selectedColorPos;
    /**
     * Null means the dialog creates a tag; non-null means it edits this one. After a first save
     * the confirm handler stores the newly saved bean here.
     */
    NotepadTagBean notepadTagBean;
    RelativeLayout rl_layout;
    LinearLayout ll_layout;

    public AddNotepadTagDialog(@NonNull Context context) {
        super(context, R.style.bottom_sheet_dialog);
        initDialog(null, null);
    }

    public AddNotepadTagDialog(@NonNull Context context, NotepadTagBean notepadTagBean, OnClickListener onDialogClickListener) {
        super(context, R.style.bottom_sheet_dialog);
        initDialog(notepadTagBean, onDialogClickListener);
    }

    /**
     * Needs tv_title and et_input already bound, which initDialog ensures before calling it.
     * Passing null only resets the heading and leaves any typed text in place.
     */
    public void setNotepadTagBean(NotepadTagBean notepadTagBean) {
        this.notepadTagBean = notepadTagBean;
        if (notepadTagBean == null) {
            tv_title.setText(getContext().getResources().getString(R.string.create_group));
        } else {
            et_input.setText(notepadTagBean.getTitle());
            tv_title.setText(getContext().getResources().getString(R.string.edit_group));
        }
    }

    /**
     * setContentView must run before the findViewById calls below, or they return null.
     */
    private void initDialog(NotepadTagBean notepadTagBean, OnClickListener onDialogClickListener) {

        this.onDialogClickListener = onDialogClickListener;
        Window window = getWindow();

        setContentView(R.layout.dialog_add_notepad_tag);
        //最外层
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        et_input = (EditText) findViewById(R.id.et_input);

        rl_layout = (RelativeLayout) window.findViewById(R.id.rl_layout);
        ll_layout = (LinearLayout) window.findViewById(R.id.ll_layout);
        // This empty listener consumes taps on the inner content. Without it they would reach
        // rl_layout, whose listener dismisses the dialog.
        ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This is called only after the views are bound, because it writes to tv_title and
        // et_input.
        setNotepadTagBean(notepadTagBean);
        colorAdapter = new ColorAdapter();
        rv_list.setLayoutManager(new GridLayoutManager(getContext(), 8));
        rv_list.setAdapter(colorAdapter);
        colorAdapter.setNewData(DataBean.getColorList());
        // An edited tag starts on its own colour, so a rename alone keeps it.
        if (notepadTagBean != null) {
            // The index in DataBean.notepadBagColor is used as the adapter position, so the two
            // lists must share an order. A colour that is not in the array gives -1, which
            // Math.max turns into 0, the first swatch.
            colorAdapter.setCurPos(Math.max(0, Arrays.asList(DataBean.notepadBagColor).indexOf(notepadTagBean.getTagColor())));
        }


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et_input.getText().toString();
                // Only a zero-length title is refused here, with a prompt toast.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showSystemToast(getContext(), getContext().getResources().getString(R.string.input_group_name));
                    return;
                }

                String myNotepad = getContext().getResources().getString(R.string.my_notes);
                // The built-in "all" and "my notes" names are refused with the same "already
                // exists" toast as a real duplicate.
                if (getContext().getResources().getString(R.string.all_note).equals(content) || myNotepad.equals(content)) {
                    ToastUtil.showSystemToast(getContext(), getContext().getResources().getString(R.string.group_name_exist));
                    return;
                }
                // A new name must not be taken. When editing, keeping the current title skips the
                // lookup, so a tag is never rejected as a duplicate of itself.
                if (AddNotepadTagDialog.this.notepadTagBean == null || !content.equals(AddNotepadTagDialog.this.notepadTagBean.getTitle())) {
                    // A count above zero from this lookup means another tag already uses the
                    // title.
                    int number = DataBean.queryNotepadTagBean(content);
                    if (number > 0) {
                        ToastUtil.showSystemToast(getContext(), getContext().getResources().getString(R.string.group_name_exist));
                        return;
                    }
                }

                if (AddNotepadTagDialog.this.notepadTagBean == null) {
                    AddNotepadTagDialog.this.notepadTagBean = new NotepadTagBean();
                    AddNotepadTagDialog.this.notepadTagBean.setTitle(content);
                    // The stored colour is read from the adapter item at the current position, so
                    // getCurPos must lie inside the colour list.
                    AddNotepadTagDialog.this.notepadTagBean.setTagColor(colorAdapter.getData().get(colorAdapter.getCurPos()).getColor());
                    AddNotepadTagDialog.this.notepadTagBean.save();
                } else {
                    String oldTitle = AddNotepadTagDialog.this.notepadTagBean.getTitle();
                    // Notes and preferences are touched only when the title really changes. A
                    // colour-only edit skips this block.
                    if (oldTitle != null && !oldTitle.equals(content)) {
                        // Each note whose tag name matches the old title is re-saved under the new
                        // one. This keeps the notes in the renamed group.
                        ArrayList<NotepadBean> notepadBeans = DataBean.queryTagNotepadBean(oldTitle);
                        if (notepadBeans != null) {
                            for (NotepadBean notepadBean : notepadBeans) {
                                notepadBean.setNotepadName(content);
                                notepadBean.save();
                            }
                        }

                        String currentName = SPUtils.getString(getContext(), "NOTEPAD_TAG_NAME", "");
                        // If the remembered current tag was the renamed one, the preference
                        // follows the rename so the selection stays valid.
                        if (oldTitle.equals(currentName)) {
                            SPUtils.putString(getContext(), "NOTEPAD_TAG_NAME", content);
                        }
                    }

                    AddNotepadTagDialog.this.notepadTagBean.setTitle(content);
                    AddNotepadTagDialog.this.notepadTagBean.setTagColor(colorAdapter.getData().get(colorAdapter.getCurPos()).getColor());
                    // The update targets the row whose id matches this bean; the id is turned into
                    // a string for the placeholder.
                    AddNotepadTagDialog.this.notepadTagBean.saveOrUpdate("id = ?", "" + AddNotepadTagDialog.this.notepadTagBean.getId());

                }

                // An empty NotepadTagBean is posted only as a change signal. Subscribers learn
                // nothing about which tag was created or edited.
                EventBus.getDefault().post(new NotepadTagBean());
                if (AddNotepadTagDialog.this.onDialogClickListener != null) {
                    // Create and edit both report (0, 0), so the callback cannot tell them apart.
                    AddNotepadTagDialog.this.onDialogClickListener.onClick(0, 0);
                }
                dismiss();
            }
        });

        colorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only moves the selection; the colour is read when confirm is pressed.
                colorAdapter.setCurPos(position);
            }
        });

        // The dim is set to 0.4 here and cleared on dismiss. showDialog sets it again, so a dialog
        // that is shown again still dims.
        setBackgroundDimAmount(0.4f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBackgroundDimAmount(0);
            }
        });
    }

    /**
     * 显示
     */
    public void showDialog() {
        if (!isShowing()) {
            setBackgroundDimAmount(0.4f);
            show();
        }
    }

    /**
     * Any exception, such as a missing window, is swallowed and the dim amount is left as it was.
     */
    private void setBackgroundDimAmount(float amount) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = amount;
            window.setAttributes(layoutParams);
        } catch (Exception e) {

        }
    }

    public void setOnDialogClickListener(OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setSelectedColorPos(int selectedColorPos) {
        this.selectedColorPos = selectedColorPos;
    }


    /**
     * onCancel has an empty default, so implementers need only onClick.
     */
    public interface OnClickListener {
        void onClick(int position, int value);

        default void onCancel() {
        }
    }
}
