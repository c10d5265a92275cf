/*
 * Profile screen showing the current user's id and VIP status, with actions to log out, open
 * SignOutActivity and show a customer-service dialog. bindUser fills the views from DlyUserApi's
 * cached user straight away in onCreate, and refreshUser repeats that on every resume once
 * UserManager has reloaded from the server. The activity stays in UserManager's OnUserCall list
 * from onCreate to onDestroy, and a signOut notification closes it.
 */
package com.elvitro.userlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.view.CustomerServiceDialog;

public class PersonageActivity extends BaseActivity implements OnUserCall {

    private LinearLayout ll_out_login, ll_sign_out, ll_user_type;
    private ImageView action_back;
    private TextView tv_user_type, tv_name;
    private ImageView action_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personage);

        UserManager.getInstance().getOnUserCalls().add(this);

        action_back = (ImageView) findViewById(R.id.action_back);
        ll_out_login = (LinearLayout) findViewById(R.id.ll_out_login);
        ll_sign_out = (LinearLayout) findViewById(R.id.ll_sign_out);
        tv_user_type = (TextView) findViewById(R.id.tv_user_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        action_right = (ImageView) findViewById(R.id.action_right);

        bindUser();

        action_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomerServiceDialog(PersonageActivity.this).show();
            }
        });

        action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonageActivity.this.finish();
            }
        });

        ll_out_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logOut(false) runs before finish, so the manager's state changes even though
                // this screen closes at once.
                UserManager.getInstance().logOut(false);
                PersonageActivity.this.finish();
            }
        });

        ll_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonageActivity.this, SignOutActivity.class));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUser();
    }

    private void refreshUser() {
        // The callback can arrive after the user has left, so it checks isFinishing before
        // touching any view.
        UserManager.getInstance().refreshFromServer(this, () -> {
            if (isFinishing()) return;
            bindUser();
        });
    }


    public void bindUser() {
        DlyUserApi.DlyUser dlyUser = DlyUserApi.getUser();
        String userId = dlyUser == null ? "" : dlyUser.userId;
        // A missing user, a null id and the literal text "null" in any letter case all show as an
        // empty name.
        if (userId == null || "null".equalsIgnoreCase(userId)) userId = "";
        tv_name.setText(userId);
        if (UserManager.getInstance().isVip()) {
            // A null expiry shows as blank, and longer values keep only their first 10 characters,
            // so a 19-character value loses its last 9.
            String expireTime = dlyUser.memberExpireTime != null ? dlyUser.memberExpireTime : "";
            if (expireTime.length() >= 10) expireTime = expireTime.substring(0, 10);
            tv_user_type.setText("VIP会员 " + expireTime + " 到期");
        } else {
            tv_user_type.setText("普通用户");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().getOnUserCalls().remove(this);
    }

    @Override
    public void logOut(boolean isPause) {

    }

    @Override
    public void login(String type) {

    }

    @Override
    public void signOut() {
        // A signOut notification through the listener list closes this screen instead of rebinding
        // it.
        finish();
    }

    @Override
    public void saveDataSuccess() {

    }
}
