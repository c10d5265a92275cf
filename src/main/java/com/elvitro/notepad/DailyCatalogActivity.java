/*
 * Lists all past daily articles newest first and opens a tapped one in DailyArticleActivity,
 * passing it as JSON under the article_json extra. The list is always a sorted copy of the shared
 * DailyApi.catalog. onCreate shows what that cache already holds and then asks DailyApi.page for
 * page 1. Scrolling down to the end requests the next page of twenty, and the loading and noMore
 * flags allow one request at a time and stop after the last page.
 */
package com.elvitro.notepad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.notepad.daily.DailyApi;
import com.elvitro.notepad.daily.DailyArticle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Daily 目录页（所有往期文章列表）。点击文章跳转到文章页阅读。
 */
public class DailyCatalogActivity extends BaseActivity {

    private CatalogAdapter adapter;
    /** 当前已加载到的页码（下一页） */
    private int catalogPage = 1;
    /** 是否正在加载翻页 */
    private boolean loading;
    /** 是否已全部加载完 */
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_catalog);
        TitleBarUtil.setStatusBar(this, R.color.white, true);

        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });

        RecyclerView rv = findViewById(R.id.rv_catalog);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CatalogAdapter();
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's adapter parameter shadows the field, hence the qualified access.
                // A null item still opens the article screen without the extra, which then falls
                // back to its own default article.
                DailyArticle article = DailyCatalogActivity.this.adapter.getItem(position);
                Intent intent = new Intent(DailyCatalogActivity.this, DailyArticleActivity.class);
                if (article != null) {
                    intent.putExtra("article_json", article.toJson());
                }
                startActivity(intent);
            }
        });

        // 滚动到底部时加载下一页
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, so an onScrolled call with dy of zero or less never
                // starts a load.
                if (dy <= 0 || loading || noMore) {
                    return;
                }
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm == null) {
                    return;
                }
                int lastVisible = lm.findLastVisibleItemPosition();
                // No footer is added here, so getItemCount matches the rows; with 20 rows, seeing
                // position 19 requests the next page.
                if (lastVisible >= adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });

        // 先展示内存里已有的，再加载下一页
        refresh();
        loadMore();
    }

    /** 按文章日期降序刷新列表 */
    private void refresh() {
        List<DailyArticle> snapshot;
        synchronized (DailyApi.catalog) {
            snapshot = new ArrayList<>(DailyApi.catalog);
        }
        // Newest first by string comparison of the dates, with null dates treated as empty and so
        // placed last.
        Collections.sort(snapshot, new Comparator<DailyArticle>() {
            @Override
            public int compare(DailyArticle a, DailyArticle b) {
                String ad = a.articleDate == null ? "" : a.articleDate;
                String bd = b.articleDate == null ? "" : b.articleDate;
                return bd.compareTo(ad);
            }
        });
        adapter.setNewData(snapshot);
    }

    private void loadMore() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        // Captures the page being requested, so success advances from this value and not from the
        // field.
        final int requestPage = catalogPage;
        DailyApi.page(this, requestPage, 20, new DailyApi.PageCallback() {
            @Override
            public void onSuccess(List<DailyArticle> list, int total) {
                loading = false;
                int pageSize = list == null ? 0 : list.size();
                int catalogSize;
                synchronized (DailyApi.catalog) {
                    catalogSize = DailyApi.catalog.size();
                }
                // Stops on an empty page, or once the shared catalog size reaches a positive
                // total; otherwise the next scroll asks for the following page.
                if (pageSize == 0 || (total > 0 && catalogSize >= total)) {
                    noMore = true;
                } else {
                    catalogPage = requestPage + 1;
                }
                refresh();
            }

            @Override
            public void onError(String message) {
                // Only the flag is cleared; catalogPage is unchanged, so the next scroll retries
                // the same page.
                loading = false;
            }
        });
    }

    /** 目录列表适配器（item_daily_catalog） */
    private static class CatalogAdapter extends BaseQuickAdapter<DailyArticle, BaseViewHolder> {

        CatalogAdapter() {
            super(R.layout.item_daily_catalog);
        }

        @Override
        protected void convert(BaseViewHolder helper, DailyArticle item) {
            // Unlike the article screen's drawer, rows here carry no highlight for a current
            // article.
            helper.setText(R.id.tv_date, item.articleDate);
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_like_count, "赞(" + item.likeCount + ")");
            helper.setText(R.id.tv_type, item.type);
        }
    }
}
