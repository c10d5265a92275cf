/*
 * Searches notes as the user types and shows the matches in a list, with either a count line or an
 * empty view. Every text change, and Enter on a non-empty field, runs queryData. queryData stores
 * the query in inputContent, fetches the matching NotepadBeans from DataBean and hands them to the
 * adapter. The activity registers on EventBus when its views are set up and unregisters in
 * onDestroy. Any NotepadBean posted in between reruns the last stored query, so changes made
 * elsewhere show up in the results.
 */
package com.elvitro.notepad;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.elvitro.adlibrary.http.DataUtils;
import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.util.DisplayUtils;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.notepad.adapter.NotepadAdapter;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.weight.CustomizeBtnView;
import com.elvitro.notepad.weight.CustomizeTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_cancel)
    CustomizeBtnView tvCancel;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tv_search_result)
    CustomizeTextView tvSearchResult;

    /**
     * Last query passed to queryData, kept for the EventBus refresh; null until the first text
     * change or Enter.
     */
    String inputContent;

    private NotepadAdapter notepadAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViewEvent();
    }

    protected void initContentView() {
        // setContentView has to come before ButterKnife.bind, which looks the views up in this
        // layout.
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        TitleBarUtil.setStatusBar(this, true, R.color.bag_color);

        notepadAdapter = new NotepadAdapter();
        notepadAdapter.setNoShowDelete(true);
        notepadAdapter.setSearch(true);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(notepadAdapter);

        EventBus.getDefault().register(this);
    }

    public void initViewEvent() {
        etInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release runs a search, so one Enter press searches once; returning
                // false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String input = etInput.getText().toString();
                    // An empty field on Enter gives a toast instead of a search.
                    if (TextUtils.isEmpty(input)) {
                        //"请输入搜索内容"
                        ToastUtil.showSystemToast(SearchActivity.this, getResources().getString(R.string.Enter_search_content));
                    } else {
                        DisplayUtils.closeKeybord(SearchActivity.this, etInput);
                        queryData(input);
                    }
                }
                return false;
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so typing searches without Enter; clearing the field
                // empties the list through queryData's empty branch.
                queryData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayUtils.closeKeybord(SearchActivity.this, etInput);
                finish();
            }
        });

        //设置可获得焦点
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        //请求获得焦点
        etInput.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //延迟弹出软键盘
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DisplayUtils.openKeybord(etInput, SearchActivity.this);
            }

        };
        // Waits 500 ms after every resume, not just the first, before opening the keyboard on
        // etInput.
        handler.postDelayed(runnable, 500);
    }

    /**
     * 查询搜索内容的记事本
     */
    public void queryData(String content) {
        inputContent = content;
        if (!TextUtils.isEmpty(content)) {
            Log.e("queryData", content);
            // The same query string is passed as both arguments.
            List<NotepadBean> notepadBeans = DataBean.findNotepadSearch(content, content);
            if (DataUtils.isListEmpty(notepadBeans)) {
                llEmpty.setVisibility(View.VISIBLE);
                tvSearchResult.setVisibility(View.GONE);
            } else {
                // The count line joins the find string, the number and the notes string, e.g.
                // three matches give find + "3" + notes.
                tvSearchResult.setText(getResources().getString(R.string.find) + notepadBeans.size() + getResources().getString(R.string.notes));
                tvSearchResult.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
            }

            notepadAdapter.setNewData(notepadBeans);
            Log.e("queryData", new Gson().toJson(notepadBeans));
        } else {
            // Empty or null input clears the list and hides both the empty view and the count
            // line.
            notepadAdapter.setNewData(null);
            llEmpty.setVisibility(View.GONE);
            tvSearchResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the keyboard and finishes without calling super.
        DisplayUtils.closeKeybord(this, etInput);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNotepadBean(NotepadBean notepadBean) {
        Log.e("Refresh", "刷新了便签列表");
        // If no query has run yet, inputContent is null and queryData takes its empty branch,
        // clearing the list.
        queryData(inputContent);
    }


}
