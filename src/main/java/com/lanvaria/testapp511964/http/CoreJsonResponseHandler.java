package com.lanvaria.testapp511964.http;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Http返回数据的处理类
 *
 */
class CoreJsonResponseHandler extends JsonHttpResponseHandler {

    //定义请求的协议号
    private final int requestCode;
    /**
     * May be null; every callback below checks it before use, so a missing listener silently drops
     * the result.
     */
    private final HttpResponseListener listen;

    //类的构造方法
    CoreJsonResponseHandler(int requestCode, HttpResponseListener listener) {
        this.requestCode = requestCode;
        this.listen = listener;
    }

    /**
     * 说明：HTTP请求成功后调用的Android回调方法，返回的是JSON格式
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject jO) {
        super.onSuccess(statusCode, headers, jO);
        Gson gson = new Gson();
        try {
            // Only a body whose "status" is exactly 1 reaches the request-code switch; any other
            // value, or a missing key, ends here without a callback.
            if (jO.has("status") && jO.getInt("status") == 1) {
                switch (requestCode) {
                    case 101:

                        if (listen != null) {
                            // A successful 101 response must carry "failedResult"; if it is absent
                            // getString throws, the catch logs it, and requestSuccess is never
                            // called.
                            listen.requestSuccess(jO.getString("failedResult"));
                        }
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This switch sits outside the status check, so 121 always gets the raw JSON back,
        // whatever "status" says.
        switch (requestCode) {
            case 121:
                if (listen != null) {
                    listen.onGetPhoneSuccess(jO);
                }
                break;

        }
    }

    /**
     * 说明：HTTP请求失败后调用的Android回调方法，返回的是JSON格式
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {

        super.onFailure(statusCode, headers, throwable, errorResponse);
        switch (requestCode) {

            case 101:
                if (listen != null) {
                    // A failed 101 request is reported through requestSuccess with an empty
                    // string, so listeners have to treat "" as the failure case.
                    listen.requestSuccess("");
                }
                break;
            case 121:
                if (listen != null) {
                    listen.onGetPhoneFailed(errorResponse);
                }
                break;
        }
    }
}
