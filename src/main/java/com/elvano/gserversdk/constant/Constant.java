/*
 * Collects the string keys shared across the SDK: GSInfo builds and reads its JSON with the role
 * keys. GSHttp writes its form and query field names as literals with the same spellings, so
 * changing a value here does not change the requests.
 */
package com.elvano.gserversdk.constant;

public class Constant {
	public static final String NAME = "gserversdk_role";
	public static final String USER_ID = "user_id";
	public static final String ROLE = "roles";
	public static final String VERSION = "version";
	public static final String TIME_LINE = "timeline";
	public static final String SERVER_ID = "server_id";
	public static final String ROLE_ID = "role_id";
	public static final String ROLE_NAME = "role_name";
	public static final String GRADE = "grade";
	public static final String OP_ID = "op_id";
	public static final String EXTEND = "extend";
	public static final String FLAG = "flag";
	public static final String IS_CREATE = "is_create";
	public static final String DEVICE_ID = "device_id";
	public static final String UP_TIME = "up_time";
	public static final String GAME_ID = "game_id";
}
