// Replacement of zlibrary's LUrlControl (not served): the app's base URL setting (default http://localhost:8080/).
package com.zxl.zlibrary.tool;

public class LUrlControl {

    private static String sBaseUrl = "http://localhost:8080/";

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String url(String path) {
        return sBaseUrl + path;
    }
}
