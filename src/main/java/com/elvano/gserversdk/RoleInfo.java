/*
 * Mutable holder of one role's six text fields, with no checks of its own; the SDK turns it into
 * its cache record GSInfo and back, and the tests show that a null opId or extend passes through
 * unchanged.
 */
package com.elvano.gserversdk;

/**
 * A game role as the game sees it: the role center's record without its timeline and flags.
 */
public class RoleInfo {
	private String serverId;
	private String roleId;
	private String roleName;
	/**
	 * Kept as text; when cached records merge, the larger grade wins, for example 15 over 12.
	 */
	private String grade;
	private String opId;
	private String extend;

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
}
