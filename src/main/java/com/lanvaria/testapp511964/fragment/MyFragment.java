/*
 * Backs the personal-center screen as a four-page SingleItemScrollView whose adapter builds, by
 * position, a profile page, a WebView page of collected items, a share page and a static page. The
 * profile page reads the current user from getApp().getDB() and lets the user change nickname,
 * signature, gender and avatar. Each change is posted through CoreHttpClient with this fragment as
 * the HttpResponseListener, and the matching success or failure override closes the loading view,
 * shows a toast and, for avatar and info updates, writes the returned UserInfo back to the
 * database. Avatar images come back through onActivityResult, keyed by PHOTO_REQUEST or
 * CAMERA_REQUEST. The share listeners hand fixed text, link and image path to ShareSDK platforms.
 */
package com.lanvaria.testapp511964.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.activities.LoginNewActivity;
import com.lanvaria.testapp511964.activities.PwdModifyActivity;
import com.lanvaria.testapp511964.activities.SelectEnterHomeWayActivity;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.customerview.SingleItemScrollView;
import com.lanvaria.testapp511964.dialog.ChoseImageDialog;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.http.HttpResponseListener;
import com.lanvaria.testapp511964.util.AsynImageLoader;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.DensityUtils;
import com.lanvaria.testapp511964.util.FileUtils;
import com.lanvaria.testapp511964.util.MD5;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.OnDoubleClickUtil;
import com.lanvaria.testapp511964.util.SharedPreferenceUtil;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lanvaria.testapp511964.util.ToggleListener;
import com.lanvaria.testapp511964.witget.CircleImageView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * 功能：我的fragment
 */
@SuppressLint("ResourceAsColor")
public class MyFragment extends BaseFragment {
    /**
     * Page-one edit fields; their text is read when saving, and signed_et's text is also copied
     * into the UserInfo stored after a successful info update.
     */
    private EditText nickName_et, signed_et;
    /**
     * Gender switch whose current text decides the gender code in updateUserInfo; chooseButton is
     * the knob drawn over it and is moved by setGender.
     */
    private ToggleButton toggleButton_choose;
    private ImageButton chooseButton;
    private TextView saveInfo; // 保存信息
    private CircleImageView avatar_Iv;
    private ImageView weChatShare, weChatMoments, qZone, SinaShare;
    private Button modifyPwd;
    private Button exitLogin;
    private String userGender;
    /**
     * URI of the last picked or captured image, set in onActivityResult just before setAvatar
     * reads it.
     */
    private Uri avatarUri;
    /**
     * Host activity captured in onCreate; the exit button finishes it before opening the
     * entry-choice screen.
     */
    private FragmentActivity fragActivity;
    /**
     * Page-two WebView, configured by webViewSettings and given the session cookie by setSession
     * before its first load.
     */
    private WebView collectionWebView;

    private SingleItemScrollView mScrollView; // 多页面滚动View
    private Context mContext; // fragment的父Context
    /**
     * getView overwrites scrollView on every call, so it only refers to the page built most
     * recently.
     */
    private View scrollView, gifView; // fragment中ScrollView的子View
    private SingleItemScrollView.Adapter mAdapter; // fragment中ScrollView的 adapter

    private LayoutInflater dialogInflater;
    private LayoutInflater mInflater;
    private View rootView;
    /**
     * Self-reference set in onActivityCreated and passed as the callback to the update requests,
     * so their responses reach the overrides in this class.
     */
    private HttpResponseListener listen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // inflate the layout
        dialogInflater = inflater;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.multiview, null);
        }
        ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(rootView);
            rootView = inflater.inflate(R.layout.multiview, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.listen = this;
        mInflater = LayoutInflater.from(getActivity());
        mContext = getActivity();
        mScrollView = (SingleItemScrollView) rootView.findViewById(R.id.percon_center_ScrollView);
        // 为SingleItemScrollView 设置 adapter
        mAdapter = new SingleItemScrollView.Adapter() {
            @Override
            public int getCount() {
                return 4;   //设置fragment有几页
            }

            @Override
            public View getView(SingleItemScrollView parent, int pos) {
                if (pos == 0) {
                    // 加载自定义的Gif菊花图
                    gifView = mInflater.inflate(R.layout.loading_dialog, null);
                    AsynImageLoader asynImageLoader = new AsynImageLoader();
                    // 页面一内容
                    MyFragment.this.scrollView = mInflater.inflate(R.layout.scroll_item, null);
                    avatar_Iv = (CircleImageView) MyFragment.this.scrollView.findViewById(R.id.head_portrait);
                    nickName_et = (EditText) MyFragment.this.scrollView.findViewById(R.id.user_name);
                    signed_et = (EditText) MyFragment.this.scrollView.findViewById(R.id.content_signature);
                    // The current user is read from the database on each access; its nickname and
                    // signature prefill the edit fields.
                    nickName_et.setText(getApp().getDB().getCurrentUser().getNickName());
                    signed_et.setText(getApp().getDB().getCurrentUser().getSigned());
                    toggleButton_choose = (ToggleButton) MyFragment.this.scrollView.findViewById(R.id.toggleButton_choose);
                    chooseButton = (ImageButton) MyFragment.this.scrollView.findViewById(R.id.choose_Button);
                    modifyPwd = (Button) MyFragment.this.scrollView.findViewById(R.id.change_password);
                    exitLogin = (Button) MyFragment.this.scrollView.findViewById(R.id.exit_account);

                    String gender = getApp().getDB().getCurrentUser().getGender();
                    String headUrl = getApp().getDB().getCurrentUser().getHeadUrl();
                    // The avatar is loaded asynchronously from the stored head URL, with the
                    // head_portrait drawable shown until it arrives.
                    asynImageLoader.showImageAsyn(avatar_Iv, headUrl, R.drawable.head_portrait);
                    // Both calls need toggleButton_choose and chooseButton to be found first,
                    // because they change those views' layout and listeners.
                    setGender(gender);
                    setListeners();
                    saveInfo = (TextView) MyFragment.this.scrollView.findViewById(R.id.save_info);
                    saveInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnDoubleClickUtil.confiltClick(v);
                            String user_id = getApp().getDB().getCurrentUser().getId();

                            // An empty id or the guest id sends the user to login. Otherwise two
                            // separate requests are posted, one for info and one for signature,
                            // and each response dismisses the loading view on its own.
                            if (!StringUtils.isNotEmpty(user_id) || Constants.GUEST_ID.equals(user_id)) {
                                // 转入登录页
                                goLogin();
                            } else {
                                updateUserInfo();   // 修改用户信息
                                updateUserSign();
                            }
                        }
                    });
                    avatar_Iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnDoubleClickUtil.confiltClick(v);
                            showChoseImageDialog();
                        }
                    });
                    modifyPwd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnDoubleClickUtil.confiltClick(v);
                            Intent intent = new Intent(mContext, PwdModifyActivity.class);
                            startActivity(intent);
                        }
                    });
                    exitLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =
                                    new Intent(mContext, SelectEnterHomeWayActivity.class);
                            // The host activity is finished before the entry-choice screen is
                            // started, so going back does not return to this screen.
                            fragActivity.finish();
                            startActivity(intent);
                        }
                    });
                } else if (pos == 1) {
                    // 页面二内容 （我的收藏）
                    String userName = getApp().getDB().getCurrentUser().getUserNO();
                    String userId = getApp().getDB().getCurrentUser().getId();
                    MyFragment.this.scrollView = mInflater.inflate(R.layout.scroll_item1, null);
                    collectionWebView = (WebView) MyFragment.this.scrollView.findViewById(R.id.collection_web);
                    webViewSettings();
                    // The session cookie is set before loadUrl so that the first request already
                    // carries it; guests load the page without it.
                    if (isLogined()) {
                        setSession();
                    }
                    collectionWebView.loadUrl("http://203.0.113.10/zuiyunnan_new/public/collect_new?userid=" + userId + "&phonenum=" + userName);
                    Log.e("collectionWebView.loadUrl", "http://203.0.113.10/zuiyunnan_new/public/collect_new?userid=" + userId + "&phonenum=" + userName);

                    collectionWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Asks the parent not to intercept this gesture, so swipes scroll the
                            // web page instead of switching pages. Returning false lets the
                            // WebView still handle the event.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });
                } else if (pos == 2) {
                    // 页面三内容
                    MyFragment.this.scrollView = mInflater.inflate(R.layout.scroll_item2, null);
                    weChatShare = (ImageView) MyFragment.this.scrollView.findViewById(R.id.weChatShare);
                    weChatShare.setOnClickListener(new WeChatClickListener());
                    weChatMoments = (ImageView) MyFragment.this.scrollView.findViewById(R.id.weChat_moments);
                    weChatMoments.setOnClickListener(new WeChatMomentsClickListener());
                } else if (pos == 3) {
                    // 页面4内容
                    MyFragment.this.scrollView = mInflater.inflate(R.layout.scroll_item3, null);
                }
                return MyFragment.this.scrollView;
            }
        };

        mScrollView.setAdapter(mAdapter);
    }

    /*Toggle按钮的滑动属性*/
    private void setListeners() {
        // 监听Toggle
        toggleButton_choose.setOnCheckedChangeListener(new ToggleListener(getActivity(), toggleButton_choose, chooseButton));
        // 为选择按钮设置响应事件
        View.OnClickListener clickToToggleListener = new View.OnClickListener() {
            public void onClick(View v) {
                toggleButton_choose.toggle();
            }
        };
        chooseButton.setOnClickListener(clickToToggleListener);
    }

    private void webViewSettings() {
        // Turns on JavaScript and lets scripts open windows. The WebViewClient keeps navigation
        // inside this view, and its override defers to the default handling.
        WebSettings mySet = collectionWebView.getSettings();        //得到WebView设置对象
        mySet.setJavaScriptEnabled(true);                                //打开js开关
        mySet.setJavaScriptCanOpenWindowsAutomatically(true);        //允许js自动打开窗口

        //如果不设置WebViewClient，请求会跳转系统浏览器
        collectionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    // 跳转到登录页
    private void goLogin() {
        Intent intent = new Intent(mContext, LoginNewActivity.class);
        startActivity(intent);
    }


    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int PHOTO_REQUEST = 1;// 相册
    private static final int CAMERA_REQUEST = 2;// 相机

    private void showChoseImageDialog() {
        // The dialog's two callbacks route to the gallery pick or the camera capture, and each of
        // those starts an activity for result.
        ChoseImageDialog mDialog = new ChoseImageDialog(mContext, new ChoseImageDialog.ChooseImgDialogListener() {
            @Override
            public void gallery() {
                getPicFromPhoto();
            }

            @Override
            public void camera() {
                getPicFromCamera();
            }
        });
        mDialog.show();
    }

    private void getPicFromPhoto() {
        // Picks any image type from external media; the chosen content URI comes back in the
        // result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST);
    }

    /**
     * 功能：拍摄照片
     */
    private void getPicFromCamera() {/* 用于保存调用相机拍照后所生成的文件 */
        // The camera writes its picture to avatar.jpg in the avatar cache folder. onActivityResult
        // rebuilds the same path, because the capture result carries no data URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(FileUtils.getCacheFilePathByTypeFileName(Constants.avatarImageSavePath), "avatar.jpg")));
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST:
                    if (data != null) {
                        RequestParams params = new RequestParams();
                        try {
                            // The content URI is turned into a file path by FileUtils.getPath. If
                            // the file is not found, the break skips the upload, the loading view
                            // and the preview.
                            params.put("myFile", new File(FileUtils.getPath(getApp(), data.getData())));
                            avatarUri = data.getData();
                            Log.d("com.lanvaria.testapp511964", "头像的物理地址" + avatarUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            break;
                        }
                        params.put("userId", getApp().getDB().getCurrentUser().getId());
                        // The key is the MD5 of the user id followed by a fixed suffix string,
                        // sent alongside userId to /user_upload.
                        params.put("key", MD5.getMD5Code(getApp().getDB().getCurrentUser().getId() + "YOUR_SIGN_SALT"));
                        CoreHttpClient.post("/user_upload", params, this, Constants.REQUEST_TYPE.SET_AVATAR);

                        // The loading view and the local preview appear at once, before the server
                        // answers; onSetAvatarSuccess or onSetAvatarFailed dismisses the loading
                        // view.
                        showLoad();
                        setAvatar(avatarUri.toString());
                    }
                    break;
                case CAMERA_REQUEST:
                    // Same folder and file name as in getPicFromCamera; the exists check skips
                    // everything when the camera wrote no file.
                    File avatarFile = new File(FileUtils.getCacheFilePathByTypeFileName(Constants.avatarImageSavePath), "avatar.jpg");
                    if (avatarFile.exists()) {
                        RequestParams params = new RequestParams();
                        try {
                            params.put("myFile", new File(FileUtils.getPath(getApp(), Uri.fromFile(avatarFile))));
                            avatarUri = Uri.fromFile(avatarFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        params.put("userId", getApp().getDB().getCurrentUser().getId());
                        params.put("key", MD5.getMD5Code(getApp().getDB().getCurrentUser().getId() + "YOUR_SIGN_SALT"));
                        CoreHttpClient.post("/user_upload", params, this, Constants.REQUEST_TYPE.SET_AVATAR);

                        showLoad();
                        setAvatar(avatarUri.toString());
                    }
                    break;
            }
        }
    }

    /*
     *
     * 更新头像
     * @see com.lanvaria.testapp511964.http.HttpResponseListener#onSetAvatarSuccess(java.lang.String,
     * com.lanvaria.testapp511964.bean.UserInfo)
     */
    @Override
    public void onSetAvatarSuccess(String result, UserInfo bean) {
        super.onSetAvatarSuccess(result, bean);
        showToast("头像设置成功");
        dismiss();
        getApp().getDB().insertCurrentUser(bean);
    }

    /*
     *
     * 更新头像
     * @see com.lanvaria.testapp511964.http.HttpResponseListener#onSetAvatarFailed(java.lang.String)
     */
    @Override
    public void onSetAvatarFailed(String result) {
        super.onSetAvatarFailed(result);
        showToast(result);
        dismiss();
    }

    /*
     *
     * 修改个人资料
     * @see com.lanvaria.testapp511964.http.HttpResponseListener#onUserUpdateInfoSuccess(java.lang.String,
     * com.lanvaria.testapp511964.bean.UserInfo)
     */
    @Override
    public void onUserUpdateInfoSuccess(String result, UserInfo bean) {
        super.onUserUpdateInfoSuccess(result, bean);
        // 保存用户数据
        showToast(result);
        dismiss();
        bean.setSigned(signed_et.getText().toString());
        getApp().getDB().insertCurrentUser(bean);
    }

    /*
     *
     * 修改个人资料
     * @see com.lanvaria.testapp511964.http.HttpResponseListener#onUserUpdateInfoFail(java.lang.String)
     */
    @Override
    public void onUserUpdateInfoFail(String result) {
        super.onUserUpdateInfoFail(result);
        dismiss();
        showToast(result);
    }

    /*
     *
     * 修改个人签名
     * @see com.lanvaria.testapp511964.http.HttpResponseListener#onUserUpdateSignSuccess(java.lang.String)
     */
    @Override
    public void onUserUpdateSignSuccess(String result) {
        super.onUserUpdateSignSuccess(result);
        dismiss();
    }

    /*
     *
     * 修改个人签名
     * @see com.lanvaria.testapp511964.http.HttpResponseListener#onUserUpdateSignFail(java.lang.String)
     */
    @Override
    public void onUserUpdateSignFail(String result) {
        // Closes the loading view and shows the server's message as a toast.
        super.onUserUpdateSignFail(result);
        dismiss();
        showToast(result);
    }

    // 根据用户数据设置性别
    private void setGender(String gender) {
        // 设置chooseButton、因为其是toggleButton的关联属性
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chooseButton.getLayoutParams();
        // Only gender "1" changes anything; any other value leaves the switch in its default
        // layout and state.
        if (gender.equals("1")) {//女
            // The knob is re-aligned to the switch's right edge, the female background is set and
            // the switch is checked to match.
            params.addRule(RelativeLayout.ALIGN_LEFT, -1);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggleButton_choose);
            chooseButton.setLayoutParams(params);
            // 设置toggleButton
            toggleButton_choose.setBackgroundResource(R.drawable.female_background);
            toggleButton_choose.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            toggleButton_choose.setChecked(true);
            // toggleButton状态改变的动画
            TranslateAnimation animation = new TranslateAnimation(DensityUtils.dip2px(
                    mContext, 2), 0, 0, 0);
            animation.setDuration(200);
            chooseButton.startAnimation(animation);
        }
    }

    // 设置头像图片
    private void setAvatar(String headUrl) {
        Bitmap bitmap;
        // Camera results, which are file URIs, are read from the fixed avatar.jpg path. Other
        // strings, such as a gallery content URI, are resolved from the avatarUri field rather
        // than from headUrl.
        if (headUrl.contains("file://")) {
            bitmap = getLoacalBitmap(FileUtils.getCacheFilePathByTypeFileName(Constants.avatarImageSavePath) + "/avatar.jpg");
        } else {
            bitmap = getLoacalBitmap(getRealPathFromURI(avatarUri));
        }
        avatar_Iv.setImageBitmap(bitmap);
    }

    /*WebView需要将当前会话ID（session）传到PHP后台进行验证：*/
    private void setSession() {
        // The user number and id rebuild the same collection URL that page two loads, so the
        // cookie is scoped to that exact address.
        String userName = getApp().getDB().getCurrentUser().getUserNO();
        String userId = getApp().getDB().getCurrentUser().getId();
        // CookieSyncManager.createInstance must run before getInstance().sync() below, which
        // pushes the cookie to the WebView's store.
        CookieSyncManager.createInstance(MyApplaction.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The PHP session id saved in shared preferences is set as the cookie value for the
        // collection URL.
        String cookiePHP = SharedPreferenceUtil.getKey(MyApplaction.getInstance(), "PHPSESSID");
        cookieManager.setCookie("http://203.0.113.10/zuiyunnan_new/public/collect_new?userid=" + userId + "&phonenum=" + userName, cookiePHP);

        CookieSyncManager.getInstance().sync();
    }

    // 更新用户信息
    private void updateUserInfo() {
        // 更改资料
        String userName = getApp().getDB().getCurrentUser().getUserNO();
        String user_gender;
        // The switch's text picks the code: "男" gives "0", and any other text gives "1", matching
        // the "1" that setGender treats as female.
        String choose = toggleButton_choose.getText().toString();
        if (choose.equals("男")) {
            user_gender = "0";
        } else {
            user_gender = "1";
        }
        RequestParams params = new RequestParams();
        params.put("userName", userName);
        params.put("nickName", nickName_et.getText());
        params.put("gender", user_gender);
        // The key is the MD5 of the user number followed by a fixed suffix; the loading view
        // opened here is also closed by the signature response.
        params.put("key", MD5.getMD5Code(userName + "YOUR_SIGN_SALT"));
        CoreHttpClient.post("/user_updateInfo", params, listen, Constants.REQUEST_TYPE.USER_INFO);
        showLoad();
    }

    // 更新用户签名
    private void updateUserSign() {
        RequestParams params = new RequestParams();
        String userName = getApp().getDB().getCurrentUser().getUserNO();
        // The userId parameter carries the user number from getUserNO, the same value used in the
        // key. No loading view is opened here, so this request relies on the one from
        // updateUserInfo.
        params.put("userId", userName);
        params.put("signed", signed_et.getText());
        params.put("key", MD5.getMD5Code(userName + "YOUR_SIGN_SALT"));
        CoreHttpClient.post("/user_updateSign", params, listen, Constants.REQUEST_TYPE.USER_SIGN);
    }

    /* 微信分享 **/
    public class WeChatClickListener implements View.OnClickListener {

        /**
         * Shares text, a link and an image from the external storage root to WeChat friends. The
         * outcome is reported through the listener, and only a completed share shows a toast.
         */
        @Override
        public void onClick(View view) {
            showToast("正在启动分享操作...");

            // 初始化SDK
            ShareSDK.initSDK(mContext);
            String directory = Environment.getExternalStorageDirectory().getAbsolutePath();

            // 创建一个传递分享数据的容器
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText("最云南下载");
            // 分享给好友的时候配图标题点击后
            sp.setUrl("http://www.pgyer.com/Z1N1");
            sp.setImagePath(directory + "/zuiyunnan/zuiyunnan.jpg");

            // 设置分享的平台类型
            Platform wx = ShareSDK.getPlatform(Wechat.NAME);

            // 实现分享后的回调
            wx.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onCancel(Platform platform, int action) {
                    Log.e("com.lanvaria", "分享取消");
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    // 分享成功
                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    Log.e("com.lanvaria", "分享成功");
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    Log.e("com.lanvaria", "分享失败");
                }
            });

            // 微信好友
            sp.setShareType(Platform.SHARE_TEXT);
            // Each call sets the share type again, and the webpage type is the last one set before
            // share() runs.
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setShareType(Platform.SHARE_WEBPAGE);

            // 执行图文分享
            wx.share(sp);
        }
    }

    /* 微信朋友圈分享 **/
    public class WeChatMomentsClickListener implements View.OnClickListener {

        /**
         * Shares a titled webpage, with a link and an image, to WeChat Moments. A cancel does
         * nothing, and an error is logged with its stack trace.
         */
        @Override
        public void onClick(View view) {
            showToast("正在启动分享操作...");

            ShareSDK.initSDK(mContext);
            String directory = Environment.getExternalStorageDirectory().getAbsolutePath();

            Platform.ShareParams sp_moments = new Platform.ShareParams();
            sp_moments.setTitle("最云南下载");   //微信朋友圈
            sp_moments.setImagePath(directory + "/zuiyunnan/zuiyunnan.jpg");
            sp_moments.setUrl("http://www.pgyer.com/Z1N1");

            // This overload takes the context, while WeChatClickListener calls the one without it
            // after the same initSDK call.
            Platform wx_moments = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
            wx_moments.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onCancel(Platform platform, int action) {

                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    Log.e("com.lanvaria", "分享失败");
                    throwable.printStackTrace();
                }
            });

            //调用分享功能
            sp_moments.setShareType(Platform.SHARE_WEBPAGE);
            wx_moments.share(sp_moments);
        }
    }

    /* QZone**/
    public class QZoneClickListener implements View.OnClickListener {

        /**
         * Shares a title with a link, text and source site details to QZone. No image or share
         * type is set, and only a completed share shows a toast.
         */
        @Override
        public void onClick(View view) {
            // 初始化SDK
            ShareSDK.initSDK(mContext);

            //创建一个传递分享数据的容器
            Platform.ShareParams sp_qZone = new Platform.ShareParams();
            sp_qZone.setTitle("最云南下载");  //标题
            sp_qZone.setTitleUrl("http://www.pgyer.com/Z1N1");  //标题链接
            sp_qZone.setText("最云南下载");
            sp_qZone.setSite("最云南");  //分享来源网站
            sp_qZone.setSiteUrl("http://www.pgyer.com/Z1N1"); //网站地址

            //分享的平台类型
            Platform qZonePlatform = ShareSDK.getPlatform(mContext, QZone.NAME);
            qZonePlatform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onCancel(Platform platform, int action) {
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    Log.e("com.lanvaria", "分享失败");
                    throwable.printStackTrace();
                }
            });
            //调用分享功能
            qZonePlatform.share(sp_qZone);
        }
    }

    /* 分享到新浪微博 */
    public class SinaClickListener implements View.OnClickListener {

        /**
         * Shares to Sina Weibo with the download link placed inside the text itself and an image
         * from the external storage root.
         */
        @Override
        public void onClick(View view) {
            //初始化SDK
            ShareSDK.initSDK(mContext);
            String directory = Environment.getExternalStorageDirectory().getAbsolutePath();

            //创建一个传递分享数据的容器
            Platform.ShareParams sp_sina = new Platform.ShareParams();
            sp_sina.setText("最云南下载~http://www.pgyer.com/Z1N1");   //微博
            sp_sina.setImagePath(directory + "/zuiyunnan/zuiyunnan.jpg");   //微博

            // The platform is fetched without a context, relying on the initSDK call made just
            // above.
            Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);   //分享的平台类型
            sina.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onCancel(Platform platform, int action) {
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    //分享成功
                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    Log.e("com.lanvaria", "分享失败");
                    throwable.printStackTrace();
                }
            });

            //调用分享功能
            sina.share(sp_sina);
        }
    }
}
