/*
 * Stores the Handler passed at construction and logs its creation. onReceive has an empty body, so
 * received intents have no effect.
 */
package com.cmcc.hysso.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cmcc.hysso.utils.LogUtil;

public class SmsRecevier extends BroadcastReceiver {

    @SuppressWarnings("unused")
    private Handler handler;

    public SmsRecevier(Handler handler) {
        LogUtil.info("SmsRecevier create");
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
