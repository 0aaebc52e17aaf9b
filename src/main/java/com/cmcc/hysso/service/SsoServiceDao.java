/*
 * Contract for a startable worker that accepts Bundle packets with IPC callbacks and can be
 * cancelled.
 */
package com.cmcc.hysso.service;

import android.content.Context;
import android.os.Bundle;

public interface SsoServiceDao {
	boolean isAlive();
	void start(Context context);
	void addPacket(Bundle bundle, IPCCallback iCallback);
	void cancelThread();
}
