/*
 * Holds process-wide user state: the two agreement strings set by init, a WeChat API handle, and a
 * list of OnUserCall listeners. Login, logout and account cancellation are passed on to those
 * listeners. Login and VIP status are not stored here; each query reads them from DlyUserApi.
 * Logout and cancellation call the server first and notify the listeners in both the success and
 * error callbacks. isStart gates a feature: it sends the user to login or shows the VIP dialog,
 * and returns true only when both checks pass.
 */
package com.elvitro.userlibrary;

import android.content.Context;
import android.content.Intent;

import com.elvitro.common.view.CommonDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class UserManager {
    /**
     * Stays null until init runs.
     */
    public static String USER_AGREEMENT;
    public static String PRIVACY_AGREEMENT;
    public static final int PLAY = 1;
    public static final int LOGIN = 0;
    public final static String SUCCESS = "SUCCESS"; //订单支付成功
    public final static String REFUND = "REFUND";  //退款
    /**
     * Mutable and shared across the process. It starts as LOGIN (0); PLAY is 1.
     */
    public static int type = LOGIN; //跳转类型
    public final static String CLOSED = "CLOSED";  //订单关闭
    public final static String CLOSED_AD = "CLOSED_AD";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserManager onUserCallManager;
    /**
     * Created on first use by getOnUserCalls, which therefore never returns null. The null checks
     * in the loops always pass.
     */
    private ArrayList<OnUserCall> onUserCalls;
    IWXAPI iwxapi;


    public static UserManager getInstance() {
        if (onUserCallManager == null) {
            onUserCallManager = new UserManager();

        }
        return onUserCallManager;
    }

    /**
     * 初始化用户
     *
     * @param context
     * @param user_agreement    用户协议
     * @param privacy_agreement 隐私协议
     */
    public void init(Context context, String user_agreement, String privacy_agreement) {
        // The WeChat handle is built from the application context, so it does not keep the passed
        // context alive.
        DlyUserApi.init(context);
        USER_AGREEMENT = user_agreement;
        PRIVACY_AGREEMENT = privacy_agreement;
        iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }
    /**
     * Builds the handle only when init has not done so. With a null context and no earlier init,
     * this returns null.
     */
    public  IWXAPI ensureWxApi(Context context) {
        if (iwxapi == null && context != null) {
            iwxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return iwxapi;
    }
    public ArrayList<OnUserCall> getOnUserCalls() {
        if (onUserCalls == null) {
            onUserCalls = new ArrayList<>();
        }
        return onUserCalls;
    }

    /**
     * Makes no server call. It only passes userId to each registered listener, in the order they
     * were added.
     */
    public void login(String userId) {
        if (getOnUserCalls() != null && getOnUserCalls().size() > 0) {
            for (OnUserCall onUserCall : getOnUserCalls()) {
                onUserCall.login(userId);
            }
        }
    }

    /**
     * 注销登录 token 失效，切换账号
     *
     * @param isLogoutDel 是否清楚缓存数据
     */
    public void logOut(final boolean isLogoutDel) {
        // Both callbacks notify the listeners, so a failed server logout still logs the user out
        // locally.
        DlyUserApi.logout(null, new DlyUserApi.SimpleCallback() {
            @Override
            public void onSuccess() {
                notifyLogout(isLogoutDel);
            }

            @Override
            public void onError(String message) {
                notifyLogout(isLogoutDel);
            }
        });
    }

    private void notifyLogout(boolean isLogoutDel) {
        if (getOnUserCalls() != null && getOnUserCalls().size() > 0) {
            for (OnUserCall onUserCall : getOnUserCalls()) {
                onUserCall.logOut(isLogoutDel);
            }
        }
    }

    /**
     * 注销账号
     */
    public void signOut() {
        DlyUserApi.cancelAccount(null, new DlyUserApi.SimpleCallback() {
            @Override
            public void onSuccess() {
                finishLocalSignOut();
            }

            @Override
            public void onError(String message) {
                finishLocalSignOut();
            }
        });
    }

    private void finishLocalSignOut() {
        // Clears the DlyUserApi session before the listeners run, so it is already cleared when
        // they are called.
        DlyUserApi.clearSession();
        if (getOnUserCalls() != null) {
            for (OnUserCall onUserCall : getOnUserCalls()) {
                onUserCall.signOut();
            }
        }
    }

    /**
     * 查询登录
     *
     * @return 登录状态 true 已登录 false 未登录
     */
    public boolean isLogin() {
        // Login means DlyUserApi holds a token. No server check is made here.
        return DlyUserApi.hasToken();
    }

    /**
     * onComplete is handed to DlyUserApi.refresh. VipActivity uses it to read isVip and the user
     * again after the refresh.
     */
    public void refreshFromServer(Context context, Runnable onComplete) {
        DlyUserApi.refresh(context, onComplete);
    }

    /**
     * 查询会员
     *
     * @return true VIP有效 false VIP无效
     */
    public boolean isVip() {
        return DlyUserApi.isMember();
    }

    /**
     * Returns false in two cases: when not logged in, LoginActivity is started; when logged in
     * without VIP, a non-cancelable dialog opens whose confirm button starts VipActivity. Callers
     * should continue only on true.
     */
    public boolean isStart(final Context context) {
        if (!isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        } else if (!isVip()) {
            new CommonDialog(context)
                    .setDialogConfirmText("立即开通")
                    .setDialogTitleText("开通会员")
                    .setDialogContentText("当前功能需要开通VIP会员服务才能正常使用！")
                    .setDialogCancelable(false)
                    .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            context.startActivity(new Intent(context, VipActivity.class));
                        }
                    }).showDialog();
            return false;
        } else {
            return true;
        }
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }
}
