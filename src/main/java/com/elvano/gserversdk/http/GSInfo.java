/*
 * Role record that moves between the local JSON cache, server responses and the public RoleInfo.
 * The JSONField annotations give snake_case names for three fields. toJson and toJsonForDevice
 * write every field under the Constant keys, and toGSInfo reads most of them back. toRoleInfo
 * keeps only the six public fields, so timeline, flag and isCreate live only in this class and its
 * JSON form.
 */
package com.elvano.gserversdk.http;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.gserversdk.RoleInfo;
import com.elvano.gserversdk.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class GSInfo {

	@JSONField(name = "server_id")
	private String serverId;
	@JSONField(name = "role_id")
	private String roleId;
	@JSONField(name = "role_name")
	private String roleName;
	private String grade;
	@JSONField(name = "op_id")
	private String opId;
	private String extend;
	/**
	 * These three fields have no RoleInfo counterpart and are lost in toRoleInfo.
	 */
	private long timeline;
	private boolean flag = false;
	private boolean isCreate = false;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public long getTimeline() {
		return timeline;
	}

	public void setTimeline(long timeline) {
		this.timeline = timeline;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isCreate() {
		return isCreate;
	}

	public void setCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	/**
	 * org.json's put with a null value removes the key, so a null field is left out; if roleName
	 * is null, toGSInfo later reads roleId and then stops, leaving every other field unset.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(Constant.ROLE_ID, roleId);
			obj.put(Constant.ROLE_NAME, roleName);
			obj.put(Constant.GRADE, grade);
			obj.put(Constant.SERVER_ID, serverId);
			obj.put(Constant.OP_ID, opId);
			obj.put(Constant.EXTEND, extend);
			obj.put(Constant.TIME_LINE, timeline);
			obj.put(Constant.FLAG, flag);
			obj.put(Constant.IS_CREATE, isCreate);
		} catch (JSONException e) {
		}
		return obj;
	}

	/**
	 * Same keys as toJson plus device_id, which is left out when deviceId is null.
	 */
	public JSONObject toJsonForDevice(String deviceId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put(Constant.ROLE_ID, roleId);
			obj.put(Constant.ROLE_NAME, roleName);
			obj.put(Constant.GRADE, grade);
			obj.put(Constant.SERVER_ID, serverId);
			obj.put(Constant.OP_ID, opId);
			obj.put(Constant.EXTEND, extend);
			obj.put(Constant.TIME_LINE, timeline);
			obj.put(Constant.FLAG, flag);
			obj.put(Constant.IS_CREATE, isCreate);
			obj.put(Constant.DEVICE_ID, deviceId);
		} catch (JSONException e) {
		}
		return obj;
	}

	/**
	 * The fields are read in this order. A missing extend reads as null; any other missing key stops
	 * the reads, so every later field stays unset. flag and isCreate are never read back and come
	 * out false.
	 */
	public static GSInfo toGSInfo(JSONObject obj) {
		GSInfo role = new GSInfo();
		try {
			role.setRoleId(obj.getString(Constant.ROLE_ID));
			role.setRoleName(obj.getString(Constant.ROLE_NAME));
			role.setGrade(obj.getString(Constant.GRADE));
			role.setServerId(obj.getString(Constant.SERVER_ID));
			role.setExtend(obj.optString(Constant.EXTEND, null));
			// getLong also accepts a number stored as text, so "1700" reads as 1700.
			role.setTimeline(obj.getLong(Constant.TIME_LINE));
			role.setOpId(obj.getString(Constant.OP_ID));
		} catch (JSONException e) {
		}
		return role;
	}

	/**
	 * A GSInfo passed through here and then through GServerSDK.toGSInfo comes back with timeline 0
	 * and both flags false.
	 */
	public RoleInfo toRoleInfo() {
		RoleInfo info = new RoleInfo();
		info.setServerId(serverId);
		info.setRoleId(roleId);
		info.setRoleName(roleName);
		info.setGrade(grade);
		info.setExtend(extend);
		info.setOpId(opId);
		return info;
	}
}
