/*
 * Asks a server over HTTP GET for the download address of the newest APK. getLatestAPKUri picks
 * the endpoint, then doGetRequest sends the request on a new client that does not follow redirects
 * and uses fixed timeouts. parseResponse then takes the apkUrl field out of the JSON body. Any
 * failure along the way leaves the result as an empty string.
 */
package com.cmcc.hysso.sdk.util;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Both timeouts are in milliseconds: one limits how long the connection may take to open, and
	 * the other limits the wait for data.
	 */
	private static final int CONNECT_TIMEOUT_TIME = 20000;
	private static final int SO_TIMEOUT_TIME = 20000;
	
	/**
	 * This is a public, non-final static, so it can be reassigned at run time; the app.server
	 * property can also replace everything before its path.
	 */
	public static String APK_REQUEST_IP = "http://wap.sso.example:8080/client/queryVersion";//apk检查更新地址

	/**
	 * A new DefaultHttpClient is built for each call, and protocol and IO exceptions are passed on
	 * to the caller.
	 */
	public static HttpResponse doGetRequest(HttpGet httpGet)
			throws ClientProtocolException, IOException {

		HttpParams httpParameters = new BasicHttpParams();

		// Disable automatic redirects
		HttpClientParams.setRedirecting(httpParameters, false);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		// Setting timeout period
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT_TIME);
		httpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT_TIME);

		return httpClient.execute(httpGet);
	}
	
	/**
	 * 从服务器查询最新的APK的URI
	 * @return 最新的APK的URI，如果没有则返回空字符串
	 */
	public static String getLatestAPKUri(){
		String uri = "";
		HttpGet httpget = null;
		HttpResponse response = null;
		try {
			// 设置 app.server 有值时发往那里，路径不变（同 CoreHttpClient）
			String server = System.getProperty("app.server");
			// Only the path of the default address is added to the property value, so the property
			// must supply scheme, host and port with no trailing slash.
			httpget = new HttpGet(server == null ? HttpUtil.APK_REQUEST_IP
					: server + java.net.URI.create(HttpUtil.APK_REQUEST_IP).getRawPath());
			response = doGetRequest(httpget);
			
			if(response!=null){
				int responseCode = response.getStatusLine().getStatusCode();
	        	// For any status other than 200 the body is never read and the result stays empty.
	        	if (HttpStatus.SC_OK == responseCode) {//http请求成功
	        		String responseString = EntityUtils.toString(response.getEntity());
	        		uri = HttpUtil.parseResponse(responseString);
	        	}
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return uri;
	}
	
	/**
	 * 从JSON字符串中解析出APK的URI
	 * @param result Http返回的JSON字符串，格式如：{ "apkUrl": "" }
	 * @return 最新的APK的URI，如果没有则返回空字符串
	 */
	private static String parseResponse(String result){
        String apkUri = "";
		// Malformed JSON is swallowed here, and optString gives an empty string when apkUrl is
		// missing, so both cases return an empty string.
		if(!TextUtils.isEmpty(result)){
            try {
            	JSONObject json = new JSONObject(result);
            	apkUri = json.optString(SsoSdkConstants.VALUES_KEY_APKURI);
            } catch (Exception ex) {
            }
		}
		return apkUri;
	}

}
