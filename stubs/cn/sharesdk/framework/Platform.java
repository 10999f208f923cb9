// Stand-in for ShareSDK's sign-in platform (no registry serves the SDK).
// showUser signs in as the subclass's one fixed stand-in account without any app or server: it fills
// getDb() (so isValid() turns true) and answers the listener's onComplete(this, ACTION_USER_INFOR,
// {id, name}) on the main thread. SSO settings change nothing. It lets nothing pass a check the app
// makes.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 1;

    private final String standInUserId;
    private final String standInUserName;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String standInUserId, String standInUserName) {
        this.standInUserId = standInUserId;
        this.standInUserName = standInUserName;
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        db.userId = standInUserId;
        db.userName = standInUserName;
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", standInUserId);
        res.put("name", standInUserName);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    public boolean isValid() {
        return db.userId != null;
    }

    public PlatformDb getDb() {
        return db;
    }
}
