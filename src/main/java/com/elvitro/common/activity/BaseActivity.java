/*
 * Base activity that owns one lazily created progress dialog, reuses it across calls, and
 * dismisses it when the activity is destroyed.
 */
package com.elvitro.common.activity;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 各页面的基类：一个带文字的等待框。
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created on first show and kept for the activity's life, so repeated calls update one dialog
     * instead of stacking new ones.
     */
    private ProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    /**
     * Skips the show entirely once the activity is finishing, since its window is about to go
     * away.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the window it is
        // attached to.
        dismissProgressDialog();
        super.onDestroy();
    }
}
