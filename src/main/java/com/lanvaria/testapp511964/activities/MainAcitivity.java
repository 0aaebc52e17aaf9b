/*
 * Runs the app's main screen: it starts AppService, builds a four-tab FragmentTabHost whose
 * labels, icons and fragment classes come from three parallel arrays read by the same index, and
 * passes any "schemeUrl" extra on to ListToActivity. A click on the fourth tab is caught so that a
 * guest user sees a login prompt instead of that tab. Version-check replies arrive through
 * callbacks overridden from BaseActivity. getLatestVersionSuccess compares the server's version
 * code with the installed one and offers a download through DownloadService, and it exits the
 * process when the server marks the update as forced. Two back presses within two seconds close
 * every activity, stop AppService and end the process.
 */
package com.lanvaria.testapp511964.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ActivityManager;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.adapter.AreaAdapter;
import com.lanvaria.testapp511964.bean.AreaInfo;
import com.lanvaria.testapp511964.bean.Version;
import com.lanvaria.testapp511964.bean.VersionInfo;
import com.lanvaria.testapp511964.fragment.HotRollFragment;
import com.lanvaria.testapp511964.fragment.MainFragmentNew;
import com.lanvaria.testapp511964.fragment.MapFragment;
import com.lanvaria.testapp511964.fragment.MyFragment;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.service.AppService;
import com.lanvaria.testapp511964.service.DownloadService;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.DateUtil;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lanvaria.testapp511964.util.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MainAcitivity extends BaseActivity {
	private FragmentTabHost fragmentTabHost;
	/**
	 * Time of the last handled back press in milliseconds, 0 before the first press, read by
	 * dispatchKeyEvent for its two-second window.
	 */
	private long exitTime;
	/**
	 * Tab labels, also used as tab tags; must keep the same length and order as imageButton and
	 * fragmentArray, because onCreate indexes all three with the same i.
	 */
	private String[] texts = new String[] { "首页", "热度榜", "地图", "我的" };
	private ListView gridView;
	private TabHost.OnTabChangeListener myChangeListener;
	/**
	 * Icon for each tab, matched to texts by index.
	 */
	private int[] imageButton = new int[] { R.drawable.tab_home,
			R.drawable.tab_message, R.drawable.tab_found, R.drawable.tab_gift };
	/**
	 * Fragment class for each tab; addTab is given null arguments, so each fragment is created
	 * without extras.
	 */
	private Class[] fragmentArray = new Class[] {
                                MainFragmentNew.class,
								HotRollFragment.class,
                                MapFragment.class,
                                MyFragment.class };
	private AreaAdapter areaAdapter;
	private List<AreaInfo> areaList = new ArrayList<AreaInfo>();

	/**
	 * apkUrl, versionCode, versionName and isForce are filled from the latest-version reply;
	 * versionName is later reused in updateApk's toast and file name.
	 */
	private String apkUrl;
	private int versionCode;
	private String versionName;
	/**
	 * 1 means a forced update and 0 an optional one; any other value shows no dialog at all.
	 */
	private int isForce;
	private DrawerLayout mDrawerLayout;
	private LinearLayout aboutLayout;
	private LinearLayout accountInfoLayout;
	private LinearLayout linear_signed ;
	private LinearLayout myCollectionLayout;
	private LinearLayout myMusicLayout;
	private View mRightMenu;
	private View mLeftMenu;
    private String mschemeUrl ;

	private LinearLayout updateLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        Intent service = new Intent(this, AppService.class);
        startService(service);
		this.fragmentTabHost = (FragmentTabHost) this
				.findViewById(android.R.id.tabhost);
		// setup must run before any addTab; tab fragments are placed into R.id.maincontent.
		this.fragmentTabHost.setup(this, this.getSupportFragmentManager(),
				R.id.maincontent);
		this.fragmentTabHost.setOnTabChangedListener(myChangeListener);
		// Builds one tab per label, so texts.length decides the tab count and the other two arrays
		// need at least as many entries.
		for (int i = 0; i < this.texts.length; i++) {
			TabHost.TabSpec tabSpec = this.fragmentTabHost.newTabSpec(this.texts[i])
					.setIndicator(this.getView(i));
			this.fragmentTabHost
					.addTab(tabSpec, this.fragmentArray[i], null);
			// 设置Tab底部背景
             this.fragmentTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.gray));
		}

        /**
         * 监听第四个Tab栏的我的
         */
        this.fragmentTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
            // Replaces the tab widget's default click handling, so tab 3 is only selected through
            // setCurrentTab here; a guest gets the dialog and stays on the current tab.
            @Override
            public void onClick(View v) {
                // The guest case is recognised by the locally stored current user's id equalling
                // Constants.GUEST_ID.
                String user_id = getApp().getDB().getCurrentUser().getId();
                //如果是匿名登陆
                if(StringUtils.isNotEmpty(user_id) && Constants.GUEST_ID.equals(user_id)){
                    showSelectDialog();
                }else{
                    // 显示当前TAB
                    fragmentTabHost.setCurrentTab(3);
                }

            }
        });

        //shceme
        mschemeUrl = getIntent().getStringExtra("schemeUrl");
        // Only a non-empty schemeUrl is forwarded; this screen stays underneath ListToActivity.
        if (mschemeUrl != null && !mschemeUrl.isEmpty()){
           Intent intent = new Intent(this,ListToActivity.class);
            intent.putExtra("schemeUrl",mschemeUrl);
            startActivity(intent);
        }
	}



	private void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);

	}

	/**
	 * 更新检测
	 */
	private void checkVersionUpdate() {
		// Sends the installed version code; the request is tagged GET_LATEST_VERSION and this
		// activity is passed to CoreHttpClient as the callback target.
		RequestParams params = new RequestParams();
		params.put("versionCode", Utils.getVersionCode(this));
		params.put("device", "a01");
		CoreHttpClient.post("/sys_getLatestVersion", params, this,
				Constants.REQUEST_TYPE.GET_LATEST_VERSION);

	}

	private void RefreshHomeUIByCode() {

	}




	// 显示右菜单
	public void toRightToggle() {
		// Closing the other drawer first leaves at most one side menu open; the same pattern is
		// used in toLeftToggle, and allClose closes both.
		this.mDrawerLayout.closeDrawer(this.mLeftMenu);
		this.mDrawerLayout.openDrawer(this.mRightMenu);
	}

	// 显示左菜单
	public void toLeftToggle() {
		this.mDrawerLayout.closeDrawer(this.mRightMenu);
		this.mDrawerLayout.openDrawer(this.mLeftMenu);
	}

	// 不显示
	public void allClose() {
		this.mDrawerLayout.closeDrawer(this.mLeftMenu);
		this.mDrawerLayout.closeDrawer(this.mRightMenu);
	}

	/**
	 * Inflates one tab indicator holding the icon and label at pos; pos must be a valid index into
	 * both imageButton and texts.
	 */
	private View getView(int pos) {
		View view = View.inflate(this, R.layout.tabcontent, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.image);
		final TextView textView = (TextView) view.findViewById(R.id.text);

             imageView.setImageResource(imageButton[pos]);
		// 将文字设置给TextView
		textView.setText(this.texts[pos]);

		return view;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a back-key ACTION_DOWN is consumed and returns true; every other event, including
		// the back key's release, goes to the superclass.
		boolean flag = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: exitTime starts at 0, so the first press always shows the toast and records
			// its time; a second press 1500 ms later exits, while one 2500 ms later shows the
			// toast again and restarts the window.
			if ((System.currentTimeMillis() - this.exitTime) > 2000) {

				Toast.makeText(this.getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				this.exitTime = System.currentTimeMillis();
			} else {
				// Finishes this screen and every activity tracked by ActivityManager, stops
				// AppService, then System.exit ends the process.
				this.finish();
				ActivityManager.exitAllActivitys();

				Intent service = new Intent(this, AppService.class);
				this.stopService(service);

				System.exit(0);

			}


		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	public void checkVersionSuccess(VersionInfo result) {
		super.checkVersionSuccess(result);
		if (result != null) {
			boolean needupdate = "true".equals(result.getUpdate());
			if (needupdate) {// 有新版本
				boolean isforceupdate = "true"
						.equals(result.getForceupdate());
				final String url = result.getUrl();
				final String content = result.getDescription();
				if (isforceupdate) {// 强制更新
					AlertDialog versionDialog = new AlertDialog.Builder(this,
							AlertDialog.THEME_HOLO_LIGHT)
							.setTitle("新版本提示")
							.setCancelable(false)
							.setMessage(content)
							.setNegativeButton("现在更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Uri uri = Uri.parse(url);
											MainAcitivity.this.startActivity(
													new Intent(
															Intent.ACTION_VIEW,
															uri));
											MainAcitivity.this.finish();
											System.exit(0);
										}
									}).create();
					versionDialog.show();
				} else {
					AlertDialog versionDialog = new AlertDialog.Builder(this)
							.setTitle("新版本提示")
							.setCancelable(true)
							.setMessage(content)
							.setNegativeButton("现在更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Uri uri = Uri.parse(url);
											MainAcitivity.this.startActivity(
													new Intent(
															Intent.ACTION_VIEW,
															uri));
										}
									})
							.setPositiveButton("取消更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					versionDialog.show();
				}
			}
		}
	}

	@Override
	public void checkVersionFailed(String result) {
		super.checkVersionFailed(result);
		Toast.makeText(this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the installed versionCode from the package manager; if the lookup throws it returns 0,
	 * which makes any positive server code look newer.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();

		}

		return versionCode;

	}

	@Override
	public void getLatestVersionSuccess(Version result) {
		super.getLatestVersionSuccess(result);
		this.versionCode = result.getVersionCode();
		this.versionName = result.getVersionName();
		this.isForce = result.getIsForce();
		this.apkUrl = result.getApkUrl();

		Log.i("MainAcitivity", "getVersionCode() " + this.getVersionCode());
		if (this.getVersionCode() < this.versionCode) { // 有更高版本
			if (this.isForce == 1) { // 强制更新
				AlertDialog versionDialog = new AlertDialog.Builder(this)
						.setTitle("新版本提示")
						.setCancelable(false)
						.setMessage("版本 " + this.versionName)
						.setNegativeButton("现在更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										MainAcitivity.this
												.updateApk(MainAcitivity.this.apkUrl);
										MainAcitivity.this.finish();
										System.exit(0);
									}
								}).create();
				versionDialog.show();
			} else if (this.isForce == 0) { // 不是强制更新
				AlertDialog versionDialog = new AlertDialog.Builder(this)
						.setTitle("新版本提示")
						.setCancelable(true)
						.setMessage("版本 " + this.versionName)
						.setNegativeButton("现在更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										MainAcitivity.this
												.updateApk(MainAcitivity.this.apkUrl);
									}
								})
						.setPositiveButton("取消更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				versionDialog.show();
			}
		} else { // 无新版本
			Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * 更新apk
     * @param apkUrl
     */
	public void updateApk(String apkUrl) {
		// A null or empty URL does nothing, not even the toast.
		if (StringUtils.isNotEmpty(apkUrl)) {
			Toast.makeText(MainAcitivity.this, "正在为您更新" + this.versionName + "版本",
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this.getApplicationContext(),
					DownloadService.class);
			intent.putExtra("url", apkUrl);
			// The file name joins a fixed prefix, versionName and a yyMMddHHmmss timestamp, so
			// repeated downloads of the same version get distinct names down to the second.
			String date = DateUtil.getCurrentDate("yyMMddHHmmss");
			String fileName = "zuiyunnan_v" + this.versionName + "_" + date
					+ ".apk";
			intent.putExtra("fileName", fileName);
			this.startService(intent);
		}
	}

	@Override
	public void getLatestVersionFailed(String result) {
		super.getLatestVersionFailed(result);
	}

	/**
	 * 弹出登录框
	 */
    public void showSelectDialog(){
        // The login button opens LoginNewActivity without finishing this screen; cancel only
        // closes the dialog, and builder.show creates and shows it in one step.
        AlertDialog.Builder builder =  new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setIcon(R.drawable.del_logo);
        builder.setTitle("提示");
        builder.setMessage("您还未登录，请先登录");
        builder.setPositiveButton("登录",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainAcitivity.this,LoginNewActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
       builder.show();
    }
}
