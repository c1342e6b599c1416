/*
 * Sends authenticated requests to one of two servers and turns each JSON reply into a callback
 * result. requestApi checks connectivity, sets a bearer token read from shared preferences on the
 * shared async client, and sends a GET when params is null or a POST otherwise. Object replies go
 * through parserJsonResult, which uses errno to choose success or failure and may build model
 * objects by reflection via getObj and genObj; transport errors go through parserErrorThrow.
 * initial must run first, since it stores the Context that requestApi reads.
 */
package com.calvatra.capaclient.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.others.ERR;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class APIHelper {
	/**
	 * Prepended to returnType to form a fully qualified class name for reflection, so returnType
	 * must be a simple class name in this package.
	 */
	private static final String NameSpace = "com.calvatra.capaclient.models."; // 作为反向解析返回值的前缀，必须
	private static APIHelper instance = null;
	private static boolean is_initialed = false;
	/**
	 * One client serves every request, so a header added to it also applies to later requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static Context context; // 存放上下文
	private static final String TestServer = "https://app.photoapp.example:3000"; // 测试服务器
	private static final String Server = "https://192.168.100.105:3000"; // 正式服务器
	private static boolean IsTestEnvironment = true; // 测试环境

	/**
	 * 初始化控制器，确保只有一份控制器
	 * 
	 * @param ctx
	 */
	public static synchronized void initial(Context ctx) {
		// Only the first call creates the instance; later calls keep the first Context, and
		// sharedApi returns null until then.
		if (!is_initialed && instance == null) {
			instance = new APIHelper(ctx);
		}
	}

	/**
	 * 返回一份API
	 * 
	 * @return
	 */
	public static APIHelper sharedApi() {
		return instance;
	}

	/**
	 * 构造，保存上下文
	 */
	public APIHelper(Context ctx) {
		context = ctx;
	}

	/**
	 * 根据地址返回请求URL
	 * 
	 * @param api
	 * @return
	 */
	private static String getURL(String api) {
		String url = IsTestEnvironment ? (TestServer + api) : (Server + api);
		return url;
	}

	/**
	 * 请求API
	 * 
	 * @param api
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param returnType
	 *            返回参数类型
	 * @param callback
	 *            成功与错误回调
	 */
	public void requestApi(String api, RequestParams params, String returnType, IResponseHandler callback) {

		// Fails at once with the network error and sends nothing when no active network is
		// reported.
		if (!reachable(context)) {
			callback.onFailure(ERR.ERROR_NETWORK_CONNECTION);
			return;
		}

		final String url = getURL(api);
		// The token is reread on each call, so a changed token takes effect on the next request;
		// with no stored token the header is still sent, with nothing after Bearer.
		SharedPreferences userInfo = context.getSharedPreferences(Constants.CONSTANTS_SP_USERTOKEN, Context.MODE_PRIVATE);
		String token = userInfo.getString(Constants.SP_KEYUSER_NAME, "");
		String authorization = "Bearer " + token;
		client.addHeader("Authorization", authorization);
		// A null params means GET; any params object, even an empty one, means POST.
		if (params == null) {
			client.get(url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
					parserJsonResult(jsonResult, returnType, callback);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					parserErrorThrow(throwable, callback);
				}

				// A successful body that is a JSON array or plain text is reported as a result
				// error, because parserJsonResult only reads an object.
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray jsonResult) {
					callback.onFailure(ERR.ERROR_JSONRESULT);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					callback.onFailure(ERR.ERROR_JSONRESULT);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					parserErrorThrow(throwable, callback);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					parserErrorThrow(throwable, callback);
				}
			});
		} else {
			client.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
					parserJsonResult(jsonResult, returnType, callback);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					parserErrorThrow(throwable, callback);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray jsonResult) {
					callback.onFailure(ERR.ERROR_JSONRESULT);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					callback.onFailure(ERR.ERROR_JSONRESULT);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					parserErrorThrow(throwable, callback);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					parserErrorThrow(throwable, callback);
				}
			});
		}
	}

	/**
	 * 错误请求
	 * 
	 * @param throwable
	 * @param callback
	 */
	private static void parserErrorThrow(Throwable throwable, IResponseHandler callback) {
		// Classifies by the wrapped cause rather than the throwable itself: refused connections
		// and connect timeouts get their own messages, and anything else is reported as unknown.
		if (throwable.getCause() instanceof ConnectException) {
			callback.onFailure(ERR.ERROR_NETWORK_CONNECTION);
		} else if (throwable.getCause() instanceof ConnectTimeoutException) {
			callback.onFailure(ERR.ERROR_NETWORK_TIMEOUT);
		} else {
			callback.onFailure(ERR.ERROR_UNKNOW);
		}
	}

	/**
	 * 分析返回类型
	 * 
	 * @param jsonResult
	 * @param returnType
	 * @param callback
	 */
	private static void parserJsonResult(JSONObject jsonResult, String returnType, IResponseHandler callback) {
		try {
			// A missing errno or result key throws JSONException and ends in the result error.
			if (jsonResult.getInt("errno") == 0) {
				if (returnType == null) {
					callback.onSuccess(0);
				} else if (returnType.equals("number")) {
					int obj = jsonResult.getInt("result");
					callback.onSuccess(obj);
				} else if (returnType.equals("String")) {
					String obj = jsonResult.getString("result");
					callback.onSuccess(obj);
				} else {
					// Any other returnType is a model class name, e.g. Article becomes
					// com.calvatra.capaclient.models.Article, and the result is parsed into one
					// instance or into an ArrayList of them.
					Object obj = getObj(jsonResult.getString("result"), NameSpace + returnType);
					// A null from getObj counts as success only when result is JSON null; that
					// value reaches getObj as the text null, which parses to neither an object nor
					// an array.
					if (obj == null && !jsonResult.isNull("result")) {
						callback.onFailure(ERR.ERROR_JSONRESULT);
					} else {
						callback.onSuccess(obj);
					}
				}
			} else {
				// A nonzero errno passes the server's errmsg text straight to the caller.
				callback.onFailure(jsonResult.getString("errmsg"));
			}
		} catch (JSONException e) {
			callback.onFailure(ERR.ERROR_JSONRESULT);
		}
	}

	/**
	 * 反向解析json
	 * 
	 * @param json
	 * @param className
	 * @return
	 */
	private static Object getObj(String json, String className) {
		JSONTokener tokener = new JSONTokener(json);
		try {
			Object jObj = tokener.nextValue();
			if (jObj instanceof JSONObject) {
				return genObj(json, className);
			} else if (jObj instanceof JSONArray) {
				ArrayList<Object> list = new ArrayList<Object>();
				for (int i = 0; i < ((JSONArray) jObj).length(); i++) {
					// optJSONObject yields null for an element that is not an object; its toString
					// call then throws, so the whole result becomes null.
					JSONObject jo = ((JSONArray) jObj).optJSONObject(i);
					list.add(genObj(jo.toString(), className));
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 反向解析json生成对象
	 * 
	 * @param json
	 * @param className
	 * @return
	 */
	private static Object genObj(String json, String className) {
		// If the class cannot be loaded or instantiated, c stays null, and the first key then
		// throws, ending in the RuntimeException below.
		Class<?> c = null;
		Object o = null;
		try {
			c = Class.forName(className);
			o = c.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject jObj = (JSONObject) jsonParser.nextValue();
			Iterator<?> keys = jObj.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				String val;
				Field field;
				Method setter = null;
				try {
					// getString turns any JSON value into text, e.g. 42 into "42", which the
					// branches below parse back into the field type.
					val = jObj.getString(key);
					// Only fields declared on the class itself are matched; a key with no such
					// field is skipped.
					field = c.getDeclaredField(key);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					continue;
				}
				try {
					// The setter must be public and take exactly the field's type, e.g. a key
					// price of type double needs setPrice(double); without one the key is skipped.
					setter = c.getMethod(getSetterName(key), new Class[] { field.getType() });
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				if (setter == null)
					continue;
				// Only String, int, boolean, float and double fields are set; other types are left
				// unset, and a bad number such as abc for an int throws.
				if (field.getType() == String.class) {
					setter.invoke(o, val);
				} else if (field.getType() == int.class) {
					int i = Integer.parseInt(val);
					setter.invoke(o, i);
				} else if (field.getType() == boolean.class) {
					boolean b = Boolean.parseBoolean(val);
					setter.invoke(o, b);
				} else if (field.getType() == float.class) {
					float f = Float.parseFloat(val);
					setter.invoke(o, f);
				} else if (field.getType() == double.class) {
					double d = Double.parseDouble(val);
					setter.invoke(o, d);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return o;
	}

	@SuppressLint("DefaultLocale")
	private static String getSetterName(String key) {
		// Upper-cases only the first character, e.g. nick_name gives setNick_name; an empty key
		// throws StringIndexOutOfBoundsException.
		String forChar = key.substring(0, 1);
		forChar = forChar.toUpperCase();
		String backChar = key.substring(1);
		return "set" + forChar + backChar;
	}

	/**
	 * 检测网络连接状况
	 * 
	 * @param context
	 */
	public static boolean reachable(Context context) {
		boolean isConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			isConnFlag = network.isAvailable();
		}
		return isConnFlag;
	}

	/**
	 * 取消所有请求
	 */
	public static void cancelAllRequest() {
		client.cancelAllRequests(true);
	}

	/**
	 * 请求结果回调接口
	 * 
	 */
	public interface IResponseHandler {
		/**
		 * obj is 0, an Integer, a String, a model object, an ArrayList of them, or null, depending
		 * on returnType.
		 */
		void onSuccess(Object obj);

		void onFailure(String errMsg);
	}
}
