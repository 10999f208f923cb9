// Stand-in for ShareSDK's WeChat callback Activity base (no registry serves the SDK).
// A plain android.app.Activity with the two message hooks that WXEntryActivity overrides. No WeChat
// app sends messages here, so the stand-in never calls them; WXEntryActivity's sign-in answer
// arrives through IWXAPI.handleIntent instead.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public abstract class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
