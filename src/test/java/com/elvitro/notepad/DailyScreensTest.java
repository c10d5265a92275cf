/*
 * Runs the daily article screens against StubServers: the reader, its catalog drawer, liking, the
 * submit form and the full catalog screen. Every test starts the servers and clears the user
 * session, DailyApi's cached catalog and its home article, so nothing cached by one test is seen
 * by the next. Twenty-two dated articles are seeded into the daily store only in the first test
 * run, guarded by the static first; later tests find the same articles instead of adding more.
 * Server results arrive asynchronously, so every assertion on them goes through StubServers.await.
 */
package com.elvitro.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvitro.notepad.daily.DailyApi;
import com.elvitro.notepad.daily.DailyArticle;
import com.elvitro.userlibrary.DlyUserApi;
import com.elvitro.userlibrary.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The daily article reader, its catalog drawer, like, submit and the full catalog screen against the daily stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DailyScreensTest {
    /**
     * Map the store returned for the day-1 article; null means the store has not been seeded in
     * this class run.
     */
    static Map<String, Object> first;

    @Before
    public void setUp() {
        StubServers.start();
        DlyUserApi.init(RuntimeEnvironment.getApplication());
        DlyUserApi.clearSession();
        DailyApi.catalog.clear();
        DailyApi.homeArticle = null;
        if (first == null) {
            // 22 older articles, one a day, so the catalog needs two pages of 20
            for (int day = 1; day <= 22; day++) {
                Map<String, Object> a = StubServers.daily.add(String.format("2001-01-%02d", day), "散文", "作者" + day, "旧文" + day, "正文" + day);
                if (day == 1) first = a;
            }
        }
    }

    /**
     * Builds the day-1 article with the id the store assigned, so the reader can show it from the
     * intent alone and like requests hit a real entry.
     */
    static DailyArticle seeded() {
        DailyArticle article = new DailyArticle();
        article.id = (Integer) first.get("id");
        article.title = "旧文1";
        article.author = "作者1";
        article.type = "散文";
        article.articleDate = "2001-01-01";
        return article;
    }

    /**
     * Starts an activity with the article as JSON in "article_json"; a null article leaves the
     * extra out, which the reader treats as "pick one for me".
     */
    static <T extends Activity> T open(Class<T> type, DailyArticle article) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (article != null) intent.putExtra("article_json", article.toJson());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast after the click. If the click shows none, a toast from an earlier
     * action comes back, so expected texts must differ from step to step.
     */
    static String press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits for the first page, scrolls to the list's end, then waits for every article, newest first. */
    static List<DailyArticle> pageToEnd(Activity activity, boolean drag) {
        RecyclerView rv = activity.findViewById(R.id.rv_catalog);
        BaseQuickAdapter<DailyArticle, ?> adapter = (BaseQuickAdapter<DailyArticle, ?>) rv.getAdapter();
        // The first page holds 20 items, and waiting for it means the scroll reaches the end of a
        // filled list and triggers the next page. drag picks between a scroll well past the end
        // and a jump to the last position.
        StubServers.await(() -> adapter.getData().size() >= 20);
        if (drag) rv.scrollBy(0, 100000);
        else rv.scrollToPosition(adapter.getItemCount() - 1);
        // total counts every article in the store, including any submitted by another test, so the
        // wait covers those as well.
        int total = StubServers.daily.articles.size();
        StubServers.await(() -> adapter.getData().size() == total);
        List<DailyArticle> list = adapter.getData();
        // yyyy-MM-dd strings compare in date order because of zero padding. Equal dates pass with
        // >= 0.
        for (int i = 1; i < list.size(); i++) {
            assertTrue(list.get(i - 1).articleDate.compareTo(list.get(i).articleDate) >= 0);
        }
        // The oldest seeded article must come last, which proves the second page was appended
        // after the first.
        assertEquals("旧文1", list.get(list.size() - 1).title);
        return list;
    }

    /**
     * A row's ViewHolder exists only once laid out, so this scrolls and waits rather than reading
     * it at once.
     */
    static RecyclerView.ViewHolder row(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv_catalog);
        rv.scrollToPosition(position);
        StubServers.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void readerShowsTheGivenArticleElseARandomOneElseNoArticle() {
        DailyArticleActivity reader = open(DailyArticleActivity.class, seeded());
        assertEquals("旧文1", text(reader, R.id.tv_article_title));
        // The date is shown as a month name followed by the two-digit day, and the like label puts
        // its count on a second line.
        assertEquals("一月01", text(reader, R.id.tv_article_date));
        assertEquals("作者1  ·  散文", text(reader, R.id.tv_article_author));
        assertEquals("赞\n0", text(reader, R.id.tv_like));

        // With no extra the reader fetches a random article from the server and keeps it in
        // DailyApi.homeArticle.
        DailyArticleActivity random = open(DailyArticleActivity.class, null);
        StubServers.await(() -> text(random, R.id.tv_article_title).length() > 0);
        assertTrue(DailyApi.homeArticle.id > 0);
        assertEquals(DailyApi.homeArticle.title, text(random, R.id.tv_article_title));

        // The store is emptied to reach the no-article case. finally puts every article back, so
        // later tests still find them even if the wait fails.
        List<Map<String, Object>> all = new ArrayList<>(StubServers.daily.articles);
        StubServers.daily.articles.clear();
        try {
            DailyApi.homeArticle = null;
            DailyArticleActivity none = open(DailyArticleActivity.class, null);
            String noArticle = reader.getString(R.string.no_daily_article);
            StubServers.await(() -> noArticle.equals(text(none, R.id.tv_article_title)));
        } finally {
            StubServers.daily.articles.addAll(all);
        }
    }

    @Test
    public void catalogDrawerPagesNewestFirstAndATapShowsTheArticle() {
        DailyArticleActivity reader = open(DailyArticleActivity.class, seeded());
        reader.findViewById(R.id.tv_catalog).performClick();

        List<DailyArticle> list = pageToEnd(reader, false);
        // Position list.size() is one past the last article, the footer row, which shows the
        // no-more text once every page is loaded.
        ViewGroup footer = (ViewGroup) row(reader, list.size()).itemView;
        assertEquals(reader.getString(R.string.no_more_article), ((TextView) footer.getChildAt(0)).getText().toString());

        DailyArticle picked = list.get(list.size() - 2);
        // Tapping a drawer row replaces the article shown in the same reader instead of starting a
        // new one.
        row(reader, list.size() - 2).itemView.performClick();
        assertEquals(picked.title, text(reader, R.id.tv_article_title));
    }

    @Test
    public void likeNeedsALoginThenCountsUp() {
        DailyArticleActivity reader = open(DailyArticleActivity.class, seeded());
        // Without a session the like click shows a login toast and starts LoginActivity, with no
        // request sent.
        assertEquals("请先登录", press(reader, R.id.tv_like));
        assertEquals(LoginActivity.class.getName(), started(reader));

        StubServers.signIn("13700000060");
        reader.findViewById(R.id.tv_like).performClick();
        // The label changes only when the server answers; the count then goes from 0 to 1.
        StubServers.await(() -> text(reader, R.id.tv_like).startsWith("已赞"));
        assertEquals("已赞\n1", text(reader, R.id.tv_like));

        DailyArticle unknown = seeded();
        // An id far beyond the 22 seeded articles; the server's not-found message comes back as a
        // toast.
        unknown.id = 999999;
        DailyArticleActivity other = open(DailyArticleActivity.class, unknown);
        other.findViewById(R.id.tv_like).performClick();
        StubServers.await(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void submitNeedsALoginChecksEachFieldAndLandsInTheCatalog() {
        DailyArticleActivity reader = open(DailyArticleActivity.class, seeded());
        reader.findViewById(R.id.tv_submit).performClick();
        assertEquals(LoginActivity.class.getName(), started(reader));
        StubServers.signIn("13700000061");
        reader.findViewById(R.id.tv_submit).performClick();
        assertEquals(DailySubmitActivity.class.getName(), started(reader));

        DailySubmitActivity submit = open(DailySubmitActivity.class, null);
        EditText author = submit.findViewById(R.id.et_author);
        // A whitespace-only author is rejected like an empty one. Fields are checked in the order
        // author, title, content, and each failing click names the first empty field.
        author.setText("  ");
        assertEquals("请填写作者", press(submit, R.id.btn_submit));
        author.setText("小舟");
        assertEquals("请填写标题", press(submit, R.id.btn_submit));
        ((EditText) submit.findViewById(R.id.et_title)).setText("投稿标题");
        assertEquals("请填写正文", press(submit, R.id.btn_submit));
        submit.findViewById(R.id.tv_type).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 in the type list picks the second type, shown in tv_type.
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("诗歌", text(submit, R.id.tv_type));
        ((EditText) submit.findViewById(R.id.et_content)).setText("投稿的正文");
        submit.findViewById(R.id.btn_submit).performClick();
        // The form finishes only after the server accepts the submission, so finishing is the
        // signal to read the toast.
        StubServers.await(submit::isFinishing);
        assertEquals("已投稿，等待审核", ShadowToast.getTextOfLatestToast());

        DailyCatalogActivity catalog = open(DailyCatalogActivity.class, null);
        BaseQuickAdapter<DailyArticle, ?> adapter = (BaseQuickAdapter<DailyArticle, ?>) ((RecyclerView) catalog.findViewById(R.id.rv_catalog)).getAdapter();
        // among today's articles, which other tests may have sent too
        StubServers.await(() -> adapter.getData().stream().anyMatch(a -> "投稿标题".equals(a.title)));
        DailyArticle sent = adapter.getData().stream().filter(a -> "投稿标题".equals(a.title)).findFirst().get();
        assertEquals("小舟  诗歌  投稿的正文", sent.author + "  " + sent.type + "  " + sent.content);
    }

    @Test
    public void catalogScreenPagesAndATapOpensTheReaderOnThatArticle() {
        DailyCatalogActivity catalog = open(DailyCatalogActivity.class, null);
        List<DailyArticle> list = pageToEnd(catalog, true);
        // The oldest article appears only after the second page loads, so tapping it proves
        // paged-in rows open the reader too.
        DailyArticle picked = list.get(list.size() - 1);
        row(catalog, list.size() - 1).itemView.performClick();
        Intent intent = shadowOf(catalog).getNextStartedActivity();
        assertEquals(DailyArticleActivity.class.getName(), intent.getComponent().getClassName());
        DailyArticleActivity reader = Robolectric.buildActivity(DailyArticleActivity.class, intent).setup().get();
        assertEquals(picked.title, text(reader, R.id.tv_article_title));
    }
}
