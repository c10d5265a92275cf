/*
 * Turns the four LitePal tables (notepads, tags, drawings, configs) into one BackupPayload JSON
 * and writes a downloaded payload back. uploadToCloud and restoreFromCloud put a BackupHttp login
 * in front of building or importing that payload. NoteCloudSync calls payloadJson and
 * importPayload directly with its own transport. A restore replaces the local tables completely
 * inside one database transaction.
 */
package com.elvitro.notepad.backup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elvitro.notepad.TQApplication;
import com.elvitro.notepad.bean.ConfigBean;
import com.elvitro.notepad.bean.DrawingBean;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.bean.NotepadTagBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 直接读写 Android 手机中 LitePal 本地数据库的备份服务。
 * <p>
 * 不做任何格式转换：上传时将 {@link NotepadBean}、{@link NotepadTagBean}、{@link DrawingBean}、{@link ConfigBean}
 * 原表数据全部序列化为 JSON 发到服务器；下载时从服务器取回同结构 JSON，写回本机 LitePal 表。
 */
public class LocalBackupService {

    private static LocalBackupService instance;

    /** Gson：跳过 LitePalSupport 基类字段 */
    private final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new LitePalExclusionStrategy())
            .create();

    public static synchronized LocalBackupService getInstance() {
        if (instance == null) {
            instance = new LocalBackupService();
        }
        return instance;
    }

    /**
     * Only fields declared exactly in LitePalSupport are dropped. Fields declared in the bean
     * classes are kept, and no whole type is skipped.
     */
    private static class LitePalExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == LitePalSupport.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /** 整包 JSON（四张表原样列表） */
    public static class BackupPayload {
        public String userId;
        public String phone;
        public String packageName;
        /**
         * buildPayload always writes 1; importing never reads it.
         */
        public int version;
        public List<NotepadBean> notepads;
        public List<NotepadTagBean> notepadTags;
        public List<DrawingBean> drawings;
        public List<ConfigBean> configs;
    }

    // ---------- 导出（上传） ----------

    /** 将本地 LitePal 中备份相关四表序列化为 JSON */
    public String payloadJson(String phone) {
        return gson.toJson(buildPayload(phone));
    }

    /**
     * 导出 NotepadBean、NotepadTagBean、DrawingBean、ConfigBean 整表为包装 JSON。
     *
     * @param phone 服务端归属账号
     */
    public BackupPayload buildPayload(String phone) {
        BackupPayload p = new BackupPayload();
        // This is read after ensureLogin in uploadToCloud, so it is the freshly logged-in id. It
        // is an empty string if BackupHttp has not been initialised or logged in.
        p.userId = BackupHttp.getInstance().getUserId();
        p.phone = phone;
        p.packageName = TQApplication.getContext().getPackageName();
        p.version = 1;
        // safeList turns a null query result into an empty list, so the JSON carries "[]" rather
        // than leaving the key out.
        p.notepads = safeList(LitePal.findAll(NotepadBean.class));
        p.notepadTags = safeList(LitePal.findAll(NotepadTagBean.class));
        p.drawings = safeList(LitePal.findAll(DrawingBean.class));
        p.configs = safeList(LitePal.findAll(ConfigBean.class));
        return p;
    }

    private <T> List<T> safeList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    // ---------- 导入（下载） ----------

    /** 清空备份相关四表 */
    public void clearAllTables() {
        // This runs no transaction of its own; only importPayload wraps it in one.
        LitePal.deleteAll(NotepadBean.class);
        LitePal.deleteAll(NotepadTagBean.class);
        LitePal.deleteAll(DrawingBean.class);
        LitePal.deleteAll(ConfigBean.class);
    }

    /**
     * 将服务器返回的 payload 原样写入 LitePal 四张表（先清空本地再插入）。
     * 在一个事务中进行：任一条写入失败或中途退出时，本地数据保持原样。
     */
    public void importPayload(BackupPayload payload) {
        if (payload == null) {
            throw new IllegalArgumentException("云端备份数据格式无效");
        }
        SQLiteDatabase db = LitePal.getDatabase();
        // If any save throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // everything done on this connection, including the deletes.
        db.beginTransaction();
        try {
            clearAllTables();

            saveTags(payload.notepadTags);
            saveNotepads(payload.notepads);
            saveDrawings(payload.drawings);
            saveConfigs(payload.configs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void saveTags(List<NotepadTagBean> list) {
        if (list == null) return;
        for (NotepadTagBean item : list) {
            // Null entries in the list are skipped rather than failing the restore.
            if (item == null) continue;
            // A fresh bean is filled field by field, so only the fields copied here are restored
            // and the rest keep their defaults. A field added to the bean must also be added here.
            NotepadTagBean t = new NotepadTagBean();
            t.setTitle(item.getTitle());
            t.setTagColor(item.getTagColor());
            t.setOpenPassword(item.getOpenPassword());
            // save returns false on failure; throwing turns that into a rollback of the whole
            // import.
            if (!t.save()) {
                throw new IllegalStateException("恢复分组标签失败");
            }
        }
    }

    private void saveNotepads(List<NotepadBean> list) {
        if (list == null) return;
        for (NotepadBean item : list) {
            if (item == null) continue;
            NotepadBean n = new NotepadBean();
            n.setTitle(item.getTitle());
            n.setContentHtml(item.getContentHtml());
            n.setContent(item.getContent());
            n.setNotepadName(item.getNotepadName());
            n.setBagId(item.getBagId());
            n.setBagImage(item.getBagImage());
            n.setPinned(item.getPinned());
            n.setUpdateDate(item.getUpdateDate());
            n.setCreateDate(item.getCreateDate());
            n.setUpdateDateText(item.getUpdateDateText());
            n.setCreateDateText(item.getCreateDateText());
            n.setCurrentDate(item.getCurrentDate());
            n.setSelPos(item.getSelPos());
            n.setFontColor(item.getFontColor());
            n.setFontSize(item.getFontSize());
            n.setBold(item.isBold());
            n.setItalic(item.isItalic());
            n.setUnderline(item.isUnderline());
            n.setStreak(item.isStreak());
            n.setSortType(item.isSortType());
            // Like the other save loops, a failed insert throws and aborts the whole import.
            if (!n.save()) {
                throw new IllegalStateException("恢复便签数据失败");
            }
        }
    }

    private void saveDrawings(List<DrawingBean> list) {
        if (list == null) return;
        for (DrawingBean item : list) {
            if (item == null) continue;
            DrawingBean d = new DrawingBean();
            d.setIsCurrent(item.getIsCurrent());
            d.setPath(item.getPath());
            d.setBagImgPath(item.getBagImgPath());
            d.setBagImgId(item.getBagImgId());
            d.setTimestamp(item.getTimestamp());
            d.setFilePath(item.getFilePath());
            // A failed insert throws and aborts the whole import.
            if (!d.save()) {
                throw new IllegalStateException("恢复画板数据失败");
            }
        }
    }

    private void saveConfigs(List<ConfigBean> list) {
        if (list == null) return;
        for (ConfigBean item : list) {
            if (item == null) continue;
            ConfigBean c = new ConfigBean();
            c.setBagImgPath(item.getBagImgPath());
            c.setBagImgId(item.getBagImgId());
            c.setPaintColor(item.getPaintColor());
            c.setPaintSize(item.getPaintSize());
            c.setPaintType(item.getPaintType());
            c.setEraserStrokeWidth(item.getEraserStrokeWidth());
            c.setInputPassword(item.getInputPassword());
            c.setPasswordType(item.getPasswordType());
            c.setNumPassword(item.getNumPassword());
            // A failed insert throws and aborts the whole import.
            if (!c.save()) {
                throw new IllegalStateException("恢复配置数据失败");
            }
        }
    }

    // ---------- 云端编排 ----------

    /**
     * 上传：确保已登录备份服务器后，直接上传本机 LitePal JSON。
     */
    public void uploadToCloud(Context context, String phone) throws Exception {
        BackupHttp http = BackupHttp.getInstance();
        http.init(context);
        // Login happens before buildPayload so that the payload's userId is the current account's.
        http.ensureLogin(context, phone);
        String json = gson.toJson(buildPayload(phone));
        http.syncUploadJson(json);
    }

    /**
     * 下载：确保已登录备份服务器后，从云端下载并覆盖本机同名表。
     */
    public void restoreFromCloud(Context context, String phone) throws Exception {
        BackupHttp http = BackupHttp.getInstance();
        http.init(context);
        http.ensureLogin(context, phone);
        // The download uses the caller's package name. Malformed JSON makes fromJson throw on the
        // next line.
        String json = http.syncDownload(context.getPackageName());
        BackupPayload payload = gson.fromJson(json, BackupPayload.class);
        // Stricter than NoteCloudSync's check: a payload whose notepads key is missing is rejected
        // even if other tables have rows.
        if (payload == null || payload.notepads == null) {
            throw new Exception("云端备份数据格式无效");
        }
        importPayload(payload);
    }
}
