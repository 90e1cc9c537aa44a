/*
 * Receives the answer to getRemoteRoles: the role list on success, otherwise a numeric code such
 * as PARAMS_FAILURE or NETWORK_ERROR.
 */
package com.elvano.gserversdk;

import java.util.List;

/**
 * Answers getRemoteRoles, on the request's own thread; parameter errors come back on the
 * caller's thread with PARAMS_FAILURE.
 */
public interface GSRolesCallBack {
	public void onSuccess(List<RoleInfo> roles);

	public void onFailure(int code, String msg);
}
