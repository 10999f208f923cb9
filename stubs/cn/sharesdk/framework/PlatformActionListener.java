// Stand-in for ShareSDK's platform listener (no registry serves the SDK).
// Platform.showUser answers onComplete on the main thread with the fixed stand-in account; the
// stand-in never calls onError or onCancel.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
