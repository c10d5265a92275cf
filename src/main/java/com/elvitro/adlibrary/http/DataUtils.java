/*
 * Small helpers: a null-safe emptiness test for lists, and number-to-text formatting without a
 * trailing ".0".
 */
package com.elvitro.adlibrary.http;

import java.util.List;

public class DataUtils {

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 数字的普通写法，去掉多余的 0："3"、"0"、"2.5"。
     */
    public static String formatDouble(double value) {
        // Casting to long drops the fraction, so the two sides are equal only for whole numbers:
        // 3.0 gives "3", while 2.5 stays "2.5".
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
