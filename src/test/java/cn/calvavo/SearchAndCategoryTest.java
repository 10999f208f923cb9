/*
 * Exercises keyword search and the category tab of the home screen. A search runs in
 * SerachActivity, and its result goes back to HomeActivity so that the category fragment shows its
 * own results list; the search helper passes that result back by hand with receiveResult. Other
 * tests cover the search history that backend keeps for uid 1, of which the newest eight are
 * shown, a search that overlaps a page still loading, and the category pager's per-type pages with
 * time and order filters picked from a popup.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.SerachActivity;
import cn.calvavo.ui.fragments.CategoryFragment;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Jobs 5 and 6 of issue 8: keyword search and the category tab. */
public class SearchAndCategoryTest extends DiscoveryTest {

    @Test
    public void keywordSearchShowsHotHistoryResultsAndClears() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        tap(home, R.id.search);
        SerachActivity search = open(SerachActivity.class);
        waitFor("hot keywords", () -> "演唱会".equals(text(search, R.id.search_0)));
        assertEquals("摇滚", text(search, R.id.search_9));
        // History comes from a separate request for the logged-in user, so it has its own wait;
        // the newest record is shown first, so the seed's 话剧 comes before 演唱会.
        waitFor("my history", () -> search.findViewById(R.id.history_1).getVisibility() == View.VISIBLE);
        assertEquals("话剧", text(search, R.id.history_0));
        assertEquals("演唱会", text(search, R.id.history_1));
        ((EditText) search.findViewById(R.id.key_word)).setText("星光");
        tap(search, R.id.confirm);
        // Confirming finishes the search screen at once; pass(600) then gives the home screen time
        // to show the category tab with its results.
        assertTrue(search.isFinishing());
        pass(600);
        CategoryFragment category = (CategoryFragment) home.categoryFragment;
        assertTrue(category.isVisible());
        ListView results = rows("results", searchList(category), 1);
        assertEquals("星光乐队巡回演唱会·北京站", rowText(results, 0, R.id.title));

        search(home, category, "话剧");
        rows("results of the second search", results, 1);
        assertEquals("经典话剧《雷雨》", rowText(results, 0, R.id.title));

        click(category.getView(), R.id.search);
        SerachActivity clearing = open(SerachActivity.class);
        waitFor("my history", () -> clearing.findViewById(R.id.top0).getVisibility() == View.VISIBLE);
        // clear_data hides the history block straight away, before the server's toast confirms it;
        // the last check then asks backend directly whether any records remain.
        tap(clearing, R.id.clear_data);
        assertEquals(View.GONE, clearing.findViewById(R.id.top0).getVisibility());
        waitForToast("清除成功");
        assertEquals(0, ask("SearchRecord/getUserSearchRecord", "uid", "1", "num", "").getAsJsonArray("results").size());
    }

    @Test
    public void historyShowsTheEightLatestAndTheScreenNeedsNoLoginOrAnswers() {
        boolean[] answered = {false};
        // The listener flips answered when any request finishes, so the test can tell that the
        // hot-keyword answer arrived after the screen that asked for it was destroyed.
        app().mQueue.addRequestEventListener((request, event) -> answered[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED);
        ActivityController<SerachActivity> closed;
        // The screen is cancelled and destroyed while its request is held, so the late answer
        // reaches an activity that no longer exists and the test goes on past it.
        synchronized (backend) { // closed before the hot keywords come
            closed = Robolectric.buildActivity(SerachActivity.class).setup();
            tap(closed.get(), R.id.cancle);
            closed.pause().stop().destroy();
        }
        waitFor("hot keywords answered", () -> answered[0]);
        SerachActivity loggedOut = start(SerachActivity.class);
        // Even when logged out, tapping clear hides the history block.
        tap(loggedOut, R.id.clear_data);
        assertEquals(View.GONE, loggedOut.findViewById(R.id.top0).getVisibility());

        logIn();
        String[] keys = {"摇滚", "民谣", "音乐节", "交响乐", "篮球", "亲子", "雷雨", "音乐剧"};
        for (int i = 0; i < keys.length; i++) {
            // Each list call with a keyword and a uid adds a search record for uid 1, as the
            // history checks below show.
            ask("Perform/getPerformList", "key_word", keys[i], "uid", "1");
            if (i >= 6) { // nine records with the seed's two, then ten
                // From the seventh key on, all eight slots are filled and history_7 holds the
                // oldest shown record: at i 6 there are nine records, so 演唱会 drops out and 话剧 is
                // last; at i 7 both seed records are gone and the first new key, 摇滚, is last.
                SerachActivity search = start(SerachActivity.class);
                waitFor("my history", () -> search.findViewById(R.id.top0).getVisibility() == View.VISIBLE);
                assertEquals(View.VISIBLE, search.findViewById(R.id.history_7).getVisibility());
                assertEquals(i == 6 ? "话剧" : "摇滚", text(search, R.id.history_7));
            }
        }
    }

    @Test
    public void aNewSearchTakesOverFromOneStillLoading() {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rb_category).performClick();
        CategoryFragment category = (CategoryFragment) home.categoryFragment;
        waitFor("type pages", () -> category.mPager.getAdapter() != null);
        // An empty keyword lists every performance, with 3 rows on the first page.
        search(home, category, "");
        ListView results = rows("every performance", searchList(category), 3);
        // Two requests wait together here, the next page of the empty search and the 话剧 search;
        // after release the list must hold only the new search's single row, even after 600 ms
        // more for a late page answer.
        synchronized (backend) { // the stand-in answers once the next page and the new search are both asked
            scrollToEnd(results);
            search(home, category, "话剧");
        }
        rows("the new search's results", results, 1);
        pass(600);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("经典话剧《雷雨》", rowText(results, 0, R.id.title));
    }

    /** Searches from the category tab's search box. */
    private static void search(HomeActivity home, CategoryFragment category, String keyword) {
        click(category.getView(), R.id.search);
        Intent asked = next(SerachActivity.class);
        SerachActivity search = start(SerachActivity.class, asked);
        ((EditText) search.findViewById(R.id.key_word)).setText(keyword);
        tap(search, R.id.confirm);
        // The home screen is handed the search screen's result code and intent as if the search
        // had returned, which starts the search on the category tab.
        shadowOf(home).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        pass(600);
    }

    @Test
    public void categoryTabHasAPagePerTypeFiltersPagesAndOpens() {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rb_category).performClick();
        CategoryFragment category = (CategoryFragment) home.categoryFragment;
        waitFor("type pages", () -> category.mPager.getAdapter() != null);
        // Page 0 lists all performances, and pages 1 and 2 hold concerts and plays, as the row
        // checks below show.
        assertEquals(7, category.mPager.getAdapter().getCount());
        ListView all = rows("all performances", listOf(category, 0), 3);
        scrollToEnd(all);
        // Scrolling to the end loads the second page, which grows the list from 3 rows to 6.
        rows("all performances, page 2", all, 6);

        // With a null header the filter stays on the header it opens with, where 明天 narrows the
        // list to one row; 全部时间 resets it before sorting by sales leaves three rows led by
        // 海风摇滚音乐节.
        choose(category, null, "明天");
        rows("tomorrow's performances", all, 1);
        assertEquals("城市交响乐团新年音乐会", rowText(all, 0, R.id.title));
        choose(category, null, "全部时间");
        choose(category, R.id.style, "按销量");
        waitFor("best sellers", () -> all.getAdapter().getCount() == 3 && "海风摇滚音乐节".equals(rowText(all, 0, R.id.title)));

        // Filters apply to one page at a time: on the concerts page, 按最热 moves 海风摇滚音乐节 into row 1.
        tapTab(category.getView().findViewById(R.id.tabs), 1);
        ListView concerts = rows("concerts", listOf(category, 1), 3);
        assertEquals("林小川城市民谣之夜", rowText(concerts, 1, R.id.title));
        choose(category, R.id.style, "按最热");
        waitFor("hottest concerts", () -> "海风摇滚音乐节".equals(rowText(concerts, 1, R.id.title)));
        tapTab(category.getView().findViewById(R.id.tabs), 2);
        ListView plays = rows("plays", listOf(category, 2), 1);
        assertEquals("经典话剧《雷雨》", rowText(plays, 0, R.id.title));
        tapRow(plays, 0);
        // Tapping the play row passes target_id 3 to the detail screen.
        assertEquals("3", next(CategoryDetailActivity.class).getStringExtra("target_id"));
    }

    /** The category tab's own list of search results, beside the pager (whose pages have lists of the same id). */
    private static View searchList(CategoryFragment category) {
        // This relies on the results list being child 1 of the pager's parent.
        return ((ViewGroup) category.mPager.getParent()).getChildAt(1);
    }

    private static View listOf(CategoryFragment category, int page) {
        // A page's view can be null until the pager creates it, so the view is waited for before
        // its list is read.
        waitFor("page " + page, () -> category.categoryFragments.get(page).getView() != null);
        return category.categoryFragments.get(page).getView().findViewById(R.id.listview);
    }

    /** Opens the filter, picks the header (null: the one it opens on) and taps the option. */
    private static void choose(CategoryFragment category, Integer header, String option) {
        click(category.getView(), R.id.filter);
        // The filter is a PopupWindow, found as the latest popup the application's shadow
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (header != null) {
            click(popup.getContentView(), header);
        }
        ListView options = popup.getContentView().findViewById(R.id.listview);
        // Every option row is built fresh from the adapter and the matching name is clicked; if
        // nothing matches, the popup stays open and the assert below fails.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            TextView name = options.getAdapter().getView(i, null, options).findViewById(R.id.name);
            if (option.equals(name.getText().toString())) {
                name.performClick();
            }
        }
        assertFalse(popup.isShowing());
    }
}
