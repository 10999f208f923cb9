/*
 * Base for the app's screens. onCreate sets the shared request queue and preferences, then calls
 * ShowView, loadData, the action bar view lookups and initActionBar in that order, so subclasses
 * cannot use mTitle or the bar buttons in ShowView or loadData. A static count kept in onStart and
 * onStop spots the app moving to the foreground and to the background. On return to the
 * foreground, missing saved credentials open the login screen. Otherwise a quiet re-login runs, at
 * most once every ten minutes after updateTime, and then refreshes the application's login info.
 */
package cn.calvavo.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvavo.Contants;
import cn.calvavo.Finishable;
import cn.calvavo.Preferences;
import cn.calvavo.R;
import cn.calvavo.aplication.BaseApplication;
import cn.calvavo.bean.LoginInfo;
import cn.calvavo.bean.VolleyStringRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements Finishable {

    /**
     * Set to this in onCreate; subclasses use it as the context inside their listeners.
     */
    Activity activity;

    /**
     * Set while a quiet login is in flight so a second return to the foreground does not start
     * another; it is cleared only when the login response arrives.
     */
    private boolean isRunning;

    protected TextView mTitle;
    protected LinearLayout mLeftBtn;
    protected ImageButton mRightBtn;
    public TextView mRightText;

    public RequestQueue mQueue;

    public Handler handler = new Handler();

    public BaseApplication mApp;

    /**
     * Static, so shared by every screen: the number started and not yet stopped.
     */
    private static int startedActivityCount;

    protected SharedPreferences sp;
    protected SharedPreferences.Editor edit;
    protected final String SP_NAME = "piao001";
    /**
     * Time of the last quiet-login response; static and starting at 0, so the first check always
     * passes the ten-minute test.
     */
    public static long updateTime = 0;

    public boolean isLogin() {
        return mApp.getLoginInfo() != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mApp = (BaseApplication) BaseApplication.Instance;
        super.onCreate(savedInstanceState);
        activity = this;

        mQueue = mApp.mQueue;

        sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        edit = sp.edit();

        ShowView();
        loadData();
        // HomeActivity skips these lookups, so its title and bar fields stay null.
        if (!(this instanceof HomeActivity)) {
            mTitle = (TextView) findViewById(R.id.mTitle);
            mLeftBtn = (LinearLayout) findViewById(R.id.mLeftBtn);
            mRightBtn = (ImageButton) findViewById(R.id.mRightBtn);
            mRightText = (TextView) findViewById(R.id.mRightText);
        }
        initActionBar();
    }

    protected abstract void loadData();

    protected abstract void ShowView();

    public void registerLeftBtnOnClick() {
        // Does nothing if the layout has no left button.
        if (mLeftBtn != null)
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
    }

    protected abstract void initActionBar();

    /**
     * Shared image-loading listener that fades each image URI in only the first time it is shown.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * 销毁从list里面
     */
    @Override
    public void finish() {
        // Removes this screen from the application's finish list before closing.
        mApp.removeFromFinishList(this);
        super.finish();
    }

    @Override
    public void exit() {
        // Any exception from finish is printed rather than thrown.
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Opening screen B from A runs B.onStart (count 2) before A.onStop (count 1), so only
        // leaving the app brings the count to 0.
        startedActivityCount--;
        if (startedActivityCount == 0)
            applicationDidEnterBackground();
        // Cancels the queued requests tagged with this screen.
        mQueue.cancelAll(this);
    }

    /**
     * 应用进入了后台
     */
    protected void applicationDidEnterBackground() {
        System.out.println("applicationDidEnterBackground");
    }

    /**
     * 应用从后台进入了前台
     */
    protected void applicationDidEnterForeground() {
        Preferences sp = new Preferences(this);
        // An empty saved name or password opens the login screen, except on LoginActivity itself.
        if (TextUtils.isEmpty(sp.getUserPasswd()) || TextUtils.isEmpty(sp.getUserName()
        )) {
            if (!(this instanceof LoginActivity)
                    && System.currentTimeMillis() - updateTime > 10 * 60 * 1000) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 15);
            }
        } else {
            if (!(this instanceof LoginActivity) && !isRunning
                    && System.currentTimeMillis() - updateTime > 10 * 60 * 1000) {
                login();
            }
        }
    }

    private void login() {
        isRunning = true;
        Preferences sp = new Preferences(this);
        final String name = sp.getUserName();
        final String pwd = sp.getUserPasswd();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", name);
        map.put("password", pwd);
        // Sends the saved mobile and password to the login endpoint.
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.COMMANDID_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isRunning = false;
                // Set on any response, refused ones included, so the next automatic try waits
                // another ten minutes.
                updateTime = System.currentTimeMillis();
                Gson gson = new Gson();
                LoginInfo loginInfo = gson.fromJson(response, LoginInfo.class);
                // Saved details the server refuses (a password changed elsewhere) lead to the login
                // screen, as when nothing is saved.
                if (loginInfo.results == null) {
                    startActivityForResult(new Intent(BaseActivity.this, LoginActivity.class), 15);
                    return;
                }
                Preferences pf = new Preferences(getBaseContext());
                // The new session id is stored as the token, then the full user info is loaded.
                pf.setToken(loginInfo.results.session_id);
                loadUserInfo(loginInfo.results.uid);
            }
        }, map);
        mQueue.add(stringRequest);
    }

    private void loadUserInfo(String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);

        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST, Contants.BASE_URL + "User/getUserInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                LoginInfo info = gson.fromJson(result, LoginInfo.class);
                // Replaces the application's login info, which isLogin and the other screens read.
                mApp.setLoginInfo(info);
            }
        }, map);
        mQueue.add(stringRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedActivityCount++;
        // Only the 0 to 1 step counts as entering the foreground.
        if (1 == startedActivityCount) {
            applicationDidEnterForeground();
        }
    }

    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * URIs already faded in; the list gains each new URI and is never trimmed.
         */
        public final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


}
