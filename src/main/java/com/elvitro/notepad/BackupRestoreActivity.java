/*
 * Screen with two buttons that copy local notepad data to the cloud or overwrite local data from
 * the cloud, keyed by the logged-in user's phone number. Each click passes a gate (login, VIP
 * unless AdConstants.isGoogle is true, non-empty phone), then a confirmation dialog, then runs the
 * transfer on a single background thread while a non-cancelable progress dialog shows. Results
 * return to the main thread through mainHandler, which hides the dialog, clears busy and shows a
 * toast. After a restore, two empty EventBus events tell subscribed screens to reload their tags
 * and notes.
 */
package com.elvitro.notepad;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.elvitro.adlibrary.AdConstants;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.notepad.backup.LocalBackupService;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.bean.NotepadTagBean;
import com.elvitro.userlibrary.DlyUserApi;
import com.elvitro.userlibrary.LoginActivity;
import com.elvitro.userlibrary.UserManager;
import com.elvitro.userlibrary.VipActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class BackupRestoreActivity extends AppCompatActivity {

    /**
     * One worker thread, so queued transfers run one after another and never overlap; busy
     * normally keeps a second one from being queued at all.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    /**
     * Set before a task is queued and cleared only in the posted callbacks; both happen on the
     * main thread, so clicks during a transfer are ignored without any locking.
     */
    private boolean busy;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_backup_restore);
        TitleBarUtil.setStatusBar(this, R.color.bag_color, true);

        findViewById(R.id.action_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_backup).setOnClickListener(v -> onBackupClick());
        findViewById(R.id.btn_restore).setOnClickListener(v -> onRestoreClick());
    }

    /**
     * Returns the phone number used as the cloud backup key, or null after showing a toast and
     * opening the login or VIP screen; callers must stop on null.
     */
    private String ensureLoginAndVip() {
        if (!UserManager.getInstance().isLogin()) {
            ToastUtil.showSystemToast(this, "请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            return null;
        }
        if (!AdConstants.isGoogle && !UserManager.getInstance().isVip()) {
            ToastUtil.showSystemToast(this, "该功能仅限VIP用户使用");
            startActivity(new Intent(this, VipActivity.class));
            return null;
        }
        String phone = DlyUserApi.getUser().phone;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showSystemToast(this, "无法获取登录手机号，请重新登录");
            startActivity(new Intent(this, LoginActivity.class));
            return null;
        }
        return phone;
    }

    private void onBackupClick() {
        if (busy) {
            return;
        }
        String phone = ensureLoginAndVip();
        if (phone == null) {
            return;
        }
        // The phone read here is captured by the confirm lambda, so the transfer uses the account
        // checked at click time.
        new AlertDialog.Builder(this)
                .setTitle("数据备份")
                .setMessage("是否将本地数据备份到云端？若云端已有备份将被覆盖。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认备份", (d, w) -> doBackup(phone))
                .show();
    }

    private void onRestoreClick() {
        if (busy) {
            return;
        }
        String phone = ensureLoginAndVip();
        if (phone == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("数据恢复")
                .setMessage("将使用备份数据覆盖现用数据，是否继续？此操作会清空本地当前数据。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认恢复", (d, w) -> doRestore(phone))
                .show();
    }

    private void doBackup(String phone) {
        busy = true;
        showProgress("正在备份到云端...");
        // Any exception from the transfer lands in the catch branch; both branches post back so
        // the dialog and busy are reset on the main thread.
        executor.execute(() -> {
            try {
                LocalBackupService.getInstance().uploadToCloud(this, phone);
                mainHandler.post(() -> {
                    dismissProgress();
                    busy = false;
                    ToastUtil.showSystemToast(this, "备份成功");
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    dismissProgress();
                    busy = false;
                    // An exception without a message falls back to the fixed network-error text.
                    String msg = e.getMessage() != null ? e.getMessage() : "网络异常";
                    ToastUtil.showSystemToast(this, "备份失败: " + msg);
                });
            }
        });
    }

    private void doRestore(String phone) {
        busy = true;
        showProgress("正在从云端恢复...");
        executor.execute(() -> {
            try {
                LocalBackupService.getInstance().restoreFromCloud(this, phone);
                mainHandler.post(() -> {
                    dismissProgress();
                    busy = false;
                    // The empty beans act only as refresh signals; CalendarActivity, for one,
                    // re-runs its month query when a NotepadBean is posted.
                    EventBus.getDefault().post(new NotepadTagBean());
                    EventBus.getDefault().post(new NotepadBean());
                    ToastUtil.showSystemToast(this, "恢复成功");
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    dismissProgress();
                    busy = false;
                    String msg = e.getMessage() != null ? e.getMessage() : "网络异常";
                    ToastUtil.showSystemToast(this, "恢复失败: " + msg);
                });
            }
        });
    }

    /**
     * One dialog is created and reused for both operations; setCancelable(false) keeps the back
     * key from hiding it while busy is still true.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Dismissing first avoids leaving the dialog attached to a destroyed window; shutdownNow
        // stops new tasks and interrupts one that is running.
        executor.shutdownNow();
        super.onDestroy();
    }
}
