// Stand-in for ShareSDK's WeChat message value (no registry serves the SDK).
// Only the media object field that WXEntryActivity reads; nothing here ever builds or delivers
// one, since no WeChat app sends messages to the stand-in.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
