/*
 * Opens the coupon screen from the Mine tab and checks its first page of four coupons. It then
 * redeems a code on the second tab, checks that the code is listed on reopening and that scrolling
 * loads the next page, and checks that an unknown code is refused with a toast.
 */
package cn.calvavo.mine;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import cn.calvavo.R;
import cn.calvavo.bean.UserCouponInfo;
import cn.calvavo.ui.activitys.CouponActivity;
import cn.calvavo.ui.activitys.HomeActivity;

import org.junit.Test;

/** Mine tab job 6: my coupons, paged, and redeeming a code. */
public class MineCouponsTest extends MineTest {

    /**
     * Kept so that a second open() reuses the signed-in Home instead of signing in again.
     */
    private HomeActivity home;

    @Test
    public void listPagesAndARedeemedCodeJoinsIt() {
        CouponActivity coupons = open();
        assertEquals(4, coupons(coupons).getCount());
        redeem(coupons, "WELCOME50");
        waitForToast("领取成功");
        coupons.finish();

        ListView list = coupons(open());
        // After reopening, the redeemed coupon sits at position 2. Scrolling to the end adds a
        // fifth row, matching the five that the server stores.
        assertEquals("WELCOME50", ((UserCouponInfo.Results.Dataset) list.getItemAtPosition(2)).code);
        scrollToEnd(list);
        waitFor("page 2", () -> list.getCount() == 5);
        assertEquals(5, ask("Marketing/getUserCoupon", "uid", "1").getAsJsonObject("results")
                .getAsJsonArray("dataset").size());
    }

    @Test
    public void unknownCodeIsRefused() {
        redeem(open(), "NOSUCH99");
        waitForToast("优惠码不存在");
    }

    private CouponActivity open() {
        if (home == null) {
            logIn();
            home = mineTab();
        }
        click(home.findViewById(R.id.frag_home), R.id.myOrderItem4);
        return follow(home, CouponActivity.class);
    }

    private static ListView coupons(CouponActivity coupons) {
        // The list lives in the first coupon fragment, and its adapter is set only after the
        // answer arrives.
        ListView list = (ListView) coupons.couponFragments.get(0).getView().findViewById(R.id.listview);
        waitFor("coupons", () -> list.getAdapter() != null);
        return list;
    }

    private static void redeem(CouponActivity coupons, String code) {
        // The code field and the confirm button are on tab 1.
        tab(coupons.findViewById(R.id.tabs), 1);
        ((EditText) coupons.findViewById(R.id.coupon_code_text)).setText(code);
        click(coupons.getWindow().getDecorView(), R.id.confirm_button);
    }
}
