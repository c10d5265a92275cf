/*
 * Settings screen that wires each row to its action. The agreement pages open in
 * ArticleBrowserActivity with URLs from PrivacyDialog, support opens CustomerServiceDialog, and
 * the review row opens the app store. The cache row empties the cache folder, and the version row
 * shows the build's version name.
 */
package com.elvitro.common.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elvitro.common.R;
import com.elvitro.common.util.FileUtils;
import com.elvitro.common.util.SystemCallUtils;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.common.view.CustomerServiceDialog;
import com.elvitro.common.view.PrivacyDialog;
import com.elvitro.notepad.BuildConfig;

import java.io.File;

/**
 * 设置：隐私政策、用户协议、联系客服、给个好评、清除缓存、当前版本。
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.action_back).setOnClickListener(v -> finish());
        // The page title comes from a string resource and the URL from a constant in
        // PrivacyDialog.
        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> ArticleBrowserActivity.openBrowserActicity(
                this, PrivacyDialog.PRIVACY_AGREEMENT, getString(R.string.privacy_policy)));
        findViewById(R.id.tv_user_agreement).setOnClickListener(v -> ArticleBrowserActivity.openBrowserActicity(
                this, PrivacyDialog.USER_AGREEMENT, getString(R.string.user_agreement)));
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(v -> new CustomerServiceDialog(this).show());
        findViewById(R.id.tv_positive_reviews).setOnClickListener(v -> SystemCallUtils.commentApp(this));
        findViewById(R.id.tv_clear_cache).setOnClickListener(v -> {
            // Runs before getCacheFilePath is read, so the folder setup happens first; the toast
            // is then shown unconditionally after cleaFile returns.
            FileUtils.initAppFileFolder(this);
            FileUtils.cleaFile(new File(FileUtils.getCacheFilePath()));
            ToastUtil.showSystemToast(this, "缓存已清除");
        });
        ((TextView) findViewById(R.id.tv_current_version)).setText(BuildConfig.VERSION_NAME);
    }
}
