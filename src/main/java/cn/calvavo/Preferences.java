/*
 * Persists the login name, password, token and avatar URL in a private shared-preferences file
 * named "user". Each getter returns an empty string when its key was never written, so callers
 * can't tell unset from blank. Each setter commits its single key at once.
 */
package cn.calvavo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户登录信息的本地存储
 */
public class Preferences {

    private final SharedPreferences sp;

    public Preferences(Context context) {
        sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public void setUserName(String userName) {
        // commit() writes synchronously before returning, so a getter called right after sees the
        // new value.
        sp.edit().putString("userName", userName).commit();
    }

    public String getUserPasswd() {
        return sp.getString("userPasswd", "");
    }

    public void setUserPasswd(String userPasswd) {
        sp.edit().putString("userPasswd", userPasswd).commit();
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public void setToken(String token) {
        sp.edit().putString("token", token).commit();
    }

    public String getUserFigureurl() {
        return sp.getString("userFigureurl", "");
    }

    public void setUserFigureurl(String userFigureurl) {
        sp.edit().putString("userFigureurl", userFigureurl).commit();
    }
}
