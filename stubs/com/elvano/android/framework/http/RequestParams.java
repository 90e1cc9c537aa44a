/*
 * Stand-in for the maker's HTTP and JSON kit, which no registry serves: a request's headers and
 * form body.
 */
package com.elvano.android.framework.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public Map<String, String> getBodyParams() {
		return bodyParams;
	}

	@Override
	public String toString() {
		return "headers=" + headers + " body=" + bodyParams;
	}
}
