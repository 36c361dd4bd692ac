package com.xz.rrx.utils;

import java.util.regex.Pattern;

/**
 * Input format checks. A null value never passes.
 */
public class CheckUtils {

    private static boolean matches(String regex, String value) {
        return value != null && Pattern.matches(regex, value);
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean checkCellPhone(String phone) {
        return matches("^1[3-9]\\d{9}$", phone);
    }

    /** Landline: optional area code (0 and 2-3 digits, optional dash), then 7-8 digits. */
    public static boolean checkeLandline(String phone) {
        return matches("^(0\\d{2,3}-?)?\\d{7,8}$", phone);
    }

    public static boolean checkMail(String mail) {
        return matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", mail);
    }

    /** User name: a letter, then letters, digits or underscores, 6 to 20 in all. */
    public static boolean checkUserName(String name) {
        return matches("^[a-zA-Z][a-zA-Z0-9_]{5,19}$", name);
    }
}
