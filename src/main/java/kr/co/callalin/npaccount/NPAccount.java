/*
 * Each public call builds its result object and a reader for the answer's result member, then
 * hands both to send. send runs request on a new thread, copies errorCode and errorText from the
 * answer, lets the reader fill the result only when errorCode is 0, and calls the listener from
 * that thread. The no-argument getInstance returns null until getInstance(Context) has run.
 */
package kr.co.callalin.npaccount;

import android.content.Context;
import android.net.Uri;

import com.nexon.npaccount.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyOffPushResult;
import kr.co.callalin.toy.api.result.NXToyOnPushResult;
import kr.co.callalin.toy.api.result.NXToyPolicyResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyValidatePolicyResult;
import kr.co.callalin.toy.api.result.model.NXToyPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Sends the account requests to the account server named by the npaccount_server_url setting.
 * Each request runs on a thread of its own, and its listener is called on that thread with
 * errorCode 0 on success, or the server's error, or CODE_NETWORK_ERROR when the server can't be
 * reached.
 */
public class NPAccount {

	/**
	 * Also reported when the answer isn't the expected JSON, including when a reader fails on an
	 * answer whose errorCode was 0.
	 */
	public static final int CODE_NETWORK_ERROR = -1;

	private static final int TIMEOUT_MILLIS = 10000;

	private static NPAccount instance;

	/**
	 * Always the application context, so no activity is held past its life.
	 */
	private final Context context;

	private NPAccount(Context context) {
		this.context = context;
	}

	public static synchronized NPAccount getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the instance; the same one keeps it.
		if (instance == null || instance.context != appContext) {
			instance = new NPAccount(appContext);
		}
		return instance;
	}

	public static synchronized NPAccount getInstance() {
		return instance;
	}

	public boolean isGlobal() {
		return context.getResources().getBoolean(R.bool.npaccount_is_global);
	}

	/** agree 1 agrees to advertising push, 0 declines it; on success the choice is saved. */
	public void setPushAgreement(final int agree, NPListener listener) {
		final NXToyOnPushResult onPushResult = new NXToyOnPushResult();
		final NXToyOffPushResult offPushResult = new NXToyOffPushResult();
		NXToyResult result;
		// Any value other than 1 goes out as an off request, though agree itself is sent
		// unchanged.
		if (agree == 1) {
			result = onPushResult;
			result.requestTag = NXToyRequestType.OnPush.getCode();
		} else {
			result = offPushResult;
			result.requestTag = NXToyRequestType.OffPush.getCode();
		}

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("agree", agree);

		// The reader sets createdAt on both objects, but only the chosen one reaches the listener;
		// the choice is saved on the request thread before the listener hears.
		send("POST", "/push", data, result, new ResultReader() {
			public void read(JSONObject json) throws JSONException {
				onPushResult.result.createdAt = json.getString("createdAt");
				offPushResult.result.createdAt = json.getString("createdAt");
				NPCommonPrefCtl.getInstance(context).setPushAgree(agree);
			}
		}, listener);
	}

	public void getPolicy(String type, NPListener listener) {
		final NXToyPolicyResult result = new NXToyPolicyResult();
		// type is URL-encoded into the query; GET sends no body because data is null.
		send("GET", "/policy?type=" + Uri.encode(type), null, result, new ResultReader() {
			public void read(JSONObject json) throws JSONException {
				// Only each policy's code is kept; a missing policy array or code fails the whole
				// answer as CODE_NETWORK_ERROR.
				JSONArray policies = json.getJSONArray("policy");
				result.result.policy = new ArrayList<NXToyPolicy>();
				for (int i = 0; i < policies.length(); i++) {
					NXToyPolicy policy = new NXToyPolicy();
					policy.code = policies.getJSONObject(i).getInt("code");
					result.result.policy.add(policy);
				}
			}
		}, listener);
	}

	/** data holds "phone" and "method" (get, put or delete). */
	public void validatePolicy(int code, HashMap<String, Object> data, NPListener listener) {
		final NXToyValidatePolicyResult result = new NXToyValidatePolicyResult();

		// code goes into the path, and data becomes the JSON body.
		send("POST", "/policy/" + code, data, result, new ResultReader() {
			public void read(JSONObject json) throws JSONException {
				result.result.code = json.getInt("code");
			}
		}, listener);
	}

	private interface ResultReader {
		void read(JSONObject result) throws JSONException;
	}

	private void send(final String method, final String path, final Map<String, Object> data,
			final NXToyResult result, final ResultReader reader, final NPListener listener) {

		final String url = context.getString(R.string.npaccount_server_url) + path;

		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject answer = request(method, url, data);
					// A missing errorCode throws here and is reported as CODE_NETWORK_ERROR.
					result.errorCode = answer.getInt("errorCode");
					result.errorText = answer.optString("errorText", null);
					if (result.errorCode == 0) {
						reader.read(answer.getJSONObject("result"));
					}
				} catch (IOException | JSONException e) {
					result.errorCode = CODE_NETWORK_ERROR;
					result.errorText = e.toString();
				}
				// Runs on the request thread, so listeners that touch views must post to the UI
				// thread themselves.
				listener.onResult(result);
			}
		}).start();
	}

	private static JSONObject request(String method, String url, Map<String, Object> data) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			// Only requests with data send a body; the map passes through JSONObject, so an int
			// such as agree goes out as a JSON number.
			if (data != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				out.write(new JSONObject(data).toString().getBytes("UTF-8"));
				out.close();
			}
			// A server error still answers JSON, on the error stream.
			connection.getResponseCode();
			// getErrorStream is null when the status was a success, so the normal input stream is
			// read then.
			InputStream in = connection.getErrorStream();
			if (in == null) {
				in = connection.getInputStream();
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until end of stream; the UTF-8 text must be one JSON object, or JSONException
			// follows.
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}
