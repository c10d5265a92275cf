package com.github.allaren.patternlocker;

import android.content.Context;

import com.elvitro.common.util.SPUtils;
import com.elvitro.notepad.R;

import java.util.List;

/**
 * 图案密码的规则：设置时画两次，两次一致才保存（至少连接4个点）；解锁时与保存的图案比较。
 */
public class PatternHelper {
    /** 图案至少连接的点数 */
    private static final int MIN_SIZE = 4;
    private static final String PATTERN_KEY = "pattern_password";

    private final Context context;
    /** 设置时第一次画的图案 */
    private String firstPattern;
    private String message;
    private boolean isOk;
    private boolean isFinish;

    public PatternHelper(Context context) {
        this.context = context;
    }

    /**
     * 设置图案：第一次画的图案先保留，第二次必须一致，一致后保存。
     */
    public void validateForSetting(List<Integer> hitIndexList) {
        isOk = false;
        isFinish = false;
        if (hitIndexList.size() < MIN_SIZE) {
            message = context.getString(R.string.connection_drawing);
            return;
        }
        String pattern = hitIndexList.toString();
        if (firstPattern == null) {
            firstPattern = pattern;
            message = context.getString(R.string.draw_again);
            isOk = true;
        } else if (firstPattern.equals(pattern)) {
            SPUtils.putString(context, PATTERN_KEY, pattern);
            message = context.getString(R.string.draw_successfully);
            isOk = true;
            isFinish = true;
        } else {
            message = context.getString(R.string.drawing_inconsistency);
        }
    }

    /**
     * 解锁：与保存的图案比较。
     */
    public void validateForChecking(List<Integer> hitIndexList) {
        isOk = hitIndexList.toString().equals(SPUtils.getString(context, PATTERN_KEY));
        isFinish = isOk;
        message = context.getString(isOk ? R.string.unlock_successfully : R.string.password_error);
    }

    public boolean isOk() {
        return isOk;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public String getMessage() {
        return message;
    }
}
