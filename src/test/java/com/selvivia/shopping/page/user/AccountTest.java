/*
 * Runs the account flows through their activities: logging in from the Mine tab, registering by
 * username and by mobile, resetting a forgotten password and binding a mobile. Each test sets up
 * its data through the backend API, drives the pages with type and click, and checks the toasts,
 * which pages finish and pdc.mCurrentUser. Results are then confirmed again through the login API.
 * SMS codes are read from the test server after the app or smsCode has triggered a send.
 */
package com.selvivia.shopping.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 3 to 6: register (general, by mobile), log in, reset a forgotten password, bind a mobile. */
@Config(qualifiers = "h2000dp")
public class AccountTest extends AppTest {

    /**
     * Sets the text of a view under root, so it also fills the fragment pages of RegActivity,
     * which are not found through the activity.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** The page of a ViewPager of fragments (RegActivity's tabs), once it is shown. */
    private View page(FragmentActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(index);
        settle();
        return a.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private String webText(Activity a) {
        // Returns the last HTML loaded into the web view, or an empty string before any load so
        // that waitUntil keeps polling.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return page == null ? "" : page.data;
    }

    /** Sends a code of the given type through the backend, as the app's send-code buttons do. */
    private String smsCode(String phone, String type) {
        // The send must go through the API first, so that the server has a code for this phone to
        // return.
        api("api/Sms/send", "phone", phone, "type", type);
        return server.smsCode(phone);
    }

    @Test
    public void logInFromMine() {
        api("api/Login/register", "username", "teafan01", "password", "secret123", "email", "");
        // The activity controller is kept so that the test can pause and resume the main page
        // later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        click(main, R.id.tv_tab_mine);
        // Logged out, the Mine tab shows the not-logged-in label.
        waitUntil(() -> text(main, R.id.tv_username).equals("未登录"));
        click(main, R.id.ll_login);
        LoginActivity login = next(main);

        click(login, R.id.fb_login);
        // The empty-username check runs before any request.
        assertEquals("请输入用户名", toast());
        type(login, R.id.cet_username, "teafan01");
        type(login, R.id.cet_password, "secret124");
        click(login, R.id.fb_login);
        waitUntil(() -> "密码错误".equals(toast()));
        // A wrong password leaves no current user.
        assertNull(pdc.mCurrentUser);

        type(login, R.id.cet_password, "secret123");
        click(login, R.id.fb_login);
        waitUntil(login::isFinishing);
        assertEquals("teafan01", pdc.mCurrentUser.username);
        // The session now works for calls that need a logged-in user.
        assertEquals("200", api("api/Membercart/cart_count").getString("code"));
        // Pausing and resuming makes the Mine page show the new user.
        c.pause().resume();
        assertEquals("teafan01", text(main, R.id.tv_username));
    }

    @Test
    public void registerGeneralThenLoggedIn() {
        // Registers teafan02 up front so that the form meets a taken username later.
        api("api/Login/register", "username", "teafan02", "password", "secret123", "email", "");
        LoginActivity login = start(LoginActivity.class);
        text(login.findViewById(R.id.titleBar), "注册").performClick();
        RegActivity reg = next(login);
        View form = page(reg, 0);

        form.findViewById(R.id.tv_user_agreement).performClick();
        Activity agreement = next(reg);
        waitUntil(() -> webText(agreement).contains("用户注册协议"));
        agreement.finish();

        // Five characters is below the 6-to-20 range.
        type(form, R.id.cet_username, "tea02");
        form.findViewById(R.id.fb_reg).performClick();
        assertEquals("用户名必须在6-20位之间", toast());
        type(form, R.id.cet_username, "teafan02");
        type(form, R.id.cet_password, "secret123");
        type(form, R.id.cet_repassword, "secret12");
        form.findViewById(R.id.fb_reg).performClick();
        assertEquals("两次密码不一致", toast());
        type(form, R.id.cet_repassword, "secret123");
        type(form, R.id.cet_email, "fan02@example.com");
        form.findViewById(R.id.fb_reg).performClick();
        // The agreement check comes only after the field checks pass.
        assertEquals("请同意用户注册协议", toast());
        form.findViewById(R.id.scb).performClick();
        form.findViewById(R.id.fb_reg).performClick();
        // The backend refuses the name registered at the start.
        waitUntil(() -> "用户名已存在".equals(toast()));

        type(form, R.id.cet_username, "teafan03");
        form.findViewById(R.id.fb_reg).performClick();
        // Registering also closes the login page behind it and leaves the user logged in.
        waitUntil(() -> reg.isFinishing() && login.isFinishing());
        assertEquals("注册成功", toast());
        assertEquals("teafan03", pdc.mCurrentUser.username);
        assertEquals("200", api("api/Login/index", "username", "teafan03", "password", "secret123").getString("code"));
    }

    @Test
    public void registerByMobileThenSetPassword() {
        LoginActivity login = start(LoginActivity.class);
        text(login.findViewById(R.id.titleBar), "注册").performClick();
        RegActivity reg = next(login);
        View form = page(reg, 1);

        form.findViewById(R.id.tv_user_privacy).performClick();
        Activity privacy = next(reg);
        waitUntil(() -> webText(privacy).contains("隐私政策"));
        privacy.finish();

        // Ten digits fail the phone number check.
        type(form, R.id.et_mobile, "1380013800");
        form.findViewById(R.id.tv_code).performClick();
        assertEquals("手机号码不正确", toast());
        type(form, R.id.et_mobile, "13800138001");
        form.findViewById(R.id.tv_code).performClick();
        waitUntil(() -> "手机短信发送成功".equals(toast()));
        // The resend countdown begins right after a successful send.
        assertEquals("59秒后重新发送", ((TextView) form.findViewById(R.id.tv_code)).getText().toString());
        String code = server.smsCode("13800138001");

        // Picks a code sure to differ from the real one.
        type(form, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.btn_next).performClick();
        // The agreement check runs before the code is sent for checking.
        assertEquals("请勾选用户协议", toast());
        form.findViewById(R.id.scb).performClick();
        form.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));
        // A wrong code keeps the registration page open.
        assertFalse(reg.isFinishing());

        type(form, R.id.et_code, code);
        form.findViewById(R.id.btn_next).performClick();
        waitUntil(reg::isFinishing);
        SetPasswordActivity set = next(reg);
        click(set, R.id.btn_finish);
        assertEquals("请设置密码", toast());
        // On this page the password goes into the field with id et_mobile.
        type(set, R.id.et_mobile, "mobile123");
        click(set, R.id.btn_finish);
        waitUntil(() -> set.isFinishing() && login.isFinishing());
        // A mobile registration uses the number as the username.
        assertEquals("13800138001", pdc.mCurrentUser.username);
    }

    @Test
    public void resetForgottenPassword() {
        login("teafan04", "secret123");
        api("api/Member/bind_mobile", "phone", "13800138004", "captcha", smsCode("13800138004", "4"));
        pdc.logout();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        // The forgot-password link opens ModifyPassActivity.
        ModifyPassActivity modify = next(login);

        click(modify, R.id.tv_code);
        assertEquals("请输入手机号码", toast());
        type(modify, R.id.et_mobile, "13800138009");
        click(modify, R.id.tv_code);
        // The backend refuses to send a code to a number no account has bound.
        waitUntil(() -> "该手机号未注册".equals(toast()));
        type(modify, R.id.et_mobile, "13800138004");
        click(modify, R.id.tv_code);
        waitUntil(() -> "手机短信发送成功".equals(toast()));
        type(modify, R.id.et_code, server.smsCode("13800138004"));
        click(modify, R.id.btn_next);
        // A correct code moves on to ResetPassActivity.
        waitUntil(modify::isFinishing);

        ResetPassActivity reset = next(modify);
        type(reset, R.id.et_password, "newpass123");
        click(reset, R.id.btn_finish);
        // Resetting logs the user in and closes the login page.
        waitUntil(() -> reset.isFinishing() && login.isFinishing());
        assertEquals("teafan04", pdc.mCurrentUser.username);
        // The old password now fails and the new one works.
        assertEquals("密码错误", api("api/Login/index", "username", "teafan04", "password", "secret123").getString("message"));
        assertEquals("200", api("api/Login/index", "username", "teafan04", "password", "newpass123").getString("code"));
    }

    @Test
    public void bindMobileFromSettings() {
        login("teafan05", "secret123");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_tab_mine);
        // The settings icon gets its listener only after the Mine page has loaded, so clicking
        // earlier would do nothing.
        waitUntil(() -> main.findViewById(R.id.iv_setting_mine).hasOnClickListeners());
        click(main, R.id.iv_setting_mine);
        UserSetActivity set = next(main);
        click(set, R.id.ll_mobile);
        BindMobileActivity bind = next(set);

        type(bind, R.id.et_mobile, "13800138005");
        click(bind, R.id.tv_code);
        waitUntil(() -> "手机短信发送成功".equals(toast()));
        click(bind, R.id.btn_next);
        // Pressing next with no code is refused before any request.
        assertEquals("请输入验证码", toast());
        type(bind, R.id.et_code, server.smsCode("13800138005"));
        click(bind, R.id.btn_next);
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", toast());
        // Logging in with the bound number returns the account's username.
        assertEquals("teafan05", api("api/Login/index", "username", "13800138005", "password", "secret123")
                .getJSONObject("data").getString("username"));
        // A type 1 send to the now-bound number is refused.
        assertNotEquals("200", api("api/Sms/send", "phone", "13800138005", "type", "1").getString("code"));
    }
}
