/*
 * Shows one of three lock inputs (a digit pad, a pattern grid or a fingerprint prompt), either to
 * set that kind of lock or to check it before moving on. initContentView reads the intent. A
 * passwordType extra means setting mode. Its absence means entry mode, with the type taken from
 * the stored ConfigBean. This decides isSettingPassword, which initViewEvent reads afterwards, so
 * the two must run in that order. Finished digits, an accepted and finished pattern, and a
 * fingerprint match all end in savePassword. It either stores the config and posts a PasswordBean
 * on EventBus, or opens the screen chosen by startPos, and in both cases finishes.
 */
package com.elvitro.notepad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.allaren.patternlocker.OnPatternChangeListener;
import com.github.allaren.patternlocker.PatternHelper;
import com.github.allaren.patternlocker.PatternLockerView;
import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.common.view.CommonDialog;
import com.elvitro.notepad.bean.ConfigBean;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.PasswordBean;
import com.lzj.pass.dialog.PayPassView;
import com.xiao.biometricmanagerlib.FingerManager;
import com.xiao.biometricmanagerlib.callback.SimpleFingerCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The view fields below are filled by ButterKnife.bind in initContentView and are null before that
 * call.
 */
public class PasswordSettingActivity extends BaseActivity {
    @BindView(R.id.action_back)
    ImageView actionBack;
    @BindView(R.id.action_title)
    TextView actionTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.ll_fingerprint_password)
    LinearLayout llFingerprintPassword;
    @BindView(R.id.num_password_View)
    PayPassView numPasswordView;
    @BindView(R.id.ll_figure_password)
    LinearLayout llFigurePassword;
    @BindView(R.id.textMsg)
    TextView textMsg;
    @BindView(R.id.patternLockerView)
    PatternLockerView patternLockerView;

    /**
     * 0 代表数字密码  1 图形密码   2 指纹密码
     */
    int passwordType;

    /**
     * true 代表设置密码   false 代表输入密码
     */
    private boolean isSettingPassword;

    /**
     * Created on first use by showDialog and reused for every later message.
     */
    CommonDialog commonDialog;

    /**
     * 验证通过后：0 进入主界面  1 进入密码界面
     */
    private int startPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);
        initContentView();
        initViewEvent();
    }

    /**
     * Built in initContentView and shared by isPatternOk, updateMsg and finishIfNeeded, which all
     * read the result of the last validation from it.
     */
    PatternHelper patternHelper;

    protected void initContentView() {
        ButterKnife.bind(this);
        TitleBarUtil.setStatusBar(this, R.color.bag_color, true);

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // -1 is the fallback when no passwordType extra is given, and it selects entry mode below;
        // startPos falls back to 0, the home screen.
        passwordType = getIntent().getIntExtra("passwordType", -1);
        startPos = getIntent().getIntExtra("startPos", 0);
        patternHelper = new PatternHelper(this);
        if (passwordType == -1) { //代表不是从密码设置界面进入的
            //看看是否是输入密码界面进入的
            isSettingPassword = false;
            // Entry mode takes the lock type from the saved config; a stored type other than 0, 1
            // or 2 matches no case, so no input is shown.
            ConfigBean configBean = DataBean.getConfigModel();
            passwordType = configBean.getPasswordType();

            String title = getResources().getString(R.string.enter_password);
            switch (passwordType) {
                case 0://数字密码
                    actionTitle.setText(title);
                    numPasswordView.setSettingPassword(false);
                    String password = configBean.getNumPassword();
                    // The stored digits are handed to the pad; onPassFinish below does no
                    // comparison of its own.
                    numPasswordView.setPassword(password);
                    numPasswordView.setVisibility(View.VISIBLE);
                    break;
                case 1://图形密码
                    actionTitle.setText(title);
                    llFigurePassword.setVisibility(View.VISIBLE);
                    break;
                case 2://指纹密码
                    actionTitle.setText(title);
                    llFingerprintPassword.setVisibility(View.VISIBLE);
                    // Only entry mode opens the fingerprint prompt at once; in setting mode it
                    // waits for a tap on llFingerprintPassword.
                    showFinger();
                    break;
            }
        } else {//代表这个界面是密码设置界面
            isSettingPassword = true;
            switch (passwordType) {
                case 0://数字密码
                    actionTitle.setText(getResources().getString(R.string.digital_password_setting));
                    numPasswordView.setSettingPassword(true);
                    numPasswordView.setVisibility(View.VISIBLE);
                    break;
                case 1://图形密码
                    actionTitle.setText(getResources().getString(R.string.graphic_password_setting));
                    llFigurePassword.setVisibility(View.VISIBLE);
                    break;
                case 2://指纹密码
                    actionTitle.setText(getResources().getString(R.string.fingerprint_password_setting));
                    llFingerprintPassword.setVisibility(View.VISIBLE);
                    break;
            }

        }

    }

    /**
     * Must run after initContentView, because the pattern prompt text and every handler depend on
     * isSettingPassword being set there.
     */
    public void initViewEvent() {
        //数字密码的输入完毕监听
        numPasswordView.setPayClickListener(new PayPassView.OnPayClickListener() {
            @Override
            public void onPassFinish(String passContent) {
                // In setting mode the entered digits are stored; in entry mode this goes straight
                // to navigation.
                savePassword(passContent);
            }

            @Override
            public void onPayClose() {

            }

            @Override
            public void onPayForget() {

            }
        });

        if (isSettingPassword) {
            textMsg.setText(getResources().getString(R.string.set_unlock_pattern));
        } else {
            textMsg.setText(getResources().getString(R.string.draw_unlock_pattern));
        }
        //图形密码的监听
        patternLockerView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {
            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitIndexList) {

            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitIndexList) {
                // The validation result sets the grid's error state: updateStatus receives true
                // when the pattern is rejected.
                final boolean pass = isPatternOk(hitIndexList);
                view.updateStatus(!pass);
                updateMsg();
            }

            @Override
            public void onClear(PatternLockerView view) {
                // Saving or navigating waits for the clear step and happens only when the helper
                // reports the pattern both finished and accepted.
                finishIfNeeded();
            }

        });

        //指纹密码的监听
        llFingerprintPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinger();
            }
        });
    }

    /**
     * 弹出指纹解锁弹框
     */
    private void showFinger() {
        // Refreshes the stored finger data before checkSupport decides which of the three outcomes
        // applies.
        FingerManager.updateFingerData(this);
        switch (FingerManager.checkSupport(this)) {
            case DEVICE_UNSUPPORTED:
                showDialog(getResources().getString(R.string.fingerprint_not_supported));
                break;
            case SUPPORT_WITHOUT_DATA:
                // The lock stays shut until a finger is enrolled; only the setting screen turns it off.
                if (!isSettingPassword) {
                    showDialog(getResources().getString(R.string.fingerprint_not_supported));
                    break;
                }
                ConfigBean configBean = DataBean.getConfigModel();
                // With no finger enrolled, inputPassword 0 is saved to the config row matched by
                // its id, turning the lock off, and the screen then routes as a successful check
                // would.
                configBean.setInputPassword(0);
                configBean.saveOrUpdate("id = ?", "" + configBean.getId());
                if (startPos == 0) {
                    startActivity(new Intent(this, HomeActivity.class));
                } else if (startPos == 1) {
                    startActivity(new Intent(this, PasswordActivity.class));
                }
                finish();
                break;
            case SUPPORT:
                FingerManager.build()
                        .setApplication(getApplication())
                        .setTitle(getResources().getString(R.string.fingerprint_verification))
                        .setDes(getResources().getString(R.string.press_fingerprint))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setFingerCallback(new SimpleFingerCallback() {
                            @Override
                            public void onSucceed() {
                                if (isSettingPassword) {
                                    // In setting mode a match goes through savePassword with a
                                    // null digit password, which stores the fingerprint type and
                                    // finishes.
                                    savePassword(null);
                                    return;
                                }
                                if (startPos == 0) {
                                    startActivity(new Intent(PasswordSettingActivity.this, HomeActivity.class));
                                } else if (startPos == 1) {
                                    startActivity(new Intent(PasswordSettingActivity.this, PasswordActivity.class));
                                }
                                finish();
                            }

                            @Override
                            public void onFailed() {

                            }

                            @Override
                            public void onChange() {
                                // When the enrolled fingers change, the stored finger data is
                                // refreshed.
                                FingerManager.updateFingerData(PasswordSettingActivity.this);
                            }
                        }).create().startListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog(String str) {
        // Later calls only replace the text and show the same dialog again, always with the cancel
        // button hidden.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this);
        }
        commonDialog.setDialogConfirmText(getResources().getString(R.string.ok));
        commonDialog.setDialogContentText(str);
        commonDialog.hideCancelButton(true);
        commonDialog.showDialog();
    }

    /**
     * 校验密码
     */
    private boolean isPatternOk(List<Integer> hitIndexList) {
        // Setting and checking use different helper checks; either way the outcome is read back
        // from isOk, so this returns whatever the last validation left.
        if (isSettingPassword) {
            patternHelper.validateForSetting(hitIndexList);
        } else {
            patternHelper.validateForChecking(hitIndexList);
        }
        return patternHelper.isOk();
    }

    /**
     * 更新消息
     */
    private void updateMsg() {
        textMsg.setText(patternHelper.getMessage());
        // Accepted patterns show the message in the theme colour, rejected ones in red.
        if (patternHelper.isOk()) {
            textMsg.setTextColor(ContextCompat.getColor(this, R.color.color_theme));
        } else {
            textMsg.setTextColor(ContextCompat.getColor(this, R.color.color_red));
        }

        // 1秒后清除图案的选中状态
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                patternLockerView.clearHitState();
            }
        };
        // After 1000 ms the hit state is cleared through this Handler; until then the drawn
        // pattern and its status stay visible.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 图案设置或校验完成后保存密码
     */
    private void finishIfNeeded() {
        // Both flags must hold: an accepted but unfinished pattern, or a finished but rejected
        // one, does nothing here.
        if (patternHelper.isFinish() && patternHelper.isOk()) {
            savePassword(null);
        }
    }

    /**
     * 保存密码
     */
    private void savePassword(String numPassword) {
        if (isSettingPassword) { //代表这次的操作是设置密码
            ConfigBean configBean = DataBean.getConfigModel();
            // Stores the chosen type, the digits (null for pattern and fingerprint) and
            // inputPassword 1, then updates the row matched by the config's own id.
            configBean.setPasswordType(passwordType);
            configBean.setNumPassword(numPassword);

            configBean.setInputPassword(1);

            configBean.saveOrUpdate("id = ?", "" + configBean.getId());

            PasswordBean passwordBean = new PasswordBean();
            passwordBean.setSuccess(true);
            passwordBean.setConfigBean(configBean);
            // Subscribers on the default EventBus receive a PasswordBean marked successful and
            // carrying the saved config.
            EventBus.getDefault().post(passwordBean);

            ToastUtil.showSystemToast(this, getResources().getString(R.string.password_set_successfully));
        } else {
            //代表这次操作是输入密码，但是密码已经验证成功了。
            if (startPos == 0) {
                // startPos 0 opens HomeActivity and 1 opens PasswordActivity; any other value
                // opens nothing and the activity just finishes.
                startActivity(new Intent(this, HomeActivity.class));
            } else if (startPos == 1) {
                startActivity(new Intent(this, PasswordActivity.class));
            }

        }
        // Both modes close this screen after their work.
        finish();
    }


}
