/*
 * Builds the JSON request string for a command: the given object is serialized with Gson,
 * DES-encrypted and URL-encoded, then wrapped in a RequestVo together with the device id, model,
 * OS and app versions, a timestamp, an optional token and an MD5 signature over those fields. The
 * three-argument overload reads the token from Preferences and delegates to the four-argument one.
 */
package cn.calvavo.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.calvavo.Preferences;
import cn.calvavo.bean.RequestVo;
import cn.calvavo.security.DESCoder;
import cn.calvavo.security.MD5;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

/**
 * 网络通讯帮助者
 */
public class NetHelper {

    public static <T> String buildParams(T vo, Context context, String command, String token) {

        Gson gson = new GsonBuilder().serializeNulls().create();
        String datas = gson.toJson(vo);
        // Stays empty if encryption fails; content is then left out of the signature but still
        // set, empty, on the request.
        String content="";
        try {
            content=URLEncoder.encode(DESCoder.encrypt(datas, "YOUR_DES_KEY"), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        String model = Build.MODEL;
        // 获取安卓版本
        String verison = Build.VERSION.RELEASE;
        String appversion = "0";
        PackageManager pm = context.getPackageManager();// 得到PackageManager对象
        try {
            PackageInfo pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            // 得到PackageInfo对象，封装了一些版本号等相关信息
            appversion = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String times = System.currentTimeMillis() + "";

        // The signature input joins key=value pairs with no separators in this fixed order,
        // skipping blank values, so the receiver must rebuild exactly the same string; with
        // command "list" and no token it reads
        // commond=listcontent=...versionNum=...appVersionNum=...time=....
        StringBuffer verbuilder = new StringBuffer();
        verbuilder.append("commond=" + command);
        if (StringUtils.isNotBlank(content)) {
            verbuilder.append("content=" + content);
        }
        if (StringUtils.isNotBlank(verison)) {
            verbuilder.append("versionNum=" + verison);
        }
        if (StringUtils.isNotBlank(token)) {
            verbuilder.append("token=" + token);
        }
        if (StringUtils.isNotBlank(appversion)) {
            verbuilder.append("appVersionNum=" + appversion);
        }
        // Time is always signed, and the same timestamp string goes into the request.
        verbuilder.append("time=" + times);

        String vercode = MD5.md5(verbuilder.toString(), "YOUR_SIGN_KEY");

        RequestVo res = new RequestVo();
        res.setCommand(command);
        res.setContent(content);
        res.setImei(imei);
        res.setModelNum(model);
        res.setTime(times);
        res.setVercode(vercode);
        res.setVersionNum(verison);
        res.setAppVersionNum(appversion);
        res.setToken(token);

        // This Gson instance serializes nulls, so a null token or device id appears as an explicit
        // null field.
        return gson.toJson(res);

    }

    public static <T> String buildParams(T vo, Context context, String command) {
        return buildParams(vo, context, command, new Preferences(context).getToken());

    }
}
