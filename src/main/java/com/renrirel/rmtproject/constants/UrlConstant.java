package com.renrirel.rmtproject.constants;

public class UrlConstant {

    /** Company user centre (web). */
    public static final String COM_USER_INDEX_PAGE_URL = "https://app.jobsite.example/company/userCenter";

    /** Second step of the company registration (web). */
    public static final String COM_REGISTER_SECOND_PAGE_URL = "https://app.jobsite.example/company/registerSecond";
}
