/*
 * Stand-in for the channel framework that loads the plugin (not served): its core log.
 */
package com.elvano.bcore.base;

import android.util.Log;

public class BCoreLog {
	public static void d(String msg) {
		Log.d("BCore", msg);
	}
}
