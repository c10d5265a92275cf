/*
 * Shows one daily article together with a side drawer that lists past articles, and offers like
 * and submit actions. onCreate wires the views and then picks what to show: an article passed as
 * JSON in the intent, or else the cached home article plus a random one from DailyApi. The random
 * one replaces the screen only while no article with a positive id is shown. Every displayed
 * article goes through show, which fills the texts and rebuilds the drawer list so the current
 * item is highlighted. The drawer pages through DailyApi.page twenty items at a time, guarded by
 * the loadingMore and noMore flags, and its list is always a sorted copy of the shared
 * DailyApi.catalog.
 */
package com.elvitro.notepad;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.util.DisplayUtils;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.notepad.daily.DailyApi;
import com.elvitro.notepad.daily.DailyArticle;
import com.elvitro.userlibrary.LoginActivity;
import com.elvitro.userlibrary.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Daily 每日一文 阅读页
 *
 * "目录"打开侧边抽屉，展示往期文章列表，点击即可切换阅读。
 */
public class DailyArticleActivity extends BaseActivity {

    private TextView dateView;
    private TextView likeView;
    private TextView titleView;
    private TextView authorView;
    private TextView contentView;

    /** 当前正在阅读的文章 */
    private DailyArticle article = new DailyArticle();

    /** 侧边目录 */
    private DrawerLayout drawerLayout;
    private CatalogAdapter catalogAdapter;
    private TextView catalogFooter;
    /** 目录当前已加载到的页码（下一页） */
    private int catalogPage = 1;
    /** 目录是否正在加载翻页 */
    private boolean loadingMore;
    /** 目录是否已全部加载完 */
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_article);
        TitleBarUtil.setSolidStatusBar(this, R.color.white, true);

        dateView = findViewById(R.id.tv_article_date);
        likeView = findViewById(R.id.tv_like);
        titleView = findViewById(R.id.tv_article_title);
        authorView = findViewById(R.id.tv_article_author);
        contentView = findViewById(R.id.tv_article_content);

        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });

        // 侧边目录抽屉
        drawerLayout = findViewById(R.id.drawer_catalog);
        // 目录抽屉宽度约为屏幕宽度的 78%
        View catalogPanel = findViewById(R.id.ll_catalog_panel);
        // The drawer panel is sized to 78 percent of the screen width, truncated to whole pixels;
        // a 1080 px wide screen gives (int)(1080 * 0.78) = 842 px.
        ViewGroup.LayoutParams panelParams = catalogPanel.getLayoutParams();
        panelParams.width = (int) (DisplayUtils.getScreenWidth(this) * 0.78f);
        catalogPanel.setLayoutParams(panelParams);
        RecyclerView rvCatalog = findViewById(R.id.rv_catalog);
        rvCatalog.setLayoutManager(new LinearLayoutManager(this));
        catalogAdapter = new CatalogAdapter();
        // The footer is a plain TextView added after the items, and its text doubles as the paging
        // status: loading, more available, or no more.
        catalogFooter = new TextView(this);
        catalogFooter.setGravity(Gravity.CENTER);
        catalogFooter.setTextColor(Color.parseColor("#999999"));
        catalogFooter.setTextSize(13);
        int footerPadding = DisplayUtils.dip2px(this, 16);
        catalogFooter.setPadding(0, footerPadding, 0, footerPadding);
        catalogFooter.setText("上拉加载更多");
        catalogAdapter.addFooterView(catalogFooter);
        rvCatalog.setAdapter(catalogAdapter);
        catalogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item is skipped, but the drawer closes either way.
                DailyArticle selected = catalogAdapter.getItem(position);
                if (selected != null) {
                    show(selected);
                }
                drawerLayout.closeDrawer(Gravity.END);
            }
        });
        // 滚动到底部时加载下一页
        rvCatalog.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Skips while a request is in flight or after the last page was seen, so repeated
                // scroll events cannot send duplicate requests for the same page.
                if (loadingMore || noMore) {
                    return;
                }
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm == null || catalogAdapter.getData() == null) {
                    return;
                }
                int lastVisible = lm.findLastVisibleItemPosition();
                // Fires when the last visible position reaches the last data index, so with 20
                // items either position 19 or the footer at 20 qualifies. With an empty list the
                // bound is -1, which even the no-position result -1 meets.
                if (lastVisible >= catalogAdapter.getData().size() - 1) {
                    loadMore();
                }
            }
        });
        // “目录”按钮打开侧边目录
        findViewById(R.id.tv_catalog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-sorts from the shared cache before opening, so entries that reached it since
                // the last refresh appear.
                refreshCatalog();
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        // “投稿”按钮
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs a logged-in user; otherwise the login screen opens instead of
                // the submit screen.
                if (!UserManager.getInstance().isLogin()) {
                    ToastUtil.showSystemToast(DailyArticleActivity.this, "请先登录");
                    startActivity(new Intent(DailyArticleActivity.this, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(DailyArticleActivity.this, DailySubmitActivity.class));
            }
        });

        // 点赞
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });

        // 优先展示 Intent 传递的文章，其次展示首页缓存或随机接口返回的文章。
        DailyArticle fromIntent = DailyArticle.fromJson(getIntent().getStringExtra("article_json"));
        // An intent article counts only with a positive id, the same test used below to tell
        // whether a real article is already on screen.
        if (fromIntent != null && fromIntent.id > 0) {
            show(fromIntent);
        } else {
            if (DailyApi.homeArticle != null) {
                show(DailyApi.homeArticle);
            }
            // Both callbacks act only while no real article is shown, so a late random result
            // never overwrites the home article or a liked update.
            DailyApi.random(this, false, new DailyApi.ArticleCallback() {
                @Override
                public void onSuccess(DailyArticle data) {
                    if (article.id <= 0) {
                        show(data);
                    }
                }

                @Override
                public void onError(String message) {
                    if (article.id <= 0) {
                        titleView.setText(R.string.no_daily_article);
                    }
                }
            });
        }
        // 先展示已缓存的目录，再拉取下一页
        refreshCatalog();
        // refreshCatalog first shows what the shared cache already holds, then loadMore requests
        // page 1 because catalogPage starts at 1.
        loadMore();
    }

    /**
     * 使用目录内存缓存刷新目录列表（按日期降序）。
     */
    private void refreshCatalog() {
        // Copies the list while holding its monitor and sorts only the copy, so the shared list
        // itself is never reordered here.
        List<DailyArticle> snapshot;
        synchronized (DailyApi.catalog) {
            snapshot = new ArrayList<>(DailyApi.catalog);
        }
        // Newest first by plain string comparison, which matches date order for equal-length
        // yyyy-MM-dd strings; a null date becomes the empty string and so sorts last.
        Collections.sort(snapshot, new Comparator<DailyArticle>() {
            @Override
            public int compare(DailyArticle a, DailyArticle b) {
                String ad = a.articleDate == null ? "" : a.articleDate;
                String bd = b.articleDate == null ? "" : b.articleDate;
                return bd.compareTo(ad);
            }
        });
        // The highlight id is set before setNewData, because the new data makes the adapter rebind
        // rows and convert reads currentId then.
        catalogAdapter.setCurrentId(article.id);
        catalogAdapter.setNewData(snapshot);
    }

    private void loadMore() {
        if (loadingMore || noMore) {
            return;
        }
        loadingMore = true;
        catalogFooter.setText("加载中...");
        // Captures the requested page, so the success path advances from the page actually fetched
        // rather than from whatever catalogPage holds later.
        final int requestPage = catalogPage;
        DailyApi.page(this, requestPage, 20, new DailyApi.PageCallback() {
            @Override
            public void onSuccess(List<DailyArticle> list, int total) {
                // Results arriving while the activity is finishing are dropped; loadingMore then
                // stays true, which blocks any further request on this instance.
                if (isFinishing()) {
                    return;
                }
                loadingMore = false;
                int pageSize = list == null ? 0 : list.size();
                int catalogSize;
                synchronized (DailyApi.catalog) {
                    catalogSize = DailyApi.catalog.size();
                }
                // The end is reached on an empty page, or once the shared catalog holds at least
                // total entries; a total of zero or less disables the second test. With total 45
                // and 40 cached, paging continues; at 45 or more cached, noMore is set.
                boolean reachedEnd = pageSize == 0 || (total > 0 && catalogSize >= total);
                if (reachedEnd) {
                    noMore = true;
                    catalogFooter.setText(R.string.no_more_article);
                } else {
                    // The page advances only on a non-final success, so a failed request retries
                    // the same page on the next scroll.
                    catalogPage = requestPage + 1;
                    catalogFooter.setText("上拉加载更多");
                }
                refreshCatalog();
            }

            @Override
            public void onError(String message) {
                if (isFinishing()) {
                    return;
                }
                loadingMore = false;
                // Clears the flag and resets the footer so a later scroll can retry the same page.
                catalogFooter.setText("上拉加载更多");
            }
        });
    }

    /** 把 yyyy-MM-dd 转成 "十二月17" 这种月份日期格式 */
    private String monthBadge(String date) {
        // Strings shorter than ten characters are returned unchanged, with null shown as empty,
        // because the substrings below read up to index 10.
        if (date == null || date.length() < 10) {
            return date == null ? "" : date;
        }
        try {
            // Characters 5 and 6 hold the month and 8 and 9 the day, so month 03 with day 05
            // yields the third month name followed by 05. A month outside 1 to 12 or a non-numeric
            // month returns the input as it is.
            int m = Integer.parseInt(date.substring(5, 7));
            String[] months = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
            if (m >= 1 && m <= 12) {
                return months[m - 1] + date.substring(8, 10);
            }
        } catch (NumberFormatException ignored) {
        }
        return date;
    }

    private void show(DailyArticle data) {
        // A null article is replaced by an empty one, so the fields below read defaults instead of
        // throwing.
        if (data == null) {
            data = new DailyArticle();
        }
        article = data;
        DailyApi.remember(article);
        // 日期徽章
        dateView.setText(monthBadge(article.articleDate));
        // 标题
        titleView.setText(TextUtils.isEmpty(article.title) ? getString(R.string.no_daily_article) : article.title);
        // 作者与词体
        String author = article.author == null ? "" : article.author;
        String type = article.type == null ? "" : article.type;
        // The separator and type appear only when an author is present; an author with no type
        // still gets the trailing separator.
        authorView.setText(author.length() == 0 ? "" : (author + "  ·  " + type));
        // 正文
        contentView.setText(article.content);
        // 点赞状态
        likeView.setText((article.liked ? "已赞" : "赞") + "\n" + article.likeCount);
        // 刷新目录高亮
        if (catalogAdapter != null) {
            // Rebuilding the catalog here moves the highlight to the newly shown article.
            refreshCatalog();
        }
    }

    @Override
    public void onBackPressed() {
        // 目录抽屉打开时，返回键先关闭抽屉
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return;
        }
        super.onBackPressed();
    }

    /** 文章点赞 */
    private void like() {
        // There is nothing to like without a real article id.
        if (article.id <= 0) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            ToastUtil.showSystemToast(this, "请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        DailyApi.like(this, article.id, new DailyApi.ArticleCallback() {
            @Override
            public void onSuccess(DailyArticle data) {
                // Only a returned article with a positive id replaces the screen, so the like
                // label then reflects the callback's article.
                if (data != null && data.id > 0) {
                    show(data);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.showSystemToast(DailyArticleActivity.this, message);
            }
        });
    }

    /** 侧边目录的列表适配器（item_daily_catalog） */
    private class CatalogAdapter extends BaseQuickAdapter<DailyArticle, BaseViewHolder> {

        /** 当前正在阅读的文章 id，用于高亮 */
        private int currentId;

        CatalogAdapter() {
            super(R.layout.item_daily_catalog);
        }

        void setCurrentId(int id) {
            currentId = id;
        }

        @Override
        protected void convert(BaseViewHolder helper, DailyArticle item) {
            helper.setText(R.id.tv_date, item.articleDate);
            helper.setText(R.id.tv_title, item.title);
            // The current article gets a darker title and a grey row. Every other row gets the
            // lighter color and white explicitly, because rows are recycled and would otherwise
            // keep an old highlight.
            helper.setTextColor(R.id.tv_title,
                    Color.parseColor(item.id == currentId ? "#111111" : "#333333"));
            helper.setText(R.id.tv_like_count, "赞(" + item.likeCount + ")");
            helper.setText(R.id.tv_type, item.type);
            helper.itemView.setBackgroundColor(item.id == currentId ? Color.parseColor("#F7F7F8") : Color.WHITE);
        }
    }
}
