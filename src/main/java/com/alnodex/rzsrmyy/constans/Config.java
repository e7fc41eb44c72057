/*
 * Mutable app-wide switches and hospital identity; TEST picks the API base and CONFIG_INFO the
 * grid highlight colour.
 */
package com.alnodex.rzsrmyy.constans;

public class Config {
    // 打印调试信息
    public static boolean DEBUG = true;
    // 测试模式
    public static boolean TEST = false;
    // 界面配色方案
    public static int CONFIG_INFO = 2;
    public static String HOSPITAL_ID = "3685";

    public static String HOSPITAL_NAME = "示例医疗中心";
    public static String VERSION_CODE = "6";
}
