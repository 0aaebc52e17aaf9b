package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcc.hysso.service.IPCCallback;
import com.cmcc.hysso.service.ISsoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the operator's sign-on app, whose SsoService AuthnHelper binds through ISsoService.
 * A run installs it on Robolectric's device with the phone number of the SIM card (null: no number
 * can be had). It answers each request as it comes: the app check (commandid 2) passes for an app
 * that is installed on the device and names an appid and appkey; the request that follows it
 * (nextcommandid) then gets a one-time token for the phone number, which the operator's gateway
 * (SsoActions, /api/tokenValidate) turns back into the number.
 */
public class SsoApp extends Service {

	public static final String PACKAGE = "com.cmcc.hysso";
	public static final String SERVICE = "com.cmcc.hysso.service.SsoService";
	public static final String ACTION = "com.cmcc.hysso.Action.SsoService";
	public static final String VERSION = "1.0.0";

	/** Tokens handed out and not yet validated, with their phone numbers. */
	static final Map<String, String> tokens = new HashMap<>();
	private static String phone;

	private final ISsoService.Stub binder = new ISsoService.Stub() {
		@Override
		public void callback(Bundle values, IPCCallback cb) throws RemoteException {
			Bundle answer = new Bundle();
			if (values.getInt("commandid") != 2 || !checkApp(values)) {
				answer.putInt("resultCode", 102202);
				answer.putString("resultString", "app sign check failed");
			} else if (phone == null) {
				answer.putInt("resultCode", 102101);
				answer.putString("resultString", "no phone number");
			} else {
				String token = UUID.randomUUID().toString().replace("-", "");
				synchronized (tokens) {
					tokens.put(token, phone);
				}
				answer.putInt("resultCode", 102000);
				answer.putInt("commandid", values.getInt("nextcommandid"));
				answer.putString("token", token);
				answer.putString("passid", phone);
			}
			cb.callback(answer);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** 调用方的应用装在本机上，且带着 appid 和 appkey */
	private boolean checkApp(Bundle values) {
		String pkg = values.getString("packagename");
		if (isEmpty(values.getString("appid")) || isEmpty(values.getString("appkey")) || isEmpty(pkg)) {
			return false;
		}
		try {
			getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Installs the sign-on app on the device: its package with the SsoService under the action and
	 * the service_version meta-data that the SDK looks for, bound as the system would bind it.
	 */
	public static void install(String phoneNumber) {
		phone = phoneNumber;
		Application app = RuntimeEnvironment.getApplication();
		ComponentName name = new ComponentName(PACKAGE, SERVICE);
		ServiceInfo service = new ServiceInfo();
		service.packageName = PACKAGE;
		service.name = SERVICE;
		service.exported = true;
		service.metaData = new Bundle();
		service.metaData.putString("service_version", VERSION);
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = PACKAGE;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = PACKAGE;
		service.applicationInfo = pkg.applicationInfo;
		shadowOf(app.getPackageManager()).installPackage(pkg);
		shadowOf(app.getPackageManager()).addOrUpdateService(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(ACTION));

		Intent bind = new Intent(ACTION).setComponent(name);
		SsoApp running = Robolectric.setupService(SsoApp.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, running.onBind(bind));
		// 同真机：unbindService 不回调 onServiceDisconnected（只在服务进程死掉时回调）
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
	}
}
