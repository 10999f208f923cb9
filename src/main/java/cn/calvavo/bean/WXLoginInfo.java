/*
 * Holds login token fields as plain Strings; unlike its siblings it does not extend JsonVo.
 */
package cn.calvavo.bean;

/**
 * 微信登陆信息
 *
 */

public class WXLoginInfo {

    public String access_token;

    public String expires_in;

    public String refresh_token;

    public String openid;

    public String scope;

    public String unionid;
}
