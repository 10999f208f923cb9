/*
 * Shows a login-required toast and opens LoginActivity with the startFlag extra set to "Close".
 */
package cn.calvavo.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.calvavo.ui.activitys.LoginActivity;

/**
 * 用户账户信息处理
 */

public class UserInfoUtils {

    public static void getUid(final Activity context){
        Toast.makeText(context, "你还没登录,请先登录!", Toast.LENGTH_SHORT).show();
        Intent myIntent = new Intent(context, LoginActivity.class);
        myIntent.putExtra("startFlag", "Close");
        // The result comes back to the calling activity's onActivityResult with request code 998.
        context.startActivityForResult(myIntent, 998);

    }
}
