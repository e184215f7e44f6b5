// Replacement of zlibrary's LCacheTool (not served): a small persistent key-value store, on SharedPreferences
// named by the cache dir name.
package com.zxl.zlibrary.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class LCacheTool {

    private final SharedPreferences mPrefs;

    private LCacheTool(String cacheDirName) {
        mPrefs = LTool.getContext().getSharedPreferences(cacheDirName, Context.MODE_PRIVATE);
    }

    public static LCacheTool getInstance(String cacheDirName) {
        return new LCacheTool(cacheDirName);
    }

    public void put(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }
}
