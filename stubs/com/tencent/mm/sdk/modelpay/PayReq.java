// Stand-in for the WeChat SDK's payment request (no registry serves the SDK).
// It only holds the order fields; there is no payment service here: IWXAPI.sendReq answers false
// for it and does nothing, so every payment stays unpaid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
