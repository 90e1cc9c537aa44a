/*
 * Sends the three role-center requests through the framework's HttpUtils, creating a new client
 * for each call and returning at once. list is a GET with its parameters in the query string,
 * while update and delete are form POSTs carrying a timeline and an MD5 sign from OtherUtils.
 * Every response or failure is passed straight on to the caller's GSCallBack after the framework's
 * base handler runs.
 */
package com.elvano.gserversdk.http;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.gserversdk.constant.H;
import com.elvano.gserversdk.util.LogUtils;
import com.elvano.gserversdk.util.OtherUtils;

import org.json.JSONArray;

public class GSHttp {
	public static void list(String gameId, String userId, Long version,
			final GSCallBack callback) {
		// Values are concatenated without URL encoding, and a null version prints as "null"; for
		// example, user u, game g and version 5 give "list?user_id=u&game_id=g&version=5".
		StringBuffer sb = new StringBuffer(H.ROLE_LIST + "?");
		sb.append("user_id=" + userId);
		sb.append("&game_id=" + gameId);
		sb.append("&version=" + version);
		LogUtils.e("url=" + sb.toString());
		RequestParams params = new RequestParams();
		// Asks the server for a gzip-compressed response.
		params.addHeader("Accept-Encoding", "gzip");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, sb.toString(), params, new RequestCallBack<GSResponse>() {

			@Override
			public void onSuccess(GSResponse response) {
				LogUtils.e("list:回调success");
				super.onSuccess(response);
				callback.onSuccess(response);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("list:回调failure");
				super.onFailure(error, msg);
				callback.onFailure(error, msg);
			}
		});
	}

	public static void update(String gameId, String userId, long version,
			JSONArray array, final GSCallBack callback) {
		// The timeline is read once, so the body field and the sign use the same value.
		long timeline = OtherUtils.getTime();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("game_id", gameId + "");
		// The JSON array text is Base64-encoded by OtherUtils before it is sent.
		params.addBodyParameter("data", OtherUtils.base64(array.toString()));
		params.addBodyParameter("timeline", timeline + "");
		params.addBodyParameter("version", version + "");
		// The signature covers userId, gameId, timeline and version in this order; delete signs a
		// different field set in a different order.
		params.addBodyParameter("sign",
				OtherUtils.MD5(userId, gameId, timeline, version));
		// This URL is only logged, since the request itself posts the form body to ROLE_UPDATE.
		String url = H.ROLE_UPDATE + "?user_id=" + userId + "&game_id="
				+ gameId + "&data=" + OtherUtils.base64(array.toString())
				+ "&version=" + version + "&timeline=" + timeline + "&sign="
				+ OtherUtils.MD5(userId, gameId, timeline, version);
		LogUtils.e("url=" + url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, H.ROLE_UPDATE, params,
				new RequestCallBack<GSResponse>() {

					@Override
					public void onSuccess(GSResponse response) {
						LogUtils.e("update:回调success");
						super.onSuccess(response);
						callback.onSuccess(response);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("list:回调success");
						super.onFailure(error, msg);
						callback.onFailure(error, msg);
					}
				});
	}

	public static void delete(String gameId, String userId, String serverId,
			String roleId, final GSCallBack callback) {
		long timeline = OtherUtils.getTime();
		RequestParams params = new RequestParams();
		params.addBodyParameter("game_id", gameId);
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("server_id", serverId);
		params.addBodyParameter("role_id", roleId);
		params.addBodyParameter("timeline", timeline + "");
		// Signs gameId, userId, serverId, roleId and the timeline in this order.
		params.addBodyParameter("sign",
				OtherUtils.MD5(gameId, userId, serverId, roleId, timeline));
		params.addHeader("Accept-Encoding", "gzip");
		LogUtils.e(H.ROLE_DELETE + params);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, H.ROLE_DELETE, params,
				new RequestCallBack<GSResponse>() {

					@Override
					public void onSuccess(GSResponse response) {
						LogUtils.e("list:回调success");
						super.onSuccess(response);
						callback.onSuccess(response);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("list:回调failure");
						super.onFailure(error, msg);
						callback.onFailure(error, msg);
					}
				});
	}

	/**
	 * onFailure takes an Exception, so the framework's HttpException is forwarded to it unchanged.
	 */
	public interface GSCallBack {
		public void onSuccess(GSResponse response);

		public void onFailure(Exception error, String msg);
	}
}
