/*
 * Drives PlayerService by calling onStart directly with command intents whose command is the
 * "action" extra. It checks the broadcasts the service sends and the state of its static
 * mMediaPlayer. ShadowMediaPlayer.addMediaInfo gives each URL a 180000 ms duration and a
 * preparation delay, so no real media is loaded. The first test goes through prepare, play, pause,
 * status and next with an instant prepare. The second sends play while a slow prepare is still
 * running, then again once it has finished, and expects progress reports.
 */
package com.lanvaria.testapp511964.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

	/**
	 * Every command shares one intent action; only the extra differs, e.g. command("music_pause").
	 */
	private static Intent command(String action) {
		return new Intent("org.allin.android.musicService").putExtra("action", action);
	}

	@Test
	public void preparesPlaysAndReportsBack() {
		String url = "http://127.0.0.1/song.mp3";
		// MediaInfo(180000, 0): a duration of 180000 ms and no preparation delay, so the prepare
		// finishes as soon as the main looper runs.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
		ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();
		PlayerService service = controller.get();

		service.onStart(command("music_prepare").putExtra("url", url).putExtra("pos", 2), 1);
		// Runs the queued prepared callback and the broadcasts it triggers before they are
		// counted.
		ShadowLooper.idleMainLooper();
		Application app = RuntimeEnvironment.getApplication();
		// The test reads this same list again after later commands and expects it to have grown.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// prepate_ok, then the same intent re-sent as play_update (Robolectric keeps the one object)
		assertEquals(2, sent.size());
		assertEquals("play_update", sent.get(1).getAction());
		// "total" carries the media duration registered above.
		assertEquals(180000, sent.get(1).getIntExtra("total", 0));

		service.onStart(command("music_play"), 2);
		// mMediaPlayer is static, so it is read through the class rather than the instance.
		assertTrue(PlayerService.mMediaPlayer.isPlaying());

		service.onStart(command("music_pause"), 3);
		service.onStart(command("music_status"), 4);
		Intent state = sent.get(sent.size() - 1);
		assertEquals("play_state", state.getAction());
		// The default is true, so a missing "isruning" extra would also fail this check.
		assertEquals(false, state.getBooleanExtra("isruning", true));

		service.onStart(command("music_next"), 5);
		assertEquals("play_next", sent.get(sent.size() - 1).getAction());
		controller.destroy();
	}

	/** Play pressed while the song still prepares, then again once it is prepared: the progress comes. */
	@Test
	public void progressAfterPlayWhilePreparing() {
		String url = "http://127.0.0.1/slow.mp3";
		// A 1000 ms preparation delay, so the first play below arrives while the song is still
		// preparing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 1000));
		ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();
		PlayerService service = controller.get();
		service.onStart(command("music_prepare").putExtra("url", url), 1);
		service.onStart(command("music_play"), 2);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Waits until the service has broadcast anything, which marks the end of preparation.
		Device.waitFor(() -> {
			Device.idle(20);
			return !sent.isEmpty();
		});
		service.onStart(command("music_play"), 3);
		// Passes once the latest broadcast carries a positive "time" extra, meaning playback
		// progress is being reported.
		Device.waitFor(() -> {
			Device.idle(100);
			return sent.get(sent.size() - 1).getIntExtra("time", 0) > 0;
		});
		controller.destroy();
	}
}
