package cn.calvavo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.calvavo.AppTest;
import cn.calvavo.R;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.LoginActivity;

import backend.BackendServer;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps shared by the account and settings job tests. */
abstract class AccountSteps extends AppTest {

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The latest screen that the activity started (earlier ones are dropped); it must be the given one. */
    static Intent started(Activity from, Class<?> screen) {
        Intent latest = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // drop the earlier ones
        }
        assertNotNull(screen.getSimpleName() + " started", latest);
        assertEquals(screen.getName(), latest.getComponent().getClassName());
        return latest;
    }

    /** Waits until the activity starts the given screen (a Volley answer starts it). */
    static Intent waitForStart(Activity from, Class<?> screen) {
        Intent[] found = {null};
        waitFor(screen.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && screen.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Signs in through LoginActivity's form, then closes the login screen. */
    void logIn(String mobile, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), R.id.userName, mobile);
        type(controller.get(), R.id.password, password);
        click(root(controller.get()), R.id.login_button);
        waitFor("login of " + mobile, () -> app().getLoginInfo() != null && mobile.equals(app().getLoginInfo().results.mobile));
        controller.pause().stop().destroy();
    }

    /** The app opened on the Mine tab. */
    static HomeActivity mineTab() {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.rb_mine).performClick();
        idle();
        return home;
    }

    private final List<Activity> countingDown = new ArrayList<>();

    /** Clicks the send-code button and waits for the stand-in's SMS code. */
    String sendCode(Activity screen, String mobile) {
        type(screen, R.id.mobile, mobile);
        click(root(screen), R.id.sender);
        countingDown.add(screen);
        waitFor("code for " + mobile, () -> BackendServer.verifyCode(mobile) != null);
        return BackendServer.verifyCode(mobile);
    }

    /** Ends the screens' 60 s resend countdowns, whose thread would otherwise post into the next test. */
    @After
    public void endCountdowns() throws Exception {
        for (Activity screen : countingDown) {
            Field countdown = screen.getClass().getDeclaredField("countdown");
            countdown.setAccessible(true);
            while (!"获取验证码".equals(text(screen, R.id.sender))) {
                countdown.setInt(screen, 0);
                Thread.sleep(10);
                idle();
            }
        }
    }

    /** A user row of the backend stand-in's store. */
    JsonObject user(String mobile) throws Exception {
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<JsonObject> users = ((Map<String, List<JsonObject>>) db.get(backend)).get("users");
        return users.stream().filter(u -> mobile.equals(u.get("mobile").getAsString())).findFirst().orElse(null);
    }

    static String s(JsonObject row, String key) {
        return row.get(key).getAsString();
    }
}
