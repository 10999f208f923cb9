/*
 * IntentService that, on its worker thread, checks for an active connected network and, only when
 * there is one, reads the CONTENT string extra from the intent.
 */
package cn.calvavo.remotedebug;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RemoteServer extends IntentService {

    public RemoteServer() {
        super("RemoteDebugServer");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (checkNetWorkOk()){
            intent.getStringExtra("CONTENT");
        }
    }

    private boolean checkNetWorkOk(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so null is checked before
        // isConnected.
        if (info != null && info.isConnected())
            return true;
        return false;
    }
}
