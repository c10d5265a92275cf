/*
 * Shows saved drawings in a three-column grid and lets the user view, share or delete one through
 * a single reused action dialog. Every onResume calls initData, which deletes records whose image
 * file no longer exists, re-queries until none are missing, then sorts the rest into the adapter
 * or shows the empty hint. A tap stores the item's position in clickPosition before showing the
 * dialog, and the dialog's callback reads that field when a button is pressed. Viewing posts the
 * chosen DrawingBean on the default EventBus and closes this screen.
 */
package com.elvitro.notepad;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.common.view.CommonDialog;
import com.elvitro.notepad.adapter.HistoryAdapter;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.DrawingBean;
import com.elvitro.notepad.weight.HistoryDialog;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class HistoryActivity extends AppCompatActivity {

    /**
     * The three view fields are null until ButterKnife.bind in onCreate fills them through
     * HistoryActivity_ViewBinding.
     */
    @BindView(R.id.action_back)
    ImageView actionBack;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    /**
     * Created in onCreate; initData replaces its whole list on each reload.
     */
    HistoryAdapter historyAdapter;
    /**
     * Built on the first tap and kept, so later taps only change clickPosition and show it again.
     */
    HistoryDialog historyDialog;
    // Item the reused dialog currently acts on
    int clickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Must follow setContentView, because binding looks the views up in the layout just
        // inflated.
        ButterKnife.bind(this);

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        historyAdapter = new HistoryAdapter();

        rvList.setLayoutManager(new GridLayoutManager(this, 3));
        rvList.setAdapter(historyAdapter);


        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showHistoryDialog(position);
            }
        });
    }

    /**
     * The listener is created once and captures no position, so clickPosition must be set before
     * showing; without it a reused dialog would act on the first item tapped.
     */
    private void showHistoryDialog(int position) {
        clickPosition = position;
        if (historyDialog == null) {
            historyDialog = new HistoryDialog(this, null, new HistoryDialog.OnClickListener() {
                @Override
                public void onClick(int type) {
                    // Looked up when a button is pressed, so it reflects the current list after
                    // any reload.
                    DrawingBean drawingBean = historyAdapter.getItem(clickPosition);
                    File file = new File(drawingBean.getFilePath());
                    switch (type) {
                        case 0://查看
                            //查看的时候判断打开文件是否存在
                            Log.e("drawingBean", file.exists() + "---" + drawingBean.getFilePath());
                            if (file.exists()) {
                                // Hands the bean to any EventBus subscriber, then finishes so the
                                // user leaves the history screen.
                                EventBus.getDefault().post(drawingBean);
                                finish();
                            } else {
                                ToastUtil.showSystemToast(HistoryActivity.this, "当前图片不存在，检查是否被删除");
                            }
                            break;
                        case 1://分享
                            if (file.exists()) {
                                // Shares the file through the system chooser with a wildcard MIME
                                // type and the app name as title.
                                Share2 share2 = new Share2.Builder(HistoryActivity.this)
                                        .setContentType("*/*")
                                        .setShareFileUri(FileUtil.getFileUri(HistoryActivity.this, "*/*", new File(drawingBean.getFilePath())))
                                        .setTitle(getResources().getString(R.string.app_name))
                                        .build();
                                share2.shareBySystem();
                            } else {
                                ToastUtil.showSystemToast(HistoryActivity.this, "当前图片不存在，检查是否被删除");
                            }
                            break;
                        case 2:
                            // Deletion waits for confirmation; after delete, initData re-queries
                            // so the grid drops the item.
                            new CommonDialog(HistoryActivity.this)
                                    .setDialogContentText("确定要删除该图片吗？")
                                    .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            drawingBean.delete();
                                            initData();
                                        }
                                    })
                                    .showDialog();
                            break;
                    }
                }
            });
        }
        historyDialog.showDialog();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first load happens here rather than in onCreate.
        initData();
    }

    /**
     * Example: five records, two with missing files; both are deleted in one pass, then the
     * recursive call re-queries and, if the other three files exist, sorts and shows them.
     */
    private void initData() {
        // Lets every missing record in this pass be deleted before a single re-query, instead of
        // recursing per item.
        boolean isRemove = false;
        ArrayList<DrawingBean> drawingBeans = DataBean.queryDrawingBean(0);
        if (drawingBeans != null && drawingBeans.size() > 0) {
            for (DrawingBean historyBean : drawingBeans) {
                File file = new File(historyBean.getFilePath());

                if (!file.exists()) {
                    historyBean.delete();
                    isRemove = true;
                }
            }
            if (isRemove) {
                // Recursion ends only once a query returns no record with a missing file.
                initData();
            } else {
                // Uses DrawingBean's own comparison order.
                Collections.sort(drawingBeans);
                tvHint.setVisibility(View.GONE);
                historyAdapter.setNewData(drawingBeans);
            }
        } else {
            // Null and empty results both land here; a fresh empty list clears any items still
            // shown.
            tvHint.setVisibility(View.VISIBLE);
            historyAdapter.setNewData(new ArrayList<DrawingBean>());
        }

    }
}
