/*
 * Holds the integer result codes passed to SDK callbacks: success values are small non-negative
 * numbers, and failures count down from BASE.
 */
package com.elvano.gserversdk;

public class GSErrorCode {
	private static final int BASE = -600;
	public static final int SUCCESS = 1;
	public static final int SUCCESS_NO = 2;
	public static final int SUCCESS_NO2 = 0;
	/**
	 * Each failure is BASE minus an offset, so NETWORK_ERROR is -601, PARAMS_FAILURE is -604 and
	 * DELETE_FAILURE is -606.
	 */
	public static final int NETWORK_ERROR = BASE - 1;
	public static final int REQUEST_FAILURE = BASE - 2;
	public static final int REMOTE_NONE = BASE - 3;
	public static final int PARAMS_FAILURE = BASE - 4;
	public static final int DELETE_FAILURE = BASE - 6;
}
