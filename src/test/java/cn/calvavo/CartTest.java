/*
 * Exercises the home screen's cart tab for logged-out and logged-in users. The cart is grouped by
 * seller: rows and whole groups can be selected with a running total, counts edited, rows deleted
 * in edit mode, and the selection checked out through the confirm and payment screens. Extra cart
 * lines are added straight on the backend before the tab loads, then read back with helpers
 * imported from BuyTicketTest. Each step is therefore checked both on screen and in the stored
 * cart. The seeded cart holds one gk0001 at 980.00.
 */
package cn.calvavo;

import static cn.calvavo.BuyTicketTest.cartNum;
import static cn.calvavo.BuyTicketTest.payStatus;
import static cn.calvavo.BuyTicketTest.row;
import static cn.calvavo.BuyTicketTest.submit;
import static cn.calvavo.BuyTicketTest.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.bean.CartDataInfo;
import cn.calvavo.ui.activitys.BuyTicketActivity;
import cn.calvavo.ui.activitys.ConfirmOrder2Activity;
import cn.calvavo.ui.activitys.ConfirmOrderActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.activitys.PayStyleActivity;

import com.android.volley.RequestQueue;

import java.util.Map;

import org.junit.Test;

/** Job 5: the cart tab, grouped by seller: select, total, counts, delete, check out. */
public class CartTest extends AppTest {

    /**
     * rb_car switches the home screen to its cart tab.
     */
    private static HomeActivity cartTab() {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rb_car).performClick();
        return home;
    }

    /**
     * Reads a TextView below any view, so it works on a single row as well as on the whole tab.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutTheCartTabAsksToLogIn() {
        HomeActivity home = cartTab();
        waitForToast("你还没登录,请先登录!");
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theListingsCartIconOpensTheFilledCartTab() {
        logIn();
        // Counts cart loads: each getCartData request put on the app's Volley queue adds one.
        int[] loads = {0};
        app().mQueue.addRequestEventListener((request, event) -> loads[0] +=
                event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("getCartData") ? 1 : 0);
        HomeActivity home = start(HomeActivity.class);
        // The listings screen's save ends on the already running home screen's cart tab, which
        // must fetch the cart exactly once.
        BuyTicketActivity buy = start(BuyTicketActivity.class, new Intent().putExtra("perform_id", "1"));
        click(buy.getWindow().getDecorView(), R.id.save);
        waitFor("cart tab", () -> home.carFragment != null && home.carFragment.isVisible());
        ListView list = home.carFragment.getView().findViewById(R.id.listview);
        waitFor("cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("the new tab loads once", 1, loads[0]);
    }

    @Test
    public void aRowsEditButtonOpensItsCountAndACountChangeMovesTheTotal() {
        // Adds two gk0002 at 450.00 before log-in, so the tab shows them on its first load.
        backend.call("ShoppingCart/changeCartAimNum", Map.of("uid", "1", "group_key", "gk0002", "add_num", "2"));
        logIn();
        HomeActivity home = cartTab();
        waitFor("cart tab", () -> home.carFragment.getView() != null);
        View tab = home.carFragment.getView();
        ListView list = tab.findViewById(R.id.listview);
        waitFor("cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View gk0002 = row(list, 1);
        click(gk0002, R.id.select);
        // Selecting the row totals its two tickets: 2 × 450.0 = 900.0.
        assertEquals(" ￥900.0", text(tab, R.id.allPrice));
        click(gk0002, R.id.edit);
        // Edit mode changes the button's label and shows the delete button and the count stepper;
        // leaving it shows the plain count (nums) again.
        assertEquals("完成", text(gk0002, R.id.edit));
        assertTrue(gk0002.findViewById(R.id.delete).isShown() && gk0002.findViewById(R.id.goods_num).isShown());
        click(gk0002, R.id.subtract_goods_num);
        // The total follows the count at once, and the new count is also stored on the server.
        assertEquals(" ￥450.0", text(tab, R.id.allPrice));
        waitFor("count stored", () -> cartNum(backend, "gk0002") == 1);
        click(gk0002, R.id.edit);
        assertEquals("编辑", text(gk0002, R.id.edit));
        assertTrue(!gk0002.findViewById(R.id.delete).isShown() && gk0002.findViewById(R.id.nums).isShown());
    }

    @Test
    public void theCartButtonsNeedNoAnswerYet() {
        logIn();
        HomeActivity home;
        synchronized (backend) { // the cart has not answered yet
            home = cartTab();
            waitFor("cart tab", () -> home.carFragment.getView() != null);
            // Select-all and edit are pressed while the cart has no rows; they must not fail, and
            // the total stays 0.0.
            click(home.carFragment.getView(), R.id.selectAll_rb);
            assertEquals(" ￥0.0", text(home.carFragment.getView(), R.id.allPrice));
            click(home.carFragment.getView(), R.id.mRightText);
        }
        // Once the lock is released, the single seeded row arrives.
        ListView list = home.carFragment.getView().findViewById(R.id.listview);
        waitFor("cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void cartSelectsCountsDeletesAndChecksOut() {
        // besides gk0001 x1 (seed): gk0002 x2 from the same seller, gk0003 x1 from the official seller
        backend.call("ShoppingCart/changeCartAimNum", Map.of("uid", "1", "group_key", "gk0002", "add_num", "2"));
        backend.call("ShoppingCart/changeCartAimNum", Map.of("uid", "1", "group_key", "gk0003", "add_num", "1"));
        logIn();
        HomeActivity home = cartTab();
        waitFor("cart tab", () -> home.carFragment.getView() != null);
        View tab = home.carFragment.getView();
        ListView list = tab.findViewById(R.id.listview);
        // Three rows: gk0001 and gk0002 share a seller, and gk0003 comes from the official seller.
        waitFor("cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("提供商:票务达人老李 ", text(row(list, 1), R.id.seller_name));
        assertEquals("提供商:官方票务 ", text(row(list, 2), R.id.seller_name));

        click(tab, R.id.selectAll_rb);
        // Select-all sums every row: 980 + 2 × 450 + 1280 = 3160; tapping it again clears the
        // selection.
        assertEquals(" ￥3160.0", text(tab, R.id.allPrice));
        click(tab, R.id.selectAll_rb);
        assertEquals(" ￥0.0", text(tab, R.id.allPrice));
        click(row(list, 2), R.id.select);
        assertEquals(" ￥1280.0", text(tab, R.id.allPrice));
        click(row(list, 2), R.id.select);
        assertEquals(" ￥0.0", text(tab, R.id.allPrice));
        // The group button on row 0 selects its whole seller group: 980 + 900 = 1880.
        click(row(list, 0), R.id.group_rb);
        assertEquals(" ￥1880.0", text(tab, R.id.allPrice));
        click(row(list, 0), R.id.group_rb);
        assertEquals(" ￥0.0", text(tab, R.id.allPrice));

        // mRightText enters edit mode, where confirm_pay deletes instead of settling.
        click(tab, R.id.mRightText);
        assertEquals("删除", text(tab, R.id.confirm_pay));
        assertEquals("2", text(row(list, 1), R.id.goods_num));
        click(row(list, 1), R.id.subtract_goods_num);
        waitFor("count stored", () -> cartNum(backend, "gk0002") == 1);
        click(row(list, 2), R.id.select);
        click(tab, R.id.confirm_pay);
        // Only the selected gk0003 is deleted, both on screen and on the server.
        waitFor("deleted", () -> list.getAdapter().getCount() == 2 && cartNum(backend, "gk0003") == 0);
        click(tab, R.id.mRightText);
        assertEquals("结算", text(tab, R.id.confirm_pay));

        click(tab, R.id.confirm_pay);
        waitFor("nothing selected: nothing happens", () -> true);
        // With nothing selected, settling starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        click(row(list, 1), R.id.select);
        assertEquals(" ￥450.0", text(tab, R.id.allPrice));
        click(tab, R.id.confirm_pay);
        // ConfirmOrder2Activity is started and used as a ConfirmOrderActivity, which it extends.
        ConfirmOrderActivity confirm = start(ConfirmOrder2Activity.class, waitForNext(home, ConfirmOrder2Activity.class));
        waitFor("order lines", () -> text(confirm.getWindow().getDecorView(), R.id.tickets).endsWith("￥450.00 × 1"));
        // 450.00 checks out at 440.00, so a 10.00 discount applies here rather than the
        // 500-minus-50 coupon.
        assertEquals("合计: ￥440.00", text(confirm.getWindow().getDecorView(), R.id.total_price));
        PayStyleActivity pay = submit(confirm);
        click(pay.getWindow().getDecorView(), R.id.pay);
        waitForToast("支付成功");
        assertEquals("paid", payStatus(backend, pay.getIntent().getStringExtra("order_id")));
        // Paid from the balance: 1200.00 − 440.00 = 760.00. The paid gk0002 leaves the cart while
        // the unselected gk0001 stays.
        assertTrue(backend.call("User/getUserInfo", Map.of("uid", "1")).contains("\"balance\":\"760.00\""));
        assertEquals(0, cartNum(backend, "gk0002"));
        assertEquals(1, cartNum(backend, "gk0001"));

        // another performance by the same seller: each row (and checkout) shows its own performance
        backend.call("ShoppingCart/changeCartAimNum", Map.of("uid", "1", "group_key", "gk0006", "add_num", "1"));
        // Switching to another tab and back reloads the cart, which now holds gk0001 and gk0006.
        home.findViewById(R.id.rb_home).performClick();
        home.findViewById(R.id.rb_car).performClick();
        waitFor("reloaded", () -> list.getAdapter().getCount() == 2 && "gk0006".equals(((CartDataInfo.Results.Ticket) list.getAdapter().getItem(1)).group_key));
        assertEquals("星光乐队巡回演唱会·北京站", text(row(list, 0), R.id.perform_name));
        assertEquals("林小川城市民谣之夜", text(row(list, 1), R.id.perform_name));
        // The session names differ as well, so each row reads its own performance rather than the
        // first one's.
        assertNotEquals(text(row(list, 0), R.id.perform_play_name), text(row(list, 1), R.id.perform_play_name));
        click(tab, R.id.selectAll_rb);
        click(tab, R.id.confirm_pay);
        ConfirmOrderActivity both = start(ConfirmOrder2Activity.class, waitForNext(home, ConfirmOrder2Activity.class));
        // The joined order lines show the first performance's ticket followed by the second
        // performance's name.
        waitFor("both performances", () -> text(both.getWindow().getDecorView(), R.id.tickets).contains("￥980.00 × 1\n林小川城市民谣之夜\n"));
    }
}
