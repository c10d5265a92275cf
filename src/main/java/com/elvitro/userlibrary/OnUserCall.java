package com.elvitro.userlibrary;

/**
 * 用户状态回调：UserManager 在登录、退出登录、注销账号时通知已注册的页面。
 */
public interface OnUserCall {
    /** 登录成功，type 为登录方式（LoginActivity.PHONE_SMS / WECHAT）。 */
    void login(String type);

    /** 退出登录。 */
    void logOut(boolean isPause);

    /** 账号已注销。 */
    void signOut();

    void saveDataSuccess();
}
