/*
 * Drives the seller's screens end to end, then checks each outcome by querying the backend with
 * call rather than by trusting the screen. Order 2 joins two accounts: the buyer's steps run under
 * logIn or signIn(MOBILE), and the seller's under the second phone number, so the shipping and
 * refund tests switch accounts partway through. soldOrders and listing are the shared lookups. The
 * first opens the seller's sold tab, and the second searches uid 1's listings by id.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.calvavo.bean.UserSellingTicketsListInfo;
import cn.calvavo.ui.activitys.GoFahuoActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.MineOrdertActivity;
import cn.calvavo.ui.activitys.OrderDetailActivity;
import cn.calvavo.ui.activitys.TicketRecordActivity;
import cn.calvavo.ui.activitys.TicketSelectActivity;
import cn.calvavo.ui.fragments.sellticket.RemoveFragment;
import cn.calvavo.ui.fragments.sellticket.TransferedFragment;
import cn.calvavo.ui.fragments.sellticket.TransferingFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of 我的卖票 (TicketRecordActivity): my listings, shipping a sold order, a seller's order detail. */
public class TicketRecordTest extends SellSteps {

    @Test
    public void editsDelistsAndDeletesMyListings() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rb_mine).performClick();
        waitFor("mine page", () -> home.mineFragment.getView() != null);
        click(home.mineFragment.getView(), R.id.myOrderItem6);
        waitFor("my sold tickets", () -> shadowOf(home).peekNextStartedActivity() != null);
        TicketRecordActivity record = start(TicketRecordActivity.class, shadowOf(home).getNextStartedActivity());
        // The edit, delist and delete steps below all read listing 4 through listing("4"), so this
        // first on-sale row is taken to be that listing; its count of 2 is what the edit later
        // changes to 3.
        View row = waitForList(page(record, TransferingFragment.class), 1).getChildAt(0);
        assertEquals("商品数量:2张", ((TextView) row.findViewById(R.id.up_ticket_num)).getText().toString());
        // 修改 then 保存 unchanged: the listing keeps every value (is_connecting_seat "0" is not the first option)
        JsonObject before = listing("4");
        click(row, R.id.confirm);
        TicketSelectActivity same = start(TicketSelectActivity.class, shadowOf(record).getNextStartedActivity());
        // Saving waits until the spinner holds its four options and the label has its trailing
        // space, so the save runs on the loaded form rather than its blank first state.
        waitFor("options", () -> ((Spinner) same.findViewById(R.id.piaozong)).getCount() == 4 && text(same, R.id.piaozong_text).endsWith(" "));
        click(same.findViewById(android.R.id.content), R.id.join);
        // Any dialog ends this wait; the comparison of the whole JSON object on the next line is
        // what proves the listing did not change.
        waitFor("kept", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(before, listing("4"));
        // Clearing the latest dialog stops the next wait for 修改成功 from matching the dialog left
        // over from the unchanged save.
        ShadowAlertDialog.reset();

        click(row, R.id.confirm);
        TicketSelectActivity form = start(TicketSelectActivity.class, shadowOf(record).getNextStartedActivity());
        assertEquals("我的卖票", text(form, R.id.mTitle));
        assertEquals("保存", text(form, R.id.join));
        fillForm(form, "650", "3");
        click(form.findViewById(android.R.id.content), R.id.join);
        waitFor("saved", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "修改成功".equals(
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.content)).getText().toString()));
        JsonObject listing = listing("4");
        // The price typed as 650 comes back with two decimals. The ticket id 122 and dispatching
        // type 2 checks show that those fields survived the edit.
        assertEquals("650.00", listing.get("sell_price").getAsString());
        assertEquals("3", listing.get("ticket_num").getAsString());
        assertEquals("122", listing.get("perform_ticket_id").getAsString());
        assertEquals("2", listing.get("sell_dispatching_type").getAsString());

        assertEquals("下架", ((TextView) row.findViewById(R.id.remove)).getText().toString());
        click(row, R.id.remove);
        waitForToast("下架成功");
        // Delisting moves the listing to ticket_status "-1", which is why listing() also searches
        // that status.
        assertEquals("-1", listing("4").get("ticket_status").getAsString());
        // Page 2 holds delisted listings; there the same button reads 删除 and deletes instead of
        // delisting.
        record.mPager.setCurrentItem(2);
        ListView removed = waitForList(page(record, RemoveFragment.class), 2);
        assertEquals("删除", ((TextView) removed.getChildAt(0).findViewById(R.id.remove)).getText().toString());
        click(removed.getChildAt(0), R.id.remove);
        waitForToast("删除成功");
        // The delisted page showed two rows before the delete, so exactly one delisted listing
        // should remain.
        assertEquals(1, call("SellTicket/getUserSellingTickets", "uid", "1", "ticket_status", "-1")
                .getAsJsonObject("results").getAsJsonArray("dataset").size());
    }

    @Test
    public void shipsASoldOrderAndTheBuyerConfirmsReceipt() {
        signIn("13800000002");
        View row = soldOrders().getChildAt(0);
        assertEquals("未发货", ((TextView) row.findViewById(R.id.confirm)).getText().toString());
        click(row, R.id.confirm);
        // The row's context is the TicketRecordActivity opened by soldOrders, so that activity's
        // shadow holds the intent for the shipping screen.
        GoFahuoActivity ship = start(GoFahuoActivity.class, shadowOf((Activity) row.getContext()).getNextStartedActivity());
        ((TextView) ship.findViewById(R.id.name)).setText("顺丰速运");
        ((TextView) ship.findViewById(R.id.sn)).setText("SF2000000002");
        click(ship.findViewById(android.R.id.content), R.id.confirm);
        waitForToast("发货成功");
        assertTrue(ship.isFinishing());
        // shipping_status goes from 0 (unshipped) to 1 after shipping, and to 2 after the buyer
        // confirms receipt.
        assertEquals("1", order("2").get("shipping_status").getAsString());

        signIn(MOBILE);
        MineOrdertActivity orders = start(MineOrdertActivity.class);
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(1);
        ListView paidOrders = waitForList(shownOrders(orders), 3);
        View paid = null;
        for (int i = 0; i < paidOrders.getChildCount(); i++) {
            // If no row carries order 2, paid stays null and the next line throws a
            // NullPointerException instead of failing an assertion.
            if ("2".equals(((UserSellingTicketsListInfo.Results.Dataset) paidOrders.getChildAt(i).getTag()).order_id)) {
                paid = paidOrders.getChildAt(i);
            }
        }
        assertEquals("确认收货", ((TextView) paid.findViewById(R.id.cen_remove)).getText().toString());
        click(paid, R.id.cen_remove);
        waitForToast("确认收货成功");
        assertEquals("2", order("2").get("shipping_status").getAsString());
    }

    @Test
    public void emptyCourierIsRefused() {
        signIn("13800000002");
        // The shipping screen is opened straight from an order_id intent, with the tracking number
        // filled and the courier left empty.
        GoFahuoActivity ship = start(GoFahuoActivity.class, new Intent().putExtra("order_id", "2"));
        ((TextView) ship.findViewById(R.id.sn)).setText("SF2000000002");
        click(ship.findViewById(android.R.id.content), R.id.confirm);
        assertEquals("快递公司不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("0", order("2").get("shipping_status").getAsString());
    }

    @Test
    public void sellerAgreesToARefundAndCallsTheBuyer() {
        logIn();
        // With startFlag 4, the detail's leftConfirm reads 退款 for the buyer; on the seller's
        // detail below, the same button agrees to the refund.
        OrderDetailActivity bought = start(OrderDetailActivity.class, new Intent().putExtra("order_id", "2").putExtra("startFlag", 4));
        waitFor("buyer's order", () -> bought.findViewById(R.id.leftConfirm).getVisibility() == View.VISIBLE);
        assertEquals("退款", text(bought, R.id.leftConfirm));
        click(bought.findViewById(android.R.id.content), R.id.leftConfirm);
        waitForToast("申请退款成功");

        signIn("13800000002");
        View row = soldOrders().getChildAt(0);
        click(row, R.id.jump);
        OrderDetailActivity detail = start(OrderDetailActivity.class, shadowOf((Activity) row.getContext()).getNextStartedActivity());
        waitFor("refund request", () -> text(detail, R.id.refund_note).equals("退货说明 ：买家申请退款"));
        click(detail.findViewById(android.R.id.content), R.id.leftConfirm);
        waitForToast("同意退款成功");
        assertEquals("3", order("2").get("order_status").getAsString());
        // Agreeing sets order_status to 3 and credits the buyer, uid 1, whose balance is then
        // checked.
        assertEquals("1500.00", call("User/getUserInfo", "uid", "1").getAsJsonObject("results").get("balance").getAsString());

        // Only the ACTION_CALL action and the tel scheme are checked, not the number dialled.
        click(detail.findViewById(android.R.id.content), R.id.call);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }

    @Test
    public void sellerRefusesARefund() {
        // The buyer's refund request is made directly on the backend, skipping the buyer screens
        // that the previous test used.
        call("Order/surerefundUserOrder", "uid", "1", "order_id", "2");
        signIn("13800000002");
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("order_id", "2").putExtra("startFlag", 1));
        waitFor("refund request", () -> detail.findViewById(R.id.rightConfirm).getVisibility() == View.VISIBLE);
        click(detail.findViewById(android.R.id.content), R.id.rightConfirm);
        waitForToast("操作成功，已拒绝退款");
        // Refusing leaves order_status at 4, where agreeing gives 3.
        assertEquals("4", order("2").get("order_status").getAsString());
    }

    /** 转让成功: the signed-in seller's sold orders, newest first. */
    private ListView soldOrders() {
        TicketRecordActivity record = start(TicketRecordActivity.class);
        record.mPager.setCurrentItem(1);
        // Page 1 of the record pager is 转让成功; two rows must load before row 0 is used.
        return waitForList(page(record, TransferedFragment.class), 2);
    }

    /** The buyer's order tab on screen in 我的订单. */
    private static View shownOrders(MineOrdertActivity orders) {
        // The order tabs are child fragments of performFragment, and the one on screen is the
        // first with a visible user hint and a created view. The wait ensures one exists, because
        // findFirst().get() throws on an empty result.
        waitFor("order tab", () -> orders.performFragment.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getUserVisibleHint() && f.getView() != null));
        return orders.performFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getUserVisibleHint() && f.getView() != null).findFirst().get().getView();
    }

    /** My listing with this ticket_group_id, on sale or delisted. */
    private JsonObject listing(String id) {
        // On-sale listings (status "0") are searched before delisted ones ("-1"); if neither holds
        // the id, null comes back and the caller fails on it.
        for (String status : new String[]{"0", "-1"}) {
            for (JsonElement e : call("SellTicket/getUserSellingTickets", "uid", "1", "ticket_status", status)
                    .getAsJsonObject("results").getAsJsonArray("dataset")) {
                if (id.equals(e.getAsJsonObject().get("ticket_group_id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
