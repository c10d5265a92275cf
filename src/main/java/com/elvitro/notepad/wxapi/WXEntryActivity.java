package com.elvitro.notepad.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvitro.common.util.ToastUtil;
import com.elvitro.userlibrary.DlyUserApi;
import com.elvitro.userlibrary.LoginActivity;
import com.elvitro.userlibrary.UserManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：微信授权返回 code 后用它登录，成功时通知 UserManager（LoginActivity 随之关闭）。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!UserManager.getInstance().ensureWxApi(this).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 取消、拒绝授权或其他回调直接关闭，登录页恢复后自行收起等待框
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        DlyUserApi.loginWx(this, ((SendAuth.Resp) resp).code, new DlyUserApi.SimpleCallback() {
            @Override
            public void onSuccess() {
                UserManager.getInstance().login(LoginActivity.WECHAT);
                finish();
            }

            @Override
            public void onError(String message) {
                ToastUtil.showSystemToast(WXEntryActivity.this, "登录失败：" + message);
                finish();
            }
        });
    }
}
