/*
 * Posts a prepared parameter string to a fixed base URL on a background thread, parses the reply
 * with Gson into a ResponseVo, and reports either the decrypted content or an error message
 * through a TaskCallback on the UI thread. The background loop makes up to maxRetry attempts and
 * writes the outcome into the shared error field, which onPostExecute later reads to choose
 * between onSucceed and onError. A failed reply with status "3" triggers the LoginCallback, which
 * by default opens LoginActivity, and ends the loop.
 */
package cn.calvavo.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.calvavo.Contants;
import cn.calvavo.bean.ResponseVo;
import cn.calvavo.ui.activitys.LoginActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 异步请求任务。<br>
 * 
 */
public class JsonAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * 请求参数
     */
    private String params;
    /**
     * 上下文环境
     */
    protected Context context;
    /**
     * 任务回调
     */
    private TaskCallback mTaskCallback;
    /**
     * Last failure message from doInBackground; null or empty means success, and onPostExecute
     * decides on this field rather than on the returned content.
     */
    private String error;
    /**
     * 最大重复请求次数
     */
    private int maxRetry;

    public JsonAsyncTask(Context context,String params) {
        this.params = params;
        this.context = context;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    protected void onPreExecute() {
        if (mTaskCallback != null)
            mTaskCallback.onStart(context);
    }

    @Override
    protected String doInBackground(Void... unused) {
        // The loop body always runs once, so a maxRetry of 0 or 1 both mean a single attempt; with
        // maxRetry 3, retry goes 1, 2, 3 and the loop stops after the third failed attempt.
        int retry = 0;
        String content = null;
        do {
            retry++;
            // Cleared on each pass so only the last attempt's failure is reported.
            error = null;
            String result = HttpClientManager.getInstance().doPost(Contants.BASE_URL, params);
            if (result != null) {
                String errorMsg = null;
                try {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    ResponseVo header = gson.fromJson(result, ResponseVo.class);
                    // A reply that fails validation stops all retries at once with a fixed
                    // validation error message.
                    if (!header.validate()) {
                        error = "数据校验失败";
                        break;
                    }
                    if (header != null && "0".equals(header.code)) {
                        error = null;
                    } else {
                        errorMsg = TextUtils.isEmpty(header.message) ? "请求失败" : header.message;
                        // 判断是否需要重新登录。
                        if ("3".equals(header.status) && mLoginCallback != null) {
                            error = errorMsg;
                            // The login callback is called from the background thread, and the
                            // loop ends without further attempts.
                            mLoginCallback.login(context);
                            break;
                        }
                    }
                    // errorMsg stays empty only when code was "0", so a success returns the
                    // decrypted content and breaks out; otherwise the message is kept and the next
                    // attempt runs.
                    if (TextUtils.isEmpty(errorMsg)) {
                        content = header.getDecryptContent();
                        break;
                    } else {
                        // 记录请求错误信息。
                        error = errorMsg;
                    }
                } catch (Exception e) {
                    // Parse or decrypt exceptions are recorded and retried like a failed reply.
                    error = e.getMessage();
                    e.printStackTrace();
                }
            } else {
                // A null result from doPost is reported as a server timeout and retried.
                error = "服务器超时";
            }
        } while (maxRetry > retry);
        return content;
    }

    @Override
    protected void onPostExecute(String result) {
        if (mTaskCallback != null) {
            // Success is judged by the error field alone, not by whether result is null.
            if (TextUtils.isEmpty(error)) {
                mTaskCallback.onSucceed(context, result);
            } else {
                mTaskCallback.onError(context, error);
            }
        }
    }

    /**
     * 验证。<br>
     */
    private LoginCallback mLoginCallback = new LoginCallback() {

        @Override
        public void login(Context context) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }

    };

    public LoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public void setLoginCallback(LoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    /**
     * Hook run when the server answers with status "3"; replace it through setLoginCallback, or
     * set null so such replies are treated as ordinary failures and retried.
     */
    public interface LoginCallback {

        public void login(Context context);
    }

    /**
     * 获取后台请求结果。<br>
     */
    public interface TaskCallback {

        /**
         * Called on the UI thread before the request starts; onError or onSucceed follows when the
         * task finishes.
         */
        public void onStart(Context context);

        public void onError(Context context, String message);

        public void onSucceed(Context context, String content);
    }

    public TaskCallback getTaskCallback() {
        return mTaskCallback;
    }

    public void setTaskCallback(TaskCallback mTaskCallback) {
        this.mTaskCallback = mTaskCallback;
    }
}
