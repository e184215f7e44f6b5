// Replacement of zlibrary's LogTool (not served): the calls the app makes, on android.util.Log.
package com.zxl.zlibrary.tool;

import android.util.Log;

public class LogTool {

    private static final String TAG = "LogTool";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
