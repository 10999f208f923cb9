/*
 * Tests the home tab. Banners, the small ad, the hot list, the project and activity lists and
 * guess-you-like each open the screen they show. The interest dialog needs a login and at least
 * three picks, and saves the picks to the store. With no network, the tab still shows the located
 * city and still switches tabs, and a city chosen from the city list replaces it. Location is
 * faked by inBeijing, which sets a last known network fix, and by DeviceGeocoder, a Robolectric
 * shadow that turns any reverse lookup into one address.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.bean.ZongcouInfo;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.ChaorenDetailActivity;
import cn.calvavo.ui.activitys.EventListActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.NewEventSupportDetailActivity;
import cn.calvavo.ui.activitys.SetLocationCity;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3 of issue 8: the home tab, the interest filter and the city. */
public class HomeTabTest extends DiscoveryTest {

    @Test
    public void bannersAdListsAndGuessYouLikeOpenWhatTheyShow() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        ViewPager banners = home.findViewById(R.id.vp);
        // Four banners are expected; pages 0, 1 and 3 are checked below.
        waitFor("banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 4);
        page(banners, 0).performClick();
        // Banner 0 opens a category detail with target_id 1.
        assertEquals("1", next(CategoryDetailActivity.class).getStringExtra("target_id"));
        page(banners, 1).performClick();
        NewEventSupportDetailActivity event = open(NewEventSupportDetailActivity.class);
        waitFor("crowdfunding banner", () -> "星光乐队原创专辑众筹".equals(text(event, R.id.title)));
        // page finds a page by its left edge at position times the pager width, so the pager first
        // jumps to item 3 to lay that page out.
        banners.setCurrentItem(3, false);
        page(banners, 3).performClick();
        ChaorenDetailActivity post = open(ChaorenDetailActivity.class);
        waitFor("trendsetter banner", () -> "星光乐队排练现场视频".equals(text(post, R.id.mTitle)));

        ImageView ad = home.findViewById(R.id.delete_image);
        waitFor("small ad", () -> ad.getDrawable() != null);
        click(home.homeFragment.getView(), R.id.delete);
        // Advances 1500 ms of looper time so the ad's delayed hiding has run.
        pass(1500);
        assertEquals(View.GONE, home.findViewById(R.id.delete_rl).getVisibility());

        tapRow(rows("hot performances", home.findViewById(R.id.list_item_hot), 4), 0);
        assertEquals("1", next(CategoryDetailActivity.class).getStringExtra("target_id"));
        ListView projects = rows("crowdfunding projects", home.findViewById(R.id.zongcou), 2);
        // The second project row ends within the list's height, so the list is sized to show every
        // row without scrolling.
        assertTrue("every project shows in full", projects.getChildAt(1).getBottom() <= projects.getHeight());
        ListView events = rows("activities", home.findViewById(R.id.list_item_new), 1);
        showsEvent(events);
        tapRow(events, 0);
        // Activity row 0 passes its item as the serializable "info" extra, with activity_id 3.
        assertEquals("3", ((ZongcouInfo.Results) next(NewEventSupportDetailActivity.class).getSerializableExtra("info")).activity_id);
        click(home.homeFragment.getView(), R.id.more);
        EventListActivity all = open(EventListActivity.class);
        ListView allEvents = rows("all activities", all.findViewById(R.id.listview), 1);
        showsEvent(allEvents);
        tapRow(allEvents, 0);
        assertEquals("3", ((ZongcouInfo.Results) next(NewEventSupportDetailActivity.class).getSerializableExtra("info")).activity_id);
        tapRow(rows("all crowdfunding projects", all.findViewById(R.id.zongcouList), 2), 1);
        // Row 1 of the full project list is the project with activity_id 2.
        assertEquals("2", ((ZongcouInfo.Results) next(NewEventSupportDetailActivity.class).getSerializableExtra("info")).activity_id);

        // Guess-you-like starts out hidden. Leaving the home tab and coming back loads its six
        // items and shows it.
        assertEquals(View.GONE, home.findViewById(R.id.youLike).getVisibility());
        home.findViewById(R.id.rb_category).performClick();
        home.findViewById(R.id.rb_home).performClick();
        GridView guess = home.findViewById(R.id.gridview);
        waitFor("guess you like", () -> guess.getAdapter() != null && guess.getAdapter().getCount() == 6);
        assertEquals(View.VISIBLE, home.findViewById(R.id.youLike).getVisibility());
    }

    /** The activity row shows its name, place, time and picture. */
    private static void showsEvent(ListView list) {
        assertEquals("周末露天音乐派对", rowText(list, 0, R.id.content));
        assertEquals(" 广州", rowText(list, 0, R.id.location));
        // The date is 12 days from today in LocalDate's yyyy-MM-dd form, followed by 13:00, with
        // the same leading space as the location.
        assertEquals(" " + LocalDate.now().plusDays(12) + " 13:00", rowText(list, 0, R.id.date));
        waitFor("activity picture", () -> ((ImageView) row(list, 0).findViewById(R.id.top)).getDrawable() != null);
    }

    @Test
    public void interestCategoriesAreChosenAndSaved() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        tap(home, R.id.filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup tags = dialog.findViewById(R.id.flowlayout);
        // All six interest categories appear as tags in the flow layout.
        waitFor("interest classes", () -> tags.getChildCount() == 6);
        assertEquals("请至少选择3个你感兴趣的分类", ((TextView) dialog.findViewById(R.id.ClassFlySum)).getText().toString());
        View confirm = dialog.findViewById(R.id.confirm);
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        // Two picks keep confirm disabled; the third enables it, matching the prompt's minimum of
        // three.
        assertFalse(confirm.isEnabled());
        tags.getChildAt(3).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertFalse(dialog.isShowing());
        waitFor("saved interests", () -> {
            StringBuilder chosen = new StringBuilder();
            ask("InterestClassify/getList", "uid", "1").getAsJsonArray("results")
                    .forEach(c -> chosen.append(c.getAsJsonObject().get("is_interested").getAsString()));
            // The flags come in the store's category order, so picks 0, 1 and 3 read as
            // 1,1,0,1,0,0.
            return "110100".equals(chosen.toString());
        });
    }

    @Test
    public void interestCategoriesNeedLogIn() {
        HomeActivity home = start(HomeActivity.class);
        tap(home, R.id.filter);
        // Without a login, the filter only shows a toast.
        waitForToast("请先登录");
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void offlineTheHomeTabSaysSoAndTabsStillSwitch() {
        inBeijing();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app should report a network error when it starts.
        shadowOf(network).setActiveNetworkInfo(null);
        String online = Contants.BASE_URL;
        // Port 1 on loopback refuses connections, so any request the app still makes fails rather
        // than reaching the backend.
        Contants.BASE_URL = "http://127.0.0.1:1/Api/"; // and no request gets through
        try {
            HomeActivity home = start(HomeActivity.class);
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
            // The city still comes from the fake location and geocoder, which need no network.
            assertEquals("北京市", text(home, R.id.set_location));
            home.findViewById(R.id.rb_category).performClick();
            waitFor("category tab", () -> home.categoryFragment.isVisible());
            home.findViewById(R.id.rb_home).performClick();
            waitFor("home tab", () -> home.homeFragment.isVisible());
            assertEquals(View.GONE, home.findViewById(R.id.youLike).getVisibility());
        } finally {
            // BASE_URL is static and shared with later tests, so it is restored even if an
            // assertion fails.
            Contants.BASE_URL = online;
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void chosenCityShowsOnTheHomeTab() {
        inBeijing();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals("北京市", text(home, R.id.set_location));
        tap(home, R.id.set_location);
        // Home is paused and stopped while the city list runs, and restart and resume afterwards
        // follow what a real return would do.
        controller.pause().stop();
        SetLocationCity cities = open(SetLocationCity.class);
        // Four cities are listed; row 1 is picked.
        ListView list = rows("cities", cities.findViewById(R.id.listview), 4);
        assertEquals("上海市", rowText(list, 1, R.id.cityName));
        tapRow(list, 1);
        // Picking a city closes the city list at once.
        assertTrue(cities.isFinishing());
        controller.restart().resume();
        assertEquals("上海市", text(home, R.id.set_location));
    }

    /** The device knows where it is: in Beijing. */
    private static void inBeijing() {
        // Without the coarse-location permission, the app would not be allowed to read the fix set
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.93);
        here.setLongitude(116.45);
        // The fix is stamped with the current time, so it looks fresh.
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** The device's geocoder: the test's location lies in Beijing. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The arguments are ignored: every lookup gets this single address, whatever
            // maxResults is.
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }
}
