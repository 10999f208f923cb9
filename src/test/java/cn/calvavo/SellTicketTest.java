/*
 * Covers the sell tab end to end: its sub-tabs and transfer list, a new listing made through the
 * search, results and play-time screens, the deposit and payout summary of a pending listing,
 * publishing with a right and a wrong pay password, and the form's login and loading guards.
 * Screens are chained by starting each one with the intent its caller started, and results go back
 * up the chain by hand through receiveResult. Outcomes are checked both on screen and in backend
 * through SellSteps' call, so a step counts only once the store shows it.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import cn.calvavo.bean.PerformTicketRecordListInfo;
import cn.calvavo.ui.activitys.BuyTicketActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.IntercalateActivity;
import cn.calvavo.ui.activitys.SelectTimeActivity;
import cn.calvavo.ui.activitys.SerachActivity;
import cn.calvavo.ui.activitys.SerarchListActivity;
import cn.calvavo.ui.activitys.TicketRecordActivity;
import cn.calvavo.ui.activitys.TicketSelectActivity;
import cn.calvavo.ui.activitys.WaitReleaseActivity;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the 卖票 tab: its sub-tabs, a new listing from the search chain, the pending listing's summary. */
public class SellTicketTest extends SellSteps {

    @Test
    public void sellTabSwitchesAndOpensATransferableTicketsForm() {
        logIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.rb_ticket).performClick();
        waitFor("sell page", () -> home.sellTicketFragment.getView().findViewById(R.id.search) != null);
        View tab = home.sellTicketFragment.getView();
        tab.findViewById(R.id.comment).performClick();
        // 卖票记录 starts the record screen at once, while the detail radio button stays checked.
        assertEquals(TicketRecordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((RadioButton) tab.findViewById(R.id.detail)).isChecked());
        ListView list = waitForList(tab, 3);
        // Pausing and resuming asks for the list again; while that answer is held, the number of
        // rows shown must still match the adapter's count.
        synchronized (backend) { // back on the page, before the new answer: the list keeps the rows it shows
            controller.pause().resume();
            assertEquals(list.getCount(), list.getAdapter().getCount());
        }
        list = waitForList(tab, 3);
        // The assign button on row 0 opens the listing form for that row's performance.
        click(list.getChildAt(0), R.id.ghost_assign_butt);
        TicketSelectActivity form = start(TicketSelectActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor("listing form", () -> text(form, R.id.title).equals("城市交响乐团新年音乐会"));
        assertEquals("我的转让", text(form, R.id.mTitle));
    }

    @Test
    public void createsAListingThroughSearchAndPublishesIt() throws Exception {
        logIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.rb_ticket).performClick();
        waitFor("sell page", () -> home.sellTicketFragment.getView().findViewById(R.id.search) != null);
        click(home.sellTicketFragment.getView(), R.id.search);
        Intent searchIntent = shadowOf(home).getNextStartedActivity();
        // The sell tab starts the search screen without a startFrag extra, and the steps below
        // show that this search leads into the listing chain.
        assertNull(searchIntent.getStringExtra("startFrag"));
        SerachActivity search = start(SerachActivity.class, searchIntent);
        ((TextView) search.findViewById(R.id.key_word)).setText("星光乐队巡回");
        click(search.findViewById(android.R.id.content), R.id.confirm);
        SerarchListActivity results = start(SerarchListActivity.class, shadowOf(search).getNextStartedActivity());
        ListView performs = waitForList(results.findViewById(android.R.id.content), 1);
        performs.performItemClick(performs.getChildAt(0), 0, 0);
        SelectTimeActivity time = start(SelectTimeActivity.class, shadowOf(results).getNextStartedActivity());
        assertEquals("星光乐队巡回演唱会·北京站", text(time, R.id.perform_name));
        ListView plays = waitForList(time.findViewById(android.R.id.content), 2);
        plays.performItemClick(plays.getChildAt(0), 0, 0);
        TicketSelectActivity form = start(TicketSelectActivity.class, shadowOf(time).getNextStartedActivity());
        // Two tickets at 900 make 1800, and the summary's deposit of 180.00 is 10% of that.
        fillForm(form, "900", "2");
        WaitReleaseActivity release = next(form);
        waitFor("summary", () -> text(release, R.id.collateral).equals("180.00元"));
        publish(release, "123456");
        // Publishing is counted as done once backend lists two selling tickets for uid 1.
        waitFor("published", () -> call("SellTicket/getUserSellingTickets", "uid", "1", "ticket_status", "0")
                .getAsJsonObject("results").getAsJsonArray("dataset").size() == 2);
        // Advancing the main looper by a second gives the screen time to set result code 1 and
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(release).getResultCode());
        assertTrue(release.isFinishing());

        JsonObject listing = call("SellTicket/getUserSellingTickets", "uid", "1", "ticket_status", "0")
                .getAsJsonObject("results").getAsJsonArray("dataset").get(0).getAsJsonObject();
        // The stored listing carries the ticket, area, type, sell limit and delivery values that
        // come from the spinner picks in fillForm.
        assertEquals("112", listing.get("perform_ticket_id").getAsString());
        assertEquals("4", listing.get("perform_area_id").getAsString());
        assertEquals("2", listing.get("perform_ticket_type_id").getAsString());
        assertEquals("1", listing.get("sell_num_limit").getAsString());
        assertEquals("2", listing.get("sell_dispatching_type").getAsString());
        // uid 1's stored balance reads 1020.00 once the listing is published.
        assertEquals("1020.00", call("User/getUserInfo", "uid", "1").getAsJsonObject("results").get("balance").getAsString());

        Intent buy = new Intent().putExtra("perform_id", "1");
        BuyTicketActivity buyer = start(BuyTicketActivity.class, buy);
        ListView offers = buyer.findViewById(R.id.listview);
        waitFor("offers", () -> offers.getAdapter() != null && offers.getCount() > 1);
        // Row 0 of the buy screen is the new listing: price 900.00, seller uid 1.
        PerformTicketRecordListInfo.Results.Dataset offer = (PerformTicketRecordListInfo.Results.Dataset) offers.getItemAtPosition(0);
        assertEquals("900.00", offer.sell_price);
        assertEquals("1", offer.uid);

        // the published result goes back up the chain; the search screen asks the sell tab for 卖票记录
        shadowOf(form).receiveResult(release.getIntent(), 1, null);
        // Each screen hands code 2 to its caller, and the search screen, once it gets code 2,
        // makes home start the record screen.
        shadowOf(time).receiveResult(form.getIntent(), 2, null);
        shadowOf(results).receiveResult(time.getIntent(), 2, null);
        shadowOf(search).receiveResult(results.getIntent(), 2, null);
        assertEquals(TicketRecordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        View tab = home.sellTicketFragment.getView();
        waitForList(tab, 3);// the 转让 page under it has loaded
        // back on the sell tab: 卖票记录 opens again, and 卖票 then 转让 switch the page, one checked at a time
        tab.findViewById(R.id.comment).performClick();
        Intent record = shadowOf(home).getNextStartedActivity();
        // The intent may be null, so comparing its class name or null lets the assert report the
        // failure instead of throwing.
        assertEquals(TicketRecordActivity.class.getName(), record == null ? null : record.getComponent().getClassName());
        tab.findViewById(R.id.answer).performClick();
        waitFor("卖票 page", () -> tab.findViewById(R.id.search) != null);
        tab.findViewById(R.id.detail).performClick();
        // The 转让 page is told apart from 卖票 by the search view being absent.
        waitFor("转让 page", () -> tab.findViewById(R.id.search) == null);
        assertFalse(((RadioButton) tab.findViewById(R.id.answer)).isChecked());
        waitForAnswers(); // the 转让 page's own answers come in while still signed in
        // 设置 → 退出, back out and start again: 卖票 asks to log in as on a fresh start
        IntercalateActivity settings = start(IntercalateActivity.class);
        click(settings.getWindow().getDecorView(), R.id.myItem5);
        // The intent started by logging out is taken off the settings screen's queue and ignored.
        shadowOf(settings).getNextStartedActivity();
        home.finish();
        controller.pause().stop().destroy();
        HomeActivity again = start(HomeActivity.class);
        again.findViewById(R.id.rb_ticket).performClick();
        // When logged out, tapping 卖票 shows a toast, falls back to the home tab and starts a
        // single login screen flagged Close.
        waitForToast("你还没登录,请先登录!");
        waitFor("home tab", () -> again.homeFragment.isVisible());
        assertEquals("Close", shadowOf(again).getNextStartedActivity().getStringExtra("startFlag"));
        assertNull("one tap, one login screen", shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void wrongPayPasswordIsRefused() {
        logIn();
        // Saves a one-ticket listing at 900 straight into backend so the pending screen has data;
        // its deposit then shows as 90.00.
        call("SellTicket/saveTicketData", "uid", "1", "perform_id", "1", "perform_play_id", "11", "perform_ticket_id", "112",
                "ticket_num", "1", "sell_price", "900", "perform_area_id", "1", "perform_ticket_type_id", "1", "row_num", "",
                "is_no_seat", "0", "is_connecting_seat", "1", "sell_num_limit", "0", "sell_dispatching_type", "1");
        // 发布 before the summary has loaded opens nothing
        WaitReleaseActivity release = startUnanswered(WaitReleaseActivity.class,
                new Intent().putExtra("perform_id", "1").putExtra("perform_play_id", "11"),
                r -> click(r.findViewById(android.R.id.content), R.id.join));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitFor("summary", () -> text(release, R.id.collateral).equals("90.00元"));
        // Publishing with 654321 instead of the 123456 used in the publishing test ends in the
        // wrong-password toast.
        publish(release, "654321");
        waitForToast("支付密码错误");
    }

    @Test
    public void listingFormNeedsALoginAndItsOptionsAndItsSeatMapClosesAlone() {
        Intent play = new Intent().putExtra("perform_play_id", "11");
        TicketSelectActivity form = start(TicketSelectActivity.class, play);
        fillForm(form, "900", "2");
        click(form.findViewById(android.R.id.content), R.id.join);
        // The login check runs on 下一步 after the form is filled, so the options have loaded but the
        // save is refused.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        click(form.findViewById(android.R.id.content), R.id.look);
        AlertDialog map = ShadowAlertDialog.getLatestAlertDialog();
        ((View) map.findViewById(R.id.seat_map).getParent()).performClick();
        assertFalse(map.isShowing());
        assertFalse(form.isFinishing());

        logIn();
        // Typing and tapping 下一步 while the options are held must not move on; once they load,
        // filling the form and tapping 下一步 reach the summary with a 180.00 deposit.
        TicketSelectActivity early = startUnanswered(TicketSelectActivity.class, play, f -> {
            ((TextView) f.findViewById(R.id.sell_price)).setText("900");
            ((TextView) f.findViewById(R.id.ticket_num)).setText("2");
            click(f.findViewById(android.R.id.content), R.id.join);
        });
        fillForm(early, "900", "2");
        waitFor("summary", () -> text(next(early), R.id.collateral).equals("180.00元"));
    }

    @Test
    public void pendingTransferShowsItsSellDataSummary() {
        logIn();
        TicketSelectActivity form = start(TicketSelectActivity.class,
                new Intent().putExtra("finish", "finish").putExtra("perform_play_id", "11"));
        fillForm(form, "400", "2");
        ((Spinner) form.findViewById(R.id.piaomian)).setSelection(3, false);
        // Position 3 of the face-value spinner shows the 380.00 tier, while 400 stays the sell
        // price.
        waitFor("tier", () -> text(form, R.id.piaomian_text).trim().equals("380.00"));
        WaitReleaseActivity release = next(form);
        // For two tickets at 400: the total is 800.00, the commission is 40.00 (5%), the earnings
        // are 800 minus 40, which is 760.00, and the deposit is 80.00 (10%).
        waitFor("summary", () -> text(release, R.id.collateral).equals("80.00元"));
        assertEquals("￥400.00", text(release, R.id.sell_price));
        assertEquals("2张", text(release, R.id.ticket_num));
        assertEquals("￥800.00", text(release, R.id.totle_price));
        assertEquals("￥40.00", text(release, R.id.commission));
        assertEquals("实际收益：760.00", text(release, R.id.earnings));
        // next saves the form before the summary screen opens, so backend already holds this sell
        // data with order_ticket_id 1.
        assertEquals("1", call("SellTicket/getSellTicketData", "uid", "1", "perform_id", "1", "perform_play_id", "11")
                .getAsJsonObject("results").get("order_ticket_id").getAsString());
    }

}
