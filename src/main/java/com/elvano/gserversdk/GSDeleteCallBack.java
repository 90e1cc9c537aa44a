/*
 * Callback that receives the result of a role delete as a success flag, a result code and a
 * message.
 */
package com.elvano.gserversdk;

public interface GSDeleteCallBack {
	public void onComplete(boolean isSuccess, int code, String msg);
}
