/*
 * Holds one shared constant: the network-type text that means no network.
 */
package com.quararex.woa;

public class Constants {

	// 没有网络时的网络类型
	public static final String NO_NETWORK_TYPE = "None";
}
