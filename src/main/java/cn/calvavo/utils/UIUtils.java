/*
 * Thin wrappers for starting activities, reading resources and converting dp to px. It also builds
 * three form POSTs with VolleyStringRequest against Contants.BASE_URL: sending a verification
 * code, adding a collect and cancelling one. The collect pair share collect() and differ only in
 * the path. Responses are printed with their unicode escapes decoded through IOUtils.convert. The
 * requests are only added to the given RequestQueue, which sends them.
 */
package cn.calvavo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cn.calvavo.Contants;
import cn.calvavo.bean.MessageInfo;
import cn.calvavo.bean.VolleyStringRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面相关的工具方法, 以及发送验证码、收藏/取消收藏这几个各页面共用的请求
 */
public class UIUtils {

    /**
     * 启动页面; context 不是 Activity 时(如 Application)加上 FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Context context, Intent intent) {
        // Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK. The flag
        // is added to the caller's own Intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String[] getStringArray(Context context, int id) {
        return context.getResources().getStringArray(id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, to round to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 发送短信验证码, 提示服务器返回的信息; 倒计时由调用的页面自己处理
     *
     * @param type 1 注册, 2 找回密码, 3 支付密码, 4 更换绑定手机
     */
    public static void senderVerify(RequestQueue mQueue, String mobile, String type, final Activity activity) {
        // Sent as form fields named mobile and type.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("type", type);
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + "Other/sendVerify", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("Other/sendVerify" + IOUtils.convert(s));
                        // Parses the reply as MessageInfo and shows its errmsg as a short toast.
                        // No toast appears when errmsg is null.
                        String mess = new Gson().fromJson(s, MessageInfo.class).errmsg;
                        if (mess != null) {
                            Toast.makeText(activity, mess, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, map);
        mQueue.add(stringRequest);
    }

    /**
     * 收藏(relevance_type 1)或点赞(relevance_type 2)
     *
     * @param type 1 音乐人, 2 场馆, 3 达人, 4 演出, 5 活动
     */
    public static void addCollect(RequestQueue mQueue, String uid, String aim_id, String type, String relevance_type) {
        // Same fields as cancleCollect; only the endpoint path differs.
        collect(mQueue, "Collect/addCollect", uid, aim_id, type, relevance_type);
    }

    /**
     * 取消收藏或点赞, 参数同 addCollect
     */
    public static void cancleCollect(RequestQueue mQueue, String uid, String aim_id, String type, String relevance_type) {
        collect(mQueue, "Collect/cancelCollect", uid, aim_id, type, relevance_type);
    }

    /**
     * action is final so the response listener can print it as a log prefix.
     */
    private static void collect(RequestQueue mQueue, final String action, String uid, String aim_id, String type,
                                String relevance_type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("aim_id", aim_id);
        map.put("type", type);
        map.put("relevance_type", relevance_type);
        VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                Contants.BASE_URL + action, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println(action + IOUtils.convert(s));
                    }
                }, map);
        mQueue.add(stringRequest);
    }
}
