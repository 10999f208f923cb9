/*
 * Drives the browse screen and its calendar, artist and venue tabs, then the artist and venue
 * pages those rows open, and checks each against the seeded backend data. Each test starts
 * activities, taps views and waits for server answers through inherited helpers. It then asserts
 * on the rows and labels shown and on the extras of the intents the screens start. Follow changes
 * are also checked on the backend through direct requests to its collect endpoints. One test first
 * registers extra users so the pages have six or more followers.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvavo.ui.activitys.ActorDetailActivity;
import cn.calvavo.ui.activitys.ActorIndexActivity;
import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.FansListActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.activitys.SerchActivity;
import cn.calvavo.ui.fragments.souacter.ActorFragment;
import cn.calvavo.ui.fragments.souacter.PerformFragment;
import cn.calvavo.ui.fragments.souacter.PositionFragment;
import cn.calvavo.ui.fragments.souacter.RiliFragment;

import backend.BackendServer;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 7 and 8 of issue 8: browse by calendar, artist or venue; artist and venue pages. */
public class BrowseTest extends DiscoveryTest {

    @Test
    public void browseByCalendarArtistAndVenue() {
        // LocalDate.now() below reads the host clock, so Robolectric's shadowed clock is set to
        // match it; otherwise the device's today and the test's dates could name different days.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock shows today
        HomeActivity home = start(HomeActivity.class);
        tap(home, R.id.sou);
        SerchActivity browse = open(SerchActivity.class);
        View calendar = pages(browse, RiliFragment.class, 1).get(0);
        ListView onDay = rows("today's performances", calendar.findViewById(R.id.listview), 1);
        assertEquals("林小川城市民谣之夜", rowText(onDay, 0, R.id.title));
        // CalendarView's day-change callback takes a zero-based month, hence getMonthValue() - 1:
        // a date in March has month value 3 and is passed as 2. The listener is called directly
        // rather than through the calendar widget.
        LocalDate day = LocalDate.now().plusDays(3);
        ((RiliFragment) browse.getSupportFragmentManager().getFragments().get(0)).onSelectedDayChange(
                (CalendarView) calendar.findViewById(R.id.calendar), day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The same ListView is reused: picking another day refills it, so onDay must now hold two
        // rows.
        rows("performances in three days", onDay, 2);
        assertEquals("经典话剧《雷雨》", rowText(onDay, 0, R.id.title));
        assertEquals("海风摇滚音乐节", rowText(onDay, 1, R.id.title));
        tapRow(onDay, 1);
        // The second row's performance opens its detail screen with target_id 6.
        assertEquals("6", next(CategoryDetailActivity.class).getStringExtra("target_id"));

        // Tab index 2 shows the venue fragment and index 1 the artist fragment, as the list
        // lookups below confirm.
        tapTab(browse.findViewById(R.id.tabs), 2);
        ListView venues = rows("venues", list(browse, PositionFragment.class), 1);
        assertEquals("北京星光体育馆", rowText(venues, 0, R.id.musician_name));
        tapRow(venues, 0);
        Intent venue = next(ActorIndexActivity.class);
        // Both kinds of row open the same activity; startFrag tells it which fragment to show and
        // id which venue or artist.
        assertEquals("PositionFragment", venue.getStringExtra("startFrag"));
        assertEquals("1", venue.getStringExtra("id"));
        tapTab(browse.findViewById(R.id.tabs), 1);
        ListView artists = rows("artists", list(browse, ActorFragment.class), 3);
        assertEquals("林小川", rowText(artists, 1, R.id.musician_name));
        tapRow(artists, 1);
        Intent artist = next(ActorIndexActivity.class);
        assertEquals("ActorFragment", artist.getStringExtra("startFrag"));
        assertEquals("2", artist.getStringExtra("id"));
    }

    @Test
    public void artistAndVenuePagesShowFollowersAndPerformancesAndFollow() {
        // Logged in, so the pages reflect the user's own follow state and avatar.
        logIn();
        SerchActivity browse = start(SerchActivity.class);
        tapTab(browse.findViewById(R.id.tabs), 1);
        tapRow(rows("artists", list(browse, ActorFragment.class), 3), 0);
        ActorIndexActivity artist = open(ActorIndexActivity.class);
        assertEquals("艺人主页", text(artist, R.id.mTitle));
        // The follower count arrives with a server answer, so it is waited for; with two
        // followers, both the first and second avatar slots must get an image.
        waitFor("artist", () -> "2人关注".equals(text(artist, R.id.zan_nums)));
        assertEquals("星光乐队", text(artist, R.id.name));
        waitFor("follower avatars", () -> ((ImageView) artist.findViewById(R.id.guanzhu0)).getDrawable() != null
                && ((ImageView) artist.findViewById(R.id.guanzhu1)).getDrawable() != null);
        // Two PerformFragment pages: the first lists upcoming performances, the second past ones.
        List<View> pages = pages(artist, PerformFragment.class, 2);
        ListView upcoming = rows("upcoming", pages.get(0).findViewById(R.id.listview), 2);
        assertEquals("星光乐队巡回演唱会·北京站", rowText(upcoming, 0, R.id.title));
        assertEquals("海风摇滚音乐节", rowText(upcoming, 1, R.id.title));
        ListView past = rows("past", pages.get(1).findViewById(R.id.listview), 1);
        assertEquals("星光乐队去年冬季演唱会", rowText(past, 0, R.id.title));
        tap(artist, R.id.more);
        ListView fans = rows("followers", open(FansListActivity.class).findViewById(R.id.listview), 2);
        assertEquals("票务达人老李", rowText(fans, 0, R.id.musician_name));
        assertEquals("乐迷小张", rowText(fans, 1, R.id.musician_name));
        tap(artist, R.id.know_more);
        WebView about = open(ActorDetailActivity.class).findViewById(R.id.descript);
        // The about text goes to the WebView through loadDataWithBaseURL, and Robolectric's shadow
        // records that HTML instead of rendering it.
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("以热血的现场演出闻名"));

        // The browse activity from the start of the test is still live, so the venue tab is
        // reached from it again.
        tapTab(browse.findViewById(R.id.tabs), 2);
        tapRow(rows("venues", list(browse, PositionFragment.class), 1), 0);
        // Built through a controller instead of open, so that the same page can be recreated
        // further down.
        ActivityController<ActorIndexActivity> venuePage = Robolectric.buildActivity(ActorIndexActivity.class, next(ActorIndexActivity.class)).setup();
        ActorIndexActivity venue = venuePage.get();
        assertEquals("场馆详情", text(venue, R.id.mTitle));
        // guanzhu0 is the first avatar slot. The venue's only follower is the logged-in user,
        // which is why unfollowing hides it and following shows it again.
        ImageView mine = venue.findViewById(R.id.guanzhu0);
        waitFor("my avatar", () -> mine.getDrawable() != null);
        assertEquals(" 场馆:北京市朝阳区星光路1号", text(venue, R.id.address));
        ListView venueUpcoming = rows("venue's upcoming", pages(venue, PerformFragment.class, 2).get(0).findViewById(R.id.listview), 2);
        assertEquals("经典话剧《雷雨》", rowText(venueUpcoming, 1, R.id.title));
        assertEquals("1人关注", text(venue, R.id.zan_nums));
        // addzan and good both toggle the follow. The label changes at once, 1 to 0 and back to 1,
        // before the server is checked.
        tap(venue, R.id.addzan);
        assertEquals("0人关注", text(venue, R.id.zan_nums));
        assertEquals(View.INVISIBLE, mine.getVisibility());
        // The backend is polled so the change must reach the server, not just the label.
        waitFor("unfollowed", () -> followedVenues() == 0);
        tap(venue, R.id.good);
        assertEquals("1人关注", text(venue, R.id.zan_nums));
        assertEquals(View.VISIBLE, mine.getVisibility());
        waitFor("followed", () -> followedVenues() == 1);

        // recreate destroys and rebuilds the activity and its fragments; the rebuilt
        // PerformFragment pages must still load for the same venue id.
        venuePage.recreate(); // turned sideways: the rebuilt pages list the same venue's performances
        List<View> rebuilt = pages(venuePage.get(), PerformFragment.class, 2);
        assertEquals("经典话剧《雷雨》", rowText(rows("venue's upcoming again", rebuilt.get(0).findViewById(R.id.listview), 2), 1, R.id.title));
    }

    @Test
    public void followAndUnfollowWhereSixOrMoreFollow() {
        // Five new users, 13900000010 to 13900000014, each register with the code the backend
        // issued, log in for a uid, and follow artist 1 (type 1) and venue 1 (type 2). Added to
        // the 2 and 1 seeded followers, this gives 7 and 6.
        for (int i = 0; i < 5; i++) { // artist 1 then has seven followers, venue 1 six
            String mobile = "1390000001" + i;
            ask("Other/sendVerify", "mobile", mobile);
            ask("User/register", "mobile", mobile, "password", PASSWORD, "repassword", PASSWORD, "verify", BackendServer.verifyCode(mobile));
            String uid = ask("User/Login", "mobile", mobile, "password", PASSWORD).getAsJsonObject("results").get("uid").getAsString();
            ask("Collect/addCollect", "uid", uid, "aim_id", "1", "type", "1", "relevance_type", "1");
            ask("Collect/addCollect", "uid", uid, "aim_id", "1", "type", "2", "relevance_type", "1");
        }
        // Logs in through the login screen as a seeded account that follows neither page, so the
        // first tap in followAndUnfollow follows and the second unfollows. The controller is torn
        // down afterwards.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.userName)).setText("13800000003");
        ((TextView) login.get().findViewById(R.id.password)).setText(PASSWORD);
        tap(login.get(), R.id.login_button);
        waitFor("login", () -> app().getLoginInfo() != null);
        login.pause().stop().destroy();

        SerchActivity browse = start(SerchActivity.class);
        tapTab(browse.findViewById(R.id.tabs), 1);
        tapRow(rows("artists", list(browse, ActorFragment.class), 3), 0);
        // 7 and 6 are the follower counts before this user acts.
        followAndUnfollow(open(ActorIndexActivity.class), 7);
        tapTab(browse.findViewById(R.id.tabs), 2);
        tapRow(rows("venues", list(browse, PositionFragment.class), 1), 0);
        followAndUnfollow(open(ActorIndexActivity.class), 6);
    }

    /**
     * Six or more followers fill the avatar row up to guanzhu5, the sixth slot, and the wait also
     * requires the expected count. With followers 7, the label reads 8 after the first tap and 7
     * after the second.
     */
    private static void followAndUnfollow(ActorIndexActivity page, int followers) {
        waitFor("six follower avatars", () -> ((ImageView) page.findViewById(R.id.guanzhu5)).getDrawable() != null
                && (followers + "人关注").equals(text(page, R.id.zan_nums)));
        tap(page, R.id.addzan);
        assertEquals((followers + 1) + "人关注", text(page, R.id.zan_nums));
        tap(page, R.id.addzan);
        assertEquals(followers + "人关注", text(page, R.id.zan_nums));
    }

    /**
     * Counts the venues (type 2) user 1 follows, from the first page of ten; this is enough while
     * the user follows at most one.
     */
    private int followedVenues() {
        return ask("Collect/getUserCollectList", "uid", "1", "type", "2", "relevance_type", "1", "p", "1", "page_size", "10")
                .getAsJsonObject("results").getAsJsonArray("dataset").size();
    }
}
