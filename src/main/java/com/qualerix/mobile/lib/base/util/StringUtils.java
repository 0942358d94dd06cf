package com.qualerix.mobile.lib.base.util;

public class StringUtils {

    /**
     * A wake word is made of Chinese characters only.
     */
    public static boolean isValidWord(String word) {
        return word != null && word.matches("[\\u4e00-\\u9fa5]+");
    }
}
