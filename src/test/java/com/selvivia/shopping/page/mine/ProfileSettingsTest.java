/*
 * Runs the profile and settings screens reached from the Mine tab: editing the avatar, nickname
 * and sex, logging out, feedback, clearing the image cache and the about page. Each test logs in
 * its own member and reads server state back through api or server.feedback to confirm what the
 * screens sent. mine opens the Mine tab and waits until its settings icon has a listener before
 * any test clicks into it. drag fakes a finger on the PickerView wheel.
 */
package com.selvivia.shopping.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.about.AboutUsActivity;
import com.selvivia.shopping.page.mine.activity.FbActivity;
import com.selvivia.shopping.page.mine.activity.SetUserInfoActivity;
import com.selvivia.shopping.page.user.LoginActivity;
import com.selvivia.shopping.page.user.UserSetActivity;
import com.selvivia.shopping.view.PickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** Jobs 7, 8, 39 and 40: edit the profile, settings and log out, feedback, clearing the cache, about us. */
@Config(qualifiers = "h2000dp")
public class ProfileSettingsTest extends AppTest {

    /**
     * Holds the avatar files handed back as the picker's result and is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity mine() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_tab_mine);
        // Waiting for the settings icon's listener means the page's views are wired before the
        // first click.
        waitUntil(() -> main.findViewById(R.id.iv_setting_mine).hasOnClickListeners());
        return main;
    }

    /** A drag on the picker wheel by the given number of rows (up = positive), then release. */
    private static void drag(View picker, int rows) {
        long t = SystemClock.uptimeMillis();
        // Five rows are assumed to fill the wheel. The touch starts at the middle and moves by
        // rows times the row height, so on a view 500 pixels high a drag of -1 goes from y 250 to
        // y 350, one row down.
        float row = picker.getHeight() / 5f, y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }

    @Test
    public void editAvatarNicknameAndSex() throws Exception {
        login("teafan07", "secret123");
        MainActivity main = mine();
        click(main, R.id.ll_login);
        SetUserInfoActivity info = next(main);
        assertEquals("teafan07", text(info, R.id.et_nick));
        assertEquals("保密", text(info, R.id.tv_sex));

        click(info, R.id.rl_avatar);
        // The avatar picker is started for a result, so the test answers that request itself
        // instead of running the picker.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File png = tmp.newFile("avatar.png"), cut = tmp.newFile("avatar_cut.png");
        // Only the cropped file gets content, and its path is passed as the cut path of the
        // LocalMedia.
        Files.write(cut.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(png.getPath(), null, cut.getPath()))));
        waitUntil(() -> "头像上传成功".equals(toast()));
        assertTrue(pdc.mCurrentUser.memberAvatar.contains("upload/"));

        click(info, R.id.ll_sex);
        PopupWindow pop = shadowOf(info.getApplication()).getLatestPopupWindow();
        PickerView picker = (PickerView) pop.getContentView().findViewById(R.id.pv_single_selector);
        waitUntil(() -> picker.getHeight() > 0);
        // Dragging one row down turns 保密 into 女 once the popup closes.
        drag(picker, -1);
        pop.dismiss();
        assertEquals("女", text(info, R.id.tv_sex));
        ((TextView) info.findViewById(R.id.et_nick)).setText("龙井小王");
        ((ViewGroup) info.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        waitUntil(info::isFinishing);
        assertEquals("修改成功", toast());

        // Logging in again over the API returns the stored profile, where 女 is kept as member_sex
        // 2 and the avatar equals the uploaded path.
        JSONObject user = api("api/Login/index", "username", "teafan07", "password", "secret123").getJSONObject("data");
        assertEquals("龙井小王", user.getString("nick_name"));
        assertEquals("2", user.getString("member_sex"));
        assertEquals(pdc.mCurrentUser.memberAvatar, user.getString("member_avatar"));
        click(main, R.id.ll_login);
        SetUserInfoActivity again = next(main);
        assertEquals("龙井小王", text(again, R.id.et_nick));
        assertEquals("女", text(again, R.id.tv_sex));
    }

    @Test
    public void logOutFromSettings() {
        login("teafan08", "secret123");
        // A cart item makes the cart tab non-empty before logout.
        api("api/Membercart/cart_add", "goods_id", "1001", "quantity", "1");
        MainActivity main = mine();
        assertEquals("teafan08", text(main, R.id.tv_username));
        click(main, R.id.tv_tab_cart);
        waitUntil(() -> texts(main).contains("西湖龙井"));
        click(main, R.id.tv_tab_mine);

        click(main, R.id.iv_setting_mine);
        UserSetActivity set = next(main);
        assertTrue(texts(set).contains("设置"));
        // Logout finishes the settings screen at once and clears the current user.
        click(set, R.id.fb_loginout);
        assertTrue(set.isFinishing());
        assertNull(pdc.mCurrentUser);
        assertEquals("请先登录", text(main, R.id.tv_username));
        // This is the first ll_no_data found in the main window. On the cart page, the empty view
        // must cover the list vertically.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_data).getVisibility());
        View cart = main.getSupportFragmentManager().getFragments().get(3).getView();
        View noData = cart.findViewById(R.id.ll_no_data), list = cart.findViewById(R.id.recyclerView);
        passTime();
        int[] over = new int[2], under = new int[2];
        noData.getLocationOnScreen(over);
        list.getLocationOnScreen(under);
        // For example, an empty view at y 200 that is 1000 high covers a list at y 300 that is 800
        // high, since 200 <= 300 and 1200 >= 1100.
        assertTrue(over[1] <= under[1] && over[1] + noData.getHeight() >= under[1] + list.getHeight());

        click(main, R.id.ll_login);
        // When logged out, the profile header starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackClearCacheAndAboutUs() throws Exception {
        login("teafan09", "secret123");
        UserSetActivity set = start(UserSetActivity.class);
        click(set, R.id.ll_feedback);
        FbActivity fb = next(set);
        click(fb, R.id.fb_submit);
        assertEquals("请输入反馈内容", toast());
        ((TextView) fb.findViewById(R.id.et_fb)).setText("希望多上架一些白茶");
        click(fb, R.id.fb_submit);
        waitUntil(fb::isFinishing);
        assertEquals("提交成功", toast());
        // The server records each submitted feedback, and the first record holds the text and the
        // member id.
        JSONObject sent = server.feedback().get(0);
        assertEquals("希望多上架一些白茶", sent.getString("content"));
        assertEquals(pdc.mCurrentUser.memberId, sent.getString("member_id"));

        // A file is placed in the image disk cache directory under the cache dir, so clearing has
        // something to remove.
        File cached = new File(set.getCacheDir(), "image_manager_disk_cache/seen.0");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        click(set, R.id.ll_clear_cache);
        // The toast is checked right after the click, but the file's removal is polled because it
        // may finish later.
        assertEquals("清除成功", toast());
        waitUntil(() -> !cached.exists());

        click(set, R.id.ll_about);
        AboutUsActivity about = next(set);
        assertTrue(texts(about).contains("关于我们"));
        ((ViewGroup) about.findViewById(R.id.tb_title)).getChildAt(0).performClick();
        assertTrue(about.isFinishing());
    }
}
