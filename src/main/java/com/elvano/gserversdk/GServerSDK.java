/*
 * Entry point that callers reach through a lazily created singleton: it checks arguments, then
 * either reads and writes the local role cache through GSPreference and HandlerUtils, or starts a
 * new thread that runs a HandlerUtils network operation. Remote fetches report through
 * GSRolesCallBack and deletes through GSDeleteCallBack, while create and update give no feedback
 * at all. enterGame records which server and role a user last entered, and clear wipes the local
 * store. toGSInfo turns the public RoleInfo into the GSInfo that the HTTP layer works with.
 */
package com.elvano.gserversdk;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.gserversdk.http.GSInfo;
import com.elvano.gserversdk.util.GSPreference;
import com.elvano.gserversdk.util.HandlerUtils;
import com.elvano.gserversdk.util.LogUtils;

import java.util.List;

public class GServerSDK {
	private static GServerSDK instance = null;

	private GServerSDK() {
	}

	/**
	 * Synchronized, so two threads that call this at the same time still share one instance.
	 */
	public static synchronized GServerSDK getInstance() {
		if (instance == null) {
			instance = new GServerSDK();
		}
		return instance;
	}

	/**
	 * 判断是否有缓存
	 * 
	 * @param userId
	 * @return
	 */
	public boolean hasCache(Context context, String userId) {
		return GSPreference.checkRoles(context, userId);
	}

	/**
	 * 记录进入游戏的时间线
	 * 
	 * @param context
	 * @param userId
	 * @param serverId
	 * @param roleId
	 */
	public void enterGame(Context context, String userId, String serverId, String roleId) {
		// All four values must be present, otherwise the call only logs and stores nothing.
		if (context != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(serverId)
				&& !TextUtils.isEmpty(roleId)) {
			GSPreference.setTimeLine(context, userId, serverId, roleId);
		} else {
			LogUtils.e("参数有误" + userId + ";" + serverId + ";" + roleId);
		}
	}

	/**
	 * 获取角色信息
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public List<RoleInfo> getLocalRoles(Context context, String userId) {
		// Returns null, not an empty list, when context is missing or userId is empty, so callers
		// must check for null.
		if (context != null && !TextUtils.isEmpty(userId)) {
			return HandlerUtils.getInstance().getLocalRoles(context, userId);
		}
		return null;
	}

	/**
	 * 从远端获取角色信息
	 * 
	 * @param context
	 * @param gameId
	 * @param userId
	 * @param callBack
	 */
	public void getRemoteRoles(final Context context, final String gameId,
			final String userId, final GSRolesCallBack callBack) {
		// Checks run in order and only the first failure is reported; for example, a null context
		// together with an empty userId reports just "context is null". With a null callback
		// nothing is fetched.
		if (callBack == null) {
			LogUtils.e("CallBack is null");
		} else if (context == null) {
			callBack.onFailure(GSErrorCode.PARAMS_FAILURE, "context is null");
		} else if (TextUtils.isEmpty(userId)) {
			callBack.onFailure(GSErrorCode.PARAMS_FAILURE, "userId is empty");
		} else if (TextUtils.isEmpty(gameId)) {
			callBack.onFailure(GSErrorCode.PARAMS_FAILURE, "gameId is empty");
		} else {
			// Each call starts a fresh thread, so the network fetch never blocks the caller.
			new Thread(new Runnable() {

				@Override
				public void run() {
					HandlerUtils.getInstance().getRemoteRoles(context, gameId,
							userId, callBack);
				}
			}).start();
		}
	}

	/**
	 * 创建角色
	 * 
	 * @param context
	 * @param userId
	 * @param role
	 */
	public void createRole(final Context context, final String gameId, final String userId,
			final RoleInfo role) {
		// Only the server id and role id are required, and they are checked for null rather than
		// emptiness, so an empty string passes; invalid input is dropped with no log and no
		// callback.
		if (context != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(gameId) && role != null
				&& role.getServerId() != null && role.getRoleId() != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// role is converted inside the worker thread, so any change the caller makes
					// to role after this method returns may still be sent.
					HandlerUtils.getInstance().createRole(context, gameId, userId, toGSInfo(role));
				}
			}).start();
		}
	}

	/**
	 * 更新角色
	 * 
	 * @param context
	 * @param userId
	 * @param role
	 */
	public void updateRole(final Context context,final String gameId, final String userId, final RoleInfo role) {
		if (context != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(gameId) && role != null
				&& role.getServerId() != null && role.getRoleId() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HandlerUtils.getInstance().updateRole(context, gameId,userId, toGSInfo(role));
				}
			}).start();
		}
	}

	/**
	 * 删除角色
	 * 
	 * @param context
	 * @param callBack
	 * @param gameId
	 * @param userId
	 * @param serverId
	 * @param roleId
	 */
	public void deleteRole(final Context context, final String gameId, final String userId, final String serverId,
			final String roleId, final GSDeleteCallBack callBack) {
		// Unlike getRemoteRoles, a null callback does not stop the delete: it is logged,
		// validation continues, and a valid request still runs with a null callback handed to
		// HandlerUtils.
		if (callBack == null) {
			LogUtils.e("CallBack is null");
		}
		if (context == null) {
			if (callBack != null) {
				callBack.onComplete(false, GSErrorCode.PARAMS_FAILURE, "context is null");
			} else {
				LogUtils.e("context is null");
			}
		} else if (TextUtils.isEmpty(userId)) {
			if (callBack != null) {
				callBack.onComplete(false, GSErrorCode.PARAMS_FAILURE, "userId is null");
			} else {
				LogUtils.e("userId is null");
			}
		} else if (TextUtils.isEmpty(gameId)) {
			if (callBack != null) {
				callBack.onComplete(false, GSErrorCode.PARAMS_FAILURE, "gameId is null");
			} else {
				LogUtils.e("gameId is null");
			}
		} else if (TextUtils.isEmpty(serverId)) {
			if (callBack != null) {
				callBack.onComplete(false, GSErrorCode.PARAMS_FAILURE, "serverId is null");
			} else {
				LogUtils.e("serverId is null");
			}
		} else if (TextUtils.isEmpty(roleId)) {
			if (callBack != null) {
				callBack.onComplete(false, GSErrorCode.PARAMS_FAILURE, "roleId is null");
			} else {
				LogUtils.e("roleId is null");
			}
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					HandlerUtils.getInstance().deleteRole(context, gameId, userId, serverId, roleId, callBack);
				}
			}).start();
		}
	}

	/**
	 * 清除本地保存的信息
	 * 
	 * @param context
	 */
	public void clear(Context context) {
		if (context != null) {
			// A null context is ignored.
			GSPreference.clear(context);
		}
	}

	/**
	 * Copies six fields; timeline, flag and isCreate keep their defaults of 0 and false. A null
	 * role throws NullPointerException.
	 */
	public GSInfo toGSInfo(RoleInfo role) {
		GSInfo info = new GSInfo();
		info.setServerId(role.getServerId());
		info.setRoleId(role.getRoleId());
		info.setRoleName(role.getRoleName());
		info.setGrade(role.getGrade());
		info.setOpId(role.getOpId());
		info.setExtend(role.getExtend());
		return info;
	}
}
