/*
 * Walks the settings and safety screens reached from the Mine tab after signing in: changing the
 * login password, clearing the cache, feedback, about, logging out, rebinding the mobile, setting
 * and then changing the pay password, sharing the invite link, and where WeChat's refresh
 * broadcast is delivered. Each test follows a chain of screens by reading the intent the previous
 * screen started and building the next activity from it. It then checks the screen and, through
 * AccountSteps' reflective user() lookup, the stored user row. settings(), safety() and the invite
 * test put their HomeActivity in a shared field, so later steps can return to the same Home.
 */
package cn.calvavo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioButton;

import cn.calvavo.R;
import cn.calvavo.receiver.AppRegister;
import cn.calvavo.ui.activitys.AboutActivity;
import cn.calvavo.ui.activitys.ChangeBindingMobileActivity;
import cn.calvavo.ui.activitys.ChangePayPassswordActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.IntercalateActivity;
import cn.calvavo.ui.activitys.InviteActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.activitys.SafetyActivity;
import cn.calvavo.ui.activitys.SuggestionActivity;
import cn.calvavo.ui.activitys.UpdatePasswordActivity;
import cn.calvavo.ui.activitys.WalletActivity;

import backend.BackendServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6-9 and 11 of the account area: settings, safety settings, invite, WeChat's refresh broadcast. (Job 10 is AppStartTest.) */
public class SettingsJobsTest extends AccountSteps {

    /**
     * The logout test reads this to check that Home went back to its first tab and asks for login
     * again.
     */
    private HomeActivity home;

    /** Mine tab → 设置. */
    private IntercalateActivity settings() {
        // Uses the shared sign-in helper, then opens settings through the right header text of the
        // Mine fragment.
        logIn();
        home = mineTab();
        click(home.mineFragment.getView(), R.id.mRightText);
        return start(IntercalateActivity.class, started(home, IntercalateActivity.class));
    }

    @Test
    public void job6_changeTheLoginPassword() {
        IntercalateActivity settings = settings();
        click(root(settings), R.id.myItem1);
        UpdatePasswordActivity update = start(UpdatePasswordActivity.class, started(settings, UpdatePasswordActivity.class));
        type(update, R.id.oldPwd, PASSWORD);
        type(update, R.id.newPwd, "654321");
        type(update, R.id.confirmNewPwd, "654320");
        click(root(update), R.id.register_button);
        // The mismatch is caught on the screen, so the toast is checked without waiting.
        assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());

        type(update, R.id.confirmNewPwd, "654321");
        click(root(update), R.id.register_button);
        waitForToast("修改密码成功");
        // A successful change finishes the screen. Signing in again with the new password proves
        // that the server stored it.
        assertTrue(update.isFinishing());
        app().setLoginInfo(null);
        logIn(MOBILE, "654321");
    }

    @Test
    public void job7_clearTheCacheShowingItsSizeBeforeAndAfter() throws Exception {
        // This is set before the settings screen is built, so it already applies when the screen
        // starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntercalateActivity settings = settings();
        File cached = new File(settings.getCacheDir(), "picture.cache");
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            // 3 × 1024 × 1024 = 3,145,728 bytes, so the dialog should report about three
            // megabytes, as "3." followed by two decimals and M.
            f.setLength(3 * 1024 * 1024);
        }
        click(root(settings), R.id.myItem2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.content), text(dialog, R.id.content).matches("确认要清除3\\.\\d\\dM缓存\\?"));
        // The confirm button sits in the dialog's own view tree, which is reached through the root
        // of its content view.
        click(dialog.findViewById(R.id.content).getRootView(), R.id.confirm);
        assertFalse(cached.exists());

        click(root(settings), R.id.myItem2);
        // Once the file is gone, the empty cache is shown as ".00B", that is, the size with no
        // digit before the point.
        assertEquals("确认要清除.00B缓存?", text(ShadowDialog.getLatestDialog(), R.id.content));
    }

    @Test
    public void job7_feedbackAboutAndLogOut() throws Exception {
        IntercalateActivity settings = settings();
        click(root(settings), R.id.myItem3);
        SuggestionActivity feedback = start(SuggestionActivity.class, started(settings, SuggestionActivity.class));
        type(feedback, R.id.ask_content, "希望多一些话剧");
        type(feedback, R.id.mobile, MOBILE);
        click(root(feedback), R.id.register_button);
        // Submitting waits for the server's thank-you toast, then checks that the feedback screen
        // closed.
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());

        click(root(settings), R.id.myItem4);
        AboutActivity about = start(AboutActivity.class, started(settings, AboutActivity.class));
        assertEquals("关于我们", text(about, R.id.mTitle));

        // Logging out happens on the device: the toast and the cleared session are checked without
        // waiting, and the login screen must have been started.
        click(root(settings), R.id.myItem5);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertNull(app().getLoginInfo());
        started(settings, LoginActivity.class);
        // Home was switched back to its first tab, so tapping Mine again asks for login with the
        // Close flag.
        assertTrue(((RadioButton) home.findViewById(R.id.rb_home)).isChecked());
        home.findViewById(R.id.rb_mine).performClick();
        idle();
        assertEquals("Close", started(home, LoginActivity.class).getStringExtra("startFlag"));
    }

    @Test
    public void job8_changeTheBoundMobileWithAnSmsCode() throws Exception {
        logIn();
        ActivityController<SafetyActivity> safety = safety();
        click(root(safety.get()), R.id.myItem1);
        ChangeBindingMobileActivity change = start(ChangeBindingMobileActivity.class,
                started(safety.get(), ChangeBindingMobileActivity.class));
        // The SMS code is sent to the new number and typed in. The change needs no other field.
        type(change, R.id.verify, sendCode(change, "13900000007"));
        click(root(change), R.id.register_button);
        waitForToast("绑定手机号成功");
        // The row now found by the new mobile still has uid 1, so the same account moved to it and
        // no new account was made.
        assertEquals("1", s(user("13900000007"), "uid"));
    }

    @Test
    public void job8_setThenChangeThePayPassword() throws Exception {
        // A fresh account is registered directly through the backend calls, so its pay password
        // starts out unset.
        String mobile = "13900000006";
        Map<String, String> account = new HashMap<>();
        account.put("mobile", mobile);
        backend.call("Other/sendVerify", account);
        account.put("verify", BackendServer.verifyCode(mobile));
        account.put("password", "abc123");
        account.put("repassword", "abc123");
        backend.call("User/register", account);
        logIn(mobile, "abc123");
        ActivityController<SafetyActivity> safety = safety();

        // payPassword waits until the safety screen shows the unset state, so the screen opens in
        // its set variant.
        ChangePayPassswordActivity set = payPassword(safety, "设置支付密码");
        type(set, R.id.verify, sendCode(set, mobile));
        type(set, R.id.payment_code, "111111");
        type(set, R.id.repayment_code, "111112");
        click(root(set), R.id.register_button);
        // This mismatch is also refused on the screen before anything reaches the server.
        assertEquals("支付密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.repayment_code, "111111");
        click(root(set), R.id.register_button);
        waitForToast("设置支付密码成功");
        assertEquals("111111", s(user(mobile), "payment_code"));

        // Pausing and resuming the safety screen lets it pick up the new state, so the item then
        // opens the change variant.
        safety.pause().resume();
        ChangePayPassswordActivity change = payPassword(safety, "更改支付密码");
        type(change, R.id.verify, sendCode(change, mobile));
        type(change, R.id.payment_code, "222222");
        type(change, R.id.repayment_code, "222222");
        click(root(change), R.id.register_button);
        // The change variant answers with the same success toast, and the stored pay password is
        // replaced.
        waitForToast("设置支付密码成功");
        assertEquals("222222", s(user(mobile), "payment_code"));
    }

    @Test
    public void job9_inviteShowsMyCodeAndSharesTheLink() {
        logIn();
        home = mineTab();
        click(home.mineFragment.getView(), R.id.myOrderItem8);
        InviteActivity invite = start(InviteActivity.class, started(home, InviteActivity.class));
        assertEquals("INV001", text(invite, R.id.invitation_code));
        click(root(invite), R.id.register_button);
        // The share button starts a chooser. The ACTION_SEND intent sits inside it as
        // EXTRA_INTENT, and its text carries the share path with the same invitation code.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/Mobile/Share/index?invitation_code=INV001"));
    }

    @Test
    public void job11_weChatRefreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Exactly one registered receiver answers this action, and it is AppRegister. Delivering
        // the broadcast and idling must then finish without throwing.
        List<BroadcastReceiver> receivers = shadowOf(app()).getReceiversForIntent(refresh);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        app().sendBroadcast(refresh);
        idle();
    }

    /** Mine tab → 钱包 → 安全设置. */
    private ActivityController<SafetyActivity> safety() {
        // Follows Mine, then the wallet, then the wallet's right header text. The safety screen is
        // built through a controller, so tests can pause and resume it.
        home = mineTab();
        click(home.mineFragment.getView(), R.id.myOrderItem5);
        WalletActivity wallet = start(WalletActivity.class, started(home, WalletActivity.class));
        click(root(wallet), R.id.mRightText);
        return Robolectric.buildActivity(SafetyActivity.class, started(wallet, SafetyActivity.class)).setup();
    }

    private static ChangePayPassswordActivity payPassword(ActivityController<SafetyActivity> safety, String title) {
        // The title picks the state to expect: a title starting with the change prefix expects the
        // set state, and any other title expects the unset one. The item text arrives
        // asynchronously, so it is awaited before the tap.
        String state = title.startsWith("更改") ? "已设置" : "未设置";
        waitFor(state, () -> state.equals(text(safety.get().findViewById(R.id.myItem2), R.id.item_desc)));
        click(root(safety.get()), R.id.myItem2);
        ChangePayPassswordActivity screen = start(ChangePayPassswordActivity.class,
                started(safety.get(), ChangePayPassswordActivity.class));
        // The opened screen must show the matching title, which proves it chose the right variant.
        assertEquals(title, text(screen, R.id.mTitle));
        return screen;
    }

    private static String text(Dialog dialog, int id) {
        // Goes through the root view, so the View overload can search the dialog's whole tree.
        return text(dialog.findViewById(id).getRootView(), id);
    }

    /**
     * Finds the view by id under parent and returns its text. The cast fails if that view is not a
     * TextView.
     */
    private static String text(android.view.View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }
}
