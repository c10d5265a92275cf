package com.elvitro.userlibrary;

import android.os.Bundle;

import com.elvitro.common.activity.BaseActivity;

/**
 * 注销账号：确认后注销当前账号并关闭页面。
 */
public class SignOutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_out);
        findViewById(R.id.action_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            UserManager.getInstance().signOut();
            finish();
        });
    }
}
