package cn.calvavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.aplication.BaseApplication;
import cn.calvavo.ui.activitys.BaseActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.fragments.FragmentFactory;

import backend.BackendServer;

import com.android.volley.RequestQueue;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the backend stand-in runs in this JVM (started once, fresh store per test), the
 * app points at it, and the app's process-wide statics are reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    private static BackendServer server;

    protected BackendServer backend;

    @Before
    public void startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("calvavo.base_url", server.baseUrl());
            System.setProperty("calvavo.wx_api_url", server.rootUrl());
        }
        server.reset();
        backend = server;
    }

    @After
    public void resetProcessState() throws Exception {
        setStatic(FragmentFactory.class, "fragmentHashMap", new HashMap<>());
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(BaseActivity.class, "startedActivityCount", 0);
        BaseActivity.updateTime = 0;
        LoginActivity.wx_openid = null;
    }

    protected BaseApplication app() {
        return (BaseApplication) BaseApplication.Instance;
    }

    /** Runs the main looper until the condition holds (Volley answers on its own threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until every request of the app has been answered (and what those answers asked). */
    protected void waitForAnswers() throws Exception {
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        java.util.Set<?> current = (java.util.Set<?>) field.get(app().mQueue);
        waitFor("answers", () -> {
            synchronized (current) {
                return current.isEmpty();
            }
        });
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, android.content.Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen and runs the taps while the backend stand-in holds its answers, so before any data. */
    protected <T extends Activity> T startUnanswered(Class<T> type, android.content.Intent intent, Consumer<T> taps) {
        synchronized (backend) {
            T activity = start(type, intent);
            taps.accept(activity);
            return activity;
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
    }

    /** Signs the seed user in through the app's own login screen. */
    protected void logIn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((TextView) login.findViewById(R.id.userName)).setText(MOBILE);
        ((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        waitFor("login", () -> app().getLoginInfo() != null);
        controller.pause().stop().destroy();
    }

    /** Takes a step while the network is down, and waits until one of its requests has failed. */
    protected void failingOnce(Runnable step) {
        String online = Contants.BASE_URL;
        Contants.BASE_URL = "http://127.0.0.1:1/Api/"; // no request gets through
        boolean[] failed = {false};
        app().mQueue.addRequestEventListener((request, event) -> failed[0] |=
                event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().startsWith("http://127.0.0.1:1/"));
        try {
            step.run();
            waitFor("a failed request", () -> failed[0]);
        } finally {
            Contants.BASE_URL = online;
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
