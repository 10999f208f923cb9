/*
 * Drives the performance detail screen end to end: it reaches the page from the home screen's hot
 * list, then checks the tabs, the web detail, the like and follow toggles, sharing and asking a
 * question. The next and openHotPerform helpers chain screens: each takes the intent an activity
 * last started and starts the target screen with it. The detail helper reads backend's stored
 * state for uid 1 and performance 1, so each toggle on screen can be checked against what was
 * saved. Both tests log in first and rely on seed data in which uid 1 already likes and follows
 * performance 1.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.INeedAskActivity;
import cn.calvavo.ui.activitys.NetworkActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the performance page, its tabs, like, follow, share and asking a question. */
public class PerformPageTest extends AppTest {

    static final String PERFORM = "星光乐队巡回演唱会·北京站";

    /** The intent the activity started last, checked to be for that screen. */
    static Intent next(Activity from, Class<?> to) {
        // getNextStartedActivity takes the intent off the activity's queue, so each start can be
        // claimed only once, and the assert fails at once if a different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the first hot performance on the home screen and opens its page. */
    static CategoryDetailActivity openHotPerform() {
        HomeActivity home = start(HomeActivity.class);
        ListView hot = home.findViewById(R.id.list_item_hot);
        waitFor("hot performances", () -> hot.getCount() > 0);
        // Clicking with a freshly built view for position 0 fires the list's item listener as a
        // real tap on the first row would.
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        CategoryDetailActivity page = start(CategoryDetailActivity.class, next(home, CategoryDetailActivity.class));
        // PERFORM is the title of the first hot item, so a matching content text means the
        // returned page has its detail loaded.
        waitFor("performance detail", () -> PERFORM.equals(text(page, R.id.content)));
        return page;
    }

    private String detail() {
        // The call reads backend directly rather than through the app, so asserts see what was
        // stored, not what the screen shows.
        return backend.call("Perform/getPerformDetail", Map.of("perform_id", "1", "uid", "1"));
    }

    private static String toastView() {
        // This toast carries its own view, so its text is read from the message child.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void likeFollowAndShareWaitForTheDetail() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        ListView hot = home.findViewById(R.id.list_item_hot);
        waitFor("hot performances", () -> hot.getCount() > 0);
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        CategoryDetailActivity page;
        // Share, like and follow are tapped while the detail request is held back; the checks
        // below show none of these taps started an activity or changed the stored flags, which
        // stay at the seed's 1.
        synchronized (backend) { // the detail has not come yet
            page = start(CategoryDetailActivity.class, next(home, CategoryDetailActivity.class));
            for (int id : new int[] {R.id.share, R.id.addZan, R.id.save}) {
                click(page.getWindow().getDecorView(), id);
            }
        }
        waitFor("performance detail", () -> PERFORM.equals(text(page, R.id.content)));
        // A null intent here means the early share tap opened no chooser.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        String stored = detail();
        assertTrue(stored, stored.contains("\"is_zan\":\"1\"") && stored.contains("\"is_collect\":\"1\""));
        // Once the detail has loaded, one like tap turns the seeded like off, which shows the
        // early taps were dropped rather than queued.
        click(page.getWindow().getDecorView(), R.id.addZan);
        assertEquals("取消点赞", toastView());
    }

    @Test
    public void pageTabsLikeFollowShareAndAsk() {
        logIn();
        CategoryDetailActivity page = openHotPerform();
        assertTrue(text(page, R.id.location).contains("场馆:"));
        waitFor("detail tab", () -> text(page, R.id.buy_tickets_notice).startsWith("一人一票"));
        click(page.getWindow().getDecorView(), R.id.open_detail);
        NetworkActivity web = start(NetworkActivity.class, next(page, NetworkActivity.class));
        assertEquals(PERFORM, text(web, R.id.mTitle));
        // The web view's URL ends in performance 1's path, so the open-detail button passed the
        // right id through.
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/perform_id/1.html"));

        // uid 1 already likes and follows performance 1 (seed): the first taps take them back
        int likes = Integer.parseInt(text(page, R.id.good).trim());
        // The count is read before the tap so that a drop of exactly one can be checked; for
        // example, a shown 12 must become 11.
        click(page.getWindow().getDecorView(), R.id.addZan);
        assertEquals("取消点赞", toastView());
        assertEquals(likes - 1, Integer.parseInt(text(page, R.id.good).trim()));
        // The screen changes at once, but the store changes only when the request lands, so the
        // stored flag is waited for.
        waitFor("like removed", () -> detail().contains("\"is_zan\":\"0\""));
        click(page.getWindow().getDecorView(), R.id.addZan);
        assertEquals("添加点赞", toastView());
        waitFor("like stored", () -> detail().contains("\"is_zan\":\"1\""));

        // Follow behaves like like: the first tap removes the seeded follow and the second
        // restores it, each confirmed by a toast and then by is_collect.
        click(page.getWindow().getDecorView(), R.id.save);
        assertEquals("已取消关注", toastView());
        waitFor("follow removed", () -> detail().contains("\"is_collect\":\"0\""));
        click(page.getWindow().getDecorView(), R.id.save);
        assertEquals("已添加关注", toastView());
        waitFor("follow stored", () -> detail().contains("\"is_collect\":\"1\""));

        click(page.getWindow().getDecorView(), R.id.share);
        // Share opens a chooser that wraps the send intent, and that intent's subject is the
        // performance title.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PERFORM, send.getStringExtra(Intent.EXTRA_SUBJECT));

        page.findViewById(R.id.comment).performClick();
        // The tab's views are built after the click, so the test waits for the more view to exist
        // before moving on.
        waitFor("comment tab", () -> page.findViewById(R.id.more) != null);
        page.findViewById(R.id.answer).performClick();
        waitFor("answer tab", () -> page.findViewById(R.id.ask) != null);
        click(page.getWindow().getDecorView(), R.id.ask);
        INeedAskActivity ask = start(INeedAskActivity.class, next(page, INeedAskActivity.class));
        // Confirming with an empty question gives a toast and submits nothing.
        click(ask.getWindow().getDecorView(), R.id.confirm);
        waitForToast("请输入您的问题");
        ((TextView) ask.findViewById(R.id.ask_content)).setText("学生票有优惠吗？");
        // The counter shows typed characters out of 500, and the question has 8 characters.
        assertEquals("8/500", text(ask, R.id.tip_num));
        click(ask.getWindow().getDecorView(), R.id.confirm);
        waitForToast("提交成功");
    }
}
