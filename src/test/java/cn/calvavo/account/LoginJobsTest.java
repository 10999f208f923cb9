/*
 * Drives the sign-in screens end to end against the backend server: the Mine tab's login request,
 * the QQ, WeChat and Weibo buttons, registration, signing in again silently with stored
 * credentials, and the SMS password reset. Each test builds an activity with Robolectric, types
 * into its fields and clicks. Because the answers come back asynchronously, it then polls with
 * waitFor. A screen that an activity starts is not launched by itself: the test reads the started
 * intent, builds the next activity from it, and hands results back with receiveResult where the
 * flow needs one.
 */
package cn.calvavo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.calvavo.Preferences;
import cn.calvavo.R;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.ForgetPasswordActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.activitys.RegisterActivity;
import cn.calvavo.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-5 of the account area: log in, third-party log in, register, stay signed in, reset password. */
public class LoginJobsTest extends AccountSteps {

    @Test
    public void job1_mineAsksToLogInAndReloadsAfterIt() {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rb_mine).performClick();
        idle();
        // Opening Mine with no session asks for login with startFlag "Close". The started intents
        // come out newest first, so this request appears before the login screen that the launch
        // itself started, and that earlier one has no flag.
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals("Close", ask.getStringExtra("startFlag"));
        assertNull("only the launch's own login screen before it", shadowOf(home).getNextStartedActivity().getStringExtra("startFlag"));
        // Exactly two screens were started. A third would mean the tab asked for login twice.
        assertNull(shadowOf(home).getNextStartedActivity());
        LoginActivity login = start(LoginActivity.class, ask);

        // With both fields empty the form refuses at once with the empty-mobile toast, so nothing
        // is awaited here.
        click(root(login), R.id.login_button);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.userName, MOBILE);
        type(login, R.id.password, "000000");
        click(root(login), R.id.login_button);
        // A wrong password is refused by the server, so the toast is awaited. Afterwards there is
        // still no session, the progress view is hidden again, and the piao001 preferences hold no
        // copy of the wrong password.
        waitForToast("密码错误");
        assertNull(app().getLoginInfo());
        assertEquals(View.GONE, login.findViewById(R.id.progress).getVisibility());
        assertFalse("the typed password is not kept", login.getSharedPreferences("piao001", Context.MODE_PRIVATE).getAll().containsValue("000000"));

        type(login, R.id.password, PASSWORD);
        click(root(login), R.id.login_button);
        waitFor("login", () -> app().getLoginInfo() != null);
        // A successful sign-in sets result code 200 on the login screen, and its session_id
        // becomes the token in Preferences.
        assertEquals(200, shadowOf(login).getResultCode());
        assertEquals("1", app().getLoginInfo().results.uid);
        assertEquals(app().getLoginInfo().results.session_id, new Preferences(login).getToken());
        // Robolectric does not pass the result back on its own. Delivering 200 for the request
        // intent lets Home reload Mine, which then shows the account's nickname.
        shadowOf(home).receiveResult(ask, 200, null);
        assertEquals("乐迷小张", text(home, R.id.nickname));
    }

    @Test
    public void job2_qqWeChatAndWeiboWithoutAccountGoToRegister() {
        // Each button leads to RegisterActivity because no account has that id yet. The type extra
        // is 0 for QQ, 1 for WeChat and 2 for Weibo, and the openid comes along as a second extra.
        assertRegister(thirdParty(R.id.qq_login), 0, "qq-standin-openid");
        assertRegister(weChat(), 1, "wx-standin-openid");
        assertRegister(thirdParty(R.id.wb_login), 2, "wb-standin-user");
    }

    @Test
    public void job2_aQqIdGivenToTheLoginFormIsBoundThenQqSignsIn() throws Exception {
        // An openid passed to the login form is bound to the account that signs in through that
        // form.
        Intent withQq = new Intent(app(), LoginActivity.class).putExtra("qq_openid", "qq-standin-openid");
        LoginActivity form = start(LoginActivity.class, withQq);
        type(form, R.id.userName, MOBILE);
        type(form, R.id.password, PASSWORD);
        click(root(form), R.id.login_button);
        waitFor("login", () -> app().getLoginInfo() != null);
        assertEquals("qq-standin-openid", s(user(MOBILE), "qq_openid"));
        // Joining the WeChat and Weibo ids gives an empty string only when both are empty, so
        // neither of them was bound.
        assertEquals("", s(user(MOBILE), "wx_openid") + s(user(MOBILE), "wb_openid"));

        // With the session cleared, the QQ tap is a real sign-in by the bound openid, and it lands
        // on uid 1.
        app().setLoginInfo(null);
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.qq_login);
        waitFor("QQ login", () -> app().getLoginInfo() != null);
        assertEquals("1", app().getLoginInfo().results.uid);
        assertEquals(200, shadowOf(login).getResultCode());
    }

    @Test
    public void job3_registerThenLogInWithThePassword() {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.to_register);
        // started() checks that the register link opened RegisterActivity and returns that intent,
        // which the next screen is built from.
        RegisterActivity register = start(RegisterActivity.class, started(login, RegisterActivity.class));
        fillRegister(register, "13900000009", "abc123", "abc124", "000000");
        // The mismatched repeat password is refused on the screen itself, before any code is
        // checked.
        assertEquals("密码和确认密码不一致", ShadowToast.getTextOfLatestToast());

        // register() asserts that registering also signs in. The session is then cleared, so that
        // the new password is proven through the login form.
        register(register, "13900000009");
        app().setLoginInfo(null);
        logIn("13900000009", "abc123");
    }

    @Test
    public void job3_registerAndBindAWeChatIdThenWeChatSignsIn() throws Exception {
        // weChat() reaches the register screen through the WeChat path, so its intent carries the
        // wx openid that registering binds.
        RegisterActivity register = start(RegisterActivity.class, weChat());
        register(register, "13900000008");
        assertEquals("wx-standin-openid", s(user("13900000008"), "wx_openid"));

        app().setLoginInfo(null);
        // With the id now bound, the same WeChat flow ends in a sign-in rather than on the
        // register screen.
        weChatLogin().get();
        waitFor("WeChat login", () -> app().getLoginInfo() != null);
        assertEquals("13900000008", app().getLoginInfo().results.mobile);
    }

    @Test
    public void job4_storedMobileAndPasswordSignInAgainWhenTheAppComesBack() {
        logIn(MOBILE, PASSWORD);
        String session = app().getLoginInfo().results.session_id;
        // updateTime is static. Moving it back by 600001 ms (ten minutes and one millisecond)
        // makes the next start look like a return after more than ten minutes, and that return
        // triggers the sign-in with stored credentials.
        BaseActivity.updateTime -= 10 * 60 * 1000 + 1;// ten minutes away
        HomeActivity home = start(HomeActivity.class);
        // The silent sign-in shows up as a new session_id, and no screen may be started for it.
        waitFor("silent login", () -> !session.equals(app().getLoginInfo().results.session_id));
        assertEquals("1", app().getLoginInfo().results.uid);
        assertEquals(app().getLoginInfo().results.session_id, new Preferences(app()).getToken());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void job4_withoutStoredPasswordTheLoginScreenOpens() {
        HomeActivity home = start(HomeActivity.class);
        // With no stored password, Home opens the plain login screen at once, without the Close
        // flag.
        assertNull(started(home, LoginActivity.class).getStringExtra("startFlag"));
    }

    @Test
    public void job4_aStoredPasswordTheServerRefusesOpensTheLoginScreen() {
        Preferences stored = new Preferences(app());
        stored.setUserName(MOBILE);
        stored.setUserPasswd("000000");
        HomeActivity home = start(HomeActivity.class);
        // In this case the login screen opens only after the server refuses the password, so
        // waitForStart polls for it.
        assertNull(waitForStart(home, LoginActivity.class).getStringExtra("startFlag"));
        assertNull(app().getLoginInfo());
    }

    @Test
    public void job5_resetForgottenPasswordBySmsThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), R.id.to_find_password);
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, started(login, ForgetPasswordActivity.class));
        // sendCode types the mobile, asks for a code and returns it once the server has issued it.
        type(forget, R.id.verify, sendCode(forget, MOBILE));
        type(forget, R.id.newPwd, "654321");
        type(forget, R.id.confirmNewPwd, "654321");
        click(root(forget), R.id.login_button);
        // A reset signs in with the new password, closes the screen, and stores the new password
        // for later silent sign-ins.
        waitFor("login with the new password", () -> app().getLoginInfo() != null);
        assertTrue(forget.isFinishing());
        assertEquals("654321", new Preferences(app()).getUserPasswd());

        app().setLoginInfo(null);
        logIn(MOBILE, "654321");
    }

    /**
     * Taps a third-party button on a fresh login screen and returns the register intent that the
     * server's answer starts.
     */
    private Intent thirdParty(int button) {
        LoginActivity login = start(LoginActivity.class);
        click(root(login), button);
        return waitForStart(login, RegisterActivity.class);
    }

    /** WeChat: the SDK opens WXEntryActivity, which trades the code for the openid; back on the login screen it signs in. */
    private ActivityController<LoginActivity> weChatLogin() {
        // A controller is kept rather than a plain activity, so the login screen's lifecycle can
        // be driven after WXEntryActivity ends.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(root(login.get()), R.id.wx_login);
        WXEntryActivity entry = start(WXEntryActivity.class, started(login.get(), WXEntryActivity.class));
        // The entry screen finishing marks that the openid is ready. The login screen acts on it
        // only when it resumes, hence the pause and resume.
        waitFor("openid", entry::isFinishing);
        login.pause().resume();
        return login;
    }

    private Intent weChat() {
        return waitForStart(weChatLogin().get(), RegisterActivity.class);
    }

    private static void assertRegister(Intent register, int type, String openid) {
        // Defaulting to -1 makes a missing type extra fail, instead of matching QQ's 0.
        assertEquals(type, register.getIntExtra("type", -1));
        assertEquals(openid, register.getStringExtra("openid"));
    }

    /**
     * Fills every field and submits. The caller checks whether the screen or the server accepted
     * it.
     */
    private static void fillRegister(RegisterActivity register, String mobile, String password, String again, String code) {
        type(register, R.id.mobile, mobile);
        type(register, R.id.verify, code);
        type(register, R.id.password, password);
        type(register, R.id.repassword, again);
        click(root(register), R.id.register_button);
    }

    private void register(RegisterActivity register, String mobile) {
        // The code is fetched before submitting and the password pair matches, so only the server
        // can refuse this registration.
        fillRegister(register, mobile, "abc123", "abc123", sendCode(register, mobile));
        waitFor("registered and logged in", () -> app().getLoginInfo() != null);
        assertEquals(mobile, app().getLoginInfo().results.mobile);
        assertTrue(register.isFinishing());
    }
}
