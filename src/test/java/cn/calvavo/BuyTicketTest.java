/*
 * Covers the resale listings screen of the hot performance: paging, filtering by session, price
 * tier and seller, sorting, and the seat map. It also covers adding listings to the cart up to
 * their stock and buying one listing at once through the confirm and payment screens. Each
 * follow-on screen is started from the intent the previous one started, often after a server
 * answer has led to it. Results are checked both on screen and directly on the in-process backend,
 * through static helpers that CartTest also imports.
 */
package cn.calvavo;

import static cn.calvavo.PerformPageTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.bean.CartDataInfo;
import cn.calvavo.bean.PerformTicketRecordListInfo.Results.Dataset;
import cn.calvavo.ui.activitys.BuyTicketActivity;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.ConfirmOrderActivity;
import cn.calvavo.ui.activitys.OnceBuyActivity;
import cn.calvavo.ui.activitys.PayStyleActivity;

import backend.BackendServer;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2–4: resale listings of a performance, the cart from a listing, buying a listing now. */
public class BuyTicketTest extends AppTest {

    /** The performance page's 立即购买 opens the listings of the hot performance (perform 1). */
    static BuyTicketActivity openListings() {
        // Under Robolectric, tapping confirm only records the intent; start then runs
        // BuyTicketActivity from it, so it carries the page's extras.
        CategoryDetailActivity page = PerformPageTest.openHotPerform();
        click(page.getWindow().getDecorView(), R.id.confirm);
        return start(BuyTicketActivity.class, next(page, BuyTicketActivity.class));
    }

    static List<String> prices(ListView list) {
        List<String> prices = new ArrayList<>();
        // The adapter is reread each pass and may be absent before the first answer, which yields
        // an empty list; null items are skipped so only listings are counted.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                prices.add(((Dataset) list.getAdapter().getItem(i)).sell_price);
            }
        }
        return prices;
    }

    /** The row at that position of a list in the latest popup window, bound as the list binds it. */
    static View popupRow(int listId, int position) {
        // Robolectric keeps the most recently shown popup. The row is built anew with no view to
        // recycle, so clicking it runs the adapter's own listeners for that position.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AdapterView<?> grid = content.findViewById(listId);
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Three more listings of the same tier from the seller, then the listings screen once its first page shows. */
    private BuyTicketActivity openWithThreeMoreListings() {
        // Seller uid 2 lists one more ticket of perform ticket 113 at each price. With the three
        // seeded listings this makes six: the first page shows five and the second page adds the
        // sixth.
        for (String price : new String[]{"100.00", "200.00", "300.00"}) {
            backend.call("SellTicket/subPlayTicket", Map.of("uid", "2", "pay_password", "123456",
                    "perform_ticket_id", "113", "ticket_num", "1", "sell_price", price));
        }
        BuyTicketActivity buy = openListings();
        ListView list = buy.findViewById(R.id.listview);
        waitFor("first page", () -> prices(list).size() == 5);
        return buy;
    }

    @Test
    public void listingsBySessionTierSellerAndPriceWithSeatMapAndPaging() {
        BuyTicketActivity buy = openWithThreeMoreListings();
        View screen = buy.getWindow().getDecorView();
        ListView list = buy.findViewById(R.id.listview);
        assertEquals(PerformPageTest.PERFORM, text(buy, R.id.mTitle));

        // scrolled to the fifth listing, the list asks for the next page
        while (list.getLastVisiblePosition() < 4) {
            list.scrollListBy(10);
            waitFor("scroll", () -> true);
        }
        // The scroll listener is called directly with the idle state, which is when the screen
        // asks for the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", () -> prices(list).size() == 6);

        click(screen, R.id.chooseTime);
        // Row 1 is the second session, whose only listing costs 600.00; its time view is clicked
        // through the rebuilt popup row.
        popupRow(R.id.gridview, 1).findViewById(R.id.time).performClick();
        waitFor("second session", () -> prices(list).equals(Arrays.asList("600.00"))
                && !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(screen, R.id.chooseTime);
        popupRow(R.id.gridview, 0).findViewById(R.id.time).performClick();
        // Going back to the first session reloads from page 1, so five rows rather than six.
        waitFor("first session again, from page 1", () -> prices(list).size() == 5
                && !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        click(screen, R.id.choosePrice);
        // The third tier, tier 112, has a single listing at 980.00.
        popupRow(R.id.gridview, 2).findViewById(R.id.choosePrice).performClick();
        waitFor("tier 112", () -> prices(list).equals(Arrays.asList("980.00")));

        click(screen, R.id.share);
        View style = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // In the share popup, style switches the list from sort orders to seller kinds; row 4
        // there is the official seller.
        click(style, R.id.style);
        popupRow(R.id.listview, 4).findViewById(R.id.name).performClick();
        waitFor("official seller", () -> prices(list).equals(Arrays.asList("1280.00")));

        click(screen, R.id.share);
        // Reopened, the popup shows sort orders again; row 1 is cheapest first, and the first page
        // then holds the five cheapest listings.
        popupRow(R.id.listview, 1).findViewById(R.id.name).performClick();
        waitFor("cheapest first", () -> prices(list).equals(Arrays.asList("100.00", "200.00", "300.00", "450.00", "980.00")));

        click(screen, R.id.look);
        // look opens an alert dialog that holds the seat map.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seat_map).isShown());
    }

    @Test
    public void footerInViewPagesDefaultSortAndAnySellerComeBackSeatMapClosesAlone() {
        BuyTicketActivity buy = openWithThreeMoreListings();
        View screen = buy.getWindow().getDecorView();
        ListView list = buy.findViewById(R.id.listview);
        // The first page in its default order, kept to compare against once sorting and the seller
        // filter are undone.
        List<String> newest = prices(list);
        // Five listings fill positions 0 to 4, so the footer is at position 5.
        while (list.getLastVisiblePosition() < 5) {// the footer
            list.scrollListBy(10);
            waitFor("scroll", () -> true);
        }
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", () -> prices(list).size() == 6);

        click(screen, R.id.share);
        popupRow(R.id.listview, 1).findViewById(R.id.name).performClick();
        waitFor("cheapest first", () -> prices(list).get(0).equals("100.00"));
        click(screen, R.id.share);
        popupRow(R.id.listview, 0).findViewById(R.id.name).performClick();
        // Row 0 of the sort list is the default order, which must bring back the page as first
        // loaded.
        waitFor("默认排序", () -> prices(list).equals(newest));
        click(screen, R.id.share);
        View style = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(style, R.id.style);
        popupRow(R.id.listview, 4).findViewById(R.id.name).performClick();
        waitFor("official seller", () -> prices(list).equals(Arrays.asList("1280.00")));
        click(screen, R.id.share);
        // Row 0 of the seller list is any seller, which also restores the default first page.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.style);
        popupRow(R.id.listview, 0).findViewById(R.id.name).performClick();
        waitFor("any seller", () -> prices(list).equals(newest));

        click(screen, R.id.look);
        AlertDialog map = ShadowAlertDialog.getLatestAlertDialog();
        ((View) map.findViewById(R.id.seat_map).getParent()).performClick();
        assertFalse(map.isShowing());
        assertFalse(buy.isFinishing());
    }

    /** The row of a list at that position, as laid out on screen (scrolled to if needed). */
    static View row(AdapterView<?> list, int position) {
        // setSelection scrolls an off-screen position into view. Child views are indexed from the
        // first visible row, so with row 3 at the top, position 5 is child 2.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        waitFor("row " + position, () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Waits for the screen to start the next one (after a server answer) and returns its intent. */
    static Intent waitForNext(Activity from, Class<?> to) {
        // Peeking leaves the started intent in place for next to take.
        waitFor(to.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, to);
    }

    static int cartNum(BackendServer backend, String groupKey) {
        String cart = backend.call("ShoppingCart/getCartData", Map.of("uid", "1"));
        // Walks every seller group and its tickets for the key. A key not in the cart, such as a
        // deleted one, gives 0.
        for (CartDataInfo.Results group : new Gson().fromJson(cart, CartDataInfo.class).results) {
            for (CartDataInfo.Results.Ticket ticket : group.ticket) {
                if (ticket.group_key.equals(groupKey)) {
                    return Integer.parseInt(ticket.aim_num);
                }
            }
        }
        return 0;
    }

    static String payStatus(BackendServer backend, String orderGroupId) {
        String info = backend.call("Order/getPaymentInfo", Map.of("uid", "1", "order_id", orderGroupId, "order_type", "1"));
        // An order whose info holds pay_status "1" reads as paid; anything else, an error answer
        // included, reads as unpaid.
        return info.contains("\"pay_status\":\"1\"") ? "paid" : "unpaid";
    }

    /** Submits the confirmed order and opens the payment screen it leads to. */
    static PayStyleActivity submit(ConfirmOrderActivity confirm) {
        click(confirm.getWindow().getDecorView(), R.id.submit);
        PayStyleActivity pay = start(PayStyleActivity.class, waitForNext(confirm, PayStyleActivity.class));
        // The payment screen fills its status from the server, so the unpaid label is waited for
        // before returning.
        waitFor("order to pay", () -> "未支付".equals(text(pay, R.id.pay_status)));
        return pay;
    }

    @Test
    public void listingsGoIntoTheCartUpToTheStock() {
        logIn();
        BuyTicketActivity buy = openListings();
        ListView list = buy.findViewById(R.id.listview);
        waitFor("listings", () -> prices(list).size() == 3);
        // Row 1 is listing gk0002 with two left, so two is the most the cart may take.
        View gk0002 = row(list, 1);
        assertEquals("剩2张", ((TextView) gk0002.findViewById(R.id.ticket_count)).getText().toString());
        // Each tap is checked on the backend, not just on the row's counter.
        click(gk0002, R.id.add_goods_num);
        waitFor("one in the cart", () -> cartNum(backend, "gk0002") == 1);
        click(gk0002, R.id.add_goods_num);
        waitFor("two in the cart", () -> cartNum(backend, "gk0002") == 2);
        click(gk0002, R.id.subtract_goods_num);
        waitFor("one again", () -> cartNum(backend, "gk0002") == 1);
        click(gk0002, R.id.add_goods_num);
        waitFor("two again", () -> cartNum(backend, "gk0002") == 2);
        // A third ticket exceeds the stock: a toast warns and the counter stays at 2.
        click(gk0002, R.id.add_goods_num);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) gk0002.findViewById(R.id.goods_num)).getText().toString());
        // sorted cheapest first, each row shows its new listing from 0, also the one whose count was emptied
        ((TextView) row(list, 0).findViewById(R.id.goods_num)).setText("");
        click(buy.getWindow().getDecorView(), R.id.share);
        popupRow(R.id.listview, 1).findViewById(R.id.name).performClick();
        waitFor("cheapest first", () -> "450.00".equals(prices(list).get(0)));
        // Cheapest first puts the 450.00 listing at position 0.
        assertEquals("0", ((TextView) row(list, 0).findViewById(R.id.goods_num)).getText().toString());
        assertEquals("0", ((TextView) row(list, 1).findViewById(R.id.goods_num)).getText().toString());
        click(buy.getWindow().getDecorView(), R.id.save);
        // Leaving by save finishes the screen with result code 10010.
        assertEquals(10010, shadowOf(buy).getResultCode());
        assertTrue(buy.isFinishing());
    }

    @Test
    public void buyNowFromAListingPaysFromTheBalanceOrStaysUnpaidOutside() {
        logIn();
        BuyTicketActivity buy = openListings();
        ListView list = buy.findViewById(R.id.listview);
        waitFor("listings", () -> prices(list).size() == 3);
        View gk0001 = row(list, 0);
        // One ticket of gk0001 at 980.00 is bought at once, so the confirm screen gets a count of
        // 1.
        click(gk0001, R.id.add_goods_num);
        click(gk0001, R.id.onceBuy);
        Intent toConfirm = waitForNext(buy, ConfirmOrderActivity.class);
        assertEquals("1", toConfirm.getStringExtra("count"));
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, toConfirm);
        waitFor("order lines", () -> text(confirm, R.id.tickets).endsWith("￥980.00 × 1"));
        assertTrue(text(confirm, R.id.address).startsWith("张小乐  13800000001"));
        assertEquals("优惠券: 满500减50 -￥50.00", text(confirm, R.id.coupon));
        // The 500-minus-50 coupon applies to 980.00, leaving 930.00.
        assertEquals("合计: ￥930.00", text(confirm, R.id.total_price));
        PayStyleActivity pay = submit(confirm);
        String order = pay.getIntent().getStringExtra("order_id");
        click(pay.getWindow().getDecorView(), R.id.pay);
        waitForToast("支付成功");
        waitFor("paid", () -> "已支付".equals(text(pay, R.id.pay_status)));
        assertEquals("paid", payStatus(backend, order));
        // Paid from the balance: 270.00 left after 930.00 means user 1 starts with 1200.00.
        assertTrue(backend.call("User/getUserInfo", Map.of("uid", "1")).contains("\"balance\":\"270.00\""));

        // The listings screen is still live behind the payment, so its second row is used next.
        View gk0002 = row(list, 1);
        click(gk0002, R.id.add_goods_num);
        click(gk0002, R.id.onceBuy);
        ConfirmOrderActivity confirm2 = start(ConfirmOrderActivity.class, waitForNext(buy, ConfirmOrderActivity.class));
        waitFor("order lines", () -> text(confirm2, R.id.tickets).endsWith("￥450.00 × 1"));
        PayStyleActivity pay2 = submit(confirm2);
        ListView styles = pay2.findViewById(R.id.listview);
        // Row 1 of the payment styles is not the balance; paying there leaves the order unpaid and
        // shows a toast.
        row(styles, 1).performClick();
        click(pay2.getWindow().getDecorView(), R.id.pay);
        waitForToast("支付未完成");
        waitFor("still unpaid", () -> "未支付".equals(text(pay2, R.id.pay_status)));
        assertEquals("unpaid", payStatus(backend, pay2.getIntent().getStringExtra("order_id")));
    }

    /** Job 6: nothing starts OnceBuyActivity or gives it a ticket or an order; it has nothing to pay. */
    @Test
    public void onceBuyStepsItsQuantityButHasNoOrderToPay() {
        logIn();
        // Started with no extras, the screen has no ticket to order.
        OnceBuyActivity once = start(OnceBuyActivity.class);
        View screen = once.getWindow().getDecorView();
        click(screen, R.id.add_goods_num);
        // The count starts at 1, steps to 2, and does not go below 1 on the second subtract.
        assertEquals("2", text(once, R.id.goods_num));
        click(screen, R.id.subtract_goods_num);
        click(screen, R.id.subtract_goods_num);
        assertEquals("1", text(once, R.id.goods_num));
        click(screen, R.id.join);
        // join goes on to the payment screen, which finds no order and toasts.
        PayStyleActivity pay = start(PayStyleActivity.class, next(once, PayStyleActivity.class));
        click(pay.getWindow().getDecorView(), R.id.pay);
        assertEquals("没有待支付的订单", ShadowToast.getTextOfLatestToast());
    }
}
