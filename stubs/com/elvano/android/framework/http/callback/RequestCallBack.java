/*
 * Stand-in for the maker's HTTP and JSON kit, which no registry serves: the answer to a request,
 * whose type argument names the class that the reply's JSON binds to.
 */
package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

public abstract class RequestCallBack<T> {
	public void onSuccess(T response) {
	}

	public void onFailure(HttpException error, String msg) {
	}
}
