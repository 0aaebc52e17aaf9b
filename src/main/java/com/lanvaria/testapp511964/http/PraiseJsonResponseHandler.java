/*
 * Handles JSON replies for praise count, praise, favor, share title and head title requests, whose
 * replies mark success with a boolean success field rather than a numeric status. The requestCode
 * fixed at construction selects the listener callback. Success callbacks read count, msg or title
 * with optString, and failure callbacks read msg. Transport failures report a fixed network error
 * text for four of the codes, and every callback is skipped when the listener is null.
 */
package com.lanvaria.testapp511964.http;

import android.util.Log;

import com.lanvaria.testapp511964.util.Constants.REQUEST_TYPE;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class PraiseJsonResponseHandler extends JsonHttpResponseHandler {

    private final int requestCode;
    private final HttpResponseListener listen;

    PraiseJsonResponseHandler(int requestCode,
                              HttpResponseListener listener) {

        this.requestCode = requestCode;
        this.listen = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject jO) {
        // Logs the reply body at error level under a fixed tag before dispatching.
        if (jO.toString() != null) {
            Log.e("返回信息", jO.toString());
        } else {
            Log.e("返回信息", "null");

        }
        super.onSuccess(statusCode, headers, jO);
        try {
            // getBoolean also accepts the strings true and false and throws for any other type,
            // which the catch turns into no callback; a reply lacking success is treated as a
            // failure.
            if (jO.has("success") && jO.getBoolean("success")) {

                switch (requestCode) {

                    case REQUEST_TYPE.GET_PRAISENUM:
                        if (listen != null) {
                            // optString gives an empty string when count is absent, so the
                            // listener is still called.
                            listen.onGetPraiseCountSuccess(jO.optString("count"));
                        }
                        break;
                    case REQUEST_TYPE.DO_PRAISE:
                        if (listen != null) {
                            listen.doPraiseSuccess(jO.optString("msg"));
                        }
                        break;
                    case REQUEST_TYPE.DO_FAVOR:
                        if (listen != null) {
                            listen.doCollectSuccess(jO.optString("msg"));
                        }
                        break;
                    case REQUEST_TYPE.GET_SHARETITLE:
                        if (listen != null) {
                            listen.onGetShareTitleSuccess(jO.optString("title"));
                        }
                        break;
                    case REQUEST_TYPE.GET_HEADTITLE:
                        if (listen != null) {
                            listen.onGetHeadTitleSuccess(jO.optString("title"));
                        }
                        break;
                }
            } else {
                // This branch reads msg with getString, which throws when msg is missing and ends
                // in the catch with no callback; GET_HEADTITLE uses optString and is always
                // answered.
                switch (requestCode) {

                    case REQUEST_TYPE.GET_PRAISENUM:
                        if (listen != null) {
                            listen.onGetPraiseCountFail(jO.getString("msg"));
                        }
                        break;
                    case REQUEST_TYPE.DO_PRAISE:
                        if (listen != null) {
                            listen.doPraiseFail(jO.getString("msg"));
                        }
                        break;
                    case REQUEST_TYPE.DO_FAVOR:
                        if (listen != null) {
                            listen.doCollectFail(jO.getString("msg"));
                        }
                        break;
                    case REQUEST_TYPE.GET_SHARETITLE:
                        if (listen != null) {
                            listen.onGetShareTitleFail(jO.getString("msg"));
                        }
                        break;
                    case REQUEST_TYPE.GET_HEADTITLE:
                        if (listen != null) {
                            listen.onGetHeadTitleFail(jO.optString("msg"));
                        }
                        break;
                    // An unsuccessful reply for a banner request reports the server msg to the
                    // banner fail callbacks.
                    case REQUEST_TYPE.GET_TOPBANNER:
                        if (listen != null) {
                            listen.onTopBannerListFail(jO.getString("msg"));
                        }
                        break;
                    case REQUEST_TYPE.GET_BOTTOMBANNER:
                        if (listen != null) {
                            listen.onBottomBannerListFail(jO.getString("msg"));
                        }
                        break;
                }

            }
        } catch (Exception e) {
            // Errors while reading fields or inside a callback are printed only; the listener is
            // not told.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {

        super.onFailure(statusCode, headers, throwable, errorResponse);
        // Only the four codes below get a network error callback; head title and banner requests
        // end here without one.
        switch (requestCode) {

            case REQUEST_TYPE.GET_PRAISENUM:
                if (listen != null) {
                    listen.onGetPraiseCountFail("网络异常！");
                }
                break;
            case REQUEST_TYPE.DO_PRAISE:
                if (listen != null) {
                    listen.doPraiseFail("网络异常！");
                }
                break;
            case REQUEST_TYPE.DO_FAVOR:
                if (listen != null) {
                    listen.doCollectFail("网络异常！");
                }
                break;
            case REQUEST_TYPE.GET_SHARETITLE:
                if (listen != null) {
                    listen.onGetShareTitleFail("网络异常！");
                }
                break;

        }
    }
}
