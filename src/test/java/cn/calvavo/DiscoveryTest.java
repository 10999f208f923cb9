package cn.calvavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the home-tab and discovery job tests (issue 8). */
public abstract class DiscoveryTest extends AppTest {

    /** The screen the app asked for last, handed over as the system does it (through a Parcel). */
    protected static Intent next(Class<? extends Activity> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent handed = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return handed;
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return start(screen, next(screen));
    }

    /** Runs the main looper for the given time (delayed posts, animations). */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void tap(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static ListView rows(String what, View list, int count) {
        ListView listView = (ListView) list;
        waitFor(what, () -> listView.getAdapter() != null && listView.getAdapter().getCount() == count
                && listView.getChildCount() >= Math.min(count, 1));
        return listView;
    }

    /** A row's view, scrolled into sight. */
    protected static View row(ListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            waitFor("row " + position, () -> position >= list.getFirstVisiblePosition()
                    && position <= list.getLastVisiblePosition());
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Scrolls the list to its end and lets it come to rest there. */
    protected static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A tab of a PagerTab strip. */
    protected static void tapTab(View tabs, int index) {
        ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a pager's page when the pager started on page 0 (pages lie at position * width). */
    protected static View page(ViewPager pager, int position) {
        View[] found = new View[1];
        waitFor("page " + position, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                    found[0] = pager.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The views of the shown pager pages of one fragment class, in the order they were added. */
    protected static List<View> pages(FragmentActivity activity, Class<? extends Fragment> type, int count) {
        List<View> views = new ArrayList<>();
        waitFor(type.getSimpleName(), () -> {
            views.clear();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    views.add(f.getView());
                }
            }
            return views.size() == count;
        });
        return views;
    }

    protected static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        return pages(activity, type, 1).get(0).findViewById(R.id.listview);
    }

    /** What the backend's store answers now. */
    protected JsonObject ask(String action, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return JsonParser.parseString(backend.call(action, params)).getAsJsonObject();
    }
}
