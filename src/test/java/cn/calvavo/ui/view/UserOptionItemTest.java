/*
 * Checks that each of the five IntercalateActivity settings rows shows its expected text in its
 * item_title view, pairing rows[i] with titles[i].
 */
package cn.calvavo.ui.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.calvavo.AppTest;
import cn.calvavo.R;
import cn.calvavo.ui.activitys.IntercalateActivity;

import org.junit.Test;

public class UserOptionItemTest extends AppTest {

    @Test
    public void settingsRowsShowTheTitlesTheirAttributesGive() {
        IntercalateActivity settings = start(IntercalateActivity.class);
        int[] rows = {R.id.myItem1, R.id.myItem2, R.id.myItem3, R.id.myItem4, R.id.myItem5};
        // In order: change password, clear cache, feedback, about us, log out.
        String[] titles = {"修改密码", "清除缓存", "意见反馈", "关于我们", "退出登录"};
        for (int i = 0; i < rows.length; i++) {
            TextView title = settings.findViewById(rows[i]).findViewById(R.id.item_title);
            assertEquals(titles[i], title.getText().toString());
        }
    }
}
