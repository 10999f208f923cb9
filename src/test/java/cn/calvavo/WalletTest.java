/*
 * Tests the wallet: its balances, the paged income and expense lists, withdrawal and its input
 * errors, and a recharge left unpaid. openWallet reaches the wallet through the Mine tab and keeps
 * its controller in a field so a test can recreate the screen. Withdrawals and balance checks go
 * directly to the backend, with parameter maps built by hand. page() selects a pager page and
 * returns the list actually shown there.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.PayStyleActivity;
import cn.calvavo.ui.activitys.RechargeActivity;
import cn.calvavo.ui.activitys.WalletActivity;
import cn.calvavo.ui.activitys.WithdrawDepositActivity;

import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class WalletTest extends AppTest {

    /**
     * Set only by openWallet; the recreate step needs this controller rather than an activity from
     * start().
     */
    private ActivityController<WalletActivity> controller;

    /** Signs in, opens the Mine tab and taps 我的钱包; waits for the balances. */
    private WalletActivity openWallet() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rb_mine).performClick();
        waitFor("mine tab", () -> home.findViewById(R.id.myOrderItem5) != null);
        click(home.getWindow().getDecorView(), R.id.myOrderItem5);
        controller = Robolectric.buildActivity(WalletActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        WalletActivity wallet = controller.get();
        // The balance first shows 0.00, so a different value means the response has arrived; a
        // real balance of 0.00 would never end this wait.
        waitFor("balance", () -> !"0.00".equals(money(wallet, R.id.user_money)));
        return wallet;
    }

    /**
     * Each wallet item is a container with its own item_money text, so the item is found first and
     * then the amount inside it.
     */
    private static String money(View parent, int walletItem) {
        return ((TextView) parent.findViewById(walletItem).findViewById(R.id.item_money)).getText().toString();
    }

    private static String money(WalletActivity wallet, int walletItem) {
        return money(wallet.getWindow().getDecorView(), walletItem);
    }

    private ListView page(WalletActivity wallet, int index) {
        ViewPager pager = (ViewPager) wallet.findViewById(R.id.viewPager);
        // Switching without smooth scrolling puts the page in place at once, so its left edge
        // matches the pager's scrollX straight away.
        pager.setCurrentItem(index, false);
        ListView[] shown = new ListView[1];
        waitFor("list on page " + index, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.listview);
                // The pager also keeps neighbouring pages as children, so only the child whose
                // left edge equals the scroll offset counts. A list without an adapter has not
                // loaded yet.
                if (list != null && list.getAdapter() != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    shown[0] = list;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * Parameters for a withdrawal as uid 1 with card type 1 and the test password; only the amount
     * changes between calls.
     */
    private Map<String, String> withdrawal(String amount) {
        Map<String, String> p = new HashMap<>();
        p.put("uid", "1");
        p.put("wd_card_type", "1");
        p.put("wd_account", "fan@example.com");
        p.put("amount", amount);
        p.put("payment_code", PASSWORD);
        return p;
    }

    private String balance() {
        Map<String, String> p = new HashMap<>();
        p.put("uid", "1");
        return JsonParser.parseString(backend.call("Account/getBalanceInfo", p)).getAsJsonObject().getAsJsonObject("results").get("user_money").getAsString();
    }

    @Test
    public void walletShowsBalancesAndPagedIncomeAndExpenses() {
        for (int i = 0; i < 3; i++) {
            // Three withdrawals of 10 move 30.00 into frozen money: 1170.00 available plus 30.00
            // frozen makes the 1200.00 total.
            backend.call("Account/subWithdrawDeposit", withdrawal("10"));
        }
        WalletActivity wallet = openWallet();
        assertEquals("1170.00", money(wallet, R.id.user_money));
        assertEquals("30.00", money(wallet, R.id.frozen_money));
        assertEquals("0.00", money(wallet, R.id.deposit_money));
        assertEquals("1200.00", money(wallet, R.id.allmoney));

        ListView income = page(wallet, 0);
        assertEquals(2, income.getAdapter().getCount());
        // Row 0 is built directly through the adapter, so the check does not depend on that row
        // being laid out.
        View row = income.getAdapter().getView(0, null, income);
        assertEquals("收入", ((TextView) row.findViewById(R.id.state)).getText().toString());
        assertEquals("收入来源 : 售票收入", ((TextView) row.findViewById(R.id.change_type_name)).getText().toString());

        ListView expenses = page(wallet, 1);
        assertEquals(5, expenses.getAdapter().getCount());
        expenses.setSelection(4);
        waitFor("scrolled", () -> expenses.getLastVisiblePosition() == 4);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(expenses, "mOnScrollListener");
        // The first idle callback runs under failingOnce and must leave 5 rows. The repeated call
        // must then load page 2 and reach 6, so a failed load does not block the next one.
        failingOnce(() -> scroll.onScrollStateChanged(expenses, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        assertEquals(5, expenses.getAdapter().getCount());
        scroll.onScrollStateChanged(expenses, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("page 2 of expenses", () -> expenses.getAdapter().getCount() == 6);

        // turned sideways, the screen is built again: both lists load again
        controller.recreate();
        // The lists are read from controller.get(), because recreate replaces the activity
        // instance.
        assertEquals(2, page(controller.get(), 0).getAdapter().getCount());
        assertEquals(5, page(controller.get(), 1).getAdapter().getCount());
    }

    private WithdrawDepositActivity openWithdraw() {
        WalletActivity wallet = openWallet();
        click(wallet.getWindow().getDecorView(), R.id.withdraw_deposit);
        WithdrawDepositActivity withdraw = start(WithdrawDepositActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("1200.00", text(withdraw, R.id.user_money));
        return withdraw;
    }

    private static void fill(WithdrawDepositActivity withdraw, String account, String amount, String password) {
        // Each field is a compound view whose editable text is the inner typeHintDesc, and the
        // submit button is login_button.
        View root = withdraw.getWindow().getDecorView();
        ((TextView) root.findViewById(R.id.wd_account).findViewById(R.id.typeHintDesc)).setText(account);
        ((TextView) root.findViewById(R.id.amount).findViewById(R.id.typeHintDesc)).setText(amount);
        ((TextView) root.findViewById(R.id.payment_code).findViewById(R.id.typeHintDesc)).setText(password);
        click(root, R.id.login_button);
    }

    @Test
    public void withdrawalIsStoredAndTheBalanceDrops() {
        WithdrawDepositActivity withdraw = openWithdraw();
        Spinner types = (Spinner) withdraw.findViewById(R.id.get_pay_type).findViewById(R.id.spinner);
        assertEquals(4, types.getCount());
        types.setSelection(1);
        // Spinner position 1 maps to wd_card_type "2", which is read straight from the activity's
        // field.
        waitFor("card type", () -> "2".equals(withdraw.wd_card_type));
        fill(withdraw, "13800000001", "200", PASSWORD);
        waitForToast("提现申请成功");
        // Withdrawing 200 from 1200.00 leaves 1000.00. The newest entry in the type 2 list, index
        // 0, describes the withdrawal with its account.
        assertEquals("1000.00", balance());
        Map<String, String> p = new HashMap<>();
        p.put("uid", "1");
        p.put("type", "2");
        String log = JsonParser.parseString(backend.call("Account/getUserIncomeExpensesList", p)).getAsJsonObject()
                .getAsJsonObject("results").getAsJsonArray("dataset").get(0).getAsJsonObject().get("change_desc").getAsString();
        assertEquals("提现到微信 13800000001", log);
    }

    @Test
    public void withdrawalMistakes() {
        WithdrawDepositActivity withdraw = openWithdraw();
        // The three mistakes are an empty account, an empty amount, and 5000 against a 1200.00
        // balance. Each is reported by a toast, and none changes the balance.
        fill(withdraw, "", "200", PASSWORD);
        waitForToast("提现卡账户必填");
        fill(withdraw, "fan@example.com", "", PASSWORD);
        waitForToast("提现金额必填");
        fill(withdraw, "fan@example.com", "5000", PASSWORD);
        waitForToast("余额不足");
        assertEquals("1200.00", balance());
    }

    @Test
    public void withdrawAndRechargeOpenBeforeTheBalanceHasCome() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rb_mine).performClick();
        waitFor("mine tab", () -> home.findViewById(R.id.myOrderItem5) != null);
        click(home.getWindow().getDecorView(), R.id.myOrderItem5);
        synchronized (backend) { // the balance has not come yet
            WalletActivity wallet = start(WalletActivity.class, shadowOf(home).getNextStartedActivity());
            click(wallet.getWindow().getDecorView(), R.id.withdraw_deposit);
            // Each started intent is taken from the shadow before the next click, so the second
            // check sees only the recharge screen.
            assertEquals(WithdrawDepositActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
            click(wallet.getWindow().getDecorView(), R.id.recharge);
            assertEquals(RechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rechargeThroughWeChatStaysUnpaid() {
        WalletActivity wallet = openWallet();
        click(wallet.getWindow().getDecorView(), R.id.recharge);
        RechargeActivity recharge = start(RechargeActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("账户余额: ￥1200.00", text(recharge, R.id.user_money));
        ((TextView) recharge.findViewById(R.id.amount)).setText("100");
        click(recharge.getWindow().getDecorView(), R.id.recharge);
        waitFor("pay screen", () -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent next = shadowOf(recharge).getNextStartedActivity();
        PayStyleActivity pay = start(PayStyleActivity.class, next);
        ListView styles = (ListView) pay.findViewById(R.id.listview);
        // Only one pay style is offered. Paying ends with 支付未完成 and the status 未支付, and the
        // balance stays at 1200.00.
        assertEquals(1, styles.getAdapter().getCount());
        click(pay.getWindow().getDecorView(), R.id.pay);
        waitForToast("支付未完成");
        waitFor("unpaid", () -> "未支付".equals(text(pay, R.id.pay_status)));
        assertEquals("1200.00", balance());
    }
}
