/*
 * Chooses which installed package's SsoService to run when several packages answer the same
 * service action, and starts it. startService asks getLatestServicePkgName for the package whose
 * service_version metadata is highest, with ties settled by a package name remembered in a private
 * file. It then uses getRunningServiceInfo to find an instance that is already running. A running
 * instance from another package is stopped before the chosen one is started, so at most one should
 * be left running.
 */
package com.cmcc.hysso.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.util.List;

public class ServiceUtils {

	/**
	 * This context is used for package and activity manager queries, for the saved-name file, and
	 * for starting and stopping services.
	 */
	private Context mContext;
	
	/**
	 * SsoService的名字
	 */
	public static final String NAME_SSOSERVICE = "com.cmcc.hysso.service.SsoService";
	/**
	 * SsoService 的action
	 */
	public static final String SSOSERVICE_ACTION = "com.cmcc.hysso.Action.SsoService";
	/**
	 * 保存最新版本服务包名的文件名
	 */
	private static final String PACKAGE_FILE_NAME = "hylastservicepackagename.txt";
	
	public ServiceUtils(Context mContext) {
		this.mContext = mContext;
	}
	
	private void stopService(String svcPkgName) {
		LogUtil.debug("stoping SsoService in package:" + svcPkgName);
		Intent inte = new Intent();
		// Setting both the class name and the action makes the stop request target that package's
		// SsoService explicitly.
		inte.setClassName(svcPkgName, NAME_SSOSERVICE);
		inte.setAction(SSOSERVICE_ACTION);
		mContext.stopService(inte);
	}
	/**
	 * 启动最新版本的SsoService
	 * @return 最新版本的SsoService的包名
	 */
	public String startService() {
		String latestSvcPkgName;// 最新的service包名
		String currentPackageName = mContext.getPackageName();// 当前调用类的包名
		LogUtil.info("currentPackageName : " + currentPackageName);
		try {
			latestSvcPkgName = getLatestServicePkgName();
			// An empty or null result means no package offers the service, so nothing is started
			// and the caller gets null.
			if(TextUtils.isEmpty(latestSvcPkgName))
				return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// If the lookup throws FileNotFoundException, the caller's own package is used as the
			// service package instead.
			latestSvcPkgName = currentPackageName;
		}
		// 获得运行中的service信息
		ComponentName runningSvcCMP = getRunningServiceInfo();
		LogUtil.debug("running SsoService : " + runningSvcCMP);
		if(runningSvcCMP !=null){				
			// running Service包名与服务包名一样则直接返回latest包名
		   if(latestSvcPkgName.equals(runningSvcCMP.getPackageName())){				
			return latestSvcPkgName;
		   }
		   LogUtil.info("starting the latest version of SsoService");
			// The instance from the other package is stopped first, so two SsoService copies from
			// different packages do not run side by side.
			stopService(runningSvcCMP.getPackageName());
		}
		
		Intent inte = new Intent();
		inte.setClassName(latestSvcPkgName, NAME_SSOSERVICE);
		inte.setAction(SSOSERVICE_ACTION);
		mContext.startService(inte);
		
		return latestSvcPkgName;
	}
	/**
	 * 查找最新版本的SsoService包名
	 * @return 最新版本的SsoService包名
	 */
	public String getLatestServicePkgName() throws FileNotFoundException {
		PackageManager pkgManager = mContext.getPackageManager();
		Intent startIntent = new Intent(SSOSERVICE_ACTION);
		String latestSvcPkgName = null;
		// GET_META_DATA is needed here; without it metaData would not be filled in and
		// service_version could not be read.
		List<ResolveInfo> serviceList = pkgManager.queryIntentServices(
				startIntent, PackageManager.GET_META_DATA);

		LogUtil.info("services " + serviceList);
		if (serviceList == null || serviceList.size() == 0) {
			return latestSvcPkgName;
		}

		//localServicePackageName从本地保存的包名推出
		String localServicePackageName = null;
		byte[] localSvcPkgByte = FileUtil.readFile(PACKAGE_FILE_NAME,
				mContext);
		if (localSvcPkgByte != null) {
			localServicePackageName = new String(localSvcPkgByte);
		}
		LogUtil.debug("localServicePackageName=" + localServicePackageName);
				
		// Any well-formed version compares at least equal to this starting value, so the first
		// resolved service is taken at once. Because equal versions also return true, a later
		// entry with the same version replaces an earlier one.
		String latestVersion = "0.0.0-jar.arm";
		String localVersion = null;
		for (int i = 0; i < serviceList.size(); i++) {
			ResolveInfo resolveInfo = serviceList.get(i);
			String serviceVersion = resolveInfo.serviceInfo.metaData
					.getString("service_version");
			// 比较版本号，取出最新的版本号对应的包的serviceName
			if (compareServiceVersion(serviceVersion, latestVersion)) {
				latestVersion = serviceVersion;
				latestSvcPkgName = resolveInfo.serviceInfo.packageName;
			}
			// 根据本地保留的更新版本记录，判断哪个svc是最后一次保存的版本
			if(resolveInfo.serviceInfo.packageName.equals(localServicePackageName)) {					
				localVersion = serviceVersion;
			}
		}
		LogUtil.debug("BootReceiver:latest SsoService version="+latestVersion);
		// When the saved package has the top version, it is reused even if another package ties
		// with it. This keeps the choice steady between calls and skips rewriting the file.
		if (localVersion != null && localVersion.equals(latestVersion)) {
			LogUtil.debug("localVersion=" + localVersion);
			return localServicePackageName;
		}
		//将最新包名保存到本地
		if(latestSvcPkgName!=null)
			FileUtil.saveFile(PACKAGE_FILE_NAME,latestSvcPkgName.getBytes(), mContext, Context.MODE_PRIVATE);
		LogUtil.info("latest version SsoService PackageName : "
				+ latestSvcPkgName);
		return latestSvcPkgName;
	}

	/**
	 * return true if version1 >= version2,else return false.
	 * @param svc_version1
	 * @param svc_version2
	 */
	private boolean compareServiceVersion(String svc_version1, String svc_version2) {
		String[] temp1, temp2;
		// The text from the first hyphen onward is dropped, so "1.2.10-jar.arm" is compared as
		// "1.2.10".
		temp1 =  svc_version1.split("[-]+");
		temp2  = svc_version2.split("[-]+");
		svc_version1 = temp1[0];
		svc_version2 = temp2[0];
		String[] vers1 = svc_version1.split("[.]+");
		String[] vers2 = svc_version2.split("[.]+");
		
		// 逐段按数字比较：1.2.10 新于 1.2.9
		for (int i = 0; i < 3; i++) {
			int ver1 = Integer.parseInt(vers1[i]);
			int ver2 = Integer.parseInt(vers2[i]);
			if (ver1 != ver2)
				return ver1 > ver2;
		}
		return true;
	}
	
	/**
	 * 获取运行中的SsoService的ComponentName
	 * @return 运行中的SsoService的ComponentName. 如果SsoService没有运行则返回null
	 */
	public ComponentName getRunningServiceInfo() {
		// Only the first 100 running services reported by the system are checked.
		int defaultNum = 100;
		ComponentName cn = null;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(defaultNum);
		if (serviceList == null || serviceList.size() == 0) {
			return null;
		}
		for (ActivityManager.RunningServiceInfo runSvcInfo : serviceList) {
			String svcName = runSvcInfo.service.getClassName();
			// The match is on class name alone, so the first SsoService found from any package is
			// returned.
			if (NAME_SSOSERVICE.equals(svcName)) {
				cn = runSvcInfo.service;
				break;
			}
		}
		return cn;
	}
}
