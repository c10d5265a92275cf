/*
 * Drives VipActivity through loading its packages and then the steps before paying: the agreement
 * check, the login redirect and the payment answers. The paid flag of WeChatPayUtil outlives a
 * test, so the @After method resets it to unpaid.
 */
package com.elvitro.userlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvitro.notepad.StubServers;
import com.kongzue.wechatsdkhelper.WeChatPayUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The membership screen against the user stand-in and the pay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @After
    public void unpaid() {
        WeChatPayUtil.answerPaidForTests(false);
    }

    @Test
    public void packagesAreListedAndPayingLeavesTheUserUnpaid() throws Exception {
        StubServers.start();
        DlyUserApi.init(RuntimeEnvironment.getApplication());
        DlyUserApi.clearSession();
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The lists load asynchronously: three packages and two payment options. Once they are in,
        // the buy label carries a price.
        StubServers.await(() -> activity.orderAdapter.getData().size() == 3
                && activity.playAdapter.getData().size() == 2);
        assertEquals("立即开通 ¥9.9", ((TextView) activity.findViewById(R.id.tv_buy)).getText().toString());

        activity.ll_play.performClick();
        // Without the membership agreement ticked, paying stops at a toast.
        assertEquals("请勾选，我已同意并阅读《会员协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_vip)).setChecked(true);
        activity.ll_play.performClick();
        // A guest is sent to LoginActivity instead of paying.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        StubServers.signIn("13700000020");
        activity.ll_play.performClick();
        // With the default unpaid answer, the payment fails with code -1 and the failure shows in
        // a toast.
        StubServers.await(() -> "支付失败-1".equals(ShadowToast.getTextOfLatestToast()));

        // even a pay answer of "paid" leaves the membership to the server, which never grants it
        WeChatPayUtil.answerPaidForTests(true);
        activity.ll_play.performClick();
        // The latest dialog must be the ProgressDialog of the order-status query; the wait ends
        // when it has been dismissed. Afterwards the user is still not a member and the screen
        // stays open.
        StubServers.await(() -> {
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            return "正在查询订单状态...".equals(String.valueOf(shadowOf(dialog).getMessage())) && !dialog.isShowing();
        });
        assertFalse(UserManager.getInstance().isVip());
        assertFalse(activity.isFinishing());
    }
}
