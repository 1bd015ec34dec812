// Stands in for the maker's RPC client library (com.calvitor.api.rpc.client), which can't be had: a
// small working replacement with only what RpcClient calls. Each call is one HTTP POST of
// {"method": M, "params": [...]} as JSON; the reply is {"result": {...}} or {"error": {"code": C,
// "message": T}}.
package com.calvitor.api.rpc.client;

import com.calvitor.api.rpc.client.exceptions.ClientStatusException;
import com.calvitor.api.rpc.client.exceptions.ServerStatusException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RPCConnection {
	private URL url;
	private int connectTimeout;
	private int readTimeout;
	private boolean gzipEncoding;

	public void setConnectTimeout(int millis) {
		connectTimeout = millis;
	}

	public void setReadTimeout(int millis) {
		readTimeout = millis;
	}

	/** When on, the request asks for a gzip reply (Accept-Encoding: gzip). */
	public void setGzipEncoding(boolean gzip) {
		gzipEncoding = gzip;
	}

	/** Sets the endpoint; nothing is sent until call. */
	public void connect(String url) throws ClientStatusException {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			throw new ClientStatusException("bad url: " + url, e, null);
		}
	}

	/**
	 * Posts the method and its parameters (arrays become JSON arrays) and returns the reply's
	 * "result". Transport failures and unreadable replies throw ClientStatusException (the cause is
	 * the IOException, e.g. a SocketTimeoutException); an HTTP error status or an "error" reply
	 * throws ServerStatusException.
	 */
	public Object call(String method, Object[] params) throws ClientStatusException, ServerStatusException {
		byte[] body;
		try {
			body = new JSONObject().put("method", method).put("params", JSONObject.wrap(params)).toString()
					.getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new ClientStatusException("can't encode " + method, e, null);
		}
		byte[] reply;
		int status;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			if (gzipEncoding) {
				connection.setRequestProperty("Accept-Encoding", "gzip");
			}
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			reply = readAll(in);
		} catch (IOException e) {
			throw new ClientStatusException(method + ": " + e, e, null);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (status != HttpURLConnection.HTTP_OK) {
			throw new ServerStatusException(method + ": HTTP " + status);
		}
		JSONObject json;
		try {
			json = new JSONObject(new String(reply, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new ClientStatusException(method + ": unreadable reply", e, new HttpResponseInfo(reply));
		}
		JSONObject error = json.optJSONObject("error");
		if (error != null) {
			throw new ServerStatusException(method + ": error " + error.optInt("code") + " " + error.optString("message"));
		}
		try {
			return json.get("result");
		} catch (JSONException e) {
			throw new ClientStatusException(method + ": reply without result", e, new HttpResponseInfo(reply));
		}
	}

	/**
	 * Each call closes its own HTTP connection when it ends, so nothing stays open to close; a call
	 * in progress still ends normally.
	 */
	public void close() {
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
		}
		return out.toByteArray();
	}
}
