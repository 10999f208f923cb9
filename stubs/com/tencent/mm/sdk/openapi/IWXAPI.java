// Stand-in for the WeChat SDK's API handle (no registry serves the SDK); made by WXAPIFactory.
// sendReq answers a sign-in request as one fixed stand-in account would be answered (a fresh code
// delivered to the app's wxapi.WXEntryActivity); it answers false to a payment request and does
// nothing else (no payment service: every payment stays unpaid). No WeChat app is contacted.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
