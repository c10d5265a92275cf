package com.elvitro.notepad.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitro.notepad.R;
import com.elvitro.notepad.adapter.NotepadTagAdapter;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.NotepadTagBean;

import java.util.ArrayList;

/**
 * 底部弹出的分组选择：「我的笔记」与各个分组，当前分组打勾；点一行把它的名字交给 OnClickListener 并关闭。
 */
public class SelectedGroupDialog extends Dialog {

    public SelectedGroupDialog(Context context, String current, OnClickListener listener) {
        super(context, R.style.bottom_sheet_dialog);
        setContentView(R.layout.dialog_selected_group);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.4f;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);

        // Taps on the sheet stay there; a tap around it closes the dialog.
        findViewById(R.id.ll_layout).setOnClickListener(v -> {
        });
        findViewById(R.id.rl_layout).setOnClickListener(v -> dismiss());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        ArrayList<NotepadTagBean> groups = new ArrayList<>();
        NotepadTagBean myNotes = new NotepadTagBean();
        myNotes.setTitle(context.getResources().getString(R.string.my_notes));
        myNotes.setTagColor(DataBean.notepadBagColor[0]);
        groups.add(myNotes);
        groups.addAll(DataBean.queryNotepadTagBean());

        NotepadTagAdapter adapter = new NotepadTagAdapter();
        adapter.setType(1);
        adapter.setTagName(current);
        adapter.setOnDialogClickListener((type, pos) -> {
            if (type == 0 && pos >= 0 && pos < groups.size()) {
                listener.onClick(pos, groups.get(pos).getTitle());
                dismiss();
            }
        });
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setNewData(groups);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public interface OnClickListener {
        /** 选了一个分组：它在列表中的位置与名字 */
        void onClick(int position, String name);

        void onClick(int type, int value);
    }
}
