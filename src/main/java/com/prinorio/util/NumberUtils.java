package com.prinorio.util;

public class NumberUtils {
    /** The number in s, or 0 when s is null, empty or not a number. */
    public static long getLongValue(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
