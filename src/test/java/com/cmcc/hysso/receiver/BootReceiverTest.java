package com.cmcc.hysso.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.cmcc.hysso.service.LogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import host.Device;
import host.SsoApp;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootStartsTheSignOnService() {
		Application app = RuntimeEnvironment.getApplication();
		SsoApp.install("13800000801");
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Device.idle(10);
		assertEquals(new ComponentName(SsoApp.PACKAGE, SsoApp.SERVICE), shadowOf(app).getNextStartedService().getComponent());
	}

	@Test
	public void logServiceStartsAndStopsItsCore() {
		Robolectric.buildService(LogService.class).create().destroy();
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CMCC_SSO")) {
			logs.add(item.msg);
		}
		assertTrue(logs.contains("LogService started in com.lanvaria.testapp511964"));
		assertTrue(logs.contains("LogService stopped in com.lanvaria.testapp511964"));
	}
}
