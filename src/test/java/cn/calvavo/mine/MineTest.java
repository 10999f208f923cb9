package cn.calvavo.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.calvavo.AppTest;
import cn.calvavo.R;
import cn.calvavo.ui.activitys.HomeActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Helpers shared by the Mine tab's job tests. */
public abstract class MineTest extends AppTest {

    /** Opens the app and taps the Mine tab. */
    protected static HomeActivity mineTab() {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rb_mine).performClick();
        waitFor("the Mine tab", () -> true);
        return home;
    }

    /** Asserts which screen the last tap started and starts it with that intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Taps tab i of a PagerTab strip. */
    protected static void tab(View tabs, int i) {
        ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(i).performClick();
        waitFor("tab " + i, () -> true);
    }

    /** The view the list shows for row i. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Scrolls to the last row and lets the list come to rest there. */
    protected static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        waitFor("the last row in view", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                    ClassParameter.from(int.class, state));
        }
    }

    /** Asks the backend stand-in directly (to read what the store now holds). */
    protected JsonObject ask(String action, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return JsonParser.parseString(backend.call(action, params)).getAsJsonObject();
    }
}
