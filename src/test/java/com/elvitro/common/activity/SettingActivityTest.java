/*
 * Drives one SettingActivity through each of its entries in turn and checks what each click leaves
 * behind: a started intent, a dialog, the clipboard, a toast or a deleted file. The two article
 * entries are checked end to end. Each started intent is fed into a fresh ArticleBrowserActivity,
 * so the assertions cover both the extras SettingActivity writes and how the browser reads them.
 * The steps share Robolectric's global state: the queue of started activities, the latest dialog
 * and the latest toast.
 */
package com.elvitro.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvitro.common.R;
import com.elvitro.common.util.FileUtils;
import com.elvitro.common.view.CustomerServiceDialog;
import com.elvitro.common.view.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Each settings entry and the screens and dialogs it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachEntryDoesItsJob() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version label is read straight after setup, before any click can change the view
        // tree.
        assertEquals("1.3.0", ((TextView) activity.findViewById(R.id.tv_current_version)).getText().toString());

        int[] pages = {R.id.tv_privacy_policy, R.id.tv_user_agreement};
        String[] urls = {PrivacyDialog.PRIVACY_AGREEMENT, PrivacyDialog.USER_AGREEMENT};
        String[] titles = {"隐私政策", "用户协议"};
        // Index i pairs each entry with its URL and title across the three parallel arrays.
        // getNextStartedActivity pops the queue, so each click's intent is consumed before the
        // next click adds another.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(pages[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            ArticleBrowserActivity browser = Robolectric.buildActivity(ArticleBrowserActivity.class, intent).setup().get();
            // The shadow WebView records the last URL given to loadUrl, which shows what the
            // browser was told to open without any network.
            assertEquals(urls[i], shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
            assertEquals(titles[i], ((TextView) browser.findViewById(R.id.action_title)).getText().toString());
        }

        activity.findViewById(R.id.tv_contact_customer_service).performClick();
        CustomerServiceDialog dialog = (CustomerServiceDialog) ShadowDialog.getLatestDialog();
        // Confirming must do three things, each checked below: dismiss the dialog, put the contact
        // text on the system clipboard as its first clip item, and show the copy toast.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@service.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_positive_reviews).performClick();
        // The review entry starts an ACTION_VIEW intent on a market details URI for the notepad
        // package rather than an activity of this app.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.elvitro.notepad", market.getDataString());

        // External storage is marked mounted before initAppFileFolder so the cache folder exists
        // when getCacheFilePath is read. The file created there is the evidence that clearing
        // removes the folder's contents.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.initAppFileFolder(activity);
        File cached = new File(FileUtils.getCacheFilePath(), "page.tmp");
        assertTrue(cached.createNewFile());
        activity.findViewById(R.id.tv_clear_cache).performClick();
        assertFalse(cached.exists());
    }
}
