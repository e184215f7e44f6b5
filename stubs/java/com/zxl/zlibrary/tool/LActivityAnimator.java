// Replacement of zlibrary's LActivityAnimator (not served): the one transition the app asks for, on framework animations.
package com.zxl.zlibrary.tool;

import android.app.Activity;

public class LActivityAnimator {

    public static void PullRightPushLeft(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
