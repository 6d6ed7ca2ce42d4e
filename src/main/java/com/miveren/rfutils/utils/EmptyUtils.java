package com.miveren.rfutils.utils;

/**
 * Emptiness checks: null is empty, and so is a char sequence of length 0.
 */
public class EmptyUtils {

    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() > 0;
        }
        return true;
    }
}
