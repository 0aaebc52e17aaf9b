/*
 * Turns the raw byte body of a banner request into a list of TopBannerInfo and hands it to an
 * HttpResponseListener. The requestCode given at construction picks between the top and bottom
 * banner callbacks, and any other code gets no callback. A 200 reply is decoded as a JSON array
 * and parsed by TopBannerInfo.parseFromJsonArray. A transport failure, another status or
 * unparsable JSON goes to the matching fail callback with a fixed network error text.
 */
package com.lanvaria.testapp511964.http;

import com.lanvaria.testapp511964.data.TopBannerInfo;
import com.lanvaria.testapp511964.util.Constants.REQUEST_TYPE;
import com.lanvaria.testapp511964.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

class BannerResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Fixed for the life of the handler; both onSuccess and onFailure switch on it to choose the
     * top or bottom banner callback pair.
     */
    private final int requestCode;
    /**
     * May be null; every callback below is guarded, so a null listener silently drops the result.
     */
    private final HttpResponseListener listen;

    //类的构造方法
    BannerResponseHandler(int requestCode, HttpResponseListener listener) {
        this.requestCode = requestCode;
        this.listen = listener;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable error) {
        switch (requestCode) {
            case REQUEST_TYPE.GET_TOPBANNER:
                if (listen != null) {
                    listen.onTopBannerListFail("网络异常！");
                }
                break;
            case REQUEST_TYPE.GET_BOTTOMBANNER:
                if (listen != null) {
                    listen.onBottomBannerListFail("网络异常！");
                }
                break;

        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          byte[] responseBody) {
        // The library also calls onSuccess for other 2xx statuses such as 204; those take the else
        // branch and are reported as failures.
        if (statusCode == 200) {
            try {
                String str = new String(responseBody);
                if (!"null".endsWith(str) && StringUtils.isNotEmpty(str)) {
                    switch (requestCode) {
                        case REQUEST_TYPE.GET_TOPBANNER:
                            if (listen != null) {
                                ArrayList<TopBannerInfo> bannerList = TopBannerInfo.parseFromJsonArray(new JSONArray(str));
                                listen.onTopBannerListSuccess(bannerList);
                            }
                            break;
                        case REQUEST_TYPE.GET_BOTTOMBANNER:
                            if (listen != null) {
                                ArrayList<TopBannerInfo> bannerList = TopBannerInfo.parseFromJsonArray(new JSONArray(str));
                                listen.onBottomBannerListSuccess(bannerList);
                            }
                            break;

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not a JSON array ends in the same fail callback and text as a
                // network error, so the listener cannot tell the two apart.
                onFailure(statusCode, headers, responseBody, e);
            }

        } else {
            switch (requestCode) {
                case REQUEST_TYPE.GET_TOPBANNER:
                    if (listen != null) {
                        listen.onTopBannerListFail("网络异常！");
                    }
                    break;
                case REQUEST_TYPE.GET_BOTTOMBANNER:
                    if (listen != null) {
                        listen.onBottomBannerListFail("网络异常！");
                    }
                    break;

            }
        }
    }
}
