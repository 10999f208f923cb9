/*
 * These tests open the order list screen from the Mine tab and drive it through Robolectric. For
 * each step, a test picks a status tab of the performance or activity fragment with page and finds
 * a row by order id with orderAt. It then taps a button on that row and starts whatever activity
 * the tap asked for. After each step it reads the order back through ask or order to check what
 * the backend now stores. The orders field is set only by openOrders, so lifecycle calls on it
 * must come after that. The assertions rely on orders the backend already holds: order 2 paid and
 * not shipped, order 3 received, and one unpaid activity order.
 */
package cn.calvavo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.bean.UserSellingTicketsListInfo;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.MineOrderDetailActivity;
import cn.calvavo.ui.activitys.MineOrdertActivity;
import cn.calvavo.ui.activitys.OnceOpinionActivity;
import cn.calvavo.ui.activitys.OrderDetailActivity;
import cn.calvavo.ui.activitys.PayStyleActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Mine tab job 3: my performance and activity orders. */
public class MineOrdersTest extends MineTest {

    /**
     * Controller of the screen built in openOrders, null until then. Tests pause and stop it while
     * a child screen is in front, then restart and resume it, as happens when another activity
     * covers the list.
     */
    private ActivityController<MineOrdertActivity> orders;

    @Test
    public void performOrdersByTabPagedRefundReviewAndDelete() {
        // A fourth paid order, so that the 已付款 tab has a second page.
        ask("ShoppingCart/changeCartAimNum", "uid", "1", "cart_type", "1", "group_key", "gk0006", "is_one_step", "1", "change_num", "1");
        // The order_group_id returned here is passed as the order_id to rePayment, which settles
        // the new order from the balance so it lands under the paid tab.
        String group = ask("Order/submitPerformOrder", "uid", "1", "address_id", "1", "coupon_id", "", "is_one_step", "1")
                .getAsJsonObject("results").get("order_group_id").getAsString();
        ask("Order/rePayment", "uid", "1", "order_id", group, "order_type", "1", "pay_code", "balance");

        MineOrdertActivity list = openOrders();
        // Tab 0 (unpaid) is empty and tab 1 (paid) shows a first page of 3 rows. The fourth paid
        // order therefore only arrives with page two.
        assertEquals(0, page(list.performFragment, 0).getCount());
        ListView paid = page(list.performFragment, 1);
        assertEquals(3, paid.getCount());
        // The first scroll to the end runs inside failingOnce. The count is expected to reach 4
        // only after the second scrollToEnd below.
        failingOnce(() -> scrollToEnd(paid));
        scrollToEnd(paid);
        waitFor("page 2", () -> paid.getCount() == 4);

        // Order 2 is paid and not shipped: its detail offers a refund.
        click(row(paid, orderAt(paid, "2")), R.id.jump);
        // The shadow only records the intent the jump button started for a result. The test starts
        // OrderDetailActivity itself with that same intent.
        IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        orders.pause().stop();
        OrderDetailActivity detail = start(OrderDetailActivity.class, open.intent);
        // The detail counts as loaded once its progress view is gone.
        waitFor("detail", () -> detail.findViewById(R.id.progress).getVisibility() == View.GONE);
        // A paid, unshipped order gets 退款 (refund) on the left button. Tapping it should end with
        // the toast and order_status "2" in the store.
        assertEquals("退款", text(detail, R.id.leftConfirm));
        assertEquals("座位 : 看台A区6排", ((TextView) row((ListView) detail.findViewById(R.id.listview), 0).findViewById(R.id.zuowei)).getText().toString());
        click(detail.getWindow().getDecorView(), R.id.leftConfirm);
        waitForToast("申请退款成功");
        assertEquals("2", order("2").get("order_status").getAsString());
        orders.restart().resume();

        // Order 3 was received: review it.
        View received = row(paid, orderAt(paid, "3"));
        // For a received order the centre button reads 立即评价 (review now), and tapping it opens the
        // review screen.
        assertEquals("立即评价", ((TextView) received.findViewById(R.id.cen_remove)).getText().toString());
        received.findViewById(R.id.cen_remove).performClick();
        orders.pause().stop();
        OnceOpinionActivity review = follow(list, OnceOpinionActivity.class);
        // One box is ticked in each of three rating rows. Without these, confirm is refused, as
        // reviewWithoutStarsAsksForThem shows.
        for (int star : new int[]{R.id.cb_1_4, R.id.cb_2_3, R.id.cb_3_4}) {
            click(review.getWindow().getDecorView(), star);
        }
        ListView shows = (ListView) review.findViewById(R.id.listview);
        ((EditText) row(shows, 0).findViewById(R.id.perform_opinion)).setText("现场很棒");
        ((EditText) review.findViewById(R.id.to_seller_comment)).setText("发货很快");
        click(review.getWindow().getDecorView(), R.id.confirm);
        waitForToast("评价成功");
        // is_already_comment goes from "0" to "1" once the review is accepted.
        assertEquals("1", order("3").get("is_already_comment").getAsString());
        orders.restart().resume();

        // The seller agrees to refund order 2, which then shows under 已取消 and can be deleted there.
        ask("Order/surerefundUserOrder", "uid", "2", "order_id", "2");
        // The cancelled tab (index 2) is fetched only after the list has resumed. It should hold
        // just order 2.
        ListView cancelled = page(list.performFragment, 2);
        assertEquals(1, cancelled.getCount());
        click(row(cancelled, orderAt(cancelled, "2")), R.id.remove);
        waitForToast("删除成功");
        assertEquals(0, cancelled.getCount());
        // After deletion the row leaves the list, but the order still answers
        // getPerformOrderDetails, now with is_del "1".
        assertEquals("1", order("2").get("is_del").getAsString());
    }

    /**
     * Checks that order rows don't show tickets left over from whatever order the row view showed
     * before scrolling.
     */
    @Test
    public void orderRowsShowOnlyTheirOwnTicketsAsTheListScrolls() throws InterruptedException {
        // four unpaid orders a second apart, shown newest first: gk0001 with gk0006, gk0009, gk0007, gk0008
        for (String keys : new String[]{"gk0008", "gk0007", "gk0009", "gk0001#@#gk0006"}) {
            // The "#@#" separator splits a group into single cart keys, each added once. The
            // joined string is then passed whole to subPayGroupKey, so the last order holds two
            // tickets.
            for (String key : keys.split("#@#")) {
                ask("ShoppingCart/changeCartAimNum", "uid", "1", "group_key", key, "add_num", "1");
            }
            ask("ShoppingCart/subPayGroupKey", "uid", "1", "group_key", keys);
            ask("Order/submitPerformOrder", "uid", "1", "address_id", "1");
            // Keeps at least a second between orders, since the list is expected to show them
            // newest first in a fixed order.
            Thread.sleep(1100);
        }
        ListView unpaid = page(openOrders().performFragment, 0);
        // A child count above 0 means rows have actually been laid out, not just counted.
        waitFor("first page", () -> unpaid.getCount() == 3 && unpaid.getChildCount() > 0);
        scrollTo(unpaid, 2);
        // Reporting an idle scroll state straight to the list's listener is what should load page
        // two. The count then goes from 3 to 4.
        shadowOf(unpaid).getOnScrollListener().onScrollStateChanged(unpaid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", () -> unpaid.getCount() == 4);
        // Rows are checked once after the page loads and again after scrolling to the last row,
        // when row views may have been reused.
        showOwnTickets(unpaid);
        scrollTo(unpaid, 3);
        showOwnTickets(unpaid);
    }

    /**
     * Scrolls down 40 pixels at a time and runs an always-true waitFor between steps. It stops as
     * soon as row position is the last visible one or earlier.
     */
    private static void scrollTo(ListView list, int position) {
        while (list.getLastVisiblePosition() < position) {
            list.scrollListBy(40);
            waitFor("scroll", () -> true);
        }
    }

    /** Each order row on screen shows its own tickets: the first on the card, one appended row for each other. */
    private static void showOwnTickets(ListView list) {
        // Each row's tag holds its order. The contenView child count must match that order's
        // ticket count: for example 2 for the gk0001 and gk0006 order, and 1 for each of the
        // others.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            UserSellingTicketsListInfo.Results.Dataset order = (UserSellingTicketsListInfo.Results.Dataset) row.getTag();
            assertEquals(order.ticket_list.size(), ((ViewGroup) row.findViewById(R.id.contenView)).getChildCount());
            assertEquals(order.ticket_list.get(0).perform_name, ((TextView) row.findViewById(R.id.perform_name)).getText().toString());
        }
    }

    /**
     * Confirming a review with no rating shows 请为卖家评分 (please rate the seller) and leaves
     * is_already_comment at "0".
     */
    @Test
    public void reviewWithoutStarsAsksForThem() {
        MineOrdertActivity list = openOrders();
        ListView paid = page(list.performFragment, 1);
        row(paid, orderAt(paid, "3")).findViewById(R.id.cen_remove).performClick();
        OnceOpinionActivity review = follow(list, OnceOpinionActivity.class);
        click(review.getWindow().getDecorView(), R.id.confirm);
        waitForToast("请为卖家评分");
        assertEquals("0", order("3").get("is_already_comment").getAsString());
    }

    /**
     * Switches to the activity fragment with rb_activity. Its unpaid tab holds one order, whose
     * row shows 50.00 while the detail shows 60.00 in total.
     */
    @Test
    public void activityOrderDetailAndPayment() {
        MineOrdertActivity list = openOrders();
        list.findViewById(R.id.rb_activity).performClick();
        ListView unpaid = page(list.activityFragment, 0);
        assertEquals(1, unpaid.getCount());
        View row = row(unpaid, 0);
        assertEquals("未付款", ((TextView) row.findViewById(R.id.state)).getText().toString());
        assertEquals("￥ :  50.00", ((TextView) row.findViewById(R.id.price)).getText().toString());

        click(row, R.id.jump);
        MineOrderDetailActivity detail = follow(list, MineOrderDetailActivity.class);
        // The detail counts as loaded once the order number text appears.
        waitFor("detail", () -> text(detail, R.id.order_sn).contains("A0000000001"));
        assertEquals("张小乐", text(detail, R.id.userName));
        assertEquals("￥60.00", text(detail, R.id.totle_price));
        assertTrue(text(detail, R.id.add_time_format).startsWith("下单时间："));

        // The same row view built by row() also carries the pay button, so no new row is fetched
        // for it.
        click(row, R.id.submit);
        PayStyleActivity pay = follow(list, PayStyleActivity.class);
        waitFor("payment info", () -> "未支付".equals(text(pay, R.id.pay_status)));
        click(pay.getWindow().getDecorView(), R.id.pay);
        waitForToast("支付成功");
        waitFor("paid", () -> "已支付".equals(text(pay, R.id.pay_status)));
        // Order 1 is asked for with order_type "2" here. Its is_pay_success must read "1" after
        // paying.
        assertEquals("1", ask("Order/getPaymentInfo", "uid", "1", "order_id", "1", "order_type", "2")
                .getAsJsonObject("results").get("is_pay_success").getAsString());
    }

    /**
     * Logs in, opens the Mine tab and taps the first order item. It checks that the started intent
     * targets the orders screen, then builds that screen with setup (create, start, resume) and
     * keeps its controller in orders.
     */
    private MineOrdertActivity openOrders() {
        logIn();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.frag_home), R.id.myOrderItem1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MineOrdertActivity.class.getName(), intent.getComponent().getClassName());
        orders = Robolectric.buildActivity(MineOrdertActivity.class, intent).setup();
        return orders.get();
    }

    /** Shows status tab i of an order fragment and waits for its list. */
    private static ListView page(Fragment host, int i) {
        waitFor("orders", () -> host.getView() != null);
        tab(host.getView().findViewById(R.id.tabs), i);
        Fragment shown = null;
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            if (child.getUserVisibleHint()) {
                shown = child;
            }
        }
        ListView list = (ListView) shown.getView().findViewById(R.id.listview);
        waitFor("tab " + i + " rows", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Searches by order_id in list order. The AssertionError names the id, so a missing order
     * fails the test with that id.
     */
    private static int orderAt(ListView list, String orderId) {
        for (int i = 0; i < list.getCount(); i++) {
            if (orderId.equals(((UserSellingTicketsListInfo.Results.Dataset) list.getItemAtPosition(i)).order_id)) {
                return i;
            }
        }
        throw new AssertionError("order " + orderId + " not listed");
    }

    /**
     * Reads one performance order straight from the backend. No uid is passed here.
     */
    private JsonObject order(String id) {
        return ask("Order/getPerformOrderDetails", "order_id", id).getAsJsonObject("results");
    }
}
