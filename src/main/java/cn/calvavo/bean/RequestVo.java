/*
 * Holds the nine string fields of one request and offers setters only. Gson reads private fields
 * reflectively, so each field name becomes its JSON key. Fields left unset stay null, and Gson's
 * default settings omit null fields from the output.
 */
package cn.calvavo.bean;

/**
 * 加密通讯的请求报文, 由 NetHelper 填好后用 Gson 转成 JSON 发送。
 */
public class RequestVo {

    private String command; // 命令
    private String content; // 加密后的请求内容
    private String imei;
    private String modelNum; // 机型
    private String time; // 请求时间
    private String vercode; // 校验串
    private String versionNum; // 系统版本
    private String appVersionNum; // 应用版本
    private String token;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModelNum(String modelNum) {
        this.modelNum = modelNum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public void setAppVersionNum(String appVersionNum) {
        this.appVersionNum = appVersionNum;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
