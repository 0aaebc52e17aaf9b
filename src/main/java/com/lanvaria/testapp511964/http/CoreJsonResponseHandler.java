/*
 * Decodes the JSON reply of many request types and routes it to the HttpResponseListener callback
 * chosen by requestCode. A reply counts as a success only when its integer status field is 1. On
 * success the data field, or for list requests the whole reply, is parsed with Gson into a bean;
 * otherwise the msg text goes to the failed callback. Transport failures for phone, phone check,
 * version, login and register are reported directly. Others are turned by fail() into a synthetic
 * status 0 reply and fed back through onSuccess, so both paths share callbacks. Exceptions while
 * parsing or inside a callback are printed and swallowed.
 */
package com.lanvaria.testapp511964.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.testapp511964.bean.CultureInfoDTO;
import com.lanvaria.testapp511964.bean.EventList;
import com.lanvaria.testapp511964.bean.FoundList;
import com.lanvaria.testapp511964.bean.MessageList;
import com.lanvaria.testapp511964.bean.QuestionInfo;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.bean.Version;
import com.lanvaria.testapp511964.bean.VersionInfo;
import com.lanvaria.testapp511964.data.MusicDetail;
import com.lanvaria.testapp511964.data.MusicDetailList;
import com.lanvaria.testapp511964.util.Constants.REQUEST_TYPE;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http返回数据的处理类
 *
 */
class CoreJsonResponseHandler extends JsonHttpResponseHandler {

    //定义请求的协议号
    private final int requestCode;
    /**
     * May be null; onSuccess and the JSON onFailure both return at once in that case, so nothing
     * is reported.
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
        if (listen == null) {
            return;
        }
        try {
            // status 为 1 时成功，data 里是结果；否则 msg 是失败的原因
            boolean ok = jO.has("status") && jO.getInt("status") == 1;
            // optString yields an empty string when msg or data is missing, and a JSON object or
            // array under data comes back as its JSON text for Gson to parse. Gson returns null
            // for an empty string, so a success reply without data passes null to the bean
            // callbacks.
            String msg = jO.optString("msg");
            String data = jO.optString("data");
            switch (requestCode) {
                // The list requests parse the whole reply rather than data, so the fields of these
                // list beans are matched against the top level of the reply.
                case REQUEST_TYPE.GET_MUSIC_LIST:
                    if (ok) listen.onGetMusicDetailListSuccess(gson.fromJson(jO.toString(), MusicDetailList.class));
                    else listen.onGetMusicDetailListFailed(msg);
                    break;
                case REQUEST_TYPE.GET_MUSIC_DETAIL:
                    if (ok) listen.onGetMusicDetailSuccess(gson.fromJson(data, MusicDetail.class));
                    else listen.onGetMusicDetailFailed(msg);
                    break;
                case REQUEST_TYPE.GET_MESSAGE_LIST:
                    if (ok) listen.onGetMessageListSuccess(gson.fromJson(jO.toString(), MessageList.class));
                    else listen.onGetMessageListFailed(msg);
                    break;
                case REQUEST_TYPE.GET_YAO_EVENTS:
                    if (ok) listen.onGetEventsListSuccess(gson.fromJson(jO.toString(), EventList.class));
                    else listen.onGetEventsListFailed(msg);
                    break;
                case REQUEST_TYPE.GET_FOUND_LIST:
                    if (ok) listen.onGetFoundListSuccess(gson.fromJson(jO.toString(), FoundList.class));
                    else listen.onGetFoundListFailed(msg);
                    break;
                case REQUEST_TYPE.GET_RING:
                    if (ok) listen.onGetRingSuccess(data);
                    else listen.onGetRingFailed(msg);
                    break;
                case REQUEST_TYPE.SET_RING:
                    if (ok) listen.onSetRingSuccess(msg);
                    else listen.onSetRingFailed(msg);
                    break;
                case REQUEST_TYPE.SET_SHAKE:
                    if (ok) listen.onSetShakeSuccess(msg);
                    else listen.onSetShakeFailed(msg);
                    break;
                case REQUEST_TYPE.LOGIN:
                    if (ok) listen.loginSuccess(gson.fromJson(data, UserInfo.class));
                    else listen.loginFailed(msg);
                    break;
                case REQUEST_TYPE.REGISTER:
                    if (ok) listen.registerSuccess(msg);
                    else listen.registerFailed(msg);
                    break;
                case REQUEST_TYPE.USER_SIGN:
                    if (ok) listen.onUserUpdateSignSuccess(msg);
                    else listen.onUserUpdateSignFail(msg);
                    break;
                case REQUEST_TYPE.GET_CODE:
                    // data 是发出的验证码，由客户端比对
                    if (ok) listen.onGetCodeSuccess(data);
                    else listen.onGetCodeListFailed(msg);
                    break;
                case REQUEST_TYPE.GET_QUESTION_LIST:
                    if (ok) listen.onGetQuestionListSuccess(gson.<List<QuestionInfo>>fromJson(data, new TypeToken<List<QuestionInfo>>() {}.getType()));
                    else listen.onGetQuestionListFailed(msg);
                    break;
                case REQUEST_TYPE.FIND_PASSWORD:
                    if (ok) listen.onFindPasswordSuccess(msg);
                    else listen.onFindPasswordFailed(msg);
                    break;
                case REQUEST_TYPE.UPDATE_PASSWORD:
                    if (ok) listen.onUpdatePasswordSuccess(msg);
                    else listen.onUpdatePasswordFailed(msg);
                    break;
                case REQUEST_TYPE.SET_AVATAR:
                    if (ok) {
                        // The avatar URL handed out is read from this same parsed user; with no
                        // data the parse gives null, the call throws, the catch below swallows it
                        // and no callback runs.
                        UserInfo user = gson.fromJson(data, UserInfo.class);
                        listen.onSetAvatarSuccess(user.getHeadUrl(), user);
                    } else listen.onSetAvatarFailed(msg);
                    break;
                case REQUEST_TYPE.PERSON_INFO:
                    if (ok) listen.onSetPersonInfoSuccess(gson.fromJson(data, UserInfo.class));
                    else listen.onSetPersonInfoFailed(msg);
                    break;
                case REQUEST_TYPE.GET_SIGNED:
                    if (ok) listen.onGetSignedSuccess(msg);
                    else listen.onGetSignedFailed(msg);
                    break;
                case REQUEST_TYPE.USER_INFO:
                    if (ok) listen.onUserUpdateInfoSuccess(msg, gson.fromJson(data, UserInfo.class));
                    else listen.onUserUpdateInfoFail(msg);
                    break;
                case REQUEST_TYPE.GET_RESOURCE_SONCHANNEL:
                    if (ok) listen.onGetSonChannelSuccess(gson.<ArrayList<CultureInfoDTO>>fromJson(data, new TypeToken<ArrayList<CultureInfoDTO>>() {}.getType()));
                    else listen.onGetSonChannelFailed(msg);
                    break;
                case REQUEST_TYPE.GET_RESOURCE_SONCHANNEL_MEISHI:
                    // data 是活动的 JSON 数组，原样交给页面解析
                    if (ok) listen.onGetSonChannelMeishiSuccess(data);
                    else listen.onGetSonChannelMeishiFailed(msg);
                    break;
                case REQUEST_TYPE.CHECK_PHONE:
                    // msg 里有“不”表示手机号未注册
                    if (ok) listen.onCheckPhoneSuccess(jO);
                    else listen.onCheckPhoneFailed(jO);
                    break;
                // Both codes fire both success callbacks from two parses of the same data, so a
                // listener receives a Version and a VersionInfo whichever of the two requests it
                // made.
                case REQUEST_TYPE.CHECK_VERSION:
                case REQUEST_TYPE.GET_LATEST_VERSION:
                    // 同一个最新版本，登录页读 Version，关于页读 VersionInfo
                    if (ok) {
                        listen.getLatestVersionSuccess(gson.fromJson(data, Version.class));
                        listen.checkVersionSuccess(gson.fromJson(data, VersionInfo.class));
                    } else listen.checkVersionFailed(msg);
                    break;
                case REQUEST_TYPE.GET_PRAISE_NUMS:
                    // A failed reply, including the synthetic one built by fail(), reports the
                    // count as the text 0.
                    listen.onGetPraiseNums(ok ? data : "0");
                    break;
                // These three codes ignore status: onOperationSuccess receives msg whether or not
                // the reply succeeded.
                case REQUEST_TYPE.PRAISE:
                case REQUEST_TYPE.FAVOR:
                case REQUEST_TYPE.SIGN_UP:
                    listen.onOperationSuccess(msg);
                    break;
                case REQUEST_TYPE.IMAGE_YUNNAN_PRAISE:
                    // Here data must be a top-level value convertible to int; getInt throws
                    // otherwise, and the catch then leaves the request without any callback.
                    if (ok) listen.onPraiseSuccess(msg, jO.getInt("data"));
                    else listen.onPraiseFailed(msg);
                    break;
                case REQUEST_TYPE.IMAGE_YUNNAN_FAVOR:
                    if (ok) listen.onFavorSuccess(msg);
                    else listen.onFavorFailed(msg);
                    break;
            }
        } catch (Exception e) {
            // A swallowed error means the switch above produced no failure callback; the GET_PHONE
            // dispatch below still runs afterwards.
            e.printStackTrace();
        }

        // 121 是运营商网关的应答，没有 status，原样交回
        switch (requestCode) {
            // Because this runs after the try, GET_PHONE gets onGetPhoneSuccess for every reply
            // that reaches onSuccess, whatever its fields; that is why onFailure handles GET_PHONE
            // itself rather than through the default case.
            case REQUEST_TYPE.GET_PHONE:
                listen.onGetPhoneSuccess(jO);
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
        if (listen == null) {
            return;
        }
        String msg = "网络异常！";
        switch (requestCode) {
            // These two receive the raw error body, which is null when reached from the String
            // overload below.
            case REQUEST_TYPE.GET_PHONE:
                listen.onGetPhoneFailed(errorResponse);
                break;
            case REQUEST_TYPE.CHECK_PHONE:
                listen.onCheckPhoneFailed(errorResponse);
                break;
            case REQUEST_TYPE.CHECK_VERSION:
            case REQUEST_TYPE.GET_LATEST_VERSION:
                listen.checkVersionFailed(msg);
                break;
            // Transport failures for login and register go to the shared requestFailed;
            // loginFailed and registerFailed only ever see server replies.
            case REQUEST_TYPE.LOGIN:
            case REQUEST_TYPE.REGISTER:
                listen.requestFailed(msg);
                break;
            // Example: a failed GET_MUSIC_DETAIL request builds a reply with status 0 and the
            // network text, onSuccess computes ok as false and calls onGetMusicDetailFailed with
            // that text.
            default:
                // 其余的请求按服务器答复失败处理
                onSuccess(statusCode, headers, fail(msg));
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // Non-JSON failure bodies are forwarded with a null errorResponse; the cast selects the
        // JSONObject overload over the JSONArray one.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

    /**
     * Builds a reply in the server's format with status 0 and no data, so onSuccess takes each
     * request's failure branch with msg as the reason.
     */
    private static JSONObject fail(String msg) {
        JSONObject jO = new JSONObject();
        try {
            jO.put("status", 0);
            jO.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jO;
    }
}
