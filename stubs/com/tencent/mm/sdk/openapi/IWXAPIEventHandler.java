// Stand-in for the WeChat SDK's answer handler (no registry serves the SDK).
// IWXAPI.handleIntent hands the sign-in answer it finds in an intent to onResp; onReq is never
// called by the stand-in (no WeChat app sends requests here).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
