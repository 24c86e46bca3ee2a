package com.zendeto.framework.app.util;

/**
 * Checks an 18-character resident ID number: 17 digits, a valid birth date and the ISO 7064
 * MOD 11-2 check character (0-9 or X).
 */
public class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isIdCard(String id) {
        if (id == null || !id.matches("^\\d{17}[0-9Xx]$")) {
            return false;
        }
        String birth = id.substring(6, 14);
        if (!birth.matches("^(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK[sum % 11];
    }
}
