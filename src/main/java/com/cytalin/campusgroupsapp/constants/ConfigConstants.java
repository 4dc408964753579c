package com.cytalin.campusgroupsapp.constants;

import com.cytalin.campusgroupsapp.utils.UrlProvider;

/**
 * This class handles config constant initialization
 **/

public class ConfigConstants {
    // School code
    public static final String SCHOOL_CODE = "yale";
    // Config URL
    public static final String Config_Url = UrlProvider.host("https://portal.example") + "/mobile_ws/v18/mobile_apps?app_code=yale&school=yale";
    // If authentication for groupment is SSO them put this value as "true"
    // other add value as ""
    public static final String GROUPMENT_SSO = "";
}
