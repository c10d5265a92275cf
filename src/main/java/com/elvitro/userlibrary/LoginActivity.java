/*
 * Login screen offering two routes, SMS code login through DlyUserApi and WeChat authorisation
 * through the open SDK, both gated on the agreement checkbox. The activity registers itself in
 * UserManager's OnUserCall list in onCreate and removes itself in onDestroy, so a WeChat result
 * arrives through login(WECHAT). The SMS route instead finishes inside its own callback and
 * forwards PHONE_SMS to the static onUserCall listener when one is set. The waitingWechat flag
 * ties the progress dialog shown before sendReq to whichever of the send failure, the login
 * callback or onResume clears it first, and the SMS button runs a two-minute CountDownTimer that
 * onDestroy cancels.
 */
package com.elvitro.userlibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.elvitro.common.activity.ArticleBrowserActivity;
import com.elvitro.common.activity.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class LoginActivity extends BaseActivity implements OnUserCall {

    /**
     * Type string passed to the static onUserCall after an SMS login succeeds.
     */
    public static final String PHONE_SMS = "phoneSms";
    /**
     * Type string that login(String) compares against; only this value finishes the screen there.
     */
    public static final String WECHAT = "wechat";

    /**
     * Static listener set through setOnUserCall and read through getOnUserCall; it is null until
     * set, and then SMS login simply finishes without notifying anyone.
     */
    public static OnUserCall onUserCall;

    private LinearLayout ll_login;
    private LinearLayout ll_wechat;
    private TextView tv_content;
    private CheckBox cb_check;
    private ImageView action_back;
    private TextView tv_sms_code;

    private EditText et_phone, et_password;

    /**
     * True from just before the WeChat request is sent until the send fails, the login callback
     * arrives or the activity resumes; it decides whether onResume must dismiss the progress
     * dialog.
     */
    private boolean waitingWechat;

    /**
     * Kept in a field so onDestroy can cancel it; a new timer replaces it after each successful
     * SMS send.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_login = (LinearLayout) findViewById(R.id.ll_login);
        cb_check = findViewById(R.id.cb_check);
        action_back = findViewById(R.id.action_back);
        tv_sms_code = findViewById(R.id.tv_sms_code);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        ll_wechat = findViewById(R.id.ll_wechat);

        // The button starts disabled because both fields start empty; the text watchers below
        // enable it.
        ll_login.setEnabled(false);

        // Pairs with the removal in onDestroy; login(WECHAT) can only reach this screen while it
        // is registered.
        UserManager.getInstance().getOnUserCalls().add(this);

        // The span offsets below index into this 20-character string: 7 to 13 covers the first
        // bracketed title 《隐私政策》, 14 to 20 covers 《用户协议》, and the colour span 7 to 20 covers both
        // plus the joining character between them, so editing the text means recounting these
        // offsets.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("我已阅读并同意《隐私政策》与《用户协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ArticleBrowserActivity.openBrowserActicity(LoginActivity.this, UserManager.PRIVACY_AGREEMENT, "隐私政策");
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ArticleBrowserActivity.openBrowserActicity(LoginActivity.this, UserManager.USER_AGREEMENT, "用户协议");
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF1E80FF")), 7, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fully transparent highlight keeps a tapped link from tinting its background.
        tv_content.setHighlightColor(Color.parseColor("#00000000"));
        // Without LinkMovementMethod the ClickableSpans receive no taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(spannableString);

        action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });

        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, client installed first and agreement second; either failure
                // shows a toast and sends nothing.
                IWXAPI wxApi = UserManager.getInstance().ensureWxApi(LoginActivity.this);
                if (wxApi == null || !wxApi.isWXAppInstalled()) {
                    Toast.makeText(LoginActivity.this, "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!cb_check.isChecked()) {
                    Toast.makeText(LoginActivity.this, "请阅读并勾选《隐私政策》和《用户协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                UserManager.type = UserManager.LOGIN;
                // The flag and dialog are set before sendReq so that a failed send can roll them
                // back just below.
                waitingWechat = true;
                showProgressDialog("正在登录中...");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "app_wechat";
                boolean send = wxApi.sendReq(req);
                // A false return means the request was not handed off, so the flag and dialog are
                // undone at once instead of waiting for onResume.
                if (!send) {
                    waitingWechat = false;
                    dismissProgressDialog();
                    Toast.makeText(LoginActivity.this, "拉起微信失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb_check.isChecked()) {
                    Toast.makeText(LoginActivity.this, "请阅读并勾选《隐私政策》和《用户协议》", Toast.LENGTH_SHORT).show();
                    return;
                }
                closeKeybord(LoginActivity.this, et_password);
                showProgressDialog("正在登录中...");
                // The password field carries the SMS code; its text goes to signOrLogin as the
                // code.
                signOrLogin(et_phone.getText().toString(), et_password.getText().toString());
            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher tests its own new text plus the other field's current text, so the
                // button is enabled at full opacity only while both are non-empty; clearing the
                // phone field while a code is typed dims it back to 0.5 and disables it.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(et_password.getText().toString())) {
                    ll_login.setAlpha(1.0f);
                    ll_login.setEnabled(true);
                } else {
                    ll_login.setAlpha(0.5f);
                    ll_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(et_phone.getText().toString())) {
                    ll_login.setAlpha(1.0f);
                    ll_login.setEnabled(true);
                } else {
                    ll_login.setAlpha(0.5f);
                    ll_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_sms_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is validated before any dialog is shown, so an invalid number causes
                // no request.
                if (!isMobileNumber(et_phone.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                showProgressDialog("短信验证码发送中...");
                DlyUserApi.sendSms(LoginActivity.this, et_phone.getText().toString(), new DlyUserApi.SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgressDialog();
                        Toast.makeText(LoginActivity.this, "发送验证码成功", Toast.LENGTH_LONG).show();

                        // 1000 * 60 * 2 gives 120000 ms with a tick every 1000 ms; a tick with l =
                        // 119500 shows 119 because integer division drops the remainder.
                        countDownTimer = new CountDownTimer(1000 * 60 * 2, 1000) {
                            @Override
                            public void onTick(long l) {
                                Log.e("CountDownTimer", l + "");
                                int time = (int) (l / 1000);
                                // The button stays disabled for the whole countdown and only
                                // onFinish re-enables it, so no second code can be requested
                                // before it ends.
                                tv_sms_code.setEnabled(false);
                                tv_sms_code.setText(time + "秒后重新获取");
                            }

                            @Override
                            public void onFinish() {
                                tv_sms_code.setEnabled(true);
                                tv_sms_code.setText("获取验证码");
                            }
                        };
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(String msg) {
                        dismissProgressDialog();
                        Toast.makeText(LoginActivity.this, "发送验证码失败 " + msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds view; it uses no activity state, so any
     * attached view and context work.
     */
    public static void closeKeybord(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
    }

    /**
     * On success it dismisses the dialog, notifies the static onUserCall with PHONE_SMS when set,
     * and finishes; on error it only dismisses and toasts, leaving the screen open for another
     * try.
     */
    private void signOrLogin(String phone, String code) {
        DlyUserApi.loginSms(this, phone, code, new DlyUserApi.SimpleCallback() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                if (getOnUserCall() != null) {
                    getOnUserCall().login(PHONE_SMS);
                }
                LoginActivity.this.finish();
            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                Toast.makeText(LoginActivity.this, "登录失败：" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void signOut() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the manager's list keeps no destroyed activity.
        UserManager.getInstance().getOnUserCalls().remove(this);
        // Cancelling stops onTick from writing to tv_sms_code after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    public boolean isMobileNumber(String phone) {
        // Accepts exactly 11 digits, starting with 1 and a second digit from 3 to 9: "13912345678"
        // passes, while "12912345678" and any 10-digit number fail.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    @Override
    public void logOut(boolean isPause) {

    }

    @Override
    public void login(String type) {
        // Other type values are ignored here, since the SMS route finishes the screen itself in
        // signOrLogin.
        if (WECHAT.equals(type)) {
            waitingWechat = false;
            dismissProgressDialog();
            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
            LoginActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the WeChat app resumes this activity, so clearing the flag and dialog
        // here keeps a user who backs out without authorising from being stuck behind the spinner;
        // a later login(WECHAT) still finishes the screen.
        if (waitingWechat) {
            waitingWechat = false;
            dismissProgressDialog();
        }
    }

    @Override
    public void saveDataSuccess() {

    }

    /**
     * 获取onUserCall
     *
     * @return onUserCall
     */
    public static OnUserCall getOnUserCall() {
        return onUserCall;
    }

    /**
     * 设置onUserCall
     *
     * @param onUserCall onUserCall
     */
    public static void setOnUserCall(OnUserCall onUserCall) {
        LoginActivity.onUserCall = onUserCall;
    }
}
