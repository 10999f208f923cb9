/*
 * Holds the app-wide APP_ID as a public, mutable static string.
 */
package cn.calvavo.utils;

public class AppConstant {
    public AppConstant() {
	}

	public static String APP_ID = "222222";
	
}
