// Stand-in for the QQ SDK's entry point (no registry serves the SDK).
// login() signs in as one fixed stand-in QQ account without any QQ app or server: it answers the
// listener's onComplete on the main thread with {openid, access_token, expires_in}. getQQToken()
// returns the token that UserInfo takes. It lets nothing pass a check the app makes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String STANDIN_OPENID = "qq-standin-openid";
    private static final String STANDIN_ACCESS_TOKEN = "qq-standin-access-token";
    private static final String STANDIN_EXPIRES_IN = "7776000";

    private final QQToken qqToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", STANDIN_OPENID);
            response.put("access_token", STANDIN_ACCESS_TOKEN);
            response.put("expires_in", STANDIN_EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
