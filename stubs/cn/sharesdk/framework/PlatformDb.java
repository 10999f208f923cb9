// Stand-in for ShareSDK's per-platform sign-in record (no registry serves the SDK).
// It holds the user id and user name of the fixed stand-in account once Platform.showUser has run;
// both are null before that.
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
