// Stand-in for the WeChat SDK's base request class (no registry serves the SDK).
// It only gives SendAuth.Req and PayReq a common type for IWXAPI.sendReq; it carries no data.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
