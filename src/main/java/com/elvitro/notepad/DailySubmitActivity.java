/*
 * Collects an author, title, type and body for a daily article and sends them through
 * DailyApi.submit. The type is chosen from a fixed six-item list in a dialog, and the chosen index
 * is what the submission uses. The submit button trims all three texts and stops with a toast at
 * the first empty one. On success the screen closes; on error the message is shown and the form
 * stays filled.
 */
package com.elvitro.notepad;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.notepad.daily.DailyApi;

/**
 * Daily 投稿页：作者、标题、词体、文章，提交后等待审核。
 */
public class DailySubmitActivity extends BaseActivity {

    /**
     * typeIndex points into this array both for the dialog rows and for the submitted value, so
     * the order of entries matters.
     */
    private static final String[] TYPES = new String[]{"故事", "诗歌", "散文", "日记", "书信", "小说"};

    private TextView typeView;
    /**
     * Starts at 4, the fifth entry, so a submission made without opening the dialog uses that
     * type; the label is only set here after a dialog choice.
     */
    private int typeIndex = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_submit);
        TitleBarUtil.setStatusBar(this, R.color.white, true);

        final EditText authorView = findViewById(R.id.et_author);
        final EditText titleView = findViewById(R.id.et_title);
        final EditText contentView = findViewById(R.id.et_content);
        typeView = findViewById(R.id.tv_type);

        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });

        // 词体选择
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DailySubmitActivity.this)
                        .setItems(TYPES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row position, a valid index because the
                                // dialog lists exactly this array.
                                typeIndex = which;
                                typeView.setText(TYPES[which]);
                            }
                        })
                        .show();
            }
        });

        // 提交按钮
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty for the checks below.
                String authorText = authorView.getText().toString().trim();
                String titleText = titleView.getText().toString().trim();
                String contentText = contentView.getText().toString().trim();
                // Checks run author, then title, then content, and only the first missing field is
                // reported.
                if (TextUtils.isEmpty(authorText)) {
                    ToastUtil.showSystemToast(DailySubmitActivity.this, "请填写作者");
                    return;
                }
                if (TextUtils.isEmpty(titleText)) {
                    ToastUtil.showSystemToast(DailySubmitActivity.this, "请填写标题");
                    return;
                }
                if (TextUtils.isEmpty(contentText)) {
                    ToastUtil.showSystemToast(DailySubmitActivity.this, "请填写正文");
                    return;
                }
                // Arguments go title, author, type, content, which is not the order the fields
                // were read in.
                DailyApi.submit(DailySubmitActivity.this, titleText, authorText, TYPES[typeIndex], contentText,
                        new DailyApi.DoneCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showSystemToast(DailySubmitActivity.this, "已投稿，等待审核");
                        // The screen closes only on success, so a failed call leaves the entered
                        // text in place for another try.
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtil.showSystemToast(DailySubmitActivity.this, message);
                    }
                });
            }
        });
    }
}
