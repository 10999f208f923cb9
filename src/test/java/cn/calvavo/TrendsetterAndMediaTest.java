/*
 * Covers the trendsetter post list and detail (paging, like, follow, share, video) and a hot
 * performance's pictures and video. Screens are driven through the inherited helpers, and results
 * are read back from the backend with ask. Both tests end in playAndPause, which registers media
 * info for the requested URL, captures the player's shadow as it is created, then taps start
 * twice.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.calvavo.ui.activitys.ChaoRenActivity;
import cn.calvavo.ui.activitys.ChaorenDetailActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.MediaPlayerActivity;
import cn.calvavo.ui.activitys.ShowBigmipActivity;
import cn.calvavo.utils.IOUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 9 and 10 of issue 8: trendsetter posts and their videos; a performance's pictures and video. */
public class TrendsetterAndMediaTest extends DiscoveryTest {

    @Test
    public void trendsetterPostsListShowLikeFollowShareAndPlay() {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        tap(home, R.id.caoren);
        ChaoRenActivity list = open(ChaoRenActivity.class);
        ListView posts = rows("posts", list.findViewById(R.id.listview), 3);
        // Page 1 gives three posts; scrolling to the end must load a fourth, at index 3.
        scrollToEnd(posts);
        rows("posts, page 2", posts, 4);
        assertEquals("音乐节露营装备清单", rowText(posts, 3, R.id.title));

        tapRow(posts, 1);
        ChaorenDetailActivity post;
        synchronized (backend) { // the post has not come yet: following waits for it
            post = open(ChaorenDetailActivity.class);
            tap(post, R.id.mRightBtn);
        }
        waitFor("post", () -> "星光乐队排练现场视频".equals(text(post, R.id.mTitle)));
        // is_collects reads 1 because of the follow tapped inside the synchronized block.
        assertEquals("1", detail("is_collects"));
        assertEquals("独家排练花絮", text(post, R.id.title));
        // The like count is padded, hence trim. It reads 2 right after the tap, before the
        // backend's is_zan turns 1.
        assertEquals("1", text(post, R.id.addzan).trim());
        tap(post, R.id.addzan);
        assertEquals("2", text(post, R.id.addzan).trim());
        waitFor("liked", () -> "1".equals(detail("is_zan")));
        // Follow toggles: this tap unfollows (0), and the next one follows again (1).
        tap(post, R.id.mRightBtn);
        waitFor("unfollowed", () -> "0".equals(detail("is_collects")));
        tap(post, R.id.mRightBtn);
        waitFor("followed", () -> "1".equals(detail("is_collects")));
        tap(post, R.id.share);
        // The chooser is started on the application, so the application's shadow holds it; the
        // wrapped send intent must carry the post's share link.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("share/trendsetter/2.html"));

        // The play button belongs to the list row, not to the detail screen.
        row(posts, 1).findViewById(R.id.start).performClick();
        playAndPause("Uploads/video/rehearsal.mp4", () -> { });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures' colours tell them apart
    public void performancePicturesShowFullScreenAndItsVideoPlays() {
        // The controller is kept so that home can be paused and stopped while the player is open.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ListView hot = rows("hot performances", home.findViewById(R.id.list_item_hot), 4);
        row(hot, 1).findViewById(R.id.ll_hot_pic).performClick();
        Intent pictures = next(ShowBigmipActivity.class);
        assertEquals(3, pictures.getIntExtra("size", 0));
        for (int i = 0; i < 3; i++) {
            String url = pictures.getStringExtra("" + i);
            // Each picture is looked up by its file name, the part of the URL after the last
            // slash. The full-screen screen starts only after all three are present.
            waitFor("picture " + url, () -> IOUtils.getBitmap(url.substring(url.lastIndexOf('/') + 1)) != null);
        }
        ShowBigmipActivity big = start(ShowBigmipActivity.class, pictures);
        ViewPager pager = big.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(((ImageView) page(pager, 0)).getDrawable());

        View three = row(hot, 3);
        waitFor("three pictures", () -> picture(three, R.id.center) != null && picture(three, R.id.right) != null);
        // Differing corner pixels show that the third row's center and right images are different
        // pictures.
        assertNotEquals(picture(three, R.id.center).getPixel(0, 0), picture(three, R.id.right).getPixel(0, 0));
        three.findViewById(R.id.ll_hot_pic).performClick();
        Intent threeFull = next(ShowBigmipActivity.class);
        assertNotEquals(threeFull.getStringExtra("1"), threeFull.getStringExtra("2"));

        row(hot, 0).findViewById(R.id.video).performClick();
        playAndPause("Uploads/video/perform1.mp4", () -> controller.pause().stop());// home stops behind the player
    }

    private static Bitmap picture(View row, int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable();
        // Returns null until a drawable is set, so waits can poll it; any drawable set is assumed
        // to be a BitmapDrawable.
        return drawable == null ? null : drawable.getBitmap();
    }

    private String detail(String field) {
        return ask("Trendsetter/getDetail", "id", "2", "uid", "1").getAsJsonObject("results").get(field).getAsString();
    }

    /** Opens the player the app asked for; the video (which the stand-in does not have) plays and pauses. */
    private static void playAndPause(String video, Runnable onceOpen) {
        Intent intent = next(MediaPlayerActivity.class);
        String url = intent.getStringExtra("url");
        assertTrue(url, url.endsWith(video));
        // The shadow player needs media info for the URL before it can prepare: here a 60000 ms
        // duration and no preparation delay. The one-element array lets the create listener hand
        // back the player's shadow from inside a lambda.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        MediaPlayerActivity screen = start(MediaPlayerActivity.class, intent);
        waitFor("prepared", () -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.PREPARED);
        // onceOpen runs after preparation but before play, so a caller can stop the screen behind
        // the player first.
        onceOpen.run();
        tap(screen, R.id.start);
        waitFor("playing", () -> player[0].getState() == ShadowMediaPlayer.State.STARTED);
        tap(screen, R.id.start);
        // The second tap pauses the player, and its state is checked at once without waiting.
        assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
    }
}
