package com.cmcc.hysso.receiver;

import android.content.Context;

/**
 * Interface from ServiceUtils
 */
public interface BootReceiverDao {

    /**
     * Call the startService all time
     * 
     * @param context
     */
    String startService(Context context);
}
