/*
 * Walks through the role SDK, the vivo plugin and the Tools helpers with no assertions, printing
 * what each call gives. roleSdk starts its own RoleCenterServer on port 0, reads back the port it
 * got and sets gserversdk.url before any SDK call; each network call goes through
 * GServerSDKTest.await, so it ends before the next line prints. vivoPlugin sets appid and
 * osdk_conf_id first, replays the plugin calls and then prints every result the callback manager
 * collected.
 */
package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.elvano.gserversdk.GSDeleteCallBack;
import com.elvano.gserversdk.GSRolesCallBack;
import com.elvano.gserversdk.GServerSDK;
import com.elvano.gserversdk.GServerSDKTest;
import com.elvano.gserversdk.RoleInfo;
import com.mellerel.forvivo.PluginImpl;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;

import org.cocos2dx.utils.Tools;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import rolecenter.RoleCenterServer;

/**
 * Runs each part as its caller does and prints what each call returns: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private final GServerSDK sdk = GServerSDK.getInstance();
    /**
     * Built per test instance, so one activity serves both the plugin and the Tools calls.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void run() throws Exception {
        roleSdk(activity);
        vivoPlugin();
        // Under Robolectric these print shadow defaults; ToolsTest shows, for example, no
        // navigation bar on an unchanged activity.
        System.out.println("Tools.isShowNavigationBar: " + Tools.isShowNavigationBar(activity));
        System.out.println("Tools.getDeviceInfo: " + Tools.getDeviceInfo());
        System.out.println("Tools.getStatusBarHeight: " + Tools.getStatusBarHeight(activity));
        System.out.println("Tools.getScreenHeight: " + Tools.getScreenHeight(activity));
        System.out.println("Tools.isNotchScreen: " + Tools.isNotchScreen(activity));
    }

    private void roleSdk(final Context context) throws Exception {
        RoleCenterServer server = new RoleCenterServer(0);
        // The SDK sends its requests to this URL, so it must carry the server's actual port.
        System.setProperty("gserversdk.url", "http://127.0.0.1:" + server.getPort() + "/mobileRole/");
        final String user = "player1";
        GServerSDKTest.await(new Runnable() {
            public void run() {
                sdk.createRole(context, "game1", user, role("1", "warrior", "1"));
            }
        });
        GServerSDKTest.await(new Runnable() {
            public void run() {
                sdk.createRole(context, "game1", user, role("2", "mage", "1"));
            }
        });
        // Raises role 1 to grade 12 right after its create; GServerSDKTest shows that such a first
        // update is sent at once.
        GServerSDKTest.await(new Runnable() {
            public void run() {
                sdk.updateRole(context, "game1", user, role("1", "warrior", "12"));
            }
        });
        System.out.println("after createRole twice and updateRole: " + text(sdk.getLocalRoles(context, user)));
        // Moves role 2 to the front of the local list, which getLocalRoles then shows.
        sdk.enterGame(context, user, "s1", "2");
        GServerSDKTest.await(new Runnable() {
            public void run() {
                sdk.getRemoteRoles(context, "game1", user, new GSRolesCallBack() {
                    public void onSuccess(List<RoleInfo> roles) {
                        System.out.println("getRemoteRoles: " + text(roles));
                    }

                    public void onFailure(int code, String msg) {
                        System.out.println("getRemoteRoles failed: " + code + " " + msg);
                    }
                });
            }
        });
        System.out.println("getLocalRoles: " + text(sdk.getLocalRoles(context, user)));
        GServerSDKTest.await(new Runnable() {
            public void run() {
                sdk.deleteRole(context, "game1", user, "s1", "1", new GSDeleteCallBack() {
                    public void onComplete(boolean isSuccess, int code, String msg) {
                        System.out.println("deleteRole: " + isSuccess + " " + code + " " + msg);
                    }
                });
            }
        });
        System.out.println("hasCache: " + sdk.hasCache(context, user));
        // clear drops every user's cache, so the next line prints false.
        sdk.clear(context);
        System.out.println("hasCache after clear: " + sdk.hasCache(context, user));
        server.stop();
    }

    private void vivoPlugin() {
        SdkConfig.getInstance().setMap("com.mellerel.forvivo.PluginImpl", Collections.singletonMap("appid", "example-app"));
        PlatformConfig.getInstance().setData("osdk_conf_id", "example-conf");
        GameData gameData = new GameData().put("serverId", "s1").put("roleId", "1").put("roleLevel", "12")
                .put("roleName", "warrior");
        PluginImpl plugin = PluginImpl.getInstance();
        plugin.init(activity);
        plugin.loginMode2(gameData);
        // The second login reuses the token cached by the first.
        plugin.loginMode2(gameData);
        plugin.pay(600, "order-1", "gems", "60 gems", "", "gems60", "", "", 0, gameData);
        plugin.onCreatRole(gameData);
        plugin.openForum(gameData);
        // exit opens a dialog; the negative button cancels it, and the idle runs the posted work,
        // so its result, code 104, is in the list.
        plugin.exit(gameData);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (String result : CallBackListenerManager.getInstance().results) {
            System.out.println("CallBackListenerManager received " + result);
        }
    }

    private static RoleInfo role(String roleId, String name, String grade) {
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setRoleId(roleId);
        role.setRoleName(name);
        role.setGrade(grade);
        role.setOpId("op1");
        role.setExtend("");
        return role;
    }

    /**
     * Prints "null" for a user with no cache, which is what getLocalRoles gives there.
     */
    private static String text(List<RoleInfo> roles) {
        if (roles == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (RoleInfo role : roles) {
            sb.append(role.getRoleId()).append(':').append(role.getRoleName()).append(" grade ")
                    .append(role.getGrade()).append("; ");
        }
        return sb.toString();
    }
}
