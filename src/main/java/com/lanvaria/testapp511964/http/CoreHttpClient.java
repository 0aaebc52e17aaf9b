/*
 * Sends every request as a POST through one shared AsyncHttpClient, picks the response handler by
 * endpoint, and passes the request code along so a listener serving several requests can tell the
 * replies apart. Every address first goes through url, which keeps the path and query but replaces
 * everything before the path with the app.server value when that property is set.
 */
package com.lanvaria.testapp511964.http;

import com.lanvaria.testapp511964.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URI;

import org.apache.http.entity.StringEntity;

/**
 * 所有的网络请求都从这里发出，应答交给对应的处理类
 */
public class CoreHttpClient {

    /**
     * 设置：系统属性 app.server（如 http://127.0.0.1:8080）有值时，每个请求都发往这个地址，路径不变；
     * 没有设置时用代码自己的地址
     */
    public static final String SERVER_PROPERTY = "app.server";

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 应用服务器的接口，应答为 {"status":1|0,"msg":…,"data":…}
     */
    public static void post(String path, RequestParams params, HttpResponseListener listener, int requestCode) {
        client.post(url(Constants.BASE_URL + path), params, new CoreJsonResponseHandler(requestCode, listener));
    }

    /**
     * 网页站点的接口（点赞、收藏、标题、横幅），应答为 {"success":true|false,…} 或 JSON 数组
     */
    public static void requestByPost(String path, RequestParams params, HttpResponseListener listener, int requestCode) {
        // Only the two banner codes get BannerResponseHandler; any other code sent to this site
        // gets PraiseJsonResponseHandler.
        AsyncHttpResponseHandler handler = requestCode == Constants.REQUEST_TYPE.GET_TOPBANNER || requestCode == Constants.REQUEST_TYPE.GET_BOTTOMBANNER
                ? new BannerResponseHandler(requestCode, listener)
                : new PraiseJsonResponseHandler(requestCode, listener);
        client.post(url(Constants.BASE_URL2 + path), params, handler);
    }

    /**
     * 以 JSON 为请求体发往完整地址
     */
    public static void posts(String address, String json, HttpResponseListener listener, int requestCode) {
        client.post(null, url(address), new StringEntity(json, "UTF-8"), "application/json",
                new CoreJsonResponseHandler(requestCode, listener));
    }

    static String url(String address) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return address;
        }
        // Example: with the property set to server S, a base address plus /a/b?x=1 becomes
        // S/a/b?x=1 with raw escapes kept; a malformed address makes URI.create throw
        // IllegalArgumentException.
        URI uri = URI.create(address);
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
