/*
 * Checks the grab-ticket screen's three tabs, which open from two home buttons: new_act keeps
 * whichever tab the user moved to, and qiang starts on the first tab. DiscoveryTest helpers open
 * the screens, wait for row counts, load the next page of the hot list by scrolling, and follow a
 * row to a performance page by its target_id.
 */
package cn.calvavo;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.calvavo.ui.activitys.CategoryDetailActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.QiangTicketActivity;
import cn.calvavo.ui.fragments.qiangticket.CoolTicketFragment;
import cn.calvavo.ui.fragments.qiangticket.HotTicketFragment;
import cn.calvavo.ui.fragments.qiangticket.WeiTicketFragment;

import org.junit.Test;

/** Job 4 of issue 8: grab tickets (hot, scarce and last-minute tabs). */
public class QiangTicketTest extends DiscoveryTest {

    @Test
    public void grabTicketTabsListPageAndOpenAPerformance() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        tap(home, R.id.new_act);
        QiangTicketActivity latest;
        // Both tab switches happen while backend is locked, so two requests are pending when it is
        // released; the pager must stay on tab 2 and the last-minute list must still show 3 rows
        // after both answers arrive.
        synchronized (backend) { // the user looks at 稀缺票 and comes back before the first answer
            latest = open(QiangTicketActivity.class);
            tapTab(latest.findViewById(R.id.tabs), 1);
            tapTab(latest.findViewById(R.id.tabs), 2);
        }
        assertEquals(2, latest.mPager.getCurrentItem());
        ListView tail = rows("last-minute tickets", list(latest, WeiTicketFragment.class), 3);
        waitForAnswers(); // the second answer too
        assertEquals(3, tail.getAdapter().getCount());
        assertEquals("城市交响乐团新年音乐会", rowText(tail, 1, R.id.content));

        tap(home, R.id.qiang);
        QiangTicketActivity grab = open(QiangTicketActivity.class);
        assertEquals(0, grab.mPager.getCurrentItem());
        ListView hot = rows("hot tickets", list(grab, HotTicketFragment.class), 3);
        scrollToEnd(hot);
        // Scrolling to the end asks for the next page, which grows the hot list from 3 rows to 4;
        // row 3 is the first row of that page.
        rows("hot tickets, page 2", hot, 4);
        assertEquals("海风摇滚音乐节", rowText(hot, 3, R.id.content));
        tapRow(hot, 3);
        // The performance page is opened with the tapped row's target_id, which is 6 here.
        assertEquals("6", next(CategoryDetailActivity.class).getStringExtra("target_id"));
        tapTab(grab.findViewById(R.id.tabs), 1);
        ListView scarce = rows("scarce tickets", list(grab, CoolTicketFragment.class), 1);
        assertEquals("经典话剧《雷雨》", rowText(scarce, 0, R.id.content));
    }
}
