/*
 * Launches whichever activity the app's launch intent names, lets about three seconds pass, then
 * prints every visible non-empty text on the screen and saves the window as a PNG. The launcher
 * class comes from the package manager rather than being hard-coded, so a change of launcher needs
 * no edit here. print walks the view tree depth first.
 */
package cn.calvavo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host, Robolectric, against the backend stand-in. It launches the
 * launcher activity, prints the texts the screen shows and writes a picture of it to target/start.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // buildActivity needs the class itself, so the component's class name is loaded by
        // reflection; the unchecked cast holds only while the launch intent points at an Activity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The deadline is fixed before the wait, so the condition depends only on time: it turns
        // true after 3000 ms whether or not any data has arrived.
        long until = System.currentTimeMillis() + 3000;
        waitFor("the first screen's data", () -> System.currentTimeMillis() > until);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " (backend stand-in at " + Contants.BASE_URL + ")");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/start.png");
    }

    private static void print(View view) {
        // A view that is invisible or gone returns before its children are visited, so text inside
        // a hidden container is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
