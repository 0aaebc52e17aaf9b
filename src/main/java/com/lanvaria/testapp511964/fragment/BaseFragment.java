/*
 * Serves as a base fragment that implements the HttpResponseListener callbacks with empty bodies,
 * so subclasses override only the results they handle. It also adds shared helpers: a centred
 * toast, a full-screen dimmed GIF loading dialog, bitmap loading from a file path or a URL, and
 * mapping a content URI to a file path. Further helpers check login against the application's
 * current user and clear session cookies. baseContext is set in onCreate from the host activity,
 * so showLoad and getRealPathFromURI depend on onCreate having run first. showLoad and dismiss
 * share the loadingDialog field.
 */
package com.lanvaria.testapp511964.fragment;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.lanvaria.testapp511964.R;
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
import com.lanvaria.testapp511964.http.HttpResponseListener;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements HttpResponseListener {

    // gif load bar for wait response
    private GifView logoGifView;
    /**
     * Null until the first showLoad call; each later showLoad replaces it.
     */
    private Dialog loadingDialog;
    /**
     * Holds the host activity captured in onCreate; the dialog and the content resolver query both
     * use it.
     */
    private Context baseContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate; getActivity is already attached at this point.
        baseContext = getActivity();
    }
    public void showToast(String text) {
        // Uses getActivity() directly rather than baseContext, so it depends on the fragment being
        // attached when called.
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * Empty by default: a request result is dropped unless a subclass overrides the matching
     * method, and the same holds for every callback below.
     */
    @Override
    public void requestSuccess(String result) {

    }

    @Override
    public void requestFailed(String result) {

    }

    @Override
    public void registerSuccess(String result) {

    }

    @Override
    public void registerFailed(String result) {

    }

    @Override
    public void onGetMusicListSuccess(MusicList bean) {

    }

    @Override
    public void onGetMusicListFailed(String result) {

    }

    @Override
    public void onGetMessageListSuccess(MessageList bean) {

    }

    @Override
    public void onGetMessageListFailed(String result) {
    }

    /**
     * Every fragment shares the single MyApplaction instance, so the image loader and user
     * database below are app-wide.
     */
    protected MyApplaction getApp() {
        return MyApplaction.getInstance();
    }

    protected ImageLoader getImageLoader() {
        return getApp().getImageLoader();
    }

    @Override
    public void loginSuccess(UserInfo result) {

    }

    @Override
    public void loginFailed(String result) {

    }

    @Override
    public void onGetEventsListSuccess(EventList bean) {

    }

    @Override
    public void onGetEventsListFailed(String result) {

    }

    @Override
    public void onGetFoundListSuccess(FoundList bean) {

    }

    @Override
    public void onGetFoundListFailed(String result) {

    }

    @Override
    public void onGetCodeSuccess(String bean) {

    }

    @Override
    public void onGetCodeListFailed(String result) {

    }

    @Override
    public void onGetQuestionListSuccess(List<QuestionInfo> bean) {

    }

    @Override
    public void onGetQuestionListFailed(String result) {

    }

    @Override
    public void onGetChannelListSuccess(List<ChannelFirstDTO> result) {

    }

    @Override
    public void onGetChannelListFailed(String result) {

    }

    @Override
    public void onFindPasswordSuccess(String bean) {

    }

    @Override
    public void onFindPasswordFailed(String result) {

    }

    @Override
    public void onGetMusicDetailListSuccess(MusicDetailList bean) {

    }

    @Override
    public void onGetMusicDetailListFailed(String result) {

    }

    @Override
    public void onGetMusicDetailSuccess(MusicDetail bean) {

    }

    @Override
    public void onGetMusicDetailFailed(String result) {

    }

    @Override
    public void onGetBannersTopSuccess(List<TopBannerInfo> bean) {

    }

    @Override
    public void onGetBannersTopFailed(String result) {

    }

    @Override
    public void onUpdatePasswordSuccess(String bean) {

    }

    @Override
    public void onUpdatePasswordFailed(String result) {

    }

    @Override
    public void onSetAvatarSuccess(String result, UserInfo bean) {

    }

    @Override
    public void onSetAvatarFailed(String result) {

    }

    @Override
    public void onSetPersonInfoSuccess(UserInfo bean) {
    }

    @Override
    public void onSetPersonInfoFailed(String result) {
    }

    @Override
    public void onGetCollectionListSuccess(List<MyCollectionInfo> bean) {
        
    }

    @Override
    public void onGetCollectionListFailed(String result) {
        
    }

    @Override
    public void onGetSonChannelSuccess(ArrayList<CultureInfoDTO> bean) {
        
    }

    @Override
    public void onGetSonChannelFailed(String result) {
        
    }

    @Override
    public void onGetSignedSuccess(String bean) {
        
    }

    @Override
    public void onGetSignedFailed(String result) {
        
    }

    @Override
    public void onGetSonChannelMeishiSuccess(String bean) {
    
    }

    @Override
    public void onGetSonChannelMeishiFailed(String result) {
        
    }

    @Override
    public void onGetRingSuccess(String result) {
        
    }

    @Override
    public void onGetRingFailed(String result) {
        
    }

    @Override
    public void onSetRingSuccess(String result) {
        
    }

    @Override
    public void onSetRingFailed(String result) {
        
    }

    @Override
    public void onSetShakeSuccess(String result) {
        
    }

    @Override
    public void onSetShakeFailed(String result) {
        
    }

    @Override
    public void onGetSonChannelUrlSuccess(String bean) {
        
    }

    @Override
    public void onGetSonChannelUrlFailed(String result) {
        
    }

    /**
     * The phone check and phone lookup pass raw JSONObject payloads for both success and failure,
     * unlike most callbacks here, which receive beans or strings.
     */
    @Override
    public void onCheckPhoneSuccess(JSONObject json) {
        
    }

    @Override
    public void onCheckPhoneFailed(JSONObject json) {
        
    }

    @Override
    public void onGetPhoneSuccess(JSONObject json) {
        
    }

    @Override
    public void onGetPhoneFailed(JSONObject json) {
        
    }

    @Override
    public void onGetADButtomSuccess(List<TopBannerInfo> bean) {
        
    }

    @Override
    public void onGetADButtomFailed(String result) {
        
    }

    @Override
    public void checkVersionFailed(String result) {
        
    }

    @Override
    public void onGetPraiseNums(String num) {
        
    }

    @Override
    public void onOperationSuccess(String result) {
        
    }

    @Override
    public void onGetImageYunnanSuccess(String bean) {

    }

    @Override
    public void onGetImageYunnanFailed(String result) {
        
    }

    @Override
    public void onGetImageYunnanUrlSuccess(String bean) {
        
    }

    @Override
    public void onGetImageYunnanUrlFailed(String result) {
        
    }

    @Override
    public void onUserUpdateInfoSuccess(String result, UserInfo bean) {

    }

    @Override
    public void onUserUpdateInfoFail(String result) {

    }

    @Override
    public void onFavorSuccess(String result) {
        
    }

    @Override
    public void onFavorFailed(String result) {
        
    }

    /**
     * Praise success passes the updated count as praiseNum together with the result string.
     */
    @Override
    public void onPraiseSuccess(String result, int praiseNum) {
        
    }

    @Override
    public void onPraiseFailed(String result) {
        
    }

    @Override
    public void getLatestVersionSuccess(Version result) {
        
    }

    @Override
    public void getLatestVersionFailed(String result) {
        
    }

    @Override
    public void onGetPraiseCountSuccess(String praiseCount) {
        
    }

    @Override
    public void onGetPraiseCountFail(String result) {
        
    }

    @Override
    public void doPraiseSuccess(String operateCode) {
        
    }

    @Override
    public void doPraiseFail(String result) {
        
    }

    @Override
    public void doCollectSuccess(String operateCode) {
        
    }

    @Override
    public void doCollectFail(String result) {
        
    }

    @Override
    public void onGetShareTitleSuccess(String shareTitle) {
        
    }

    @Override
    public void onGetShareTitleFail(String result) {
        
    }

    @Override
    public void onGetHeadTitleSuccess(String headTitle) {
        
    }

    @Override
    public void onGetHeadTitleFail(String result) {
        
    }

    @Override
    public void checkVersionSuccess(VersionInfo result) {
        
    }

    @Override
    public void onUserUpdateSignSuccess(String result) {

    }

    @Override
    public void onUserUpdateSignFail(String result) {

    }

    @Override
    public void onTopBannerListFail(String result) {
        
    }

    @Override
    public void onTopBannerListSuccess(List<TopBannerInfo> topBannerList) {
        
    }

    @Override
    public void onBottomBannerListFail(String result) {
        
    }

    @Override
    public void onBottomBannerListSuccess(List<TopBannerInfo> bottomBannerList) {
        
    }

    /**
     * Each call inflates a new view and creates a new Dialog, overwriting loadingDialog, so
     * dismiss can reach only the latest one; pair each showLoad with a dismiss.
     */
    public void showLoad() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.loading_dialog, null);
        loadingDialog = new Dialog(baseContext, R.style.MyDialog);
        logoGifView = (GifView) view.findViewById(R.id.logo_loading_gif);
        logoGifView.setGifImage(R.drawable.logo_gif);
        logoGifView.setShowDimension(125, 128);
        logoGifView.setGifImageType(GifView.GifImageType.COVER);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The content view is sized to the full display width and height in pixels, so the dialog
        // spreads over the whole screen.
        loadingDialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        // A dimAmount of 0.5 darkens the window behind halfway; it takes effect together with
        // FLAG_DIM_BEHIND added two lines below.
        lp.dimAmount = 0.5f;
        loadingDialog.getWindow().setAttributes(lp);
        loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touching outside does not close the dialog; the back key is not affected by this
        // setting.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void dismiss() {
        // Does nothing when showLoad was never called or the dialog is already closed.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        // A missing file returns null.
        try (FileInputStream fis = new FileInputStream(url)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize of 2 decodes at half width and half height, so a 1000x800 image
            // becomes 500x400 with a quarter of the memory. The stream is closed by
            // try-with-resources, and a failed decode also returns null.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * URI路径转换成绝对路径
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        // Only the DATA column is requested; its value is the file path returned for the first
        // row.
        String[] proj = {MediaStore.Images.ImageColumns.DATA};
        // The query can return null, for example for an unknown URI; that returns null too.
        Cursor cursor = baseContext.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        // With no rows, res stays null. getColumnIndexOrThrow throws if the provider does not
        // supply the column.
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    /**
     * 根据图片的路径返回bitmap对象
     */
    public Bitmap returnBitMap(String url) {
        // Runs a blocking HTTP request on the calling thread; Android rejects network access on
        // the main thread, so call this from a background thread.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL returns null without any network access.
        if (myFileUrl == null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // The stream is closed by try-with-resources before the finally block disconnects. Any
            // IOException, including one from connect, returns null.
            try (InputStream is = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /** find user if login success */
    public boolean isLogined() {
        // Counts as logged in only when the current user's id is non-empty and differs from
        // Constants.GUEST_ID.
        boolean loginStatus = false;
        String user_id = getApp().getDB().getCurrentUser().getId();
        if (StringUtils.isNotEmpty(user_id)) {
            // ID为1时视为未登录
            if (!Constants.GUEST_ID.equals(user_id)) {
                loginStatus = true;
            }
        }
        return loginStatus;
    }

    /**
     * 清空session
     */
    public void removeSession() {
        // createInstance must come before CookieSyncManager.getInstance, which fails if no
        // instance exists. removeSessionCookie drops cookies without an expiry, and sync then
        // writes the change to storage.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }


}
