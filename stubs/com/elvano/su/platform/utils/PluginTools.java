/*
 * Stand-in for the channel framework's order server (not served): it hands out order ids and signs
 * a channel's payment parameters.
 */
package com.elvano.su.platform.utils;

import android.text.TextUtils;

import com.elvano.android.framework.crypt.Md5;
import com.mellerel.framework.data.GameData;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class PluginTools extends BaseTools {

	/**
	 * Answers with the given order id, or a new unique one when that is empty.
	 */
	public static void getOrderId(String jarName, int amount, int extraType, String orderId, String productName,
			String serviceCat, GameData gameData, IOrderIdSuccessCallBack callBack) {
		String id = TextUtils.isEmpty(orderId) ? UUID.randomUUID().toString().replace("-", "") : orderId;
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", id).put("amount", amount).put("plugin", jarName);
		} catch (JSONException e) {
		}
		callBack.onSuccess(data.toString(), id);
	}

	/**
	 * Decodes the Base64 JSON in "params" and answers 1 with orderAmount, vivoSignature (the MD5 of
	 * the sorted key=value pairs and the osdk_conf_id) and notifyUrl; -1 when osdk_conf_id is empty,
	 * -2 when the params can't be read.
	 */
	public static void getOtherInfo(Map<String, String> infoMap, IOtherJsonCallBack callBack) {
		String confId = infoMap.get("osdk_conf_id");
		if (TextUtils.isEmpty(confId)) {
			callBack.onCallBack(-1, "osdk_conf_id is empty");
			return;
		}
		JSONObject result = new JSONObject();
		try {
			JSONObject params = new JSONObject(new String(Base64.getDecoder().decode(infoMap.get("params")),
					StandardCharsets.UTF_8));
			Map<String, String> sorted = new TreeMap<String, String>();
			for (Iterator<String> keys = params.keys(); keys.hasNext();) {
				String key = keys.next();
				sorted.put(key, params.getString(key));
			}
			StringBuilder signed = new StringBuilder();
			for (Map.Entry<String, String> entry : sorted.entrySet()) {
				signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
			result.put("orderAmount", params.getString("orderAmount"));
			result.put("vivoSignature", Md5.getMD5(signed.append(confId).toString()));
			result.put("notifyUrl", "http://localhost/osdk/notify/" + confId);
		} catch (JSONException | IllegalArgumentException e) {
			callBack.onCallBack(-2, "params can't be read: " + e);
			return;
		}
		callBack.onCallBack(1, result.toString());
	}
}
