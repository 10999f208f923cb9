// Stand-in for ShareSDK's Weibo platform (no registry serves the SDK).
// Signs in as one fixed stand-in Weibo account (user id "wb-standin-openid", user name
// "wb-standin-user") through Platform.showUser; no Weibo app or server is contacted.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super("wb-standin-openid", "wb-standin-user");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
