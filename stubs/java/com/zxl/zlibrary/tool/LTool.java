// Replacement of zlibrary's LTool (not served): the one initialisation of the tools, and the app context.
package com.zxl.zlibrary.tool;

import android.app.Application;
import android.content.Context;

public class LTool {

    private static Application sApp;

    /** The only set-up the tools need: call once from Application.onCreate. */
    public static void init(Application app) {
        sApp = app;
        LActivityTool.register(app);
    }

    public static Context getContext() {
        return sApp;
    }
}
