package cn.calvavo.bean;

/**
 * 接口返回的公共部分。errmsg 由各子类自己声明(LoginInfo 等), 这里只放 errcode。
 */
public class JsonVo {

    public String errcode;
}
