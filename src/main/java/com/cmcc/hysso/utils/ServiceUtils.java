package com.cmcc.hysso.utils;

import android.content.Context;

import com.cmcc.hysso.receiver.BootReceiverDao;

/**
 * Loaded by name from BootReceiver: starts the latest SsoService through the SDK's ServiceUtils.
 */
public class ServiceUtils implements BootReceiverDao {

	/**
	 * @return 启动的SsoService的包名，没有可用的SsoService时为null
	 */
	@Override
	public String startService(Context context) {
		// Delegates to the SDK class with the same simple name, hence the fully qualified name.
		return new com.cmcc.hysso.sdk.util.ServiceUtils(context).startService();
	}
}
