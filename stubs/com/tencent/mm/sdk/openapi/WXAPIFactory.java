// Stand-in for the WeChat SDK's factory (no registry serves the SDK).
// It makes an IWXAPI that answers sign-in locally: sendReq(SendAuth.Req) starts the app's
// <package>.wxapi.WXEntryActivity with a SendAuth.Resp (fresh random code, errCode 0, the
// request's state) in the intent extras, as WeChat would after the user agreed; handleIntent reads it
// back for onResp. The code is then exchanged by the app's own OAuth call, which the backend
// stand-in answers. Payment (PayReq) is not served: sendReq answers false and does nothing.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    private static final String EXTRA_CODE = "standin_wx_auth_code";
    private static final String EXTRA_STATE = "standin_wx_auth_state";
    private static final String EXTRA_ERR_CODE = "standin_wx_auth_err_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    private static class StandInApi implements IWXAPI {

        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            intent.putExtra(EXTRA_ERR_CODE, 0);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.hasExtra(EXTRA_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            handler.onResp(resp);
            return true;
        }
    }
}
