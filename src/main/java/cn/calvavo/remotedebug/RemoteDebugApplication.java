/*
 * Application subclass that, at process start, installs RemoteDebugHandler as the default
 * uncaught-exception handler, passing a fixed apk name and its own package name.
 */
package cn.calvavo.remotedebug;

import android.app.Application;

public class RemoteDebugApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        RemoteDebugHandler crashHandler = RemoteDebugHandler.getInstance();

        crashHandler.init(getApplicationContext(),"PIAO",getApplicationContext().getPackageName());

    }

}
