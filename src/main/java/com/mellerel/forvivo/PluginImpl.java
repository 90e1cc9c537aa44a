/*
 * Adapts the vivo union SDK to the framework's BasePlugin contract, forwarding every outcome to
 * CallBackListenerManager. init must run first: it stores the activity, which login, pay and exit
 * use, and it registers the account callback through which vivo login results arrive. Login flows
 * from vivo login to onVivoAccountLogin to PluginBase.loginVerify. Payment flows from an order id
 * from PluginTools, to a signing request via getOtherInfo, to VivoUnionSDK.payV2. Role reports,
 * forum jumps and game-center launch detection are thin wrappers over the SDK.
 */
package com.mellerel.forvivo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.su.platform.utils.BasePlugin;
import com.elvano.su.platform.utils.BaseTools;
import com.elvano.su.platform.utils.PluginTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginImpl extends BasePlugin {
    /**
     * Created on the first getInstance call and reused afterwards; PluginBase reaches the activity
     * through it.
     */
    private static PluginImpl instance = null;
    private final String TAG = "Vivo少西";
    /**
     * Used both as the SdkConfig map key and as the plugin name passed to PluginTools.getOrderId;
     * it equals this class's fully qualified name.
     */
    private final String JAR_NAME = "com.mellerel.forvivo.PluginImpl";

    private SdkConfig _sdkConfig = null;
    private CallBackListenerManager mCallBack = null;

    /**
     * Set by init or setActivity; until one of them runs, login, payment, exit and
     * PluginBase.creatDialog have no activity to use.
     */
    private Activity activity;

    private String appId;

    /**
     * Null until the first vivo account login; it is sent as the ext uid of each payment.
     */
    private String vivoOpenId;

    /**
     * Only ever set to true, by the launch intent or by a later new intent, and never reset.
     */
    private boolean isFromGameCenter = false;

    public PluginImpl(){
        _sdkConfig = SdkConfig.getInstance();
        mCallBack = CallBackListenerManager.getInstance();

        // appId is read once per instance; a value under "appid" that is not a String would fail
        // the cast.
        Map<String, ?> payInfoMap = _sdkConfig.getMapByName(JAR_NAME);
        appId = (String) payInfoMap.get("appid");

    }

    public static PluginImpl getInstance() {
        if (instance == null) {
            instance = new PluginImpl();
        }
        return instance;
    }

    /**
     * The launch intent is checked before privacy consent and callback registration. Init success
     * and the version check are reported synchronously, without waiting for any SDK response.
     */
    @Override
    public void init(Activity activity) {
        this.activity = activity;
        MelleRelLog.d(TAG, "onPrivacyAgreed");
        checkStartFromGameCenter(this.activity.getIntent());
        VivoUnionSDK.onPrivacyAgreed(this.activity);


        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String vivoid, String openid, String authtoken) {
                MelleRelLog.e(TAG, "onVivoAccountLogin");

                // The openid is stored before verification starts so that pay can attach it even
                // while verification is still pending.
                vivoOpenId = openid;
                // 登录 
                PluginBase.loginVerify("", PluginBase.assembleLoginPlatformParam(authtoken));
            }
            @Override
            public void onVivoAccountLoginCancel() {
                MelleRelLog.d(TAG, "登录取消");
                mCallBack.callLoginResult("登录取消", -10105);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                // The vivo code is embedded in the message text, as in "注销登录|5|", with status 1
                // and type 109.
                mCallBack.callLogoutResult("注销登录|" + code + "|", 1, 109);
            }
        });

        mCallBack.callPlatformInitResult("init success", 1);
        checkVersion();
    }

    /**
     * Always reports success with type 102 without contacting vivo.
     */
    @Override
    public void checkVersion() {
        MelleRelLog.d(TAG, "checkVersion");
        mCallBack.callCheckVersionResult("no check version interface", 1,  102);
    }

    /**
     * A token kept from an earlier verification skips the vivo login screen; otherwise the result
     * arrives later through the account callback registered in init.
     */
    @Override
    public void loginMode2(GameData gameData) {
        MelleRelLog.d(TAG, "LoginMode2");
        if(!TextUtils.isEmpty(PluginBase.tokenSuccess)){
            PluginBase.loginVerifyAuto();
        }else{
            VivoUnionSDK.login(activity);
        }
    }

    /**
     * Two asynchronous steps run before vivo is called. First an order id is fetched; then the
     * product fields and that id are sent, as Base64-encoded JSON with the osdk_conf_id, to
     * getOtherInfo. Any code other than 1 is reported with the "other funC error:" prefix, and no
     * payment starts.
     */
    @Override
    public void pay(final int amount, String orderId1, final String productName, final String productDesc, String quantifier,
                     String productID, String extrasParams, String serviceCat, int extraType, GameData gameData) {

        PluginTools.getOrderId(JAR_NAME, amount, extraType, orderId1, productName, serviceCat, gameData, new BaseTools.IOrderIdSuccessCallBack() {
            @Override
            public void onSuccess(String callBackData, final String orderId) {
                Map<String, String> infoMap = new HashMap<String, String>();
                infoMap.put("osdk_conf_id", PlatformConfig.getInstance().getData("osdk_conf_id", ""));
                // The int amount goes only into this request; the amount vivo charges is the
                // orderAmount string returned by the server.
                infoMap.put("params", StringUtil.toBase64fromString(PluginBase.otherParams(amount,productName, productDesc,orderId)));

                PluginTools.getOtherInfo(infoMap, new BaseTools.IOtherJsonCallBack() {
                    @Override
                    public void onCallBack(int code, String resultMsg) {
                        if (code != 1) {
                            mCallBack.callPayResult("other funC error:" + resultMsg, code);
                            return;
                        }
                        otherMsg(orderId, productName, productDesc, resultMsg);
                    }
                });
            }
        });
    }

    /**
     * resultMsg must be a JSON object holding orderAmount, vivoSignature and notifyUrl. A missing
     * key or invalid JSON throws JSONException, which is reported as -10204 before payV2 is
     * called.
     */
    private void otherMsg(final String orderId, final String productName, final String productDesc, String resultMsg) {

        try {
            JSONObject resObj = new JSONObject(resultMsg);

            String orderAmount = resObj.getString("orderAmount");

            VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
            builder.setAppId(appId)
                    .setProductName(productName)// 商品名称
                    .setCpOrderNo(orderId)
                    .setProductDesc(productDesc)// 商品描述
                    .setOrderAmount(orderAmount)// 订单金额
                    .setVivoSignature(resObj.getString("vivoSignature")).setNotifyUrl(resObj.getString("notifyUrl"))
                    .setExtUid(vivoOpenId); // 用户的vivo openid

            VivoPayInfo vivoPayInfo = builder.build();

            // 调用vivo支付统一接口
            VivoUnionSDK.payV2(activity, vivoPayInfo, new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int code, OrderResultInfo orderResult) {
                    MelleRelLog.d(TAG, "queryOrderResult:" + orderResult.toString());
                    // The vivo codes map as follows: 0 becomes 1, -1 becomes -10206, and every
                    // other code becomes -10204 with the order details in the message.
                    if (code == 0) {
                        // 支付成功
                        mCallBack.callPayResult("vivo pay success",  1);
                    } else if (code == -1) {
                        // 支付取消
                        mCallBack.callPayResult("vivo pay cancel", -10206);
                    } else {
                        // 支付失败
                        mCallBack.callPayResult("vivo pay failed:" + orderResult.toString(),-10204);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            mCallBack.callPayResult("vivo pay failed:" + e.getMessage(),-10204);
        }
    }

    /**
     * Logout is done by opening the vivo exit page, not by an account logout. Cancel only logs and
     * reports nothing; confirm finishes the activity and ends the process.
     */
    @Override
    public void logout(GameData gameData) {
        MelleRelLog.d(TAG, "logou改为注销");
        //注销退出页面
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                MelleRelLog.d(TAG, "注销：有退出页并且点击取消");
            }
            @Override
            public void onExitConfirm() {
                MelleRelLog.d(TAG, "注销：有退出页并且点击退出");
                if(activity == null){
                    return;
                }
                activity.finish();
                System.exit(0);
            }
        });
    }

    @Override
    public int getLogoutType() {
        return 115;
    }

    /**
     * Unlike logout, the activity is not closed here; cancel is reported as 104 and confirm as
     * 103, and the listener decides what follows.
     */
    @Override
    public void exit(GameData gameData) {
        MelleRelLog.d(TAG, "exit");
        //调用退出页面
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                MelleRelLog.d(TAG, "有退出页并且点击取消");
                mCallBack.callExitGameResult("有退出页并且点击取消", 104);
            }
            @Override
            public void onExitConfirm() {
                MelleRelLog.d(TAG, "有退出页并且点击退出");
                mCallBack.callExitGameResult("有退出页并且点击退出", 103);
            }
        });
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }


    /**
     * The server id prefers the "opSid" game data and falls back to getServerId; the last role
     * field is always empty. onEnterGame sends the same report.
     */
    @Override
    public void onCreatRole(GameData gameData) {
        MelleRelLog.d(TAG, "onCreatRole");
        String svrid = gameData.getData("opSid",gameData.getServerId());
        VivoRoleInfo roleinfo = new VivoRoleInfo(
                gameData.getRoleId(), gameData.getRoleLevel(),
                gameData.getRoleName(), svrid, "");
        VivoUnionSDK.reportRoleInfo(roleinfo);
    }

    @Override
    public void onEnterGame(GameData gameData) {
        MelleRelLog.d(TAG, "onEnterGame");
        String svrid = gameData.getData("opSid",gameData.getServerId());
        VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(
                gameData.getRoleId(), gameData.getRoleLevel(),
                gameData.getRoleName(), svrid, "");
        VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
    }

    @Override
    public boolean hasForum(){
        return true;
    }

    /**
     * Runs the base class handling first, then opens the vivo forum page.
     */
    @Override
    public void openForum(GameData gameData) {
        super.openForum(gameData);
        VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkStartFromGameCenter(intent);
    }

    /**
     * Only a "fromPackage" extra equal to "com.vivo.game" sets the flag; any other intent leaves
     * it unchanged.
     */
    private void checkStartFromGameCenter(Intent intent) {
        if (intent != null && "com.vivo.game".equals(intent.getStringExtra("fromPackage"))) {
            isFromGameCenter = true;
        }
    }

    /**
     * extraMap is not read; the result depends only on the intents seen so far.
     */
    public boolean isFromGameCenter(Map<String, Object> extraMap) {
        BCoreLog.d("isFromGameCenter：" + isFromGameCenter);
        return isFromGameCenter;
    }
}
