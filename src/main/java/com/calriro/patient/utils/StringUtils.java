/*
 * Compiles the pattern on every call and requires the whole input to match.
 */
package com.calriro.patient.utils;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 整个字符串是否符合正则
     */
    public static boolean pattern(String regex, String input) {
        return Pattern.compile(regex).matcher(input).matches();
    }
}
