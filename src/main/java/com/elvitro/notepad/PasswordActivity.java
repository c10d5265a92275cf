/*
 * Shows which of three app locks is active as three switches: numeric (type 0), graphic (type 1)
 * or fingerprint (type 2). The user can set a lock or turn one off. The shared state is the
 * ConfigBean from DataBean.getConfigModel, whose passwordType picks the lock and whose
 * inputPassword flag says whether it is on. The numeric and graphic rows hand setup to
 * PasswordSettingActivity with the type as the passwordType extra, while the fingerprint row
 * verifies a finger through FingerManager and stores type 2 itself. getPasswordBean redraws the
 * switches from a PasswordBean; it is called once at startup and again for each PasswordBean
 * posted on EventBus while registered.
 */
package com.elvitro.notepad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvitro.common.activity.BaseActivity;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.common.view.CommonDialog;
import com.elvitro.notepad.bean.ConfigBean;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.notepad.bean.PasswordBean;
import com.xiao.biometricmanagerlib.FingerManager;
import com.xiao.biometricmanagerlib.callback.SimpleFingerCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主密码管理
 */
public class PasswordActivity extends BaseActivity {
    @BindView(R.id.action_back)
    ImageView actionBack;
    @BindView(R.id.action_title)
    TextView actionTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.ll_num_password)
    LinearLayout llNumPassword;
    @BindView(R.id.ll_graphic_password)
    LinearLayout llGraphicPassword;
    @BindView(R.id.ll_fingerprint_password)
    LinearLayout llFingerprintPassword;
    @BindView(R.id.sw_num_password)
    Switch swNumPassword;
    @BindView(R.id.sw_graphic_password)
    Switch swGraphicPassword;
    @BindView(R.id.sw_fingerprint_password)
    Switch swFingerprintPassword;
    @BindView(R.id.v_fingerprint_password)
    View vFingerprintPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // initContentView must run before initViewEvent, because the listeners and the closing
        // getPasswordBean call use the fields that ButterKnife.bind fills there.
        initContentView();
        initViewEvent();
    }

    protected void initContentView() {
        TitleBarUtil.setStatusBar(this, R.color.bag_color, true);
        // The activity is registered here and unregistered in onDestroy, so PasswordBean events
        // reach getPasswordBean for the lifetime of this activity.
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);
    }

    public void initViewEvent() {

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the setup screen with passwordType 0. This screen stores nothing on that path, so
        // its switches change only when getPasswordBean next runs.
        llNumPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PasswordActivity.this, PasswordSettingActivity.class);
                intent.putExtra("passwordType", 0);
                startActivity(intent);
            }
        });

        // These listeners also fire when setChecked is called from code. Only unchecking the
        // switch of the stored type (the user turning the lock off) writes inputPassword 0; the
        // code unchecks the previous type only after a new type was stored. A switch that is
        // turned off becomes unclickable until a type is stored again.
        swNumPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: type 0 is stored with the lock on and the user flips this switch off.
                // The check passes, the switch goes unclickable, and inputPassword becomes 0 while
                // passwordType stays 0.
                if (!isChecked && DataBean.getConfigModel().getPasswordType() == 0) {
                    swNumPassword.setClickable(false);
                    ConfigBean configBean = DataBean.getConfigModel();
                    configBean.setInputPassword(0);
                    configBean.saveOrUpdate("id = ?", configBean.getId() + "");
                }
            }
        });

        swGraphicPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && DataBean.getConfigModel().getPasswordType() == 1) {
                    swGraphicPassword.setClickable(false);
                    ConfigBean configBean = DataBean.getConfigModel();
                    configBean.setInputPassword(0);
                    configBean.saveOrUpdate("id = ?", configBean.getId() + "");
                }
            }
        });

        swFingerprintPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // getPasswordBean never makes the fingerprint switch clickable, so this branch is
                // reached through the row click that unchecks it.
                if (!isChecked && DataBean.getConfigModel().getPasswordType() == 2) {
                    swFingerprintPassword.setClickable(false);
                    ConfigBean configBean = DataBean.getConfigModel();
                    configBean.setInputPassword(0);
                    configBean.saveOrUpdate("id = ?", configBean.getId() + "");
                }
            }
        });

        llFingerprintPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the fingerprint switch is checked, a row click turns the lock off instead
                // of verifying again. The switch listener then writes inputPassword 0 when the
                // stored type is 2.
                if (swFingerprintPassword.isChecked()) {
                    swFingerprintPassword.setChecked(false);
                    return;
                }
                // 更新指纹数据
                FingerManager.updateFingerData(PasswordActivity.this);
                // 检查硬件支持情况
                switch (FingerManager.checkSupport(PasswordActivity.this)) {
                    // DEVICE_UNSUPPORTED and SUPPORT_WITHOUT_DATA only show a message, and any
                    // result other than these and SUPPORT does nothing. Nothing is stored on these
                    // paths.
                    case DEVICE_UNSUPPORTED:
                        showDialog(getResources().getString(R.string.fingerprint_not_supported));
                        break;
                    case SUPPORT_WITHOUT_DATA:
                        showDialog(getResources().getString(R.string.enter_fingerprint));
                        break;
                    case SUPPORT:
                        // 开启监听
                        FingerManager.build()
                                .setApplication(PasswordActivity.this.getApplication())
                                .setTitle(getResources().getString(R.string.fingerprint_verification))
                                .setDes(getResources().getString(R.string.press_fingerprint))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setFingerCallback(new SimpleFingerCallback() {
                                    @Override
                                    public void onChange() {
                                        // 指纹数据变化时更新指纹数据
                                        FingerManager.updateFingerData(PasswordActivity.this);
                                    }

                                    // A failed match stores nothing and leaves the switches
                                    // unchanged.
                                    @Override
                                    public void onFailed() {
                                    }

                                    @Override
                                    public void onSucceed() {

                                        // Type 2 is set and saved before the setChecked calls. For
                                        // example, with type 1 stored before, unchecking the
                                        // graphic switch below finds type 2 and writes nothing.
                                        ConfigBean configBean = DataBean.getConfigModel();
                                        configBean.setPasswordType(2);
                                        configBean.setInputPassword(1);
                                        configBean.saveOrUpdate("id = ?", configBean.getId() + "");
                                        ToastUtil.showSystemToast(PasswordActivity.this, getResources().getString(R.string.password_set_successfully));
                                        swNumPassword.setChecked(false);
                                        swGraphicPassword.setChecked(false);
                                        swFingerprintPassword.setChecked(true);
                                        // All three switches end unclickable, matching what
                                        // getPasswordBean sets for type 2, so the fingerprint lock
                                        // is turned off only through its row.
                                        swNumPassword.setClickable(false);
                                        swGraphicPassword.setClickable(false);
                                        swFingerprintPassword.setClickable(false);
                                    }
                                })
                                .create()
                                .startListener(PasswordActivity.this);
                }
            }
        });

        llGraphicPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PasswordActivity.this, PasswordSettingActivity.class);
                intent.putExtra("passwordType", 1);
                startActivity(intent);
            }
        });

        // Draws the initial switch state by feeding the current config through the same handler
        // the EventBus events use. It is marked as successful so the handler does not skip it.
        ConfigBean configBean = DataBean.getConfigModel();
        PasswordBean passwordBean = new PasswordBean();
        passwordBean.setSuccess(true);
        passwordBean.setConfigBean(configBean);
        getPasswordBean(passwordBean);
    }

    /**
     * The dialog is created on the first showDialog call and reused for later messages.
     */
    CommonDialog commonDialog;

    /**
     * Shows a one-button message. The confirm text and hidden cancel button are set again on each
     * call to the shared dialog.
     */
    public void showDialog(String messageStr){
        if (commonDialog == null){
            commonDialog = new CommonDialog(this);
        }
        commonDialog.setDialogConfirmText(getResources().getString(R.string.ok));
        commonDialog.setDialogContentText(messageStr);
        commonDialog.hideCancelButton(true);
        commonDialog.showDialog();
    }

    /**
     * This runs on the main thread because it changes views. Its setChecked calls fire the switch
     * listeners for any switch whose state actually changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPasswordBean(PasswordBean passwordBean) {
        // A PasswordBean with success false is ignored, and the switches keep their state.
        if (passwordBean.isSuccess()) {
            if (passwordBean.getConfigBean().isInputPassword()) {
                // For types 0 and 1, only the active switch stays clickable so the user can turn
                // it off directly, while type 2 leaves every switch unclickable. A type other than
                // 0, 1 or 2 with the lock on changes nothing.
                switch (passwordBean.getConfigBean().getPasswordType()) {
                    case 0:
                        swNumPassword.setChecked(true);
                        swGraphicPassword.setChecked(false);
                        swFingerprintPassword.setChecked(false);
                        swNumPassword.setClickable(true);
                        swGraphicPassword.setClickable(false);
                        swFingerprintPassword.setClickable(false);
                        break;
                    case 1:
                        swNumPassword.setChecked(false);
                        swGraphicPassword.setChecked(true);
                        swFingerprintPassword.setChecked(false);
                        swNumPassword.setClickable(false);
                        swGraphicPassword.setClickable(true);
                        swFingerprintPassword.setClickable(false);
                        break;
                    case 2:
                        swNumPassword.setChecked(false);
                        swGraphicPassword.setChecked(false);
                        swFingerprintPassword.setChecked(true);
                        swNumPassword.setClickable(false);
                        swGraphicPassword.setClickable(false);
                        swFingerprintPassword.setClickable(false);
                        break;
                }
            } else {
                // With the lock off, all switches are unchecked and unclickable, so turning a lock
                // on goes through the rows.
                swNumPassword.setChecked(false);
                swGraphicPassword.setChecked(false);
                swFingerprintPassword.setChecked(false);
                swNumPassword.setClickable(false);
                swGraphicPassword.setClickable(false);
                swFingerprintPassword.setClickable(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding and calling into the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
