/*
 * Shows one fixed web page in a WebView and opens every link tapped in it in
 * ImageYNAndBestGiftWithHandActivity, tagging the launch with a page type found in the link.
 * onCreateView inflates the root view once and keeps it. onActivityCreated then binds the WebView
 * and sets it up through InitHotWebView (settings, clients, session cookie). It then restores any
 * saved WebView state and calls clearCache, which loads the page only when its call counter is
 * zero. The clients share the reloaded flag so that a failed load is retried once, and several
 * callbacks close the loading indicator.
 */
package com.lanvaria.testapp511964.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.activities.ImageYNAndBestGiftWithHandActivity;
import com.lanvaria.testapp511964.util.Constants.WebPageTypeConstant;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.OnDoubleClickUtil;
import com.lanvaria.testapp511964.util.SharedPreferenceUtil;

public class HotRollFragment extends BaseFragment{
	
	/**
	 * Loaded by clearCache and by the error retry; when logged in, the saved session cookie is
	 * also set against this address.
	 */
	private String HotUrl = "http://203.0.113.10/portal_new/public/activity_index";
	private WebView HotWebView;
	private Context hotContext;
	private View rootView;
	private LayoutInflater mInflater;
	private View hotGifView;
	private String viewType;
	// 出错的页面只再加载一次，断网时不会反复重载
	private boolean reloaded = false;
	
	/**
	 * Counts clearCache calls on this fragment instance. The count lives as long as the instance
	 * is reused, so the page is reloaded only when the count is back at zero.
	 */
	private int cacheFlag = 0;
	/**
	 * 创建
	 */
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
	   	    rootView	= inflater.inflate(R.layout.fragment_hot_roll, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
	    //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
	    ViewGroup parent = (ViewGroup) rootView.getParent();
	    if (parent != null) {
	        parent.removeView(rootView);
	       
	    }
	    hotGifView = mInflater.inflate(R.layout.loading_dialog, null);
		return rootView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		HotWebView  = (WebView) rootView.findViewById(R.id.hot_webview);
		hotContext  = getActivity();
		
		// Runs before clearCache so that the settings, clients and session cookie are in place
		// before the first loadUrl.
		InitHotWebView();	
		if(savedInstanceState != null){
			HotWebView.restoreState(savedInstanceState);	
		}
		clearCache();
	}
	@Override
	public void onResume() {
		super.onResume();
		HotWebView.onResume();
		
	}
	/**
	 * 初始化webView
	 */
	private void InitHotWebView(){
		WebSettings hotSettings = HotWebView.getSettings();
		//是否可以运行JavaSript
				hotSettings.setJavaScriptEnabled(true);
		//是否可以打开窗口
				hotSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		//将图片调整到适合WebView的大小
			    hotSettings.setUseWideViewPort(true);
		//将图片调整到适合WebView的大小
			    hotSettings.setLoadWithOverviewMode(true);
			    hotSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				
				//关闭水平滚动条
				HotWebView.setHorizontalScrollBarEnabled(false);
				
				//关闭垂直滚动条
				HotWebView.setVerticalScrollBarEnabled(false);
				
		//优先使用缓存,缓存没有再从网络获取数据.
				hotSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				
		//更改webview标识
				String USER_AGENT_STRING = hotSettings.getUserAgentString()+"Rong/2.0";
				// The suffix is joined with no separator, so it directly follows the last token of
				// the default user agent.
				hotSettings.setUserAgentString(USER_AGENT_STRING);
				hotSettings.setSupportZoom(false);
				
				// 点击的链接在新的界面中打开
				HotWebView.setWebViewClient(new WebViewClient(){			
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
							//避免重复点击
							OnDoubleClickUtil.confiltClick(view);
							// Returning true below means the WebView never navigates by itself.
							// Every link is opened in a new activity with the raw URL and the type
							// from InitViewType.
							Intent intent = new Intent(hotContext, ImageYNAndBestGiftWithHandActivity.class);
							// Must run before the putExtra calls, because viewType is a field that
							// InitViewType overwrites on each call.
							InitViewType(url);
							intent.putExtra("url", url);
							intent.putExtra("viewType", viewType);
							startActivity(intent);
							return true;
							
					}
					@Override
					public WebResourceResponse shouldInterceptRequest(
							WebView view, String url) {
						return super.shouldInterceptRequest(view, url);
					}
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
						dismiss();
						// Only the first error after a load started by clearCache retries, and it
						// reloads HotUrl, not failingUrl. reloaded goes back to false only when
						// clearCache loads again, so later errors just close the indicator.
						if (!reloaded) {
							reloaded = true;
							view.loadUrl(HotUrl);
						}
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						dismiss();
					}

					
					});
				HotWebView.setWebChromeClient(new  WebChromeClient(){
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
			  //匹对整个操作过程是否用户已经登陆，
				//若是，用户处于登录状态，则需要同步一下session信息到web端
				       if(isLogined()){
				    	   // createInstance has to come before CookieSyncManager.getInstance(),
				    	   // which throws if no instance was created.
				    	   CookieSyncManager.createInstance(getActivity());  
					       CookieManager cookieManager=CookieManager.getInstance(); 
					       cookieManager.setAcceptCookie(true); 
					       String cookiePHP= SharedPreferenceUtil.getKey(MyApplaction.getInstance(), "PHPSESSID");
					       // The saved value is handed to setCookie as the whole cookie string,
					       // which the WebView parses as name=value pairs.
					       cookieManager.setCookie(HotUrl, cookiePHP);

					       CookieSyncManager.getInstance().sync();
				     }else{
				    	 removeSession();
				     }
				       
			       
	}
	
	private void InitViewType(String loadUrl){
		// Reset first so that a URL matching none of the constants leaves viewType null instead of
		// keeping the previous link's type. The checks run in the order written and the first
		// constant the URL contains wins, so a URL containing two of them gets the earlier one.
		viewType = null;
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
    	// The page is loaded only when the counter is zero. reloaded is cleared first so that this
    	// load gets its one retry.
    	if(cacheFlag == 0){
    		reloaded = false;
    		showLoad();
 		     //加载页面
    		HotWebView.loadUrl(HotUrl);	     
    	}
        // Worked count: calls 1 to 4 leave the counter at 1 to 4 and clear only the in-memory
        // cache. Call 5 reaches 5, also deletes the disk cache files and resets to 0, so call 6
        // loads the page again.
        cacheFlag ++;
        if(cacheFlag == 5){
        	HotWebView.clearCache(true);
        	cacheFlag =0;
        }else{
        	//清除缓存
    		HotWebView.clearCache(false);
        }
    	
    	
    }
}
