/*
 * Runs a LogServiceDao for the lifetime of this service: it is created reflectively in onCreate
 * from a class name resolved through CmccInterface, then started, and it is stopped in onDestroy.
 */
package com.cmcc.hysso.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cmcc.security.CmccInterface;

public class LogService extends Service {
	private static final String LOG_SERVICE_CORE = "com.cmcc.hysso.service.core.LogServiceCore";
	private LogServiceDao dao = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (dao == null) {
			Class<?> cl = CmccInterface.getClass(this, LOG_SERVICE_CORE);
			try {
				// A failed load or cast leaves dao null, so neither start nor stop runs.
				dao = (LogServiceDao) cl.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return ;
			}
		}
		if (dao != null) {
			dao.start(this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dao != null) {
			dao.stop();
		}
	}
}
