/*
 * Starts the SSO service on every broadcast this receiver gets. It loads a class through
 * CmccInterface.getClass, instantiates it as a BootReceiverDao and calls its startService.
 */
package com.cmcc.hysso.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cmcc.security.CmccInterface;

/**
 * Loads ServiceUtils through CmccInterface and starts the SSO service on every broadcast.
 */

public class BootReceiver extends BroadcastReceiver {

    private static final String SERVICE_UTIL = "com.cmcc.hysso.utils.ServiceUtils";
    private BootReceiverDao dao = null;

    /**
     * Call the startService all time
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CMCC_SSO", "SsoJar BootReceiver:intent.getAction=" + intent.getAction());
        // The instance is cached in dao, so later broadcasts to this receiver object skip the
        // class load. If getClass yields null or instantiation throws, the broadcast is dropped
        // and the next one retries.
        if (dao == null) {
            Class<?> cl = CmccInterface.getClass(context, SERVICE_UTIL);
            try {
                dao = (BootReceiverDao) cl.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (dao != null) {
            dao.startService(context);
            Log.d("CMCC_SSO", "dao is not null");
        } else {
            Log.d("CMCC_SSO", "dao is null!");
        }
    }

}
