/*
 * Application object that publishes itself through the static Instance and creates one shared
 * Volley queue in onCreate. The queue's HTTP stack sends WeChat API requests to the host set in
 * Contants.WX_API_URL and passes all other URLs unchanged. It also keeps the logged-in user's info
 * in memory for screens to read.
 */
package cn.calvavo.aplication;

import android.app.Application;

import cn.calvavo.Contants;
import cn.calvavo.Finishable;
import cn.calvavo.bean.LoginInfo;
import cn.calvavo.remotedebug.RemoteDebugApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用: 崩溃处理(RemoteDebugApplication)、Volley 请求队列和登录信息
 */
public class BaseApplication extends RemoteDebugApplication {

    private static final String WX_API = "https://api.weixin.qq.com/";

    public static Application Instance;

    public RequestQueue mQueue;

    /**
     * Null until setLoginInfo is called, and held only in memory.
     */
    private LoginInfo loginInfo;

    private List<Finishable> finishList = new LinkedList<Finishable>();

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
        // 微信接口地址由设置 Contants.WX_API_URL 决定
        mQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                // Only the prefix is swapped: WX_API plus path p becomes Contants.WX_API_URL plus
                // p.
                return url.startsWith(WX_API) ? Contants.WX_API_URL + url.substring(WX_API.length()) : url;
            }
        }));
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void removeFromFinishList(Finishable finishable) {
        finishList.remove(finishable);
    }
}
