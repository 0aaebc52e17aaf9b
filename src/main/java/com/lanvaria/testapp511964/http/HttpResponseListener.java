/*
 * Declares the callbacks through which the response handlers in this package report each request's
 * outcome, mostly as success and failure pairs per request type. As an interface without default
 * methods, every implementer must provide all of them, even those its requests never trigger.
 * Failure methods receive a server msg or a fixed network error text. Success methods receive a
 * Gson-parsed bean, a raw string or the reply JSONObject itself.
 */
package com.lanvaria.testapp511964.http;

import com.lanvaria.testapp511964.bean.CultureInfoDTO;
import com.lanvaria.testapp511964.bean.EventList;
import com.lanvaria.testapp511964.bean.FoundList;
import com.lanvaria.testapp511964.bean.MessageList;
import com.lanvaria.testapp511964.bean.MyCollectionInfo;
import com.lanvaria.testapp511964.bean.QuestionInfo;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.bean.Version;
import com.lanvaria.testapp511964.bean.VersionInfo;
import com.lanvaria.testapp511964.data.ChannelFirstDTO;
import com.lanvaria.testapp511964.data.MusicDetail;
import com.lanvaria.testapp511964.data.MusicDetailList;
import com.lanvaria.testapp511964.data.MusicList;
import com.lanvaria.testapp511964.data.TopBannerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface HttpResponseListener {

    /**
     * Called only by CoreJsonResponseHandler, for LOGIN and REGISTER transport failures, with the
     * fixed network error text.
     */
    void requestFailed(String msg);

    void registerSuccess(String msg);

    /**
     * Receives the reply's data parsed by Gson into UserInfo; null when the reply carried no data.
     */
    void loginSuccess(UserInfo userInfo);

    /**
     * Only for a server reply whose status is not 1; network failures go to requestFailed.
     */
    void loginFailed(String msg);

    void registerFailed(String msg);

    /**
     * No request answers through this: 101 answers with loginSuccess or loginFailed.
     */
    void requestSuccess(String msg);

    void getLatestVersionSuccess(Version version);

    void getLatestVersionFailed(String msg);

    void onGetSignedSuccess(String msg);

    void onGetSignedFailed(String msg);

    /**
     * Gets the reply's data field as unparsed text.
     */
    void onGetCodeSuccess(String msg);

    void onGetCodeListFailed(String msg);

    void onGetRingSuccess(String msg);

    void onGetRingFailed(String msg);

    void onSetRingSuccess(String msg);

    void onSetRingFailed(String msg);

    void onSetShakeSuccess(String msg);

    void onSetShakeFailed(String msg);

    void onGetImageYunnanSuccess(String msg);

    void onGetImageYunnanFailed(String msg);

    void onGetImageYunnanUrlSuccess(String imgUrl);

    void onGetImageYunnanUrlFailed(String msg);

    /**
     * Receives data as a raw JSON string for the caller to parse.
     */
    void onGetSonChannelMeishiSuccess(String msg);

    void onGetSonChannelMeishiFailed(String msg);

    void onGetSonChannelSuccess(ArrayList<CultureInfoDTO> msg);

    void onGetSonChannelFailed(String msg);

    void onGetSonChannelUrlSuccess(String url);

    void onGetSonChannelUrlFailed(String msg);

    /**
     * count is the reply's top-level data field read as an int.
     */
    void onPraiseSuccess(String msg, int count);

    void onPraiseFailed(String msg);

    void onFavorSuccess(String msg);

    void onFavorFailed(String msg);

    /**
     * imgUrl is the head URL of the same UserInfo passed as user.
     */
    void onSetAvatarSuccess(String imgUrl, UserInfo user);

    void onSetAvatarFailed(String msg);

    /**
     * Both receive the whole reply; the failure form can be null when the error body was not JSON.
     */
    void onCheckPhoneSuccess(JSONObject jO);

    void onCheckPhoneFailed(JSONObject errorResponse);

    /**
     * Called with every reply that reaches onSuccess for GET_PHONE, regardless of its fields.
     */
    void onGetPhoneSuccess(JSONObject jO);

    void onGetPhoneFailed(JSONObject errorResponse);

    void onSetPersonInfoSuccess(UserInfo user);

    void onSetPersonInfoFailed(String msg);

    /**
     * count is the data text on success, or 0 on any failure including network errors.
     */
    void onGetPraiseNums(String count);

    /**
     * Called for praise, favor and sign-up with the reply's msg, whether or not status was 1.
     */
    void onOperationSuccess(String data);

    void onGetChannelListSuccess(
            List<ChannelFirstDTO> channelFirstList);

    void onGetChannelListFailed(String msg);

    void onGetEventsListSuccess(EventList eventList);

    void onGetEventsListFailed(String msg);

    void onGetMessageListSuccess(MessageList messageList);

    void onGetMessageListFailed(String msg);

    void onGetBannersTopSuccess(List<TopBannerInfo> topBannerList);

    void onGetBannersTopFailed(String msg);

    void onGetFoundListSuccess(FoundList foundList);

    void onGetFoundListFailed(String msg);

    /**
     * From PraiseJsonResponseHandler: the count field as text, empty when absent.
     */
    void onGetPraiseCountSuccess(String count);

    void onGetPraiseCountFail(String msg);

    void doPraiseFail(String msg);

    /**
     * Receives a server msg or the fixed network error text, for both version request codes.
     */
    void checkVersionFailed(String msg);

    /**
     * Called together with getLatestVersionSuccess, both parsed from the same data.
     */
    void checkVersionSuccess(VersionInfo vv);

    void doPraiseSuccess(String msg);

    void doCollectSuccess(String msg);

    void doCollectFail(String msg);

    void onGetShareTitleSuccess(String title);

    void onGetShareTitleFail(String msg);

    void onUserUpdateInfoSuccess(String msg, UserInfo userInfo);

    void onUserUpdateInfoFail(String msg);

    void onUserUpdateSignSuccess(String msg);

    void onUserUpdateSignFail(String msg);

    void onUpdatePasswordSuccess(String msg);

    void onUpdatePasswordFailed(String msg);

    void onFindPasswordSuccess(String msg);

    void onFindPasswordFailed(String msg);

    void onGetMusicListSuccess(MusicList musicList);

    void onGetMusicListFailed(String msg);

    void onGetMusicDetailListSuccess(MusicDetailList musicDetailList);

    void onGetMusicDetailListFailed(String msg);

    void onGetMusicDetailSuccess(MusicDetail musicDetail);

    void onGetMusicDetailFailed(String msg);

    void onGetCollectionListSuccess(List<MyCollectionInfo> myCollectionInfoList);

    void onGetCollectionListFailed(String msg);

    void onGetADButtomSuccess(List<TopBannerInfo> topBannerList);

    void onGetADButtomFailed(String msg);

    void onGetQuestionListSuccess(List<QuestionInfo> questionList);

    void onGetQuestionListFailed(String msg);

    /**
     * The list BannerResponseHandler parsed from a JSON array body.
     */
    void onTopBannerListSuccess(List<TopBannerInfo> topBannerList);

    /**
     * Fed by BannerResponseHandler with the network text, and by PraiseJsonResponseHandler with
     * the server msg on an unsuccessful reply.
     */
    void onTopBannerListFail(String msg);

    void onBottomBannerListSuccess(List<TopBannerInfo> bottomBannerList);

    void onBottomBannerListFail(String msg);

    void onGetHeadTitleSuccess(String title);

    void onGetHeadTitleFail(String msg);

}
