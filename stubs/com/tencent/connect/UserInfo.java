// Stand-in for the QQ SDK's user-profile call (no registry serves the SDK).
// getUserInfo answers onComplete on the main thread with the fixed stand-in QQ account's profile:
// {nickname, figureurl_qq_2}; the avatar URL is empty (the stand-in account has no picture), which
// the app treats as "no avatar". No QQ server is contacted.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private static final String STANDIN_NICKNAME = "qq-standin-user";

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("nickname", STANDIN_NICKNAME);
            response.put("figureurl_qq_2", "");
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
}
