/*
 * Stores per-account role-report state in the private SharedPreferences file gserversdk_role, as
 * one JSON string per account id holding up_time, version and a roles array. Each public method
 * reads the account's string through getValue, parses it with org.json, changes it and writes the
 * whole string back with a synchronous commit through getEditor. It returns the commit result, or
 * false on a JSON error. Roles are matched through OtherUtils.same. The flag and is_create
 * booleans on each role mark entries still pending upload or creation: the failure setters raise
 * them, the getRolesFor readers select on them, and the plural success setters clear them. Each
 * call is a separate read-modify-write of the account's whole string.
 */
package com.elvano.gserversdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvano.gserversdk.http.GSInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储 gserversdk_role，每个账号一条 json 格式的记录
 * 
 * 		+----------------+----------------+-------------+
 * 		| key            |  value         |  说明
 *		+----------------+----------------+-------------+
 *		| up_time        |  1111111       |上报成功的时间戳
 *		+----------------+----------------+-------------+
 *		| version        |  1111111       |版本号
 *		+----------------+----------------+-------------+
 *		| roles          |  role info     |json数组
 *		+----------------+----------------+-------------+
 */
public class GSPreference {

	/**
	 * 获得缓存数据
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            键值
	 * @return value 字符串
	 */
	private static String getValue(Context context, String key) {
		// Returns null when the account has no record; callers test the result with
		// TextUtils.isEmpty, which treats null and empty alike.
		SharedPreferences sps = context.getSharedPreferences("gserversdk_role", Context.MODE_PRIVATE);
		return sps.getString(key, null);
	}

	/**
	 * 获得SharedPreferences.Editor 对象
	 * 
	 * @param context
	 *            上下文
	 * @return SharedPreferences.Editor 对象
	 */
	private static SharedPreferences.Editor getEditor(Context context) {
		// A fresh editor is made per call and each writer commits its own, so nothing is batched
		// across methods.
		SharedPreferences sps = context.getSharedPreferences("gserversdk_role", Context.MODE_PRIVATE);
		return sps.edit();
	}

	/**
	 * 上报成功的时间戳
	 * 
	 * @param context
	 *            上下文
	 * @param accountId
	 *            账号
	 * @param timeline
	 *            时间战
	 */
	public static boolean setUpTime(Context context, String accountId, long timeline) {
		String jsontext = getValue(context, accountId);
		try {
			JSONObject json;
			// Merges into the existing record so version and roles survive; with no record, a new
			// object holding only up_time is stored.
			if (TextUtils.isEmpty(jsontext)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(jsontext);
			}
			json.put("up_time", timeline);
			// commit writes synchronously, and its boolean becomes the method's result.
			return getEditor(context).putString(accountId, json.toString()).commit();
		} catch (JSONException e) {
			return false;
		}
	}

	public static long getUpTime(Context context, String accountId) {
		try {
			String jsontext = getValue(context, accountId);
			// Returns 0 when there is no record, when the string does not parse, or when the
			// record lacks up_time, because getLong then throws JSONException.
			if(!TextUtils.isEmpty(jsontext)) {
				JSONObject json = new JSONObject(jsontext);
				return json.getLong("up_time");
			}else {
				return 0;
				}
		} catch (JSONException e) {
			return 0;
		}
	}
	
	
	/**
	 * 设置版本号
	 * @param context
	 * @param accountId
	 * @param version
	 * @return
	 */
	public static boolean setVersion(Context context, String accountId, long version) {
		String jsontext = getValue(context, accountId);
		try {
			JSONObject json;
			if (TextUtils.isEmpty(jsontext)) {
				json = new JSONObject();
			} else {
				json = new JSONObject(jsontext);
			}
			// Same merge as setUpTime, touching only the version key.
			json.put("version", version);
			return getEditor(context).putString(accountId, json.toString()).commit();
		} catch (JSONException e) {
			return false;
		}
	}

	public static long getVersion(Context context, String accountId) {
		try {
			String jsontext = getValue(context, accountId);
			// 0 covers no record, unparsable JSON and a missing version key alike.
			if(!TextUtils.isEmpty(jsontext)) {
				JSONObject json = new JSONObject(jsontext);
				return json.getLong("version");
			}else {
				return 0;
				}
		} catch (JSONException e) {
			return 0;
		}
	}
	
	/**
	 * 把匹配的角色的时间戳改为当前时间
	 * 
	 * @param context
	 * @param accountId
	 * @param serverId
	 * @param roleId
	 * @return
	 */
	public static boolean setTimeLine(Context context, String accountId, String serverId, String roleId) {
		String value = getValue(context, accountId);
		if (!TextUtils.isEmpty(value)) {
			try {
				JSONObject json = new JSONObject(value);
				// A record without a roles key makes getJSONArray throw, and the empty catch turns
				// that into false.
				JSONArray arr = json.getJSONArray("roles");
				if (arr == null || arr.length() < 1) {
					return false;
				}

				// Every matching role gets the current time, not just the first. The record is
				// written back even when none matched, and the result is then the commit result.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					if (OtherUtils.same(serverId, roleId, obj)) {
						obj.put("timeline", OtherUtils.getTime());
						arr.put(i, obj);
					}
				}
				json.put("roles", arr);
				return getEditor(context).putString(accountId, json.toString()).commit();
			} catch (JSONException e) {
			}
		}
		return false;
	}

	/**
	 * 获得又创建角色的服务器
	 * 
	 * @param context
	 *            上下文
	 * @param accountId
	 *            账号
	 * @return 创建角色的服务器信息
	 */
	public static List<GSInfo> getRolesForCreate(Context context, String accountId) {
		String value = getValue(context, accountId);
		List<GSInfo> roles = new ArrayList<GSInfo>();
		// Returns an empty list, not null, on no record or a JSON error; roles read before an
		// error are kept in the list.
		if (!TextUtils.isEmpty(value)) {
			try {
				JSONObject json = new JSONObject(value);
				JSONArray arr = json.getJSONArray("roles");
				for (int i = 0; i < arr.length(); i++) {
					// Only roles whose is_create is true are selected.
					GSInfo data = selectRole(arr.getJSONObject(i), "is_create", true);
					if (data != null) {
						roles.add(data);
					}
				}
			} catch (JSONException e) {
			}
		}
		return roles;
	}

	/**
	 * 获得需要上报的所有服务器角色
	 * 
	 * @param context
	 *            上下文
	 * @param accountId
	 *            账号
	 * @return 服务器角色
	 */
	public static List<GSInfo> getRolesForUp(Context context, String accountId) {
		String value = getValue(context, accountId);
		List<GSInfo> roles = new ArrayList<GSInfo>();
		if (!TextUtils.isEmpty(value)) {
			try {
				JSONObject json = new JSONObject(value);
				JSONArray arr = json.getJSONArray("roles");
				for (int i = 0; i < arr.length(); i++) {
					// Selects roles whose flag is true, that is, those still marked for upload.
					GSInfo data = selectRole(arr.getJSONObject(i), "flag", true);
					if (data != null) {
						roles.add(data);
					}
				}
			} catch (JSONException e) {
			}
		}
		return roles;
	}

	public static List<GSInfo> getRolesAll(Context context, String accountId) {
		String value = getValue(context, accountId);
		List<GSInfo> roles = new ArrayList<GSInfo>();
		if (!TextUtils.isEmpty(value)) {
			try {
				JSONObject json = new JSONObject(value);
				JSONArray arr = json.getJSONArray("roles");
				for (int i = 0; i < arr.length(); i++) {
					// With onlyFlagged false the key is never read, so null is allowed here.
					GSInfo data = selectRole(arr.getJSONObject(i), null,false);
					if (data != null) {
						roles.add(data);
					}
				}
			} catch (JSONException e) {
			}
		}
		return roles;
	}
	
	/**
	 * 检查库里是否存有缓存
	 * @param context
	 * @param accountId 账号
	 * @return true 有角色
	 */
	public static boolean checkRoles(Context context, String accountId) {
		String value = getValue(context, accountId);
		if (!TextUtils.isEmpty(value)) {
			try {
				JSONObject json = new JSONObject(value);
				JSONArray arr = json.getJSONArray("roles");
				// True only when a roles array with at least one entry is stored; a record without
				// roles gives false through the catch.
				if (arr.length() >= 1) {
					return true;
				}
			} catch (JSONException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 解析角色信息，onlyFlagged 为 true 时 flagKey 标志为 false 的角色返回 null
	 * 
	 * @return
	 */
	private static GSInfo selectRole(JSONObject obj, String flagKey, boolean onlyFlagged) {
		// If flagKey is missing, getBoolean throws and the empty info is returned instead of null.
		// Fields are read in order; a missing extend reads as null, and any other missing field
		// leaves it and all later fields unset.
		GSInfo info = new GSInfo();
		try {
			if(onlyFlagged) {
				if (!obj.getBoolean(flagKey)) {
					return null;
				}
			}
			info.setRoleId(obj.getString("role_id"));
			info.setRoleName(obj.getString("role_name"));
			info.setGrade(obj.getString("grade"));
			info.setServerId(obj.getString("server_id"));
			info.setTimeline(obj.getLong("timeline"));
			info.setExtend(obj.optString("extend", null));
			info.setFlag(obj.getBoolean("flag"));
			info.setCreate(obj.getBoolean("is_create"));
			info.setOpId(obj.getString("op_id"));
		} catch (JSONException e) {
		}
		return info;
	}

	
	
	/**
	 * 创建角色的失败如果不是服务器没成功 就加入库 等待上传  
	 * 
	 * @param context
	 * @param accountId
	 * @param info
	 * @return
	 */
	public static boolean setRoleForCreateFailed(Context context, String accountId, GSInfo info) {
			String value = getValue(context, accountId);
			// Both flags are set on the caller's own info object, so the caller sees the change
			// after return.
			info.setFlag(true); // 需要上传角色
			info.setCreate(true);
			try {
				JSONObject child;
				JSONArray arr;
				
				if(TextUtils.isEmpty(value)) {
					child = new JSONObject();
					arr =  new JSONArray();
				}else {
					child = new JSONObject(value);
					// If the record exists but has no roles key, for example one written only by
					// setUpTime, getJSONArray throws and nothing is written.
					arr = child.getJSONArray("roles");
				}
				if (arr.length() >= 1) {
					boolean flagR = false;
					for (int j = 0; j < arr.length(); j++) {
						JSONObject obj = arr.getJSONObject(j);
						// Every matching entry is replaced by the info's JSON, and the larger
						// timeline wins: info 100 against stored 250 stores 250. Unlike the
						// success setters, a role not yet stored keeps the info's own timeline.
						boolean roleSame = OtherUtils.same(info, obj);
						if (roleSame) {
							if (info.getTimeline() < obj.getLong("timeline")) {
								info.setTimeline(obj.getLong("timeline"));
							}
							arr.put(j, info.toJson());
							flagR= true;
						}
					}
					if(!flagR) {
						arr.put(info.toJson());
					}
				}else {
					arr.put(info.toJson());
				}
				
				child.put("roles", arr);
				return getEditor(context).putString(accountId, child.toString()).commit();
			} catch (JSONException e) {
				return false;
			}
	}
	
	
	/**
	 * 普通角色上传接口失败
	 * 
	 * @param context
	 * @param accountId
	 * @param info
	 * @return
	 */
	public static boolean setRoleForFailed(Context context, String accountId,  GSInfo info) {
			String value = getValue(context, accountId);
			
			info.setFlag(true); // 需要上传角色
			// Same flow as setRoleForCreateFailed, except that is_create is cleared, so the entry
			// counts as a plain upload rather than a creation.
			info.setCreate(false);
			try {
				JSONObject child;
				JSONArray arr;
				if(TextUtils.isEmpty(value)) {
					child = new JSONObject();
					arr =  new JSONArray();
				}else {
					child = new JSONObject(value);
					arr = child.getJSONArray("roles");
				}
				if (arr.length() >= 1) {
					boolean flagR = false;
					for (int j = 0; j < arr.length(); j++) {
						JSONObject obj = arr.getJSONObject(j);
						boolean roleSame = OtherUtils.same(info, obj);
						if (roleSame) {
							if (info.getTimeline() < obj.getLong("timeline")) {
								info.setTimeline(obj.getLong("timeline"));
							}
							arr.put(j, info.toJson());
							flagR= true;
						}
					}
					if(!flagR) {
						arr.put(info.toJson());
					}
				}else {
					arr.put(info.toJson());
				}
				
				child.put("roles", arr);
				return getEditor(context).putString(accountId, child.toString()).commit();
			} catch (JSONException e) {
				return false;
			}
	}

	/**
	 * 创建角色成功后的 添加进库
	 * @param context
	 * @param accountId
	 * @param info
	 * @param version
	 * @return
	 */
	public static boolean setRoleForCreateSuccess(Context context, String accountId, GSInfo info, long version) {
		String value = getValue(context, accountId);
		try {
			JSONObject child;
			JSONArray arr;
			if(TextUtils.isEmpty(value)) {
				child = new JSONObject();
				arr =  new JSONArray();
			}else {
				child = new JSONObject(value);
				arr = child.getJSONArray("roles");
			}
			if (arr.length() >= 1) { // 换数据
				boolean flagR = false;
				for (int j = 0; j < arr.length(); j++) {
					JSONObject obj = arr.getJSONObject(j);
					boolean roleSame = OtherUtils.same(info, obj);
					if (roleSame) {
						if (info.getTimeline() < obj.getLong("timeline")) {
							info.setTimeline(obj.getLong("timeline"));
						}
						arr.put(j, info.toJson());
						flagR = true;
					}
				}
				if(!flagR) {
					// A role not yet stored gets the current time, overriding whatever timeline
					// the info carried.
					info.setTimeline(OtherUtils.getTime());
					arr.put(info.toJson());
				}
			} else {
				info.setTimeline(OtherUtils.getTime());
				arr.put(info.toJson());
			}

			// version is written in every case, replacing the stored one.
			child.put("version", version);
			child.put("roles", arr);
			return getEditor(context).putString(accountId, child.toString()).commit();
		} catch (JSONException e) {
			return false;
		}
	}
	
	/**
	 * Same merge as setRoleForCreateSuccess, but it leaves flag and is_create as the caller set
	 * them and also stamps up_time with the current time.
	 */
	public static boolean setRoleForUpSuccess(Context context, String accountId, GSInfo info, long version) {
		String value = getValue(context, accountId);
		try {
			JSONObject child;
			JSONArray arr;
			if(TextUtils.isEmpty(value)) {
				child = new JSONObject();
				arr =  new JSONArray();
			}else {
				child = new JSONObject(value);
				arr = child.getJSONArray("roles");
			}
			if (arr.length() >= 1) {
				boolean flagR = false;
				for (int j = 0; j < arr.length(); j++) {
					JSONObject obj = arr.getJSONObject(j);
					boolean roleSame = OtherUtils.same(info, obj);
					if (roleSame) {
						if (info.getTimeline() < obj.getLong("timeline")) {
							info.setTimeline(obj.getLong("timeline"));
						}
						arr.put(j, info.toJson());
						flagR=true;
					}
				}
				if(!flagR) {
					info.setTimeline(OtherUtils.getTime());
					arr.put(info.toJson());
				}
			} else {
				info.setTimeline(OtherUtils.getTime());
				arr.put(info.toJson());
			}

			child.put("up_time",  OtherUtils.getTime());
			child.put("version", version);
			child.put("roles", arr);
			return getEditor(context).putString(accountId, child.toString()).commit();
		} catch (JSONException e) {
			return false;
		}
	}

	

	/**
	 * 上传成功 把该此上传的全部标志变为不上传
	 * 
	 * @param context
	 * @param accountId
	 * @return
	 */
	public static boolean setRolesForUpSuccess(Context context, String accountId) {
		String value = getValue(context, accountId);
		try {
			JSONObject child;
			JSONArray arr;
			if(TextUtils.isEmpty(value)) {
				child = new JSONObject();
				arr =  new JSONArray();
			}else {
				child = new JSONObject(value);
				arr = child.getJSONArray("roles");
			}
			// With no roles stored, nothing is written and false is returned, so up_time is not
			// refreshed.
			if (arr.length() >= 1) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					// Every stored role is cleared, whether or not it was in the upload just
					// finished.
					obj.put("flag", false);
					arr.put(i, obj);
				}
			}else {
				return false;
			}
			child.put("up_time",  OtherUtils.getTime());
			child.put("roles", arr);
			return getEditor(context).putString(accountId, child.toString()).commit();
		} catch (JSONException e) {
			return false;
		}
	}

	
	/**
	 * 上传成功 把该此上传的全部创建变为不是创建 
	 * 
	 * @param context
	 * @param accountId
	 * @return
	 */
	public static boolean setRolesForCreateSuccess(Context context, String accountId) {
		String value = getValue(context, accountId);
		try {
			JSONObject child;
			JSONArray arr;
			if(TextUtils.isEmpty(value)) {
				child = new JSONObject();
				arr =  new JSONArray();
			}else {
				child = new JSONObject(value);
				arr = child.getJSONArray("roles");
			}
			if (arr.length() >= 1) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					// Clears is_create on every stored role; up_time and version stay as stored.
					obj.put("is_create", false);
					arr.put(i, obj);
				}
			}else {
				return false;
			}
			child.put("roles", arr);
			return getEditor(context).putString(accountId, child.toString()).commit();
		} catch (JSONException e) {
			return false;
		}
	}
	
	
	
	/**
	 * 重设游戏服所有的数据
	 * @param context
	 * @param accountId
	 * @param newInfos
	 * @param version
	 * @return
	 */
	public static boolean setRolesForOverRide(Context context, String accountId, List<GSInfo> newInfos, long version) {
		// Rebuilds the roles array from newInfos merged with the stored entries, then re-adds
		// roles still awaiting creation.
		String value = getValue(context, accountId);
		try {
			JSONObject child;
			JSONArray arr;
			if(TextUtils.isEmpty(value)) {
				child = new JSONObject();
				arr =  new JSONArray();
			}else {
				child = new JSONObject(value);
				arr = child.getJSONArray("roles");
			}
			
			// Stored roles that are neither in newInfos nor pending creation are dropped from the
			// rewritten record.
			JSONArray arrOut = new JSONArray();
			for(GSInfo info :newInfos) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject oldObj = arr.getJSONObject(i);
					if(OtherUtils.same(info, oldObj)) {
					
						if(info.getTimeline() < oldObj.getLong("timeline")) {
							info.setTimeline(oldObj.getLong("timeline"));
						}
						try {
							// Grade is compared numerically and the larger is kept: new "10"
							// against stored "12" keeps "12". A non-numeric grade on either side
							// leaves the new grade unchanged.
							if(Integer.parseInt(info.getGrade()) <  Integer.parseInt(oldObj.getString("grade"))){
								info.setGrade(oldObj.getString("grade"));
							}
						}catch (Exception e) {
						}
					}
				}
				// A role without a positive timeline, such as one with no stored match and no
				// timeline of its own, gets the current time.
				if(info.getTimeline() <= 0) {
					info.setTimeline(OtherUtils.getTime());
				}
				// Server-supplied roles are stored as pending neither upload nor creation.
				info.setFlag(false);
				info.setCreate(false);
				arrOut.put(info.toJson());
			}
			// This must run before the commit below. It rereads storage, so it still sees the old
			// record and its is_create roles.
			List<GSInfo> before = getRolesForCreate(context, accountId);
			if(before != null && before.size() > 0) {
				for(GSInfo info : before) {
					boolean isWrite = true;
					for (int i = 0; i < arrOut.length(); i++) {
						JSONObject oldObj = arrOut.getJSONObject(i);
						if(OtherUtils.same(info, oldObj)) {
							// A pending-creation role already in the new list keeps the new entry
							// but takes the pending role's timeline. Otherwise the pending role is
							// appended with its flags intact.
							oldObj.put("timeline", info.getTimeline());
							arrOut.put(i, oldObj);
							isWrite = false;
						}
					}
					if(isWrite) {
						arrOut.put(info.toJson());
					}
				}
			}
			child.put("version", version);
			child.put("roles", arrOut);
			return getEditor(context).putString(accountId, child.toString()).commit();
			
		} catch (JSONException e) {
			return false;
		}
		
	}
	
	/**
	 * Replaces the account record outright with version and the given array. up_time and any other
	 * stored key are dropped, and arr is stored as given without merging.
	 */
	public static boolean setRolesForOverRide(Context context, String accountId, JSONArray arr,  long version) {
		JSONObject child;
		try {
			child = new JSONObject();
			child.put("version", version);
			child.put("roles", arr);
			return getEditor(context).putString(accountId, child.toString()).commit();
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 删除角色
	 * 
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public static boolean delete(Context context, String accountId, String serverId, String roleId, long version) {
		String value = getValue(context, accountId);
		if(!TextUtils.isEmpty(value)) {
			try {
				JSONObject child = new JSONObject(value);
				JSONArray arr =  child.getJSONArray("roles");
				// Removes only the first matching role and returns at once, so the index shift
				// caused by remove never reaches the loop.
				for(int i=0 ; i< arr.length() ; i++) {
					if(OtherUtils.same(serverId, roleId, arr.getJSONObject(i))) {
						// JSONArray.remove exists only from API 19; the NewApi suppression on the
						// method lets it build for lower minimum levels.
						arr.remove(i);
						try {
							child.put("version", version);
							child.put("roles", arr);
						} catch (JSONException e) {
						}
						return getEditor(context).putString(accountId, child.toString()).commit();
					}
				}
				// When no role matches, the method returns false and version is left unchanged.
				return false;
			} catch (JSONException e) {
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * 清楚库
	 * @param context
	 * @return
	 */
	public static boolean clear(Context context) {
		// Wipes every account's record in the file; the method returns false whatever commit
		// returns.
		getEditor(context).clear().commit();
		return false;
	}
	
	/**
	 * 清楚一个用户的信息
	 * @param context
	 * @return
	 */
	public static boolean clear(Context context, String id) {
		// Removes one account's record, where id is the same key the other methods call accountId;
		// it also returns false regardless of commit.
		getEditor(context).remove(id).commit();
		return false;
	}

}
