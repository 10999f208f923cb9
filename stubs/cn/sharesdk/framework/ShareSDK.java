// Stand-in for ShareSDK's entry point (no registry serves the SDK).
// initSDK does nothing (there is nothing to set up); getPlatform gives the Weibo sign-in stand-in
// for SinaWeibo.NAME and null for any other name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        }
        return null;
    }
}
