/*
 * Builds the JSON parameter strings used for login and payment requests and runs login
 * verification through MelleRelComImpl, reporting each outcome to CallBackListenerManager. A token
 * generated by loginVerify is kept in the static tokenSuccess, so later logins can call
 * loginVerifyAuto and skip the platform login screen. If that automatic verification returns
 * result type 20002, a dialog is shown instead of a login result, and confirming it ends the
 * process.
 */
package com.mellerel.forvivo;

import android.app.Activity;
import android.text.TextUtils;

import com.mellerel.forvivo.view.DialogUtil;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.platform.IVerifyCallBack;
import com.mellerel.framework.platform.MelleRelComImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {

    private static final String QSTRING_SPLIT = "&";
    private static final String QSTRING_EQUAL = "=";
    private static final String SIGN_METHOD = "signMethod";
    private static final String SIGNATURE = "signature";

    // 登录验证成功后的token，用于再次登录时自动验证
    public static String tokenSuccess = "";


    /**
     * A null authtoken is stored as an empty string, so the "authtoken" key is always present. A
     * JSONException is only printed, and whatever was added before it is returned.
     */
    public static JSONObject assembleLoginPlatformParam(String authtoken) {
        JSONObject json = new JSONObject();

        try {
            if (authtoken!=null)
                json.put("authtoken", authtoken);
            else {
                json.put("authtoken", "");
            }
            json.put("sdk_version", "2.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The int amount becomes decimal text (600 becomes "600"), and each null string becomes "", so
     * all five keys always exist. The order number goes under "cpOrderNumber". PluginImpl.pay
     * Base64-encodes the returned JSON text.
     */
    public static String otherParams(int orderAmount,String productName,String productDesc,String orderNumber){
        JSONObject otherParams = new JSONObject();
        try
        {
            otherParams.put("orderAmount", Integer.toString(orderAmount));
            if(null != productName)
                otherParams.put("productName",productName);
            else
                otherParams.put("productName", "");
            if(null != productDesc)
                otherParams.put("productDesc",productDesc);
            else
                otherParams.put("productDesc", "");
            if(null != orderNumber)
                otherParams.put("cpOrderNumber",orderNumber);
            else
                otherParams.put("cpOrderNumber", "");
            otherParams.put("operator_sdk_version", "4.3.2");

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return otherParams.toString();
    }
    /**
     * Follows the same null-to-empty rule as otherParams. The keys are written in a different
     * order from the parameters, and orderAmount arrives here already as a string.
     */
    public static String otherSignParams(String appId, String orderAmount,
                                         String cpOrderNumber, String orderNumber) {
        JSONObject otherSignParams = new JSONObject();
        try {
            if (null != appId)
                otherSignParams.put("appId", appId);
            else
                otherSignParams.put("appId", "");

            if (null != cpOrderNumber)
                otherSignParams.put("cpOrderNumber", cpOrderNumber);
            else
                otherSignParams.put("cpOrderNumber", "");
            if (null != orderNumber)
                otherSignParams.put("orderNumber", orderNumber);
            else
                otherSignParams.put("orderNumber", "");
            if (null != orderAmount)
                otherSignParams.put("orderAmount", orderAmount);
            else
                otherSignParams.put("orderAmount", "");

            otherSignParams.put("operator_sdk_version", "4.3.2");
            otherSignParams.put("version", "1.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return otherSignParams.toString();
    }

    /**
     * Nothing is shown when PluginImpl has no activity yet. Confirming the dialog finishes the
     * activity and exits the process, so the game has to be launched again.
     */
    public static  void creatDialog() {
        final Activity activity = PluginImpl.getInstance().getActivity();
        if( null == activity)
            return;

        DialogUtil.show(activity, "请重新启动游戏", "登录验证失效，请重新启动游戏", new DialogUtil.onDefineListener(){
            public void onClick() {
                super.onClick();
                activity.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Reuses the stored token with an empty old string. Result type 20002 is not forwarded to
     * listeners; it opens the restart dialog instead. Every other result goes to callLoginResult
     * unchanged.
     */
    public static void loginVerifyAuto() {
        MelleRelComImpl.loginVerify("", tokenSuccess, new IVerifyCallBack() {
            @Override
            public void callBack(int resultType, String message) {
                if (resultType == 20002) {
                    creatDialog();
                    return;
                }
                CallBackListenerManager.getInstance().callLoginResult(message, resultType);
            }
        });
    }

    // 通用登陆验证
    public static void loginVerify(String oldString, JSONObject jsonMessage) {
        // A null or empty JSON object is reported as -10106 without calling generateTokenEx.
        if (null != jsonMessage && jsonMessage.length() > 0) {
            String token = MelleRelComImpl.generateTokenEx(jsonMessage.toString());
            // An empty generated token is reported as -10107, and tokenSuccess keeps its previous
            // value.
            if (TextUtils.isEmpty(token)) {
                CallBackListenerManager.getInstance().callLoginResult("login verify token is empty", -10107);
            } else {
                // The token is stored before its verification result arrives, so a later
                // loginMode2 takes the automatic path even if this verification fails.
                PluginBase.tokenSuccess = token;
                MelleRelComImpl.loginVerify(oldString, token, new IVerifyCallBack() {
                    @Override
                    public void callBack(int resultType, String message) {
                        CallBackListenerManager.getInstance().callLoginResult(message, resultType);
                    }
                });
            }
        } else {
            CallBackListenerManager.getInstance().callLoginResult("login verify json is empty", -10106);
        }
    }
}
