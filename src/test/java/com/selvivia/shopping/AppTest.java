package com.selvivia.shopping;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.control.PublicDataControl;
import com.selvivia.shopping.model.User;
import com.zxl.zlibrary.tool.LUrlControl;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import shopserver.ShopServer;

/** Base of the app's tests: a fresh backend replacement per test, the app pointed at it, and waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ShopServer server;
    protected PublicDataControl pdc;

    /**
     * Activities of earlier tests stay registered on EventBus's shared default bus: each test starts with a fresh one.
     * Glide, too, would keep the first test's app and its cache folder.
     */
    @Before
    public void startServer() throws Exception {
        // Clearing the private static makes the next EventBus.getDefault() build a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Glide.tearDown();
        // Port 0 takes any free port; baseUrl reports the one chosen.
        server = ShopServer.start(0);
        // From here on, every app request goes to this test's server.
        LUrlControl.setBaseUrl(server.baseUrl());
        pdc = App.mApp.mPdc;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive there), at most 10 s. */
    protected void waitUntil(BooleanSupplier condition) {
        // Up to 1000 rounds with a 10 ms sleep each, about 10 s plus idling time. The condition is
        // checked after each idle, so a met condition returns without sleeping.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails with "timed out" unless the condition holds by now.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets pending answers arrive (for checks that nothing changes). */
    protected void settle() {
        // Keeps idling for half a second of wall time instead of stopping at the first quiet
        // moment, so late answers still land.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the main looper's clock on by a second: frames lay the views out, scrolls and delays end. */
    protected static void passTime() {
        // Advances the looper's virtual clock without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(App.mApp, cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        // Reading the intent removes it from the queue, so each started activity can be followed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // GONE and INVISIBLE views are skipped along with everything under them.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so no blank lines appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), sb);
    }

    /** The views with this id under root, in the order they are laid out. */
    protected static List<View> all(View root, int id) {
        List<View> l = new ArrayList<>();
        // Depth-first, with a parent before its children.
        if (root.getId() == id) l.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) l.addAll(all(((ViewGroup) root).getChildAt(i), id));
        return l;
    }

    /** The first TextView under root whose text contains the given one. */
    protected static TextView text(View root, String text) {
        // Depth-first search; returns null when no text matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view or, when it has no listener, the nearest parent that has one (a list item). */
    protected static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The row of the list that shows the text, or null. */
    protected static View item(RecyclerView list, String text) {
        // Searches only the rows currently laid out; a row scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** The content of the popup window shown last, while it shows. */
    protected static View popup() {
        // Null when no popup has been shown or when the last one has been dismissed.
        PopupWindow pop = shadowOf(App.mApp).getLatestPopupWindow();
        return pop != null && pop.isShowing() ? pop.getContentView() : null;
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** A call on the backend as the logged-in member (setup and checks of what it holds): the answer's envelope. */
    protected JSONObject api(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        // key and member_id are sent only when logged in; before login, calls go out without them.
        if (pdc.mCurrentUser != null) form.add("key", pdc.mCurrentUser.token).add("member_id", pdc.mCurrentUser.memberId);
        // kv holds name and value pairs; an odd count throws.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try {
            // Uses its own synchronous client, not the app's, so these calls are not tagged or
            // cancelled with any screen.
            return JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                    .post(form.build()).build()).execute().body().string());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a member and logs in through the app's own client, as LoginActivity does. */
    protected User login(String username, String password) {
        final boolean[] done = {false};
        // The registration result is ignored, so a name that is already taken still goes on to log
        // in.
        pdc.reg("test", username, password, username + "@example.com", new HtGenericsCallback<User>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                done[0] = true;
            }

            @Override
            public void onResponse(User response, int id) {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        // Login's callbacks do nothing; success shows only as pdc.mCurrentUser being set.
        pdc.login("test", username, password, pdc.new LoginCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Object response, int id) {
            }
        });
        // A failed login leaves it null, so this times out.
        waitUntil(() -> pdc.mCurrentUser != null);
        return pdc.mCurrentUser;
    }
}
