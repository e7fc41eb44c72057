package com.alnodex.rzsrmyy.utils;

import android.text.TextUtils;

public class TextUtil {
    /**
     * 用*替换手机号码中的数字
     */
    public static String hidePhoneNumber(String phoneNumber) {
        // Only an 11-character number is masked: e.g. "13812345678" becomes "138****5678", keeping
        // the first 3 and last 4 characters.
        if (TextUtils.isEmpty(phoneNumber)) return phoneNumber;
        if (phoneNumber.length() == 11) {
            return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length());
        }
        return phoneNumber;
    }

    /**
     * 用*替换身份证中的数字
     */
    public static String hideIDNumber(String number) {
        // Keeps the first 6 and everything from index 10, so digits 7 to 10 become "****". A null
        // number throws.
        if (number.length() == 15 || number.length() == 18) {
            return number.substring(0, 6) + "****" + number.substring(10, number.length());
        }
        return number;
    }

    /**
     * 把年龄数字和单位分开
     */
    public static String[] divideAge(String age) {
        String[] ages = new String[2];
        // The value drops the last character, which is the unit, e.g. "25岁" gives "25" and "岁";
        // shorter input falls back to "1" and "岁".
        if (age.length() >= 2) {
            ages[0] = age.substring(0, age.length() - 1);
            ages[1] = age.substring(age.length() - 1, age.length());
        } else {
            ages[0] = "1";
            ages[1] = "岁";
        }
        return ages;
    }
}
