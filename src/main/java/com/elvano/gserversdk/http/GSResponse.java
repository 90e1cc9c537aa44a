/*
 * Reply holder with getters only, so only JSON binding fills it; its roles arrive in the cache's
 * GSInfo form.
 */
package com.elvano.gserversdk.http;

import java.util.List;

/**
 * The role center's reply, bound from its JSON keys status, msg, version and roles.
 */
public class GSResponse {
	private int status;
	private String msg;
	/**
	 * Boxed, so a reply without a version leaves null.
	 */
	private Long version;
	private List<GSInfo> roles;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public Long getVersion() {
		return version;
	}

	public List<GSInfo> getRoles() {
		return roles;
	}
}
