/*
 * Stand-in for Kongzue WeChatSDKHelper's pay listener (com.kongzue.wechatsdkhelper.interfaces);
 * see WeChatPayUtil.
 */
package com.kongzue.wechatsdkhelper.interfaces;

public interface OnWXPayListener {
    void onSuccess(String orderNo);

    void onCancel();

    void onError(int errCode);
}
