/*
 * Process-wide uncaught-exception handler kept as a lazily created singleton. init must run first:
 * it stores the context and names, reads the version code, and replaces the thread default handler
 * while keeping the previous one. On a crash it shows a toast from a new looper thread, starts
 * RemoteServer, waits three seconds and kills the process.
 */
package cn.calvavo.remotedebug;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class RemoteDebugHandler implements Thread.UncaughtExceptionHandler {

    private static RemoteDebugHandler INSTANCE;

    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类
    private Context mContext;// 程序的Context对象

    private String mApkName;
    private String mMainPackage;
    private String mVersionCode;

    private RemoteDebugHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static RemoteDebugHandler getInstance() {
        if (INSTANCE == null)
            INSTANCE = new RemoteDebugHandler();
        return INSTANCE;
    }


    /**
     * 初始化，并注册为默认的未捕获异常处理器。
     */
    public void init(Context ctx, String apkName, String mainPackage) {
        mContext = ctx;
        mApkName = apkName;
        mMainPackage = mainPackage;
        // mMainPackage is assigned just before this call because getVersionCode looks up that
        // package, not the context's own; an unknown package yields 0.
        mVersionCode = "" + getVersionCode(ctx);
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    //获取版本号
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(mMainPackage, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns true for every input, so the saved default handler is never
        // reached and the process is always killed after the delay.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Leaves about three seconds for the toast to appear and RemoteServer to start
                // before the process is ended.
                Thread.sleep(3000);
            } catch (InterruptedException e) {

            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }

    }


    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return true;
        }
        new Thread() {
            @Override
            public void run() {
                // A Toast needs a Looper on its thread, and loop() keeps this thread running until
                // the process is killed.
                Looper.prepare();
                Toast.makeText(mContext, "Error!", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        tm.getDeviceId();
        Intent intent = new Intent(mContext, RemoteServer.class);
        mContext.startService(intent);

        return true;
    }
}
