/*
 * Stand-in for the maker's HTTP and JSON kit, which no registry serves: the request methods that
 * GSHttp uses.
 */
package com.elvano.android.framework.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
