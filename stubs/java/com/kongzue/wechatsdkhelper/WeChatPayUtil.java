/*
 * Stand-in for Kongzue WeChatSDKHelper's WeChat Pay helper (com.kongzue.wechatsdkhelper), a billing
 * service: it takes no payment. Every request is answered unpaid (onError with WeChat's general
 * error code -1) on the main thread, as if the user came back from WeChat without paying, unless a
 * test's own call to answerPaidForTests has set it to report success.
 */
package com.kongzue.wechatsdkhelper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.wechatsdkhelper.interfaces.OnWXPayListener;

public class WeChatPayUtil {

    private static boolean answerPaid;

    /** For tests only; the app never calls it. */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    /**
     * WeChat is never opened, and every argument but orderNo is ignored. The library hands the
     * server's parameters to WeChat. Here the answer is taken from answerPaid at call time and
     * posted to the main thread at once, so onCancel is never called.
     */
    public static void payWithServerParams(Activity activity, final String orderNo, String appid, String partnerid,
                                           String prepayid, String packageValue, String noncestr, String timestamp,
                                           String sign, final OnWXPayListener listener) {
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onSuccess(orderNo);
                } else {
                    listener.onError(-1);
                }
            }
        });
    }
}
