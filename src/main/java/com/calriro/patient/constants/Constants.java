/*
 * Holds input rules for phone numbers and login passwords, plus values for the WeChat app id and a
 * WeChat pay return flag.
 */
package com.calriro.patient.constants;

public class Constants {
    public static final int MOBILE_LEN = 11;// 手机号码长度
    /**
     * Matches 11 digits starting with 1, e.g. 13812345678: "1", "3", then nine digits, consistent
     * with MOBILE_LEN.
     */
    public static final String MOBLIE_PHONE_PATTERN = "^(1[0-9])\\d{9}$";
    public static final int PASSWORD_MIN_LENGTH_LOGIN = 6;// 登录密码小长度
    public static final int PASSWORD_MAX_LENGTH_LOGIN = 20;// 登录密码大长度

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static int FLAGFORRETURNFORWXPAY = 1;
}
