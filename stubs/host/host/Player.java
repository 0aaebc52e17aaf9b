package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone's media side in a run (Robolectric is the device):
 * - its screen draws a frame every 15 ms of the clock (an animation doesn't move the clock on);
 * - its MediaPlayer plays the song files that the server replacement serves and the files on the
 *   phone's external storage, each as a 128 kbit/s stream (a file's length gives its duration);
 * - its media scanner scans a path on a thread of its own and then calls the caller back; the media
 *   library (MediaStore's audio table) lists the audio files that its paths held when last scanned
 *   (a run takes the scanner with @Config(shadows = Player.Scanner.class));
 * - the system runs the app's services: services() hands the services that the app started or
 *   stopped their onCreate, onStartCommand and onDestroy, and shutdown() ends them with the run;
 * - a broadcast's receivers get a copy of its intent, made when it is sent, as Android's do (a run
 *   takes this with @Config(shadows = Player.Broadcasts.class)).
 */
public final class Player {

	private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	private static int startId;
	private static final Map<String, List<File>> library = new ConcurrentHashMap<>();

	private Player() {
	}

	/** Sets up the screen, the player and the media library for a run against server. */
	public static void install(final AppServer server) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			for (JsonElement file : server.array("files")) {
				JsonObject entry = file.getAsJsonObject();
				if (DataSource.toDataSource(server.base + "/files/" + entry.get("name").getAsString()).equals(source)) {
					return new ShadowMediaPlayer.MediaInfo(duration(entry.get("size").getAsLong()), 0);
				}
			}
			for (File file : files(Environment.getExternalStorageDirectory(), new ArrayList<File>())) {
				if (DataSource.toDataSource(file.getPath()).equals(source)) {
					return new ShadowMediaPlayer.MediaInfo(duration(file.length()), 0);
				}
			}
			return null;
		});
		library.clear();
		Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
		// 屏幕按时钟一帧帧刷新（动画不自己推动时钟）
		ShadowChoreographer.setPaused(true);
	}

	/** Milliseconds that a file of this many bytes plays for. */
	public static int duration(long bytes) {
		return (int) (bytes * 8 / 128);
	}

	/** Runs the services that the app started or stopped since the last call, stops first. */
	@SuppressWarnings("unchecked")
	public static void services() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadow = shadowOf(app);
		for (Intent stop; (stop = shadow.getNextStoppedService()) != null; ) {
			ServiceController<? extends Service> service = running.remove(name(app, stop));
			if (service != null) {
				service.destroy();
			}
		}
		for (Intent start; (start = shadow.getNextStartedService()) != null; ) {
			String name = name(app, start);
			ServiceController<? extends Service> service = running.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				running.put(name, service);
			}
			service.withIntent(start).startCommand(0, ++startId);
		}
	}

	/** Ends the run's services as the phone's process ends: their onDestroy, and their timers stop. */
	public static void shutdown() throws IllegalAccessException {
		for (ServiceController<? extends Service> service : running.values()) {
			service.destroy();
			for (Field field : service.get().getClass().getDeclaredFields()) {
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					if (field.get(service.get()) != null) {
						((Timer) field.get(service.get())).cancel();
					}
				}
			}
		}
		running.clear();
	}

	/** Device.waitFor, with the services running and the clock moving on by a millisecond a turn (frames come due). */
	public static void waitFor(BooleanSupplier done) {
		Device.waitFor(() -> {
			services();
			Device.idle(1);
			return done.getAsBoolean();
		});
	}

	private static String name(Application app, Intent intent) {
		return intent.getComponent() != null ? intent.getComponent().getClassName()
				: app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
	}

	private static List<File> files(File dir, List<File> out) {
		File[] children = dir.listFiles();
		for (File child : children == null ? new File[0] : children) {
			if (child.isDirectory()) {
				files(child, out);
			} else {
				out.add(child);
			}
		}
		return out;
	}

	/** The media library's audio table: the .mp3 and .wma files in the scanned paths. */
	public static class MediaLibrary extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			List<File> scanned = new ArrayList<>();
			for (List<File> files : library.values()) {
				scanned.addAll(files);
			}
			Collections.sort(scanned);
			for (File file : scanned) {
				String name = file.getName();
				String mime = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".wma") ? "audio/x-ms-wma" : null;
				if (mime == null || (selectionArgs != null && !Arrays.asList(selectionArgs).contains(mime))) {
					continue;
				}
				Map<String, Object> row = new HashMap<>();
				row.put(MediaStore.Audio.Media._ID, cursor.getCount() + 1);
				row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
				// 没有标签时，标题是去掉扩展名的文件名，歌手未知
				row.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
				row.put(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
				row.put(MediaStore.Audio.Media.ALBUM, file.getParentFile().getName());
				row.put(MediaStore.Audio.Media.DURATION, duration(file.length()));
				row.put(MediaStore.Audio.Media.MIME_TYPE, mime);
				row.put(MediaStore.Audio.Media.SIZE, file.length());
				row.put(MediaStore.Audio.Media.DATA, file.getPath());
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Nothing written here is kept: insert gives null, and delete and update report no rows
		 * changed, unlike MediaStore.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The media scanner: records what each path holds, then calls back from its own thread. */
	@Implements(MediaScannerConnection.class)
	public static class Scanner {

		/**
		 * Ignores mimeTypes, and the callback always gets a null Uri, whereas Android passes the
		 * scanned file's Uri when the scan succeeds.
		 */
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
			new Thread(() -> {
				for (String path : paths) {
					File file = new File(path);
					List<File> found = new ArrayList<>();
					synchronized (library) {
						if (file.isDirectory()) {
							found.addAll(Arrays.asList(file.listFiles()));
						} else if (file.exists()) {
							found.add(file);
						}
						library.put(path, found);
					}
					if (callback != null) {
						callback.onScanCompleted(path, null);
					}
				}
			}).start();
		}
	}

	/** Sends a copy of a broadcast's intent: the sender may go on changing its own object. */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class Broadcasts extends ShadowContextImpl {

		@Implementation
		@Override
		protected void sendBroadcast(Intent intent) {
			super.sendBroadcast(new Intent(intent));
		}
	}
}
