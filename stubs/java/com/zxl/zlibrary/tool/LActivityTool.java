// Replacement of zlibrary's LActivityTool (not served): starts activities from the top activity (tracked through
// ActivityLifecycleCallbacks) or from the app context, and finishes the tracked activities of a class.
package com.zxl.zlibrary.tool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LActivityTool {

    private static final List<Activity> sActivities = new ArrayList<>();

    static void register(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { sActivities.add(a); }
            @Override public void onActivityResumed(Activity a) { sActivities.remove(a); sActivities.add(a); }
            @Override public void onActivityDestroyed(Activity a) { sActivities.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    private static Context topContext() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            if (!sActivities.get(i).isFinishing()) return sActivities.get(i);
        }
        return LTool.getContext();
    }

    public static void startActivity(Class<?> cls) {
        startActivity(new Intent(topContext(), cls));
    }

    public static void startActivity(Bundle extras, Class<?> cls) {
        Intent intent = new Intent(topContext(), cls);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Intent intent) {
        Context context = topContext();
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<>(sActivities)) {
            if (a.getClass() == cls) a.finish();
        }
    }
}
