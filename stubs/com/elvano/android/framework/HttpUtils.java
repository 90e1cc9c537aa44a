/*
 * Stand-in for the maker's HTTP and JSON kit, which no registry serves: makes the request with
 * HttpURLConnection on the calling thread and binds the reply's JSON with Gson.
 */
package com.elvano.android.framework;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.json.annotation.JSONField;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpUtils {
	private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
		@Override
		public String translateName(Field field) {
			JSONField name = field.getAnnotation(JSONField.class);
			return name != null ? name.name() : field.getName();
		}
	}).create();

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		String body;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (method == HttpRequest.HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(formBody(params.getBodyParams()).getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				callBack.onFailure(new HttpException("HTTP " + code), conn.getResponseMessage());
				return;
			}
			InputStream in = conn.getInputStream();
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
		} catch (IOException e) {
			callBack.onFailure(new HttpException(e), e.toString());
			return;
		}
		Type type = ((ParameterizedType) callBack.getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		T response = GSON.fromJson(body, type);
		callBack.onSuccess(response);
	}

	private static String formBody(Map<String, String> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
		}
		return sb.toString();
	}
}
