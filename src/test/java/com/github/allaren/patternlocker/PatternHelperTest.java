/*
 * Checks PatternHelper's rules for setting and checking an unlock pattern. Setting takes two
 * matching draws of at least four points; only then is the pattern saved. A later helper on the
 * same context checks draws against it, and one draw that fails does not stop the next from
 * succeeding.
 */
package com.github.allaren.patternlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The pattern lock's rules, as PasswordSettingActivity drives them. */
@RunWith(RobolectricTestRunner.class)
public class PatternHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setTwiceThenUnlock() {
        PatternHelper setting = new PatternHelper(context);
        // The first valid draw is accepted but not finished; it asks for a repeat.
        setting.validateForSetting(Arrays.asList(0, 1, 2, 5, 8));
        assertTrue(setting.isOk());
        assertFalse(setting.isFinish());
        assertEquals("请再绘制一次", setting.getMessage());
        setting.validateForSetting(Arrays.asList(0, 1, 2, 5, 8));
        assertTrue(setting.isOk() && setting.isFinish());
        assertEquals("图案设置成功", setting.getMessage());

        PatternHelper checking = new PatternHelper(context);
        // Four points pass the length rule but do not match the saved pattern, so the message is
        // the wrong-password one.
        checking.validateForChecking(Arrays.asList(0, 1, 2, 5));
        assertFalse(checking.isOk() || checking.isFinish());
        assertEquals("密码错误", checking.getMessage());
        // The same points in reverse order still fail, so the order of the points counts.
        checking.validateForChecking(Arrays.asList(8, 5, 2, 1, 0));
        assertFalse(checking.isOk());
        checking.validateForChecking(Arrays.asList(0, 1, 2, 5, 8));
        assertTrue(checking.isOk() && checking.isFinish());
        assertEquals("解锁成功", checking.getMessage());
    }

    @Test
    public void shortOrDifferentDrawsAreRefused() {
        PatternHelper helper = new PatternHelper(context);
        // Three points are refused before any comparison.
        helper.validateForSetting(Arrays.asList(0, 1, 2));
        assertFalse(helper.isOk());
        assertEquals("请至少连接4个点", helper.getMessage());

        helper.validateForSetting(Arrays.asList(0, 3, 6, 7));
        helper.validateForSetting(Arrays.asList(0, 3, 6, 7, 8));
        assertFalse(helper.isOk() || helper.isFinish());
        // A second draw that differs from the first is refused and saves nothing.
        assertEquals("两次绘制的图案不一致", helper.getMessage());
        // nothing was saved, and the first draw still stands
        PatternHelper checking = new PatternHelper(context);
        // A new helper finds no saved pattern for the first draw, so nothing was stored.
        checking.validateForChecking(Arrays.asList(0, 3, 6, 7));
        assertFalse(checking.isOk());
        // The earlier first draw is still held by this helper, so repeating it now completes the
        // setting.
        helper.validateForSetting(Arrays.asList(0, 3, 6, 7));
        assertTrue(helper.isFinish());
    }
}
