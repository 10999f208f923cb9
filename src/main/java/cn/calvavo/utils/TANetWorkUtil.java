package cn.calvavo.utils;

/**
 * 网络类型
 */
public class TANetWorkUtil {

    /**
     * wifi, 移动 CMNET / CMWAP, 无网络
     */
    public enum netType {
        wifi, CMNET, CMWAP, noneNet
    }
}
