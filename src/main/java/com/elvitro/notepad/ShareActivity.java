/*
 * Shows a note read-only with its skin, date header and title, then renders the whole ll_view
 * layout into a bitmap saved to the gallery, optionally passing the saved image to the system
 * share sheet. Both buttons go through ensureStorage, which records the chosen action in
 * shareAfterSave. On Android Q and later the action runs at once; on earlier versions it may first
 * request storage permissions, and onRequestPermissionsResult resumes the remembered action. The
 * bitmap and uri fields hold the most recent capture.
 */
package com.elvitro.notepad;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.util.DateUtil;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.notepad.bean.NotepadBean;
import com.elvitro.notepad.note.NoteDateHeader;
import com.elvitro.notepad.note.NoteOpen;
import com.elvitro.notepad.note.NoteSkin;
import com.elvitro.notepad.notepad.handle.RichEditImageGetter;
import com.elvitro.notepad.notepad.handle.RichEditTagHandler;
import com.elvitro.notepad.notepad.view.RichEditText;
import com.elvitro.notepad.util.BitmapUtils;

import gdut.bsx.share2.Share2;

public class ShareActivity extends BaseActivity {

    ImageView action_back;
    TextView btn_ok;
    TextView tv_title;
    RichEditText richEditText;
    CardView card_view;
    LinearLayout ll_view;

    /**
     * Filled from the launching intent; when it is null the activity finishes before any view is
     * looked up or bound.
     */
    NotepadBean notepadBean;

    /**
     * Request code that onRequestPermissionsResult matches to know the storage request is being
     * answered.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read is listed first, so its result is grantResults[0] in onRequestPermissionsResult.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        TitleBarUtil.setStatusBar(this, R.color.bag_color, true);

        notepadBean = NoteOpen.fromIntent(getIntent());
        if (notepadBean == null) {
            finish();
            return;
        }

        ll_view = findViewById(R.id.ll_view);
        action_back = findViewById(R.id.action_back);
        richEditText = findViewById(R.id.richEditText);
        btn_ok = findViewById(R.id.btn_ok);
        tv_title = findViewById(R.id.tv_title);
        card_view = findViewById(R.id.card_view);
        action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        NoteSkin.apply(ll_view, notepadBean.getBagId(), notepadBean.getBagImage());

        // A create date of zero or less falls back to the current time for the header.
        long date = notepadBean.getCreateDate() > 0 ? notepadBean.getCreateDate() : System.currentTimeMillis();
        NoteDateHeader.bind(ll_view, date);

        if (!TextUtils.isEmpty(notepadBean.getTitle())) {
            tv_title.setText(notepadBean.getTitle());
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // HTML content takes priority over plain content. If parsing throws, the raw HTML string
        // is shown as plain text instead. If both are empty, the editor keeps whatever text the
        // layout gives it.
        if (!TextUtils.isEmpty(notepadBean.getContentHtml())) {
            Log.d("richText", "html转span:" + notepadBean.getContentHtml());
            try {
                richEditText.setText(Html.fromHtml(notepadBean.getContentHtml(), new RichEditImageGetter(this, richEditText), new RichEditTagHandler("notepadFont")));
            } catch (Exception e) {
                richEditText.setText(notepadBean.getContentHtml());
            }
        } else if (!TextUtils.isEmpty(notepadBean.getContent())) {
            richEditText.setText(notepadBean.getContent());
        }

        //设置不可编辑
        richEditText.setFocusable(false);
        richEditText.setFocusableInTouchMode(false);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureStorage(false);
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureStorage(true);
            }
        });
    }

    Bitmap bitmap;
    Uri uri;
    private boolean shareAfterSave;

    /**
     * Stores the action before any permission request, because the result callback reads
     * shareAfterSave to decide between share and saveOnly.
     */
    private void ensureStorage(boolean afterSave) {
        shareAfterSave = afterSave;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (afterSave) share();
            else saveOnly();
            return;
        }
        // Either permission missing triggers the request.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            // Returns without acting; the chosen action runs later from
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            return;
        }
        if (afterSave) share();
        else saveOnly();
    }

    /**
     * Captures ll_view as it is now drawn and names the gallery file as the app name, a space, and
     * the current timestamp. A null uri is treated as a failed save.
     */
    private void saveOnly() {
        bitmap = BitmapUtils.convertViewToBitmap(ll_view);
        //将图片保存到相册
        uri = BitmapUtils.saveBitmapToGallery(this, bitmap, getResources().getString(R.string.AppName) + " "
                + DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS));
        if (uri != null) {
            ToastUtil.showSystemToast(this, getString(R.string.saved_album));
        } else {
            ToastUtil.showSystemToast(this, getString(R.string.save_failed));
        }
    }

    /**
     * Saves first, because the share needs the gallery uri. On a null uri it shows the failure
     * toast and stops without sharing.
     */
    private void share() {
        bitmap = BitmapUtils.convertViewToBitmap(ll_view);

        //将图片保存到相册
        uri = BitmapUtils.saveBitmapToGallery(this, bitmap, getResources().getString(R.string.AppName) + " "
                + DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS));
        if (uri == null) {
            ToastUtil.showSystemToast(this, getString(R.string.save_failed));
            return;
        }

        Share2 share2 = new Share2.Builder(this)
                .setContentType("image/*")
                .setTitle(getResources().getString(R.string.AppName) + " "
                        + DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS))
                .setShareFileUri(uri)
                .build();
        share2.shareBySystem();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the read permission, is checked. When it is denied or the result
        // array is empty, nothing happens and no toast is shown.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (shareAfterSave) share();
            else saveOnly();
        }
    }
}
