/*
 * Lifecycle contract for the log worker: start with a Context, then stop.
 */
package com.cmcc.hysso.service;

import android.content.Context;

public interface LogServiceDao {
	void start(Context context);
	void stop();
}
