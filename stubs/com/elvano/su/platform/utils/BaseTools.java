/*
 * Stand-in for the channel framework that loads the plugin (not served): the answers of its order
 * server.
 */
package com.elvano.su.platform.utils;

public class BaseTools {
	public interface IOrderIdSuccessCallBack {
		void onSuccess(String callBackData, String orderId);
	}

	public interface IOtherJsonCallBack {
		void onCallBack(int code, String resultMsg);
	}
}
