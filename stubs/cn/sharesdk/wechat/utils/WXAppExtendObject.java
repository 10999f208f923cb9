// Stand-in for ShareSDK's WeChat app-extension media object (no registry serves the SDK).
// Only the extInfo field that WXEntryActivity shows; nothing here ever builds one.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
