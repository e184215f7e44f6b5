// Replacement of zlibrary's LLoginControl (not served): remembers the login name and password in private preferences.
package com.zxl.zlibrary.tool;

import android.content.Context;

public class LLoginControl {

    private static final String PREFS = "LLoginControl";

    public static void saveLoginName(Context context, String name) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("login_name", name).apply();
    }

    public static void savePasswordForName(Context context, String name, String password) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("password_" + name, password).apply();
    }
}
