/*
 * Runs one backup pass per signed-in user on a background thread. If DlyUserApi flags needRestore
 * and the cloud copy has any rows, it imports them; otherwise it uploads local data for VIP users.
 * The static busy, done and doneUserId fields let only one pass run at a time and skip repeat
 * uploads for the same user. ResultCallback reports the start of a restore and the final outcome.
 */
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

    /**
     * Set before the worker starts and cleared after it ends; a call made in between returns
     * onDone(false) at once.
     */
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
        // needRestore always runs again; an upload-only pass is skipped once it has completed for
        // this userId.
        if (!restoring && done && user.userId.equals(doneUserId)) {
            notifyDone(resultCallback, false);
            return;
        }
        busy = true;
        // Callbacks from here fire on this worker thread, while the early returns above call
        // onDone on the caller's thread.
        new Thread(() -> {
            boolean restored = false;
            try {
                String phone = user.phone == null ? "" : user.phone;
                String pkg = TQApplication.getContext().getPackageName();
                if (restoring) {
                    // A blank reply yields null and falls through to upload; unparsable JSON
                    // throws, so neither restore nor upload happens.
                    LocalBackupService.BackupPayload payload = parse(DlyUserApi.backupGet(phone, pkg));
                    if (hasContent(payload)) {
                        if (resultCallback != null) {
                            resultCallback.onRestoreBegin();
                        }
                        LocalBackupService.getInstance().importPayload(payload);
                        // The flag is cleared only after the import committed, so a failed import
                        // is retried next time.
                        DlyUserApi.setNeedRestore(false);
                        restored = true;
                    } else {
                        upload(phone, pkg);
                    }
                } else {
                    upload(phone, pkg);
                }
                // Marked done even when upload returned early because the user is not VIP or the
                // payload is too large.
                done = true;
                doneUserId = user.userId;
            } catch (Exception ignored) {
                // A failure while restoring clears done; a failure in upload mode leaves the
                // earlier done state as it was.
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

    private static void upload(String phone, String pkg) throws Exception {
        if (!UserManager.getInstance().isVip()) {
            return;
        }
        String json = LocalBackupService.getInstance().payloadJson(phone);
        // The limit is 20 × 1024 × 1024 = 20,971,520 bytes of UTF-8, so a Chinese character counts
        // as three bytes; larger payloads are skipped without error.
        if (json.getBytes("UTF-8").length > 20 * 1024 * 1024) {
            return;
        }
        DlyUserApi.backupSave(phone, pkg, json);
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

    /**
     * Any one of the four lists being non-empty counts as content worth restoring.
     */
    private static boolean hasContent(LocalBackupService.BackupPayload payload) {
        if (payload == null) {
            return false;
        }
        return (payload.notepads != null && !payload.notepads.isEmpty())
                || (payload.notepadTags != null && !payload.notepadTags.isEmpty())
                || (payload.drawings != null && !payload.drawings.isEmpty())
                || (payload.configs != null && !payload.configs.isEmpty());
    }
}
