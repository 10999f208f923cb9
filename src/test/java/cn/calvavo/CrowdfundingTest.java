/*
 * Drives the crowdfunding flow under Robolectric and checks both what each view shows and what the
 * backend's store holds afterwards. The flow runs from the home tab's project list to a project's
 * detail, then on to its supporters, the support form, the address editor and payment. The helpers
 * chain together: openProject taps the first home row and waits for the detail to load, and
 * openSupport continues to the support form. From there, join fills the form and submits it, and
 * next passes each launched intent through a Parcel before starting the target screen. Store
 * checks go through call, which turns alternating key and value strings into a parameter map and
 * parses the JSON reply.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.ui.activitys.AddDressActivity;
import cn.calvavo.ui.activitys.EventListActivity;
import cn.calvavo.ui.activitys.FansListActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.INeedSupportActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.activitys.NewEventSupportDetailActivity;
import cn.calvavo.ui.activitys.PayStyleActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CrowdfundingTest extends AppTest {

    /**
     * keyValues is read in pairs (key, value, key, value), so its length must be even; a lone
     * trailing key puts keyValues[i + 1] out of range. A repeated key keeps its last value. For
     * example, call(action, "order_id", "7") sends {order_id=7}.
     */
    private JsonObject call(String action, String... keyValues) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        // The reply text must be a JSON object; Gson's getAsJsonObject throws
        // IllegalStateException for any other JSON element.
        return JsonParser.parseString(backend.call(action, p)).getAsJsonObject();
    }

    private JsonObject project(String... keyValues) {
        // Only the "results" object of the detail reply is returned. With a uid it also carries
        // that user's is_collect flag.
        return call("Activity/getActivityDetail", keyValues).getAsJsonObject("results");
    }

    /**
     * Builds a fresh row from the adapter instead of taking a laid-out child, so the position need
     * not be on screen. The position doubles as the item id.
     */
    private static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peekNextStartedActivity only looks, so polling does not use up the intent;
        // getNextStartedActivity below then takes it, and the next call waits for a newer one.
        waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        // Android parcels the extras on the way to the next screen.
        Parcel parcel = Parcel.obtain();
        shadowOf(from).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds to the start of the written data; without this, createFromParcel would read from
        // the end.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // Fails early if the app launched a different screen than the test expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static ListView loaded(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        // Waits only for a non-empty adapter, not for an exact count; callers assert counts
        // themselves.
        waitFor("list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Cached by openProject, so repeated calls within one test tap rows on the same home screen
     * instead of starting another.
     */
    private HomeActivity home;

    /** Home tab → first crowdfunding row → the project's detail, loaded. */
    private NewEventSupportDetailActivity openProject() {
        if (home == null) {
            home = start(HomeActivity.class);
        }
        tapRow(loaded(home, R.id.zongcou), 0);
        NewEventSupportDetailActivity detail = next(home, NewEventSupportDetailActivity.class);
        // The detail hides its progress bar once the project has loaded, so its fields can be read
        // after this.
        waitFor("detail", () -> detail.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return detail;
    }

    /** Taps the heart and waits until the store says is_collect == state. */
    private void heart(NewEventSupportDetailActivity detail, String state) {
        click(detail.getWindow().getDecorView(), R.id.guanzhu);
        // Runs 500 ms of main-looper time so work posted by the tap gets to run before the store
        // is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Asks the store as uid 1 rather than reading the screen, so the check covers the saved
        // collect flag.
        waitFor("is_collect " + state, () -> state.equals(project("activity_id", "1", "uid", "1").get("is_collect").getAsString()));
    }

    @Test
    public void projectShowsDetailsAndSupportersAndIsCollectedAndShared() {
        logIn();
        NewEventSupportDetailActivity detail = openProject();
        assertEquals("星光乐队原创专辑众筹", text(detail, R.id.title));
        assertEquals("目标额度:50000.00", text(detail, R.id.aim_money));
        assertEquals("￥ 12800.00", text(detail, R.id.raised_money));
        // 12800 of 50000 is 25.6 %, shown as 25%, so the percentage is cut off rather than
        // rounded.
        assertEquals("25%", text(detail, R.id.schedule_arrive_percentage));

        // the seed user collected this project already: the heart is red; tapping it takes it out, again puts it back
        assertEquals(R.drawable.xin_red, shadowOf(detail.findViewById(R.id.xin).getBackground()).getCreatedFromResId());
        // Two taps from the collected state give is_collect 0 and then 1, and each is awaited
        // before the next tap.
        heart(detail, "0");
        heart(detail, "1");
        assertEquals(R.drawable.xin_red, shadowOf(detail.findViewById(R.id.xin).getBackground()).getCreatedFromResId());

        click(detail.getWindow().getDecorView(), R.id.share);
        // Taken directly rather than through next, because the chooser is not one of the app's
        // screens and next would fail its class check.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("星光乐队原创专辑众筹"));

        click(detail.getWindow().getDecorView(), R.id.more);
        // The more button leads to the supporters list, which the seed data fills with exactly one
        // row.
        FansListActivity fans = next(detail, FansListActivity.class);
        ListView list = loaded(fans, R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("票务达人老李", ((TextView) row.findViewById(R.id.musician_name)).getText().toString());
    }

    private INeedSupportActivity openSupport() {
        NewEventSupportDetailActivity detail = openProject();
        click(detail.getWindow().getDecorView(), R.id.confirm);
        INeedSupportActivity support = next(detail, INeedSupportActivity.class);
        // The tier at child2 reads "50.00" only once the tiers have loaded, so this wait marks the
        // form as ready.
        waitFor("tiers", () -> "50.00".equals(text(support, R.id.child2)));
        return support;
    }

    private static void join(INeedSupportActivity support, int tier) {
        View root = support.getWindow().getDecorView();
        // A tier of 0 skips picking an amount, so the form is submitted without one.
        if (tier != 0) {
            root.findViewById(tier).performClick();
        }
        // One tap raises the quantity by one. From the default it becomes 2, as the buy_num check
        // in supportIsOrderedAndPaidFromTheBalance shows; from a cleared field it becomes 1.
        click(root, R.id.add_goods_num);
        ((TextView) support.findViewById(R.id.mobile)).setText("13800000001");
        ((TextView) support.findViewById(R.id.pay_note)).setText("请签名");
        click(root, R.id.join);
    }

    @Test
    public void supportIsOrderedAndPaidFromTheBalance() {
        logIn();
        INeedSupportActivity support = openSupport();
        // The default address fills in asynchronously; joining before it arrives would submit
        // without one.
        waitFor("default address", () -> "张小乐".equals(text(support, R.id.userName)));
        join(support, R.id.child2);
        PayStyleActivity pay = next(support, PayStyleActivity.class);
        waitFor("order amount", () -> "订单金额: ￥110.00".equals(text(pay, R.id.order_amount)));
        click(pay.getWindow().getDecorView(), R.id.pay);
        // The pay button pays from the balance, and the toast plus the status text both confirm
        // the payment.
        waitForToast("支付成功");
        waitFor("paid", () -> "已支付".equals(text(pay, R.id.pay_status)));

        JsonObject project = project("activity_id", "1");
        // The raised amount grows from 12800.00 to 12900.00, which is 100, or two of the 50.00
        // tier.
        assertEquals("12900.00", project.get("raised_money").getAsString());
        JsonArray people = project.getAsJsonArray("support_people");
        // The one seeded supporter plus this order makes two.
        assertEquals(2, people.size());
        JsonObject order = call("Order/getActivityOrderDetails", "order_id", pay.getIntent().getStringExtra("order_id"))
                .getAsJsonObject("results");
        assertEquals("2", order.get("buy_num").getAsString());
        assertEquals("请签名", order.get("pay_note").getAsString());
        // The mobile number entered in the form is stored under activity_attribute_value.
        assertEquals("13800000001", order.get("activity_attribute_value").getAsString());
    }

    @Test
    public void tapsBeforeTheProjectHasComeAndAClearedQuantity() {
        logIn();
        home = start(HomeActivity.class);
        tapRow(loaded(home, R.id.zongcou), 0);
        NewEventSupportDetailActivity detail;
        synchronized (backend) { // the project has not come yet
            detail = next(home, NewEventSupportDetailActivity.class);
            for (int id : new int[] {R.id.more, R.id.guanzhu, R.id.share}) {
                click(detail.getWindow().getDecorView(), id);
            }
        }
        waitFor("detail", () -> detail.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("1", project("activity_id", "1", "uid", "1").get("is_collect").getAsString());
        click(detail.getWindow().getDecorView(), R.id.confirm);
        INeedSupportActivity support;
        synchronized (backend) { // nor have its tiers
            support = next(detail, INeedSupportActivity.class);
            // A tier is tapped before the tiers exist; the later wait still has to see them load
            // normally.
            support.findViewById(R.id.child2).performClick();
        }
        waitFor("tiers", () -> "50.00".equals(text(support, R.id.child2)));
        ((TextView) support.findViewById(R.id.goods_num)).setText("");
        click(support.getWindow().getDecorView(), R.id.add);
        // The add button on the support form opens the address editor.
        assertEquals(AddDressActivity.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
        waitFor("default address", () -> "张小乐".equals(text(support, R.id.userName)));
        join(support, R.id.child2);
        PayStyleActivity pay = next(support, PayStyleActivity.class);
        JsonObject order = call("Order/getActivityOrderDetails", "order_id", pay.getIntent().getStringExtra("order_id"))
                .getAsJsonObject("results");
        assertEquals("1", order.get("buy_num").getAsString());
    }

    @Test
    public void noTierPickedThenNoDefaultAddressUsesTheFirst() {
        // Adds one address for uid 1 with is_default 0, so the user has addresses but no default
        // one.
        call("Address/addUserAddress", "uid", "1", "address_id", "1", "consignee", "张小乐", "mobile", "13800000001",
                "province", "1", "city", "2", "address", "朝阳区幸福路1号", "is_default", "0");
        logIn();
        INeedSupportActivity support = openSupport();
        waitFor("addresses", () -> "张小乐".equals(text(support, R.id.userName)));
        join(support, 0);
        // Joining with no tier is refused with a toast, and no payment screen is started.
        assertEquals("请选择支持金额", ShadowToast.getTextOfLatestToast());
        join(support, R.id.child1);
        PayStyleActivity pay = next(support, PayStyleActivity.class);
        JsonObject order = call("Order/getActivityOrderDetails", "order_id", pay.getIntent().getStringExtra("order_id"))
                .getAsJsonObject("results");
        // With no default address, the order takes the first address's consignee.
        assertEquals("张小乐", order.get("consignee").getAsString());
    }

    @Test
    public void supportWithAnAddedAddress() {
        // Logs in through the real login screen as a different user who has no address yet.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.userName)).setText("13800000003");
        ((TextView) login.get().findViewById(R.id.password)).setText(PASSWORD);
        login.get().findViewById(R.id.login_button).performClick();
        waitFor("login", () -> app().getLoginInfo() != null);
        // The login screen is taken through its whole lifecycle so that later screens are not
        // started while it is still running.
        login.pause().stop().destroy();

        INeedSupportActivity support = openSupport();
        waitFor("no address", () -> support.findViewById(R.id.progress).getVisibility() == View.GONE);
        // With no address, the form shows the add-address area in place of a filled-in address.
        assertEquals(View.VISIBLE, support.findViewById(R.id.addDress).getVisibility());
        click(support.getWindow().getDecorView(), R.id.add);
        // The request intent is kept before next takes it, because receiveResult below needs it to
        // match the request.
        Intent addIntent = shadowOf(support).peekNextStartedActivityForResult().intent;
        AddDressActivity add = next(support, AddDressActivity.class);
        waitFor("city", () -> !text(add, R.id.city).isEmpty());
        ((TextView) add.findViewById(R.id.userName)).setText("王官方");
        ((TextView) add.findViewById(R.id.phone)).setText("13800000003");
        ((TextView) add.findViewById(R.id.detail_address)).setText("天河路3号");
        // The right-hand title text saves the new address, and the editor then finishes.
        click(add.getWindow().getDecorView(), R.id.mRightText);
        waitFor("saved", add::isFinishing);
        // Passes the editor's result code back to the support form by hand, with no data intent.
        shadowOf(support).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        waitFor("new address shown", () -> "王官方".equals(text(support, R.id.userName)));

        join(support, R.id.child1);
        PayStyleActivity pay = next(support, PayStyleActivity.class);
        JsonObject order = call("Order/getActivityOrderDetails", "order_id", pay.getIntent().getStringExtra("order_id"))
                .getAsJsonObject("results");
        assertEquals("王官方", order.get("consignee").getAsString());
    }

    @Test
    public void activitiesListOpensEachProject() {
        HomeActivity home = start(HomeActivity.class);
        loaded(home, R.id.zongcou);
        // The home tab's more button opens the full activity list.
        click(home.getWindow().getDecorView(), R.id.more);
        EventListActivity events = next(home, EventListActivity.class);
        ListView projects = loaded(events, R.id.zongcouList);
        // Both seeded projects are listed; the loop below opens each one in turn.
        assertEquals(2, projects.getAdapter().getCount());
        String[] titles = {"星光乐队原创专辑众筹", "独立乐队城市巡演众筹"};
        for (int i = 0; i < titles.length; i++) {
            tapRow(projects, i);
            // Each tap's intent is taken by next in turn, so the two details are checked one after
            // the other.
            NewEventSupportDetailActivity detail = next(events, NewEventSupportDetailActivity.class);
            String title = titles[i];
            waitFor("detail " + title, () -> title.equals(text(detail, R.id.title)));
        }
    }
}
