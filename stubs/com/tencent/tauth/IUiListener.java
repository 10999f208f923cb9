// Stand-in for the QQ SDK's answer listener (no registry serves the SDK).
// Tencent.login and UserInfo.getUserInfo answer through onComplete on the main thread with an
// org.json.JSONObject; the stand-in never calls onError or onCancel.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
