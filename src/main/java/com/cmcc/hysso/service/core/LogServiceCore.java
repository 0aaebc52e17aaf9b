package com.cmcc.hysso.service.core;

import android.content.Context;

import com.cmcc.hysso.sdk.util.LogUtil;
import com.cmcc.hysso.service.LogServiceDao;

/**
 * Loaded by name from LogService: logs when the log service starts and stops.
 */
public class LogServiceCore implements LogServiceDao {

	private Context context;

	@Override
	public void start(Context context) {
		// start() must run before stop(), which reads the context saved here.
		this.context = context;
		LogUtil.info("LogService started in " + context.getPackageName());
	}

	@Override
	public void stop() {
		LogUtil.info("LogService stopped in " + context.getPackageName());
		context = null;
	}
}
