// Stand-in for the WeChat SDK's sign-in request/answer (no registry serves the SDK).
// Req carries the scope and state that LoginActivity sets; Resp carries the one-time code and the
// state that the stand-in IWXAPI hands to WXEntryActivity. No WeChat app or server is involved.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {

        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {

        public String code;
        public String state;
    }
}
