/*
 * Endpoint strings are fixed from system properties when the class loads; the derived URLs copy
 * BASE_URL at that moment and don't follow later changes to it.
 */
package cn.calvavo;

/**
 * 接口地址。取自设置(系统属性) calvavo.base_url, 默认指向本机; 微信接口 calvavo.wx_api_url, 默认同一主机。
 */
public class Contants {

    public static String BASE_URL = System.getProperty("calvavo.base_url", "http://127.0.0.1:8080/Api/");

    public static String WX_API_URL = System.getProperty("calvavo.wx_api_url",
            BASE_URL.substring(0, BASE_URL.indexOf('/', BASE_URL.indexOf("//") + 2) + 1));

    public static String COMMANDID_LOGIN = BASE_URL + "User/Login";

    public static String PERFORM_LIST = BASE_URL + "Perform/getPerformList";
}
