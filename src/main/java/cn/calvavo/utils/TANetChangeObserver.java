/*
 * A base network observer with empty connect and disconnect callbacks for subclasses to override.
 */
package cn.calvavo.utils;

public class TANetChangeObserver {  
	  
    /** 
     * 当前网络连接成功时回调 
     */  
    public void onConnect(TANetWorkUtil.netType type) {  
  
    }  
  
    /** 
     * 网络连接断开时回调 
     */  
    public void onDisConnect() {  
  
    }  
}
