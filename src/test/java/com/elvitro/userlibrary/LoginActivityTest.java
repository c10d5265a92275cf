/*
 * Drives LoginActivity's SMS and WeChat sign-in through its views and toasts. setUp starts the
 * servers, initialises UserManager with the two agreement texts and clears any session before
 * building the activity. Network steps finish asynchronously, so the test waits on a toast or on
 * the activity finishing rather than asserting at once.
 */
package com.elvitro.userlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitro.common.view.PrivacyDialog;
import com.elvitro.notepad.StubServers;
import com.elvitro.notepad.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** LoginActivity's SMS and WeChat sign-in against the user stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    LoginActivity activity;

    @Before
    public void setUp() {
        StubServers.start();
        UserManager.getInstance().init(RuntimeEnvironment.getApplication(), PrivacyDialog.USER_AGREEMENT, PrivacyDialog.PRIVACY_AGREEMENT);
        DlyUserApi.clearSession();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void smsLogin() {
        EditText phone = activity.findViewById(R.id.et_phone);
        TextView smsCode = activity.findViewById(R.id.tv_sms_code);
        // Ten digits are refused with a toast before any code is sent.
        phone.setText("1370000001");
        smsCode.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13700000010");
        smsCode.performClick();
        StubServers.await(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The label is the remaining seconds followed by a suffix. Accepting 116 to 120 allows for
        // time passing before it is read.
        int left = Integer.parseInt(smsCode.getText().toString().replace("秒后重新获取", ""));
        assertTrue(left > 115 && left <= 120);
        // Advancing the main looper by 3 seconds lowers the countdown by exactly 3, and the button
        // stays disabled while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals((left - 3) + "秒后重新获取", smsCode.getText().toString());
        assertFalse(smsCode.isEnabled());

        ((EditText) activity.findViewById(R.id.et_password)).setText("123456");
        assertTrue(activity.findViewById(R.id.ll_login).isEnabled());
        // Login is blocked until the agreement box is ticked, even with the phone and code filled
        // in.
        activity.findViewById(R.id.ll_login).performClick();
        assertEquals("请阅读并勾选《隐私政策》和《用户协议》", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());

        ((CheckBox) activity.findViewById(R.id.cb_check)).setChecked(true);
        activity.findViewById(R.id.ll_login).performClick();
        // The activity finishing is the sign that login succeeded.
        StubServers.await(activity::isFinishing);
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("13700000010", DlyUserApi.getUser().phone);
    }

    @Test
    public void wechatLogin() {
        // Robolectric has no WeChat client, so the button only reports that it is missing.
        activity.findViewById(R.id.ll_wechat).performClick();
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";
        // The WeChat callback is simulated by handing an OK SendAuth response with a code to
        // WXEntryActivity.onResp. That completes the login and closes LoginActivity.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        StubServers.await(activity::isFinishing);
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
