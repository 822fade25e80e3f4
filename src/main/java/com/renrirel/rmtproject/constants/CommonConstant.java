package com.renrirel.rmtproject.constants;

/**
 * Version of the installed app and of the latest one the server offers.
 */
public class CommonConstant {

    public static int appVersionCode;
    public static int newVersionCode;
    public static String appVersionName;
    public static String newVersionName;
    public static String newVersionInfo;
}
