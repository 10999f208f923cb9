/*
 * Checks the host screen's bottom bar: the five tab labels in order, that the tapped tab's
 * fragment is visible while the earlier ones are hidden, and exit on a second back press. After
 * exiting, a fresh start must still show each crowdfunding project and activity only once.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.fragments.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTest {

    /**
     * The order here matches the label array in the first test and the fragment array in the
     * second, and index i must refer to the same tab in all three.
     */
    private static final int[] TABS = {R.id.rb_home, R.id.rb_category, R.id.rb_ticket, R.id.rb_car, R.id.rb_mine};

    @Test
    public void opensOnTheHomeTabWithTheBottomBar() {
        HomeActivity home = start(HomeActivity.class);
        String[] names = {"首页", "分类", "卖票", "购票单", "我的"};
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(names[i], ((RadioButton) home.findViewById(TABS[i])).getText().toString());
        }
        assertTrue(home.homeFragment.isVisible());
        // getVisibility() == 0 means View.VISIBLE. The hot list must also be showing rows.
        waitFor("hot performances", () -> home.findViewById(R.id.list_item_hot).getVisibility() == 0
                && ((android.widget.ListView) home.findViewById(R.id.list_item_hot)).getCount() > 0);
    }

    @Test
    public void eachTabShowsItsFragment() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        for (int i = 0; i < TABS.length; i++) {
            home.findViewById(TABS[i]).performClick();
            waitFor("tab " + i, () -> true);
            // The fragments are read again on every pass, because tapping a tab may create the
            // fragment the first time.
            BaseFragment[] fragments = {home.homeFragment, home.categoryFragment, home.sellTicketFragment,
                    home.carFragment, home.mineFragment};
            assertTrue("tab " + i, fragments[i].isVisible());
            // Only tabs to the left of the current one are checked as hidden.
            for (int j = 0; j < i; j++) {
                assertFalse("tab " + j + " under tab " + i, fragments[j].isVisible());
            }
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Waits until the new-activities list has an adapter, so the screen has loaded before back
        // is pressed.
        waitFor("activities", () -> ((ListView) home.findViewById(R.id.list_item_new)).getAdapter() != null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second back press comes with no clock advance after the first, so it falls well
        // within the two seconds.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
        // opened again: each crowdfunding project and activity shows once
        HomeActivity again = start(HomeActivity.class);
        ListView projects = again.findViewById(R.id.zongcou);
        waitFor("projects", () -> projects.getAdapter() != null);
        // Two projects and one activity, the same as the seed data, so loading again has not added
        // rows twice.
        assertEquals(2, projects.getCount());
        assertEquals(1, ((ListView) again.findViewById(R.id.list_item_new)).getCount());
    }
}
