// Replacement of zlibrary's LToast (not served): short toasts on the app context, shown on the main thread.
package com.zxl.zlibrary.tool;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class LToast {

    public static void normal(String msg) {
        if (msg == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(LTool.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> normal(msg));
        }
    }

    public static void showToast(String msg) {
        normal(msg);
    }

    public static void showToastShort(String msg) {
        normal(msg);
    }
}
