/*
 * Robolectric tests, on top of AppTest's in-process backend, for asking for tickets. The first
 * goes from a performance's listings to the ask screen, picks a session and a tier, sets price and
 * quantity, submits, and checks the stored record. It then cancels the new request and loads the
 * second page of records, checking what a reused row view shows. The second checks the total price
 * when the quantity field is empty and when no performance data has arrived.
 */
package cn.calvavo;

import static cn.calvavo.BuyTicketTest.row;
import static cn.calvavo.BuyTicketTest.waitForNext;
import static cn.calvavo.PerformPageTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvavo.bean.AskTicketInfo;
import cn.calvavo.ui.activitys.AskTicketRecordActivity;
import cn.calvavo.ui.activitys.BuyTicketActivity;
import cn.calvavo.ui.activitys.GetTicketActiviry;

import java.util.Map;

import org.junit.Test;

/** Job 7: ask for tickets to a performance, see my requests page by page, cancel one. */
public class AskTicketTest extends AppTest {

    /**
     * Reads user 1's records straight from the backend as raw JSON, so assertions can search the
     * text.
     */
    private String records() {
        return backend.call("AskTicket/getAskTicketRecordList", Map.of("uid", "1", "page_size", "10"));
    }

    /**
     * Each tier cell carries its PerformTicket as its tag. Its perform_play_id tells which
     * session's tiers are showing.
     */
    private static String tierPlay(View cell) {
        return ((AskTicketInfo.Results.PerformPlayInfo.PerformTicket) cell.getTag()).perform_play_id;
    }

    @Test
    public void askForTicketsThenSeeAndCancelMyRequests() {
        // two older requests besides the seed's one, so the records run to a second page
        for (String msg : new String[]{"一", "二"}) {
            // Added straight through the backend before logging in, so these records exist before
            // the screen loads.
            backend.call("AskTicket/submitAskTicketInfo", Map.of("uid", "1", "perform_id", "3", "ask_price", "300", "ask_num", "1", "leave_msg", msg));
        }
        logIn();
        // performance 3 asks for tickets: its listings page shows 我要求票
        BuyTicketActivity buy = start(BuyTicketActivity.class, new Intent().putExtra("perform_id", "3"));
        // The 我要求票 entry appears only after the listings data has loaded.
        waitFor("ask entry", () -> buy.findViewById(R.id.getTicket).getVisibility() == View.VISIBLE);
        click(buy.getWindow().getDecorView(), R.id.getTicket);
        GetTicketActiviry ask = start(GetTicketActiviry.class, next(buy, GetTicketActiviry.class));
        waitFor("performance", () -> "经典话剧《雷雨》".equals(text(ask, R.id.title)));
        // Before any change, the total shows one ticket at 680 with two decimals.
        assertEquals("￥680.00", text(ask, R.id.sumPrice));

        GridView sessions = ask.findViewById(R.id.gridview_session);
        GridView tiers = ask.findViewById(R.id.gridview_cost);
        // Waits until the tier grid shows the first session, whose fourth tier belongs to play 31.
        waitFor("first session's tiers", () -> tiers.getAdapter() != null && "31".equals(tierPlay(row(tiers, 3))));
        assertEquals(4, tiers.getAdapter().getCount());
        assertEquals("680元\n (上本)", ((TextView) row(tiers, 0).findViewById(R.id.time)).getText().toString());
        // Tapping the second session reloads the tiers. The wait below expects four tiers, now
        // from play 32.
        row(sessions, 1).findViewById(R.id.time).performClick();
        waitFor("second session's tiers", () -> tiers.getAdapter().getCount() == 4 && "32".equals(tierPlay(row(tiers, 0))));
        ((SeekBar) ask.findViewById(R.id.seekbar)).setProgress(50);
        click(ask.getWindow().getDecorView(), R.id.add_goods_num);
        // The expected 2040.0 is 2 tickets at 1020 each, after the slider move and one tap on the
        // plus button.
        assertEquals("￥2040.0", text(ask, R.id.sumPrice));
        ((TextView) ask.findViewById(R.id.leave_msg)).setText("希望连座");
        click(ask.getWindow().getDecorView(), R.id.confirm);
        AskTicketRecordActivity mine = start(AskTicketRecordActivity.class, waitForNext(ask, AskTicketRecordActivity.class));
        String stored = records();
        // The stored ask_price is the 2040.00 total, not the unit price, with ask_num 2 and the
        // message typed in.
        assertTrue(stored, stored.contains("\"perform_play_id\":\"32\",\"perform_ticket_id\":\"321\",\"ask_price\":\"2040.00\",\"ask_num\":\"2\",\"leave_msg\":\"希望连座\""));

        ListView list = mine.findViewById(R.id.listview);
        // The first page holds three rows.
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View newest = row(list, 0);
        assertEquals("求票数量 : 2张", ((TextView) newest.findViewById(R.id.price)).getText().toString());
        click(newest, R.id.cancle);
        // The status text changes on the tap itself. The backend's ask_status only becomes 1
        // later, hence the wait that follows.
        assertEquals("已取消", ((TextView) newest.findViewById(R.id.ask_status_exp)).getText().toString());
        waitFor("cancel stored", () -> records().contains("\"ask_status\":\"1\""));

        row(list, 2);
        // An idle scroll event, fired after reaching the third row, makes the list fetch its next
        // page. One more record brings the count to four.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", () -> list.getAdapter().getCount() == 4);
        // the cancelled row's view, scrolled away and reused, shows the oldest request as active
        View oldest = row(list, 3);
        // The fourth row reuses the very View object of the cancelled row.
        assertEquals(newest, oldest);
        // The reused view must show the oldest request's own state: the active status text and a
        // visible cancel button.
        assertEquals("求票中", ((TextView) oldest.findViewById(R.id.ask_status_exp)).getText().toString());
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.cancle).getVisibility());
    }

    @Test
    public void quantityAndPriceStepWithTheQuantityClearedAndBeforeTheData() {
        Intent intent = new Intent().putExtra("perform_id", "3");
        GetTicketActiviry ask = start(GetTicketActiviry.class, intent);
        waitFor("performance", () -> "经典话剧《雷雨》".equals(text(ask, R.id.title)));
        TextView num = ask.findViewById(R.id.goods_num);
        // With the quantity cleared, the plus button treats it as 0 and sets 1.
        num.setText("");
        click(ask.getWindow().getDecorView(), R.id.add_goods_num);
        assertEquals("1", num.getText().toString());
        // After a recompute the total has one decimal, unlike the two-decimal 680.00 the screen
        // first shows.
        assertEquals("￥680.0", text(ask, R.id.sumPrice));
        num.setText("");
        ((SeekBar) ask.findViewById(R.id.seekbar)).setProgress(50);
        // Moving the slider while the quantity is empty leaves the old total.
        assertEquals("￥680.0", text(ask, R.id.sumPrice));
        num.setText("2");
        // Typing a quantity recomputes the total from the current price: 2 × 1020.
        assertEquals("￥2040.0", text(ask, R.id.sumPrice));

        // While startUnanswered holds the backend, the screen has no performance data. The taps
        // must not fail, and the total stays 0.
        startUnanswered(GetTicketActiviry.class, intent, a -> {
            click(a.getWindow().getDecorView(), R.id.add_goods_num);
            ((TextView) a.findViewById(R.id.goods_num)).setText("3");
            assertEquals("￥0.0", text(a, R.id.sumPrice));
        });
    }
}
