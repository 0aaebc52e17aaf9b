/*
 * Callback that receives the result of a token request as JSON.
 */
package com.cmcc.hysso.sdk.auth;

import org.json.JSONObject;

/**
 * 获取token结果的回调
 */
public interface TokenListener {

	void onGetTokenComplete(JSONObject jsonobj);
}
