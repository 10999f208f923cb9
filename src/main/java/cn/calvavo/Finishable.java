/*
 * Contract for screens that one owner can close through exit().
 */
package cn.calvavo;

/**
 * 可被统一关闭的界面
 */
public interface Finishable {

    void exit();
}
