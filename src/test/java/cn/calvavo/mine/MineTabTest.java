/*
 * These tests cover the Mine tab's profile part: the log-in prompt, the nickname and avatar after
 * login, the avatar change by picking, cropping and uploading, and the record menu rows. Each test
 * starts HomeActivity through mineTab. The intents the app starts are read from the shadow, then
 * either answered with receiveResult or started with start or follow, since Robolectric only
 * records started activities. Backend state is checked through ask after UI steps.
 */
package cn.calvavo.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.calvavo.R;
import cn.calvavo.ui.activitys.AskTicketRecordActivity;
import cn.calvavo.ui.activitys.HomeActivity;
import cn.calvavo.ui.activitys.LoginActivity;
import cn.calvavo.ui.activitys.TicketRecordActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Mine tab jobs 1, 2 and 7: the profile, the avatar change and the record menu rows. */
public class MineTabTest extends MineTest {

    @Test
    public void asksToLogInThenShowsNicknameAndAvatar() {
        HomeActivity home = mineTab();
        // Without a login, opening the Mine tab toasts 你还没登录,请先登录! (not logged in) and starts
        // LoginActivity for a result.
        assertEquals("你还没登录,请先登录!", ShadowToast.getTextOfLatestToast());
        IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), ask.intent.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, ask.intent);
        ((TextView) login.findViewById(R.id.userName)).setText(MOBILE);
        ((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        waitFor("login", () -> app().getLoginInfo() != null);
        // Hands the login screen's result code back to home as if login had returned to it. The
        // nickname must show right after.
        shadowOf(home).receiveResult(ask.intent, shadowOf(login).getResultCode(), null);
        assertEquals("乐迷小张", text(home, R.id.nickname));

        // Tapping the Mine tab again must load the avatar. The test waits until the photo holds a
        // bitmap drawable.
        home.findViewById(R.id.rb_mine).performClick();
        ImageView photo = (ImageView) home.findViewById(R.id.photo);
        waitFor("avatar", () -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals("乐迷小张", text(home, R.id.nickname));
    }

    @Test
    public void changesAvatarByPickingCroppingAndUploading() {
        logIn();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.frag_home), R.id.alter_photo);
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answering the picker with an image address makes home start a crop request next.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // a crop screen that answers with the picture's address only: the avatar stays as it is
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("output", Uri.parse("content://media/external/images/media/8")));
        // A 300×300 bitmap filled with one colour is passed under "data". assertSame then requires
        // that very Bitmap object, not a copy, to be shown.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        waitForToast("修改头像成功");
        assertSame(cropped, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.photo)).getDrawable()).getBitmap());
        JsonObject user = ask("User/getUserInfo", "uid", "1").getAsJsonObject("results");
        // The upload must leave the user with a non-empty head_pic_id and a head_pic path under
        // /Uploads/.
        assertNotEquals("", user.get("head_pic_id").getAsString());
        assertTrue(user.get("head_pic").getAsString().contains("/Uploads/"));
        // back from another tab, the tab reloads the avatar from the login info: the new one
        home.findViewById(R.id.rb_home).performClick();
        waitFor("home tab", () -> home.homeFragment.isVisible());
        home.findViewById(R.id.rb_mine).performClick();
        waitFor("mine tab", () -> home.mineFragment.isVisible());
        // The login info held by the app must carry the same head_pic as the backend's user
        // record.
        assertEquals(user.get("head_pic").getAsString(), app().getLoginInfo().results.head_pic);
    }

    @Test
    public void recordRowsOpenTicketRequestsAndSoldTickets() {
        logIn();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.frag_home), R.id.myOrderItem7);
        AskTicketRecordActivity asks = follow(home, AskTicketRecordActivity.class);
        ListView list = (ListView) asks.findViewById(R.id.listview);
        waitFor("ticket requests", () -> list.getAdapter() != null && list.getCount() == 1);
        assertEquals("经典话剧《雷雨》", ((TextView) row(list, 0).findViewById(R.id.perform_name)).getText().toString());

        // Visits the sell tab first, then returns to Mine until that fragment is hidden, so the
        // sell tab's fragment already exists when item 6 is tapped.
        home.findViewById(R.id.rb_ticket).performClick();
        waitFor("sell tab built", () -> home.sellTicketFragment.isAdded());
        home.findViewById(R.id.rb_mine).performClick();
        waitFor("mine tab back", () -> home.sellTicketFragment.isHidden());
        click(home.findViewById(R.id.frag_home), R.id.myOrderItem6);
        // Tapping item 6 must both check the sell tab's radio button and start
        // TicketRecordActivity.
        waitFor("sell tab", () -> ((RadioButton) home.findViewById(R.id.rb_ticket)).isChecked());
        TicketRecordActivity sold = follow(home, TicketRecordActivity.class);
        waitFor("my listings", () -> ((ListView) sold.findViewById(R.id.listview)).getCount() == 1);
    }
}
