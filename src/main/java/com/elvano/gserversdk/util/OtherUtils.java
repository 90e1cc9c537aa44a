/*
 * Shared helpers for the role cache: request signing, a device id string, JSON payload building,
 * second-based timestamps and newest-first ordering of GSInfo lists. The signing methods join
 * named fields in alphabetical key order, append KEY and return lowercase MD5 hex. The payload
 * builders put the changed role first and drop entries with the same server and role ids. sort
 * reorders in place and then maps the entries to RoleInfo for callers.
 */
package com.elvano.gserversdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.elvano.android.framework.crypt.Md5;
import com.elvano.gserversdk.RoleInfo;
import com.elvano.gserversdk.http.GSInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 * 
 */
public class OtherUtils {

	/**
	 * Appended after the last "&" of every string signed by the MD5 methods.
	 */
	private static final String KEY = "SIGN_KEY_PLACEHOLDER";

	public static String base64(String data) {
		// Base64.DEFAULT wraps its output with line breaks, so newlines and spaces are removed to
		// get one unbroken token. getBytes uses the platform default charset.
		return Base64.encodeToString(data.getBytes(), Base64.DEFAULT)
				.replace("\n", "").replace(" ", "");
	}

	/**
	 * 验证用
	 * 
	 * @param userId
	 * @param timeLine
	 * @param version
	 * @return
	 */
	public static String MD5(String userId, String gameId, Long timeLine,
			Long version) {
		// The result is e.g. "game_id=g&timeline=t&user_id=u&version=v&" plus KEY, and a null Long
		// prints as "null". The parameter order (userId, gameId) differs from the five-argument
		// overload, so swapping arguments changes the signature.
		String md5Str = "game_id=" + gameId + "&" + "timeline=" + timeLine + "&"
				+ "user_id=" + userId + "&" + "version=" + version + "&" + KEY;
		LogUtils.e("md5=" + Md5.getMD5(md5Str).toLowerCase());
		return Md5.getMD5(md5Str).toLowerCase();
	}

	public static String MD5(String gameId, String userId, String server,
			String role, Long timeLine) {
		// Keys are again in alphabetical order: game_id, role_id, server_id, timeline, user_id,
		// then KEY.
		String md5Str = "game_id=" + gameId + "&" + "role_id=" + role + "&"
				+ "server_id=" + server + "&" + "timeline=" + timeLine + "&"
				+ "user_id=" + userId + "&" + KEY;
		LogUtils.e("md5=" + Md5.getMD5(md5Str).toLowerCase());
		return Md5.getMD5(md5Str).toLowerCase();
	}

	/**
	 * 获取设备imei，取不到时为0
	 * 
	 * @param mContext
	 */
	public static String getDeviceID(Context mContext) {

		// Any exception or a null id falls back to "0", so the result always ends in "_0_0"; with
		// no id it is "0_0_0".
		String szImei = "0";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			szImei = mTelephonyMgr.getDeviceId();
			if (szImei == null) {
				szImei = "0";
			}
		} catch (Exception e) {
			szImei = "0";
		}
		return szImei + "_0_0";
	}

	/**
	 * 判断是否是同一个角色
	 * 
	 * @param roleInfo
	 * @param json
	 * @return
	 * @throws org.json.JSONException
	 */
	public static boolean same(GSInfo roleInfo, JSONObject json)
			throws JSONException {
		return same(roleInfo.getServerId(), roleInfo.getRoleId(), json);
	}

	public static boolean same(GSInfo roleInfo, GSInfo roleInfo2)
			throws JSONException {
		// Two roles are the same when both server id and role id are equal; a null id on the first
		// argument throws NullPointerException.
		return roleInfo.getServerId().equals(roleInfo2.getServerId())
				&& roleInfo.getRoleId().equals(roleInfo2.getRoleId());
	}

	/**
	 * 判断是否是同一个角色
	 * 
	 * @param serverId
	 * @param roleId
	 * @param json
	 * @return
	 * @throws org.json.JSONException
	 */
	public static boolean same(String serverId, String roleId,
			JSONObject json) throws JSONException {
		// json.getString throws JSONException when either key is missing.
		return serverId.equals(json.getString("server_id"))
				&& roleId.equals(json.getString("role_id"));
	}

	/**
	 * 非重复的角色转换json
	 * 
	 * @param oldList
	 * @param roleInfo
	 * @return
	 */
	public static JSONArray roleToJsonForRepeat(List<GSInfo> oldList,
			GSInfo roleInfo) {
		// Example: new role (s1,r1) with cache [(s1,r1),(s2,r2)] yields [new (s1,r1), (s2,r2)],
		// because the cached copy of the same role is dropped.
		JSONArray array = new JSONArray();
		array.put(roleInfo.toJson());
		for (GSInfo tmp : oldList) { // 不是同一个人就加进去
			try {
				if (!same(roleInfo, tmp)) {
					array.put(tmp.toJson());
				}
			} catch (JSONException ignored) {
			}
		}
		return array;
	}

	/**
	 * 非重复的角色转换json
	 * 
	 * @param oldList
	 * @param roleInfo
	 * @param channelUid
	 * @return
	 */
	public static JSONArray roleToJsonForRepeat(List<GSInfo> oldList,
			GSInfo roleInfo, String channelUid) {
		JSONArray array = new JSONArray();
		// Same ordering and dedup as above, but each entry is serialised with
		// toJsonForDevice(channelUid).
		array.put(roleInfo.toJsonForDevice(channelUid));
		for (GSInfo tmp : oldList) {
			try { // 不是同一个人就加进去
				if (!same(roleInfo, tmp)) {
					array.put(tmp.toJsonForDevice(channelUid));
				}
			} catch (JSONException ignored) {
			}
		}
		return array;
	}

	/**
	 * 角色转json
	 * 
	 * @param roleInfo
	 * @return
	 */
	public static JSONArray roleToJson(GSInfo roleInfo, String name,
			String value) {
		JSONObject json = roleInfo.toJson();
		// The extra field is added only when both name and value are non-empty, and it overwrites
		// any existing key of that name.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
			try {
				json.put(name, value);
			} catch (JSONException ignored) {
			}
		}
		JSONArray array = new JSONArray();
		array.put(json);
		return array;
	}

	/**
	 * 获取毫秒转化为秒 单位秒
	 * 
	 * @return
	 */
	public static long getTime() {
		// Seconds since the epoch, truncated; used for role timelines and the update throttle.
		return new Date().getTime() / 1000;
	}

	/**
	 * 按照时间由晚到早排序,并转化为对外角色
	 * 
	 * @param list
	 * @return
	 */
	public static List<RoleInfo> sort(List<GSInfo> list) {
		LogUtils.e("sort");
		List<RoleInfo> outList = new ArrayList<RoleInfo>();

		// Swaps in place, so the caller's list is reordered too. For each i, any later entry with
		// a larger timeline is swapped into position i. Example: timelines [5,9,7] become [9,5,7]
		// at i=0 and [9,7,5] at i=1.
		for (int i = 0; i < list.size(); i++) {
			GSInfo tmp1 = list.get(i);
			for (int j = i; j < list.size(); j++) { // 只需要换位置
				GSInfo tmp2 = list.get(j);
				if (tmp1.getTimeline() - tmp2.getTimeline() < 0) {
					list.set(i, tmp2);
					list.set(j, tmp1);
					tmp1 = list.get(i);
				}
			}
		}

		// Conversion happens after ordering, so the output keeps the newest-first order.
		for (int i = 0; i < list.size(); i++) {
			outList.add(list.get(i).toRoleInfo());
		}

		LogUtils.e("sort end");
		return outList;
	}

	/**
	 * 输出角色
	 * 
	 * @param list
	 */
	public static void logRole(List<GSInfo> list) {
		logRole(null, list);
	}

	/**
	 * 输出角色
	 * 
	 * @param list
	 */
	public static void logRole(String log, List<GSInfo> list) {
		JSONArray array = new JSONArray();
		for (GSInfo tmp : list) {

			array.put(tmp.toJson());
		}

		// A null prefix becomes empty, so the logged text starts with ":".
		if (log == null) {
			log = "";
		}

		LogUtils.e(log + ":" + array.toString());
	}
}
