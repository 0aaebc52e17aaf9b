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
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.OnDoubleClickUtil;
import com.lanvaria.testapp511964.util.SharedPreferenceUtil;

public class HotRollFragment extends BaseFragment{
	
	private String HotUrl = "http://203.0.113.10/portal_new/public/activity_index";
	private WebView HotWebView;
	private Context hotContext;
	private View rootView;
	private LayoutInflater mInflater;
	private View hotGifView;
	private String viewType;
	// 出错的页面只再加载一次，断网时不会反复重载
	private boolean reloaded = false;
	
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
				hotSettings.setUserAgentString(USER_AGENT_STRING);
				hotSettings.setSupportZoom(false);
				
				// 点击的链接在新的界面中打开
				HotWebView.setWebViewClient(new WebViewClient(){			
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
							//避免重复点击
							OnDoubleClickUtil.confiltClick(view);
							Intent intent = new Intent(hotContext, ImageYNAndBestGiftWithHandActivity.class);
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
						if(newProgress >50){
							dismiss();
						}
					}
				});
			  //匹对整个操作过程是否用户已经登陆，
				//若是，用户处于登录状态，则需要同步一下session信息到web端
				       if(isLogined()){
				    	   CookieSyncManager.createInstance(getActivity());  
					       CookieManager cookieManager=CookieManager.getInstance(); 
					       cookieManager.setAcceptCookie(true); 
					       String cookiePHP= SharedPreferenceUtil.getKey(MyApplaction.getInstance(), "PHPSESSID");
					       cookieManager.setCookie(HotUrl, cookiePHP);

					       CookieSyncManager.getInstance().sync();
				     }else{
				    	 removeSession();
				     }
				       
			       
	}
	
	private void InitViewType(String loadUrl){
		viewType = null;
		if(loadUrl.contains("m01")){
			viewType = "m01";
		}else if(loadUrl.contains("m02")){
			viewType = "m02";
		}else if(loadUrl.contains("m03")){
			viewType = "m03";
		}else if(loadUrl.contains("m04")){
			viewType = "m04";
		}else if(loadUrl.contains("m05")){
			viewType = "m05";
		}else if(loadUrl.contains("m06")){
			viewType = "m06";
		}else if(loadUrl.contains("m07")){
			viewType = "m07";
		}else if(loadUrl.contains("m08")){
			viewType = "m08";
		}else if(loadUrl.contains("m09")){
			viewType = "m09";
		}else if(loadUrl.contains("m10")){
			viewType = "m10";
		}else if(loadUrl.contains("m11")){
			viewType = "m11";
		}else if(loadUrl.contains("m12")){
			viewType = "m12";
		}else if(loadUrl.contains("m13")){
			viewType = "m13";
		}else if(loadUrl.contains("m14")){
			viewType = "m14";
		}else if(loadUrl.contains("m15")){
			viewType = "m15";
		}
		
	}
	
	  /**
     * 清除webView缓存
     */
    private void clearCache(){
    	if(cacheFlag == 0){
    		reloaded = false;
    		showLoad();
 		     //加载页面
    		HotWebView.loadUrl(HotUrl);	     
    	}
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
