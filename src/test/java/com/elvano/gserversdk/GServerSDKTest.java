/*
 * Tests the role SDK against a local RoleCenterServer, checking what the server stores and what
 * the GSPreference cache holds. Each test starts a server on the port in the gserversdk.url
 * property and stops it afterwards; outage tests stop it and later start another on the same port.
 * Network calls run on threads the SDK starts, so helpers run them through await and read callback
 * results from one-element arrays once those threads end. seed fills the cache without the server.
 */
package com.elvano.gserversdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvano.gserversdk.http.GSInfo;
import com.elvano.gserversdk.util.GSPreference;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import rolecenter.RoleCenterServer;

@RunWith(RobolectricTestRunner.class)
public class GServerSDKTest {
	private final GServerSDK sdk = GServerSDK.getInstance();
	private Context context;
	private RoleCenterServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The port must match the URL the SDK calls; if the property is unset, URI.create throws
		// NullPointerException.
		server = new RoleCenterServer(URI.create(System.getProperty("gserversdk.url")).getPort());
	}

	@After
	public void tearDown() {
		// Tests that restart the server reassign this field, so the latest server is the one
		// stopped.
		server.stop();
	}

	/** Runs a call and waits for the threads that it starts. */
	public static void await(Runnable call) throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		call.run();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads with default names, as new Thread() gives, are joined, each for at most
			// 10 s, so a hung request fails an assertion instead of stalling the run; a thread
			// that has already ended is simply not listed.
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(10000);
			}
		}
	}

	/**
	 * The name is "name" plus the id, for example r1 gives namer1, which tests look for on the
	 * server.
	 */
	private static RoleInfo role(String serverId, String roleId, String grade) {
		RoleInfo role = new RoleInfo();
		role.setServerId(serverId);
		role.setRoleId(roleId);
		role.setRoleName("name" + roleId);
		role.setGrade(grade);
		role.setOpId("op");
		role.setExtend("ext");
		return role;
	}

	/**
	 * Goes through the SDK's own toGSInfo, so it matches what the SDK caches.
	 */
	private static GSInfo stored(String roleId, long timeline) {
		GSInfo info = GServerSDK.getInstance().toGSInfo(role("s1", roleId, "1"));
		info.setTimeline(timeline);
		return info;
	}

	private void seed(String userId, long version, GSInfo... roles) {
		JSONArray arr = new JSONArray();
		for (GSInfo role : roles) {
			arr.put(role.toJson());
		}
		GSPreference.setRolesForOverRide(context, userId, arr, version);
	}

	private void create(final RoleInfo role) throws InterruptedException {
		await(new Runnable() {
			public void run() {
				sdk.createRole(context, "g1", "u1", role);
			}
		});
	}

	private void update(final RoleInfo role) throws InterruptedException {
		await(new Runnable() {
			public void run() {
				sdk.updateRole(context, "g1", "u1", role);
			}
		});
	}

	/** The roles that getRemoteRoles answers, or the failure code. */
	private Object remote(final String gameId, final String userId) throws InterruptedException {
		// Ends up holding the role list or the Integer code, or null if no callback ran before
		// await returned.
		final Object[] out = new Object[1];
		await(new Runnable() {
			public void run() {
				sdk.getRemoteRoles(context, gameId, userId, new GSRolesCallBack() {
					public void onSuccess(List<RoleInfo> roles) {
						out[0] = roles;
					}

					public void onFailure(int code, String msg) {
						out[0] = code;
					}
				});
			}
		});
		return out[0];
	}

	/** deleteRole's answer as "isSuccess code". */
	private String delete(final String serverId, final String roleId) throws InterruptedException {
		final String[] out = new String[1];
		await(new Runnable() {
			public void run() {
				sdk.deleteRole(context, "g1", "u1", serverId, roleId, new GSDeleteCallBack() {
					public void onComplete(boolean isSuccess, int code, String msg) {
						out[0] = isSuccess + " " + code;
					}
				});
			}
		});
		return out[0];
	}

	/**
	 * Unchecked cast: an Integer failure code passed here throws ClassCastException.
	 */
	private static List<String> ids(Object roles) {
		List<String> ids = new ArrayList<String>();
		for (RoleInfo role : (List<RoleInfo>) roles) {
			ids.add(role.getRoleId());
		}
		return ids;
	}

	@Test
	public void hasCache() throws Exception {
		assertFalse(sdk.hasCache(context, "u1"));
		create(role("s1", "r1", "1"));
		assertTrue(sdk.hasCache(context, "u1"));
	}

	@Test
	public void enterGame() {
		// r2 has the later timeline, 200 against 100, yet r1 comes first after enterGame, so
		// entering moves a role to the front.
		seed("u1", 1, stored("r1", 100), stored("r2", 200));
		sdk.enterGame(context, "u1", "s1", "r1");
		assertEquals(Arrays.asList("r1", "r2"), ids(sdk.getLocalRoles(context, "u1")));
	}

	@Test
	public void getLocalRolesSortsLatestFirst() {
		// r3 has the top timeline, 300, and no opId: the order r3, r2, r1 follows timeline
		// descending, and the null opId stays null.
		GSInfo noOpId = stored("r3", 300);
		noOpId.setOpId(null);
		seed("u1", 1, stored("r1", 100), noOpId, stored("r2", 200));
		List<RoleInfo> roles = sdk.getLocalRoles(context, "u1");
		assertEquals(Arrays.asList("r3", "r2", "r1"), ids(roles));
		assertNull(roles.get(0).getOpId());
		assertEquals("namer3", roles.get(0).getRoleName());
		assertNull(sdk.getLocalRoles(context, "nobody"));
	}

	@Test
	public void getRemoteRolesReplacesTheCache() throws Exception {
		create(role("s1", "r1", "1"));
		// clear empties the cache first, so both the answer and the rebuilt cache can only come
		// from the server.
		sdk.clear(context);
		assertEquals(Arrays.asList("r1"), ids(remote("g1", "u1")));
		assertEquals(Arrays.asList("r1"), ids(sdk.getLocalRoles(context, "u1")));
	}

	@Test
	public void getRemoteRolesAnswersByStatus() throws Exception {
		create(role("s1", "r1", "1"));
		// Cached version 1 equals what one create leaves, and the server answers status 2, so the
		// SDK answers from its cache, including the role the server never saw.
		seed("u1", 1, stored("r1", 100), stored("local", 50));
		assertEquals("status 2 returns the cache", Arrays.asList("r1", "local"), ids(remote("g1", "u1")));
		// u2 has no roles on the server; status 0 empties both the answer and u2's cache.
		seed("u2", 3, stored("r1", 100));
		assertEquals("status 0 clears the cache", new ArrayList<String>(), ids(remote("g1", "u2")));
		assertFalse(sdk.hasCache(context, "u2"));
		assertEquals("status 0 without a cache", new ArrayList<RoleInfo>(), remote("g1", "u2"));
	}

	@Test
	public void getRemoteRolesFallsBackToTheCache() throws Exception {
		server.stop();
		// With the server stopped, a cache is answered through onSuccess; u2, with no cache, gets
		// NETWORK_ERROR.
		seed("u1", 1, stored("r1", 100));
		assertEquals(Arrays.asList("r1"), ids(remote("g1", "u1")));
		assertEquals(GSErrorCode.NETWORK_ERROR, remote("g1", "u2"));
	}

	@Test
	public void parameterErrorsAnswerOnTheCallersThread() throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		GSRolesCallBack rolesCallBack = new GSRolesCallBack() {
			public void onSuccess(List<RoleInfo> roles) {
			}

			public void onFailure(int code, String msg) {
				codes.add(code);
			}
		};
		GSDeleteCallBack deleteCallBack = new GSDeleteCallBack() {
			public void onComplete(boolean isSuccess, int code, String msg) {
				codes.add(isSuccess ? 1 : code);
			}
		};
		// codes is read right after these calls with no await, so all five PARAMS_FAILURE answers,
		// -604, must arrive on this thread.
		sdk.getRemoteRoles(null, "g1", "u1", rolesCallBack);
		sdk.getRemoteRoles(context, "g1", "", rolesCallBack);
		sdk.getRemoteRoles(context, "", "u1", rolesCallBack);
		sdk.deleteRole(context, "g1", "u1", "", "r1", deleteCallBack);
		sdk.deleteRole(context, "g1", "u1", "s1", null, deleteCallBack);
		assertEquals(Arrays.asList(-604, -604, -604, -604, -604), codes);
	}

	@Test
	public void createRole() throws Exception {
		create(role("s1", "r1", "1"));
		assertEquals("namer1", server.getRole("g1", "u1", "s1", "r1").get("role_name").getAsString());
		assertEquals(1, GSPreference.getVersion(context, "u1"));
	}

	@Test
	public void createRoleThatFailsIsCarriedByTheNextUpload() throws Exception {
		server.stop();
		// With no server, r1 waits in the pending-create list; the next create after the restart
		// uploads it together with r2.
		create(role("s1", "r1", "1"));
		assertEquals("s1", GSPreference.getRolesForCreate(context, "u1").get(0).getServerId());
		server = new RoleCenterServer(server.getPort());
		create(role("s1", "r2", "1"));
		assertEquals("namer1", server.getRole("g1", "u1", "s1", "r1").get("role_name").getAsString());
		assertTrue(GSPreference.getRolesForCreate(context, "u1").isEmpty());
	}

	@Test
	public void aRoleWithoutExtendKeepsTheFieldsReadAfterIt() throws Exception {
		GSInfo noExtend = stored("r1", 100);
		noExtend.setExtend(null);
		// A null extend must not shift the fields serialised after it, here timeline and opId.
		GSInfo read = GSInfo.toGSInfo(noExtend.toJson());
		assertEquals(100, read.getTimeline());
		assertEquals("op", read.getOpId());
		server.stop();
		RoleInfo role = role("s1", "r1", "1");
		role.setExtend(null);
		create(role);
		assertEquals("op", sdk.getLocalRoles(context, "u1").get(0).getOpId());
		server = new RoleCenterServer(server.getPort());
		create(role("s1", "r2", "1"));
		assertEquals("op", server.getRole("g1", "u1", "s1", "r1").get("op_id").getAsString());
	}

	@Test
	public void updateRoleThenWithin600sOnlyKeepsItPending() throws Exception {
		create(role("s1", "r1", "1"));
		// The first update after the create is sent (grade 9); a second one right after is only
		// queued, so the server keeps 9 while the pending list holds 10.
		update(role("s1", "r1", "9"));
		assertEquals("9", server.getRole("g1", "u1", "s1", "r1").get("grade").getAsString());
		assertEquals("9", sdk.getLocalRoles(context, "u1").get(0).getGrade());
		update(role("s1", "r1", "10"));
		assertEquals("9", server.getRole("g1", "u1", "s1", "r1").get("grade").getAsString());
		assertEquals("10", GSPreference.getRolesForUp(context, "u1").get(0).getGrade());
	}

	@Test
	public void deleteRole() throws Exception {
		create(role("s1", "r1", "1"));
		create(role("s1", "r2", "1"));
		assertEquals("true 1", delete("s1", "r2"));
		assertNull(server.getRole("g1", "u1", "s1", "r2"));
		assertEquals(Arrays.asList("r1"), ids(sdk.getLocalRoles(context, "u1")));
	}

	@Test
	public void deleteRoleFailures() throws Exception {
		create(role("s1", "r1", "1"));
		// An unknown role is refused with -606; no connection gives -601.
		assertEquals("refused", "false -606", delete("s9", "r9"));
		server.stop();
		assertEquals("no connection", "false -601", delete("s1", "r1"));
	}

	@Test
	public void clear() {
		seed("u1", 1, stored("r1", 100));
		seed("u2", 1, stored("r1", 100));
		sdk.clear(context);
		assertFalse(sdk.hasCache(context, "u1"));
		assertFalse(sdk.hasCache(context, "u2"));
	}

	@Test
	public void preferenceMergesKeepTheLaterTimelineAndTheLargerGrade() throws Exception {
		seed("u1", 1, stored("r1", 1700));
		// The older timeline, 1500, doesn't replace the cached 1700.
		GSPreference.setRoleForFailed(context, "u1", stored("r1", 1500));
		assertEquals(1700, GSPreference.getRolesAll(context, "u1").get(0).getTimeline());

		GSInfo old = stored("r1", 100);
		old.setGrade("15");
		// An override that lowers the grade from 15 to 12 keeps 15, leaves pending creates alone
		// and still sets version 7.
		seed("u1", 1, old);
		GSPreference.setRoleForCreateFailed(context, "u1", stored("pending", 100));
		GSInfo fresh = stored("r1", 100);
		fresh.setGrade("12");
		GSPreference.setRolesForOverRide(context, "u1", new ArrayList<GSInfo>(Arrays.asList(fresh)), 7);
		assertEquals("15", GSPreference.getRolesAll(context, "u1").get(0).getGrade());
		assertEquals("pending", GSPreference.getRolesForCreate(context, "u1").get(0).getRoleId());
		assertEquals(7, GSPreference.getVersion(context, "u1"));
	}
}
