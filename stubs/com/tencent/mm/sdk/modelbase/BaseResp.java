// Stand-in for the WeChat SDK's base response class (no registry serves the SDK).
// It holds the error code of an answer; the stand-in's sign-in answers always carry 0 (success).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
}
