/*
 * Holds one static, process-wide flag marking a no-network state.
 */
package com.galvoza.system.util;

/**
 * 类描述：按钮点击
 */
public class ButtonClickUtil {
	
	public static boolean noNetworkState = false;//是否处于无网络状态，default:false

}
