/*
 * Exercises the favourites screen from the Mine tab across its five tabs, each a fragment with its
 * own list. The first test checks one row per tab, the screen each row opens with its id extra,
 * and removal in edit mode. The second test adds favourites through the backend, then counts rows
 * after each step: a first answer held back during a quick tab switch, a deleted row, and page
 * loads that fail once. The right header text toggles edit mode, and the screen is kept in collect
 * for the helpers.
 */
package cn.calvavo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.ui.activitys.ActorIndexActivity;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.ChaorenDetailActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.MineCollectActivity;
import cn.calvavo.ui.activitys.NewEventSupportDetailActivity;

import org.junit.Test;

/** Mine tab job 5: my favourites in five tabs, opened and removed in edit mode. */
public class MineFavouritesTest extends MineTest {

    private MineCollectActivity collect;

    @Test
    public void eachTabListsAndOpensAndEditModeRemoves() {
        logIn();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.frag_home), R.id.myOrderItem2);
        collect = follow(home, MineCollectActivity.class);

        // Tab 0's row opens the detail screen with target_id, and its list is kept for the removal
        // below.
        ListView performs = opens(0, "星光乐队巡回演唱会·北京站", CategoryDetailActivity.class, "target_id", "1");
        opens(1, "星光乐队排练现场视频", ChaorenDetailActivity.class, "id", "2");
        tab(collect.findViewById(R.id.tabs), 0); // back on 演出, 编辑 acts on it
        removeFirst(performs, "4");
        // Leaves edit mode, so the next removeFirst finds the edit label again.
        click(collect.getWindow().getDecorView(), R.id.mRightText);
        opens(3, "北京星光体育馆", ActorIndexActivity.class, "id", "1");
        ListView artists = opens(4, "星光乐队", ActorIndexActivity.class, "id", "1");
        removeFirst(artists, "1");
        click(collect.getWindow().getDecorView(), R.id.mRightText);
        // Each removal passes the collect type stored for its tab: 4 for tab 0, 1 for tab 4 and 5
        // for tab 2.
        ListView activities = opens(2, "星光乐队原创专辑众筹", NewEventSupportDetailActivity.class, "activity_id", "1");
        removeFirst(activities, "5");
    }

    /** A quick return before the first answer, a delete, and a page that fails once: the pages still load, once each. */
    @Test
    public void pagingHoldsAcrossAQuickReturnADeleteAndAFailedPage() throws Exception {
        logIn();
        // Seven more type-4 favourites and three of type 3 give tabs 0 and 1 more rows than one
        // page holds.
        for (String id : new String[]{"2", "3", "4", "5", "6", "7", "8"}) {
            ask("Collect/addCollect", "uid", "1", "aim_id", id, "type", "4", "relevance_type", "1");
        }
        for (String id : new String[]{"1", "3", "4"}) {
            ask("Collect/addCollect", "uid", "1", "aim_id", id, "type", "3", "relevance_type", "1");
        }
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.frag_home), R.id.myOrderItem2);
        synchronized (backend) { // the answers wait while the user goes to 达人 and back
            collect = follow(home, MineCollectActivity.class);
            tab(collect.findViewById(R.id.tabs), 1);
            tab(collect.findViewById(R.id.tabs), 0);
        }
        // Three rows after both answers have arrived mean the quick return did not add the first
        // page twice.
        ListView performs = list(0, 3);
        waitForAnswers(); // the second answer too
        assertEquals(3, performs.getCount());

        click(collect.getWindow().getDecorView(), R.id.mRightText);
        // The delete leaves two rows, and loading page 2 must then bring the count to five rather
        // than skip or repeat a row.
        click(row(performs, 0), R.id.delete);
        click(collect.getWindow().getDecorView(), R.id.mRightText);
        scrollToEnd(performs);
        waitFor("page 2 after a delete", () -> performs.getCount() == 5);

        View performsProgress = collect.collectFragments.get(0).getView().findViewById(R.id.progress);
        tab(collect.findViewById(R.id.tabs), 1);
        ListView trends = list(1, 3);
        View trendsProgress = collect.collectFragments.get(1).getView().findViewById(R.id.progress);
        // After each failed load the tab's progress view must be hidden. The next scroll then
        // loads page 3 on tab 0, giving 6 rows, and page 2 on tab 1, giving 4.
        failingOnce(() -> scrollToEnd(trends)); // both next pages fail
        waitFor("the failure ends the 达人 spinner", () -> trendsProgress.getVisibility() == View.GONE);
        tab(collect.findViewById(R.id.tabs), 0);
        failingOnce(() -> scrollToEnd(performs));
        waitFor("the failure ends the 演出 spinner", () -> performsProgress.getVisibility() == View.GONE);
        scrollToEnd(performs);
        waitFor("page 3 on the next try", () -> performs.getCount() == 6);
        tab(collect.findViewById(R.id.tabs), 1);
        scrollToEnd(trends);
        waitFor("达人 page 2 on the next try", () -> trends.getCount() == 4);
    }

    private ListView list(int i, int rows) {
        ListView list = (ListView) collect.collectFragments.get(i).getView().findViewById(R.id.listview);
        // Waits for the exact count, so rows from a repeated load make the wait fail.
        waitFor(rows + " rows on tab " + i, () -> list.getAdapter() != null && list.getCount() == rows);
        return list;
    }

    /** Shows tab i, checks its one row and that tapping it opens the right screen. */
    private ListView opens(int i, String name, Class<?> screen, String key, String id) {
        tab(collect.findViewById(R.id.tabs), i);
        Fragment page = collect.collectFragments.get(i);
        ListView list = (ListView) page.getView().findViewById(R.id.listview);
        waitFor("tab " + i, () -> list.getAdapter() != null && list.getCount() == 1);
        View row = row(list, 0);
        assertTrue("tab " + i + " shows " + name, shows(row, name));
        list.performItemClick(row, 0, 0);
        // The tap starts the screen directly, and its id travels as a string extra under the key
        // given for that tab.
        Intent opened = shadowOf(collect).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra(key));
        return list;
    }

    /** Edit mode, then the row's delete: the row goes and the store forgets it. */
    private void removeFirst(ListView list, String type) {
        assertEquals("编辑", text(collect, R.id.mRightText));
        click(collect.getWindow().getDecorView(), R.id.mRightText);
        assertEquals("取消", text(collect, R.id.mRightText));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.delete).getVisibility());
        click(row(list, 0), R.id.delete);
        // The row disappears at once, before the server answers. The store is then polled until it
        // has no entries of that type.
        assertEquals(0, list.getCount());
        waitFor("removal stored", () -> ask("Collect/getUserCollectList", "uid", "1", "type", type, "relevance_type", "1")
                .getAsJsonObject("results").getAsJsonArray("dataset").size() == 0);
    }

    private static boolean shows(View view, String text) {
        // Searches the view tree depth first for any TextView whose text contains the given
        // string.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
