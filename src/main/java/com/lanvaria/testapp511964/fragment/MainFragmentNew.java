/*
 * Hosts the portal's start page in a WebView and sends every navigation out to another activity:
 * portal links go to ImageYNAndBestGiftWithHandActivity, everything else to OutLinkActivity.
 * onActivityCreated binds the views and applies settings and the session cookie in
 * initMainWebView. It then installs the clients, restores saved WebView state and calls
 * clearCache, which loads mainUrl only when its call counter is zero. A title bar appears when the
 * search page starts loading, and its back text hides the bar again and steps the WebView back. A
 * reloaded flag shared by the client and clearCache limits error retries to one per load.
 */
package com.lanvaria.testapp511964.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.activities.ImageYNAndBestGiftWithHandActivity;
import com.lanvaria.testapp511964.activities.OutLinkActivity;
import com.lanvaria.testapp511964.util.Constants.WebPageTypeConstant;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.OnDoubleClickUtil;
import com.lanvaria.testapp511964.util.SharedPreferenceUtil;

public class MainFragmentNew extends BaseFragment {

	private View rootView;
	private WebView mainWebView;
	private String mainUrl;
	private Context mainContext;
	private View gifView;
	private LayoutInflater mInflater;
	private String viewType;
	private RelativeLayout titileLayout;
	private TextView backTv;
	String userId = getApp().getDB().getCurrentUser().getId();
	String phoneNum = getApp().getDB().getCurrentUser().getPhone();

	// 出错的页面只再加载一次，断网时不会反复重载
	private boolean reloaded = false;

	/**
	 * Call counter for clearCache, kept across view recreations of this same instance.
	 */
	private int cacheFlag = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
	    //只在第一次创建时加载布局
		if(rootView == null){
	   	    rootView	= inflater.inflate(R.layout.fragment_main_new, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
	    //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
	    ViewGroup parent = (ViewGroup) rootView.getParent();
	    if (parent != null) {
	        parent.removeView(rootView);
	       
	    }
	    gifView = mInflater.inflate(R.layout.loading_dialog, null);
		return rootView;
	}
	

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titileLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
		mainWebView = (WebView) rootView.findViewById(R.id.web_fragment_main);
		backTv = (TextView) rootView.findViewById(R.id.backTV);
		mainContext = getActivity();
		// Set before initMainWebView, which uses it as the cookie's URL, and before clearCache
		// loads it.
		mainUrl = "http://203.0.113.10/portal_new/public/";
		initMainWebView();
		mainWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				OnDoubleClickUtil.confiltClick(view);
				//站内链接用内部页面打开，其他链接用外链页面打开
				if(!url.equals("http://203.0.113.10/portal_new/public/search")&&url.contains("http://203.0.113.10/portal_new") || url.contains("template/yunnan/activityinfo.do") ){
					Intent intent = new Intent(mainContext, ImageYNAndBestGiftWithHandActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					Log.d("com.lanvaria.testapp511964", "Html链接"+ url);
				}else{
					Intent intent = new Intent(mainContext, OutLinkActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					
				}
				// Returning true in both branches keeps this WebView on its current page.
				return true;
			}
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
				
				return super.shouldInterceptRequest(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// showLoad runs for every page start; only the exact search URL also reveals the
				// title bar whose back text is wired below.
				if(url.equals("http://203.0.113.10/portal_new/public/search")){
					showLoad();
					titileLayout.setVisibility(View.VISIBLE);
				}else{
					showLoad();
				}
				
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				dismiss();
				if (!reloaded) {
					reloaded = true;
					// Unlike the retry in HotRollFragment, this reloads failingUrl. reloaded is
					// cleared only by clearCache's load, so later errors just close the indicator.
					view.loadUrl(failingUrl);
				}
				
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismiss();
			}
			
			
			
		});
		// restoreState runs after the WebViewClient is set, so a restored page goes through it.
		if(savedInstanceState != null){
			mainWebView.restoreState(savedInstanceState);
		}
		mainWebView.setWebChromeClient(new  WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Closes the indicator once progress passes 50 of 100, without waiting for
				// onPageFinished.
				if(newProgress >50){
					dismiss();
				}
			}
		});
		
		
		backTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bar is hidden before stepping back, matching onPageStarted, which shows it
				// only for the search URL.
				titileLayout.setVisibility(View.GONE);
				mainWebView.goBack();
			}
		});
		// Runs last, after the clients and any restored state are in place.
		clearCache();
	}
        
	@Override
	public void onResume() {
		super.onResume();
		
		mainWebView.onResume();
	}
	
	/**
	 * 初始化WebView
	 */
	private void initMainWebView(){
		WebSettings mainSettings = mainWebView.getSettings();
		//设置webview支持javaScript
		mainSettings.setJavaScriptEnabled(true);
		//打开关闭窗口为true
		mainSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//将图片来调整到适合webview的大小
		mainSettings.setUseWideViewPort(true);// 关键点
		mainSettings.setLoadWithOverviewMode(true); // 关键点
		mainSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		//优先使用缓存，缓存里面没有再从网络获取数据
		mainSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		//关闭水平滚动条
		mainWebView.setHorizontalScrollBarEnabled(false);
		
		//关闭垂直滚动条
		mainWebView.setVerticalScrollBarEnabled(false);
		mainSettings.setSupportZoom(false);
				
		//用户处于登录状态时同步session信息到web端
		if(isLogined()){
			// createInstance has to come before CookieSyncManager.getInstance(). There is no else
			// branch here, so when logged out the existing cookies are left as they are.
			CookieSyncManager.createInstance(getActivity());  
		    CookieManager cookieManager=CookieManager.getInstance(); 
		    cookieManager.setAcceptCookie(true); 
		    String cookiePHP= SharedPreferenceUtil.getKey(MyApplaction.getInstance(), "PHPSESSID");
		    cookieManager.setCookie(mainUrl, cookiePHP);
		    CookieSyncManager.getInstance().sync();
		}
		
	}
	
	
	/**
	 * 获取选中的界面名称
	 * @param loadUrl 链接地址
	 */
	private void InitViewType(String loadUrl){
		// Unlike HotRollFragment's version, viewType is not reset first, so a URL that matches no
		// constant keeps the previous value. The first match in the order written wins.
		if(loadUrl.contains(WebPageTypeConstant.YXYN)){
			viewType = WebPageTypeConstant.YXYN;
		}else if(loadUrl.contains(WebPageTypeConstant.BSL)){
			viewType = WebPageTypeConstant.BSL;
		}else if(loadUrl.contains(WebPageTypeConstant.CULTURE_TEA)){
			viewType = WebPageTypeConstant.CULTURE_TEA;
		}else if(loadUrl.contains(WebPageTypeConstant.CULTURE_POTTERY)){
			viewType = WebPageTypeConstant.CULTURE_POTTERY;
		}else if(loadUrl.contains(WebPageTypeConstant.CULTURE_HISTORY)){
			viewType = WebPageTypeConstant.CULTURE_HISTORY;
		}else if(loadUrl.contains(WebPageTypeConstant.CULTURE_NATION)){
			viewType = WebPageTypeConstant.CULTURE_NATION;
		}else if(loadUrl.contains(WebPageTypeConstant.CULTURE_VILLAGE)){
			viewType = WebPageTypeConstant.CULTURE_VILLAGE;
		}else if(loadUrl.contains(WebPageTypeConstant.CULTURE_COMMON)){
			viewType = WebPageTypeConstant.CULTURE_COMMON;
		}else if(loadUrl.contains(WebPageTypeConstant.TASTE)){
			viewType = WebPageTypeConstant.TASTE;
		}else if(loadUrl.contains(WebPageTypeConstant.TRAVAL)){
			viewType = WebPageTypeConstant.TRAVAL;
		}else if(loadUrl.contains(WebPageTypeConstant.FIND)){
			viewType = WebPageTypeConstant.FIND;
		}else if(loadUrl.contains(WebPageTypeConstant.DISCOVERY)){
			viewType = WebPageTypeConstant.DISCOVERY;
		}else if(loadUrl.contains(WebPageTypeConstant.CHILDREN)){
			viewType = WebPageTypeConstant.CHILDREN;
		}else if(loadUrl.contains(WebPageTypeConstant.WHO)){
			viewType = WebPageTypeConstant.WHO;
		}else if(loadUrl.contains(WebPageTypeConstant.COMPANY)){
			viewType = WebPageTypeConstant.COMPANY;
		}
		
	}
	

    /**
     * 清除webView缓存
     */
    private void clearCache(){
        
        // Loads mainUrl only on a zero count, clearing reloaded first so that this load gets one
        // retry.
        if(cacheFlag == 0){
        	reloaded = false;
        	mainWebView.loadUrl(mainUrl);
        }
        
        cacheFlag ++;
        
        // Worked count: calls 1 to 4 clear only the in-memory cache. Call 5 also deletes the disk
        // cache files and resets the count to 0, so call 6 loads the page again.
        if(cacheFlag == 5){
        	mainWebView.clearCache(true);
        	cacheFlag =0;
        }else{
        	mainWebView.clearCache(false);
        }
    	
    	
    }

}
