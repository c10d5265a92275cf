package com.elvitro.notepad.backup;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.elvitro.notepad.TQApplication;
import com.elvitro.userlibrary.DlyUserApi;
import com.elvitro.userlibrary.UserManager;

/**
 * 便签登录后自动同步：需要恢复且云端有数据时恢复，否则会员上传（按用户记录是否已处理）；
 * 云端数据无法解析时两者都不做，留待下次。
 */
public final class NoteCloudSync {

    private static boolean busy;
    private static boolean done;
    private static String doneUserId = "";

    private NoteCloudSync() {}

    public interface ResultCallback {
        void onRestoreBegin();

        void onDone(boolean restored);
    }

    public static void sync(ResultCallback resultCallback) {
        if (busy || !DlyUserApi.hasToken()) {
            notifyDone(resultCallback, false);
            return;
        }
        final DlyUserApi.DlyUser user = DlyUserApi.getUser();
        if (user == null || TextUtils.isEmpty(user.userId)) {
            notifyDone(resultCallback, false);
            return;
        }
        final boolean restoring = user.needRestore;
        if (!restoring && done && user.userId.equals(doneUserId)) {
            notifyDone(resultCallback, false);
            return;
        }
        busy = true;
        new Thread(() -> {
            boolean restored = false;
            try {
                String p = user.phone == null ? "" : user.phone;
                String pkg = TQApplication.getContext().getPackageName();
                if (restoring) {
                    LocalBackupService.BackupPayload p2 = parse(DlyUserApi.backupGet(p, pkg));
                    if (hasContent(p2)) {
                        if (resultCallback != null) {
                            resultCallback.onRestoreBegin();
                        }
                        LocalBackupService.getInstance().importPayload(p2);
                        DlyUserApi.setNeedRestore(false);
                        restored = true;
                    } else {
                        upload(p, pkg);
                    }
                } else {
                    upload(p, pkg);
                }
                done = true;
                doneUserId = user.userId;
            } catch (Exception ignored) {
                if (restoring) {
                    done = false;
                }
            }
            busy = false;
            notifyDone(resultCallback, restored);
        }).start();
    }

    private static void notifyDone(ResultCallback cb, boolean restored) {
        if (cb != null) {
            cb.onDone(restored);
        }
    }

    private static void upload(String p, String pkg) throws Exception {
        if (!UserManager.getInstance().isVip()) {
            return;
        }
        String json = LocalBackupService.getInstance().payloadJson(p);
        if (json.getBytes("UTF-8").length > 20 * 1024 * 1024) {
            return;
        }
        DlyUserApi.backupSave(p, pkg, json);
    }

    private static LocalBackupService.BackupPayload parse(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LocalBackupService.BackupPayload.class);
        } catch (Exception e) {
            // An unreadable backup is not an empty one: sync gives up and keeps it for the next try.
            throw e;
        }
    }

    private static boolean hasContent(LocalBackupService.BackupPayload p) {
        if (p == null) {
            return false;
        }
        return (p.notepads != null && !p.notepads.isEmpty())
                || (p.notepadTags != null && !p.notepadTags.isEmpty())
                || (p.drawings != null && !p.drawings.isEmpty())
                || (p.configs != null && !p.configs.isEmpty());
    }
}
