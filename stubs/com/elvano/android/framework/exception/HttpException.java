/*
 * Stand-in for the maker's HTTP and JSON kit, which no registry serves: a failed request.
 */
package com.elvano.android.framework.exception;

public class HttpException extends Exception {
	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
