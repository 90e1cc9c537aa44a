/*
 * Tests the vivo channel plugin under Robolectric. Every result the plugin reports to the game is
 * recorded in the shared results list as a string such as "callPayResult(vivo pay success, 1)".
 * VivoUnionSDK here exposes static fields for privacy consent, the pay outcome, the last pay info,
 * reported roles, jumps and the account callback, so tests can set outcomes and fire account
 * events by hand. setUp resets that static state because the plugin is a singleton shared by all
 * tests.
 */
package com.mellerel.forvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginImplTest {
    /**
     * The list lives on the singleton manager across tests, so each test clears it before
     * checking.
     */
    private final List<String> results = CallBackListenerManager.getInstance().results;
    private Activity activity;
    private PluginImpl plugin;

    @Before
    public void setUp() {
        // pay reads appid from this map, keyed by the plugin's class name, and needs osdk_conf_id;
        // an empty tokenSuccess means no token is cached.
        SdkConfig.getInstance().setMap("com.mellerel.forvivo.PluginImpl", Collections.singletonMap("appid", "app1"));
        PlatformConfig.getInstance().setData("osdk_conf_id", "conf1");
        PluginBase.tokenSuccess = "";
        VivoUnionSDK.privacyAgreed = false;
        VivoUnionSDK.payResultCode = VivoUnionSDK.UNPAID;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = PluginImpl.getInstance();
    }

    /**
     * The results of init are cleared, so each test sees only what it triggers.
     */
    private void start() {
        plugin.init(activity);
        results.clear();
    }

    private String last() {
        return results.get(results.size() - 1);
    }

    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the work the click posted to the main looper before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GameData role() {
        return new GameData().put("serverId", "s1").put("roleId", "r1").put("roleLevel", "7").put("roleName", "Ann");
    }

    @Test
    public void init() {
        results.clear();
        plugin.init(activity);
        // init accepts privacy, then reports success 1 and check-version code 102.
        assertTrue(VivoUnionSDK.privacyAgreed);
        assertEquals(Arrays.asList("callPlatformInitResult(init success, 1)",
                "callCheckVersionResult(no check version interface, 1, 102)"), results);
    }

    @Test
    public void loginMode2VerifiesAndThenReverifiesTheCachedToken() {
        start();
        // The first call verifies and caches a token; the second, with the token cached, reports
        // the same result again without changing the token.
        plugin.loginMode2(role());
        String token = PluginBase.tokenSuccess;
        assertEquals("callLoginResult({\"token\":\"" + token + "\"}, 1)", last());
        plugin.loginMode2(role());
        assertEquals(2, results.size());
        assertEquals(token, PluginBase.tokenSuccess);
        assertEquals(results.get(0), last());
    }

    @Test
    public void loginFailures() {
        start();
        // Cancel gives -10105, an empty token -10107 and an empty verify JSON -10106.
        VivoUnionSDK.accountCallback.onVivoAccountLoginCancel();
        assertEquals("callLoginResult(登录取消, -10105)", last());
        VivoUnionSDK.accountCallback.onVivoAccountLogin("vivoid", "openid", "");
        assertEquals("callLoginResult(login verify token is empty, -10107)", last());
        PluginBase.loginVerify("", new JSONObject());
        assertEquals("callLoginResult(login verify json is empty, -10106)", last());
        PluginBase.loginVerify("", null);
        assertEquals(4, results.size());
    }

    @Test
    public void anInvalidCachedTokenShowsTheRestartDialog() {
        start();
        // An invalid cached token reports nothing and shows a non-cancelable restart dialog
        // instead.
        PluginBase.tokenSuccess = "stale";
        plugin.loginMode2(role());
        assertTrue(results.isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请重新启动游戏", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void pay() {
        start();
        plugin.loginMode2(role());
        // Code 0 is a paid result; the order carries appid from SdkConfig, the int amount 600 as
        // text, and a non-empty extUid.
        VivoUnionSDK.payResultCode = 0;
        plugin.pay(600, "order1", "gems", "60 gems", "", "p1", "", "", 0, role());
        assertEquals("callPayResult(vivo pay success, 1)", last());
        assertEquals("app1", VivoUnionSDK.lastPayInfo.appId);
        assertEquals("order1", VivoUnionSDK.lastPayInfo.cpOrderNo);
        assertEquals("600", VivoUnionSDK.lastPayInfo.orderAmount);
        assertTrue(VivoUnionSDK.lastPayInfo.extUid.length() > 0);
    }

    @Test
    public void payCodes() {
        start();
        plugin.pay(600, "order1", "gems", "", "", "p1", "", "", 0, role());
        // The default UNPAID outcome gives -10204, -1 gives cancel -10206, and an empty
        // osdk_conf_id stops pay with -1.
        assertTrue(last(), last().endsWith(", -10204)"));
        VivoUnionSDK.payResultCode = -1;
        plugin.pay(600, "order2", "gems", "", "", "p1", "", "", 0, role());
        assertEquals("callPayResult(vivo pay cancel, -10206)", last());
        PlatformConfig.getInstance().setData("osdk_conf_id", "");
        plugin.pay(600, "order3", "gems", "", "", "p1", "", "", 0, role());
        assertEquals("callPayResult(other funC error:osdk_conf_id is empty, -1)", last());
    }

    @Test
    public void logoutCancelReportsNothing() {
        start();
        // logout shows a dialog; cancelling it reports nothing and leaves the activity running,
        // while a logout event from the SDK reports 1 with code 109.
        assertEquals(115, plugin.getLogoutType());
        plugin.logout(role());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());
        VivoUnionSDK.accountCallback.onVivoAccountLogout(3);
        assertEquals("callLogoutResult(注销登录|3|, 1, 109)", last());
    }

    @Test
    public void exit() {
        start();
        plugin.exit(role());
        // Confirming the exit dialog reports 103, and cancelling it reports 104.
        click(AlertDialog.BUTTON_POSITIVE);
        plugin.exit(role());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("callExitGameResult(有退出页并且点击退出, 103)",
                "callExitGameResult(有退出页并且点击取消, 104)"), results);
    }

    @Test
    public void rolesReportTheOpSidBeforeTheServerId() {
        start();
        plugin.onCreatRole(role().put("opSid", "op9"));
        plugin.onEnterGame(role());
        List<VivoRoleInfo> reported = VivoUnionSDK.reportedRoles;
        // The create is second to last because onEnterGame reports after it; an opSid, when given,
        // is sent as the service area in place of serverId.
        VivoRoleInfo created = reported.get(reported.size() - 2);
        assertEquals(Arrays.asList("r1", "7", "Ann", "op9"),
                Arrays.asList(created.roleId, created.roleLevel, created.roleName, created.serviceAreaId));
        assertEquals("s1", reported.get(reported.size() - 1).serviceAreaId);
    }

    @Test
    public void openForum() {
        start();
        assertTrue(plugin.hasForum());
        // Cleared so that only openForum's jump is counted.
        VivoUnionSDK.jumps.clear();
        plugin.openForum(role());
        assertEquals(Arrays.asList(VivoConstants.JumpType.FORUM), VivoUnionSDK.jumps);
    }

    @Test
    public void aGameCenterStartIsSeenAtInitOrOnNewIntent() {
        // These are fresh PluginImpl objects, not the singleton, so the flag starts unset;
        // fromPackage com.vivo.game in the start intent, or in a later onNewIntent, marks a
        // game-center start.
        Intent fromGameCenter = new Intent().putExtra("fromPackage", "com.vivo.game");
        PluginImpl atInit = new PluginImpl();
        atInit.init(Robolectric.buildActivity(Activity.class, fromGameCenter).setup().get());
        assertTrue(atInit.isFromGameCenter(null));
        PluginImpl later = new PluginImpl();
        later.init(activity);
        assertFalse(later.isFromGameCenter(null));
        later.onNewIntent(fromGameCenter);
        assertTrue(later.isFromGameCenter(null));
    }
}
