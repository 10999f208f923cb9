/*
 * Gathers the steps that the selling tests repeat: filling the ticket listing form, moving on to
 * the pending-listing screen, publishing it through two dialogs, waiting for lists and fragment
 * views, signing a seed user in through the real login screen, and reading backend's stored state
 * as JSON. The listing steps run in order: fillForm, then next, then publish. Each step waits
 * through waitFor, so it returns only once the screen shows the state that the following step
 * needs.
 */
package cn.calvavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.activitys.TicketSelectActivity;
import cn.calvavo.ui.activitys.WaitReleaseActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps shared by the selling tests: the listing form, publishing, lists, a second user's sign-in. */
public abstract class SellSteps extends AppTest {

    /** Waits for the form's ticket options, picks one of each and types price and count. */
    static void fillForm(TicketSelectActivity form, String price, String count) {
        // Four options in the last spinner mean the options answer has arrived; selections made
        // before that point would have nothing to pick.
        waitFor("ticket options", () -> ((Spinner) form.findViewById(R.id.piaozong)).getCount() == 4);
        // Each pair holds a spinner id and the position to select; the text check after the loop
        // confirms that the choices reached the screen.
        int[][] picks = {{R.id.piaomian, 1}, {R.id.area, 3}, {R.id.sell_style, 1}, {R.id.peisong, 2}, {R.id.piaozong, 1}};
        for (int[] pick : picks) {
            ((Spinner) form.findViewById(pick[0])).setSelection(pick[1], false);
        }
        waitFor("choices shown", () -> text(form, R.id.peisong_text).trim().equals("现场取票"));
        ((TextView) form.findViewById(R.id.sell_price)).setText(price);
        ((TextView) form.findViewById(R.id.ticket_num)).setText(count);
        ((TextView) form.findViewById(R.id.row_num)).setText("3");
    }

    /** 下一步 on the form; the pending listing's screen opens once the form's data is saved. */
    static WaitReleaseActivity next(TicketSelectActivity form) {
        click(form.findViewById(android.R.id.content), R.id.join);
        // The next screen starts only after the save request returns, so peek waits without taking
        // the intent, and get takes it afterwards.
        waitFor("saved listing", () -> shadowOf(form).peekNextStartedActivity() != null);
        return start(WaitReleaseActivity.class, shadowOf(form).getNextStartedActivity());
    }

    /** 发布, then the pay password. */
    static void publish(WaitReleaseActivity release, String password) {
        click(release.findViewById(android.R.id.content), R.id.join);
        // The first dialog asks the user to confirm the deposit; confirming it opens a second
        // dialog for the pay password, which then becomes the latest dialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.content)).getText().toString().contains("保证金"));
        confirm.findViewById(R.id.confirm).performClick();
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) pay.findViewById(R.id.content)).setText(password);
        pay.findViewById(R.id.confirm).performClick();
    }

    static ListView waitForList(View parent, int rows) {
        waitFor(rows + " rows", () -> {
            ListView list = parent.findViewById(R.id.listview);
            // The rows must be counted by the adapter and also laid out as child views, so that
            // callers can click getChildAt(0) at once.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0;
        });
        return parent.findViewById(R.id.listview);
    }

    /** The view of the activity's fragment of this type, once it exists. */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        waitFor(type.getSimpleName(), () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        // Returns the view of the first fragment of the given type.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** Signs a seed user in through the app's own login screen. */
    void signIn(String mobile) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((TextView) login.findViewById(R.id.userName)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        // The login is checked by the mobile number stored in the app's login info, so a session
        // for another user does not count.
        waitFor("login", () -> app().getLoginInfo() != null && mobile.equals(app().getLoginInfo().results.mobile));
        // Once the session is set, the login screen is taken through pause, stop and destroy.
        controller.pause().stop().destroy();
    }

    /** What the backend stand-in answers (its store's state). */
    JsonObject call(String action, String... params) {
        Map<String, String> map = new HashMap<>();
        // Params are key and value pairs; with an odd count, reading the last missing value
        // throws.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return JsonParser.parseString(backend.call(action, map)).getAsJsonObject();
    }

    JsonObject order(String id) {
        // Returns only the results object of an order's details.
        return call("SellTicket/getOrderDetails", "order_id", id).getAsJsonObject("results");
    }
}
