/*
 * Robolectric tests of the music screens: a nation's online songs and the shared PlayerService
 * player, the full player with progress and lyrics, the local music list and its LocalMusicService
 * player, song options, the download manager, and the background download thread run with
 * AppService. Player's shadows are installed through @Config, and Player.install(server) ties them
 * to the AppServer started for each test; teardown shuts Player down before stopping the server.
 * Much of the state read is static and outlives a screen: PlayerService.mMediaPlayer,
 * MusicAdapter.pos, MyApplaction.bean, AppConstants.listUrl and AppConstants.mapTask. Asynchronous
 * results are awaited with Player.waitFor instead of fixed sleeps.
 */
package com.lanvaria.testapp511964.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.adapter.MusicAdapter;
import com.lanvaria.testapp511964.bean.MusicDownloadBean;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.db.MostYNDBUtils;
import com.lanvaria.testapp511964.service.AppService;
import com.lanvaria.testapp511964.service.LocalMusicService;
import com.lanvaria.testapp511964.service.PlayerService;
import com.lanvaria.testapp511964.task.MusicDownLoadManage;
import com.lanvaria.testapp511964.task.MusicDownLoadTask;
import com.lanvaria.testapp511964.util.AppConstants;
import com.lanvaria.testapp511964.util.FileUtils;
import com.lanvaria.testapp511964.util.MyApplaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import host.AppServer;
import host.Device;
import host.Player;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Player.Broadcasts.class, Player.Scanner.class })
public class MusicJobsTest {

	private AppServer server;
	// The Robolectric application, used to build intents and to read started services and
	// notifications.
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Player is installed only after the server exists and shut down before it stops, the
		// reverse order.
		server = AppServer.start();
		Player.install(server);
	}

	@After
	public void stopServer() throws Exception {
		Player.shutdown();
		server.stop();
	}

	// Opens the song list of one nation with full setup; id 5 has three songs and id 9 has none in
	// these tests.
	private MusicDetailActivity nation(long id) {
		Intent intent = new Intent(app, MusicDetailActivity.class).putExtra("name", "白族")
				.putExtra("desc", "大理的白族").putExtra("url", "").putExtra("id", id);
		return Robolectric.buildActivity(MusicDetailActivity.class, intent).setup().get();
	}

	/** The row of a list as it shows when scrolled to. */
	private static View row(ListView list, int position) {
		// ListView only has child views for visible rows, so the list is first scrolled to the
		// row. The child index subtracts the first visible position: with one header and position
		// 2, the selection is 3, and if the first visible position is 1, child 2 + 1 - 1 = 2 is
		// returned.
		list.setSelection(position + list.getHeaderViewsCount());
		Device.idle(50);
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean playing() {
		// mMediaPlayer is static and null until a song has been prepared, so null counts as not
		// playing.
		return PlayerService.mMediaPlayer != null && PlayerService.mMediaPlayer.isPlaying();
	}

	private static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A nation's songs play online: a row plays, play/pause toggles, next moves on and wraps. */
	@Test
	public void nationSongsPlayOnline() {
		MusicDetailActivity screen = nation(5);
		View view = screen.getWindow().getDecorView();
		ListView list = screen.findViewById(R.id.music_list);
		Player.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("小河淌水", text(row(list, 0), R.id.name));
		assertEquals("宋祖英", text(row(list, 1), R.id.singer));

		// "More" on a song that has not been loaded yet only gives a toast; it opens options only
		// for a loaded song, as row 0 shows below.
		row(list, 1).findViewById(R.id.more).performClick();
		Device.idle(50);
		assertEquals("请点击加载", latestToast());
		row(list, 0).findViewById(R.id.music_rel).performClick();
		// Tapping row 0 loads and plays it, and the bottom bar shows its name and singer.
		Player.waitFor(MusicJobsTest::playing);
		assertEquals("小河淌水", text(view, R.id.music_name));
		assertEquals("黄虹", text(view, R.id.music_content));

		// Play toggles pause and resume on the same player.
		view.findViewById(R.id.play).performClick();
		Player.waitFor(() -> !playing());
		view.findViewById(R.id.play).performClick();
		Player.waitFor(MusicJobsTest::playing);

		view.findViewById(R.id.play_next).performClick();
		Player.waitFor(() -> "弥渡山歌".equals(text(view, R.id.music_name)) && playing());
		view.findViewById(R.id.play_next).performClick();
		// until the last prepare has played too: a play still queued would reach the next screen's new player
		Player.waitFor(() -> "小河淌水".equals(text(view, R.id.music_name)) && playing()
				&& shadowOf(app).peekNextStartedService() == null);
		// The static MusicAdapter.pos is expected back at 0 once the second next has reached the
		// first song again.
		assertEquals(0, MusicAdapter.pos);

		row(list, 0).findViewById(R.id.more).performClick();
		Device.idle(50);
		Intent options = Device.started();
		assertEquals(PlayOptionActivity.class.getName(), options.getComponent().getClassName());
		// The options screen gets the song's id 6001 and its file address on the server.
		assertEquals("6001", options.getStringExtra("id"));
		assertEquals(server.base + "/files/xiaohe.mp3", options.getStringExtra("url"));

		// A nation with no songs gives a toast instead of a list.
		nation(9);
		Player.waitFor(() -> "该民族暂无歌曲".equals(latestToast()));
	}

	/** The highlighted line of a lyric view, as it draws. */
	private static String lyricLine(View lrc) {
		// ShadowCanvas records each text draw with its paint; the highlighted line is the first
		// one drawn in yellow, and null means none is highlighted.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
		lrc.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			if (drawn.getDrawnTextEvent(i).paint.getColor() == Color.YELLOW) {
				return drawn.getDrawnTextEvent(i).text;
			}
		}
		return null;
	}

	/** The full player follows the service's progress with the lyric line; previous and next. */
	@Test
	public void fullPlayerShowsProgressAndLyrics() {
		MusicDetailActivity songs = nation(5);
		ListView list = songs.findViewById(R.id.music_list);
		Player.waitFor(() -> list.getAdapter().getCount() == 3);
		row(list, 0).findViewById(R.id.music_rel).performClick();
		Player.waitFor(MusicJobsTest::playing);
		songs.findViewById(R.id.music_name).performClick();
		// The full player is built from the intent the song title started, and the controller is
		// kept to end it later.
		ActivityController<MusicPlayDetail> controller = Robolectric.buildActivity(MusicPlayDetail.class, Device.started()).setup();
		View view = controller.get().getWindow().getDecorView();
		View lrc = view.findViewById(R.id.my_lrcview);
		assertEquals("月亮出来亮汪汪", lyricLine(lrc));

		// After 11 s of a 20 s song the clock reads 00:11, the seek bar's max is the 20000 ms
		// duration, and the second lyric line is highlighted.
		Device.idle(11000);
		Player.waitFor(() -> "00:11".equals(text(view, R.id.current_time)));
		assertEquals("00:20", text(view, R.id.all_time));
		assertEquals(20000, ((SeekBar) view.findViewById(R.id.run)).getMax());
		assertEquals("哥像月亮天上走", lyricLine(lrc));

		view.findViewById(R.id.next).performClick();
		// Next moves to a 10000 ms song and previous back to the 20000 ms one; the duration check
		// confirms which player is live.
		Player.waitFor(() -> "山对山来崖对崖".equals(lyricLine(lrc)) && playing() && PlayerService.mMediaPlayer.getDuration() == 10000);
		view.findViewById(R.id.pre).performClick();
		Player.waitFor(() -> "月亮出来亮汪汪".equals(lyricLine(lrc)) && "小河淌水".equals(text(songs.getWindow().getDecorView(), R.id.music_name))
				&& playing() && PlayerService.mMediaPlayer.getDuration() == 20000);

		// The nation name opens the download manager.
		view.findViewById(R.id.zhongzu_name).performClick();
		assertEquals(DownManagerActivity.class.getName(), Device.started().getComponent().getClassName());
		// 回到歌曲列表，歌曲接着播放
		controller.pause().stop().destroy();
		// The player keeps playing after the full player is destroyed, so playback belongs to the
		// service, not the screen.
		Player.waitFor(MusicJobsTest::playing);
	}

	/** The song title tapped before any song has loaded opens nothing. */
	@Test
	public void songTitleBeforeAnySong() {
		// 应用刚启动，还没有放过歌
		MyApplaction.bean = null;
		// With no current song, tapping the title starts nothing.
		nation(5).findViewById(R.id.music_name).performClick();
		assertEquals(null, Device.started());
	}

	private View lyrics(String lrc) {
		// Opens the full player with only a lyric text, so the lyric view draws at time 0 with no
		// song.
		Intent intent = new Intent(app, MusicPlayDetail.class).putExtra("lrc", lrc);
		return Robolectric.buildActivity(MusicPlayDetail.class, intent).setup().get().findViewById(R.id.my_lrcview);
	}

	/** The full player keeps lyric lines with the letters of a tag, and those after a malformed time, in time order. */
	@Test
	public void fullPlayerReadsEveryTimedLine() {
		// Tags such as [ti:] and [ar:] are not shown as lines, so the first timed line, "Stars",
		// is highlighted at 0.
		assertEquals("Stars", lyricLine(lyrics("[ti:Song][ar:Singer][00:00.00]Stars[00:05.00]Moon")));
		// Lines are ordered by time: "Rain" at 00:01 comes before "Sun" at 00:09 even though it
		// follows the malformed time, so it is highlighted first.
		assertEquals("Rain", lyricLine(lyrics("[00:09.00]Sun[00:0x.00]Wind[00:01.00]Rain")));
	}

	/** Local music: the last song deleted while it plays, a new song plays; the service's end releases the player. */
	@Test
	public void localMusicAfterTheLastSongWent() throws Exception {
		// Local songs are files named name-singer.mp3 in the LocalMusic cache folder.
		String folder = FileUtils.getCacheFilePathByTypeFileName("LocalMusic");
		song(folder, "小河淌水-黄虹.mp3");
		LocalMusicListActivity screen = Robolectric.buildActivity(LocalMusicListActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.lv_localMusic);
		// The seek bar's grandparent is the bottom player bar; the list rows have their own
		// tv_musicName.
		View view = (View) screen.findViewById(R.id.sb_song).getParent().getParent();
		Player.waitFor(() -> list.getAdapter().getCount() == 1);
		// Reflection reads LocalMusicService's static mediaPlayer, so its state can be checked
		// after the service ends.
		java.lang.reflect.Field field = LocalMusicService.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(null);
		// 像手机上的播放器：释放以后再用就出错
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		view.findViewById(R.id.btn_startOrPause).performClick();
		Player.waitFor(() -> playing(view));
		// Deleting the only song while it plays, after confirming, leaves the bar reading "暂无歌曲".
		row(list, 0).findViewById(R.id.iv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Player.waitFor(() -> "暂无歌曲".equals(text(view, R.id.tv_musicName)));

		// 又下载了一首歌
		song(folder, "弥渡山歌-宋祖英.mp3");
		// A new screen must play the new song with the same service player; moving progress shows
		// it really plays.
		LocalMusicListActivity again = Robolectric.buildActivity(LocalMusicListActivity.class).setup().get();
		View bar = (View) again.findViewById(R.id.sb_song).getParent().getParent();
		Player.waitFor(() -> again.<ListView>findViewById(R.id.lv_localMusic).getAdapter().getCount() == 1);
		bar.findViewById(R.id.btn_startOrPause).performClick();
		SeekBar seek = bar.findViewById(R.id.sb_song);
		Player.waitFor(() -> {
			// Each poll idles 20 ms so the bar's progress updates can run.
			Device.idle(20);
			return seek.getProgress() > 0;
		});

		again.stopMusicService();
		// After the service is stopped and Player.services() runs, the captured player must be in
		// END, that is released.
		Player.services();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	// Options for one server file: the url is server.base + "/files/" + file and the id is the
	// given song id.
	private Intent options(String miguId, String file, String name, String singer) {
		return new Intent(app, PlayOptionActivity.class).putExtra("url", server.base + "/files/" + file)
				.putExtra("id", miguId).putExtra("name", name).putExtra("singer", singer);
	}

	private static void login(String userNO) {
		// Stores user id 7 as the current user with the given userNO; "guest" stands for a user
		// with no phone number.
		UserInfo user = new UserInfo();
		user.setId("7");
		user.setUserNO(userNO);
		MyApplaction.getInstance().getDB().insertCurrentUser(user);
	}

	/** Song options: praise and favour, download into the queue, the ringtone and its errors. */
	@Test
	public void songOptions() {
		login("13800000000");
		PlayOptionActivity screen = Robolectric.buildActivity(PlayOptionActivity.class,
				options("6001", "xiaohe.mp3", "小河淌水", "黄虹")).setup().get();
		assertEquals("小河淌水", text(screen.getWindow().getDecorView(), R.id.song_name));
		screen.findViewById(R.id.dianzan).performClick();
		assertEquals("点赞成功", latestToast());
		screen.findViewById(R.id.fav).performClick();
		assertEquals("收藏成功", latestToast());

		// The first tap queues the download and a second tap while it is queued is refused. The
		// file is saved as name_singer.mp3 under zuiyn/ in external storage and is complete once
		// AppConstants.listUrl is empty.
		screen.findViewById(R.id.down).performClick();
		assertEquals("已加入下载序列", latestToast());
		screen.findViewById(R.id.down).performClick();
		assertEquals("该任务已在消息队列", latestToast());
		File song = new File(Environment.getExternalStorageDirectory(), "zuiyn/小河淌水_黄虹.mp3");
		Player.waitFor(() -> AppConstants.listUrl.isEmpty());
		assertEquals(320000, song.length());

		screen.findViewById(R.id.zhizuocailing).performClick();
		Player.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm dialog names the song and the user's number; right_text confirms.
		assertEquals("将《小河淌水》设为13800000000的彩铃，信息费2元/月，确定开通吗？", text(dialog.getWindow().getDecorView(), R.id.text));
		dialog.findViewById(R.id.right_text).performClick();
		Player.waitFor(() -> "彩铃设置成功".equals(latestToast()));
		assertFalse(dialog.isShowing());
		// Setting the same song a second time is refused.
		screen.findViewById(R.id.zhizuocailing).performClick();
		Player.waitFor(() -> "该歌曲已是您的彩铃".equals(latestToast()));

		// Replacing the user with "guest" makes the ringtone refused until a phone number login.
		login("guest");
		screen.findViewById(R.id.zhizuozhenling).performClick();
		Player.waitFor(() -> "请使用手机号登录后再设置铃声".equals(latestToast()));
	}

	// Writes 160000 zero bytes, creating missing folders, and returns the file.
	private static File song(String folder, String name) throws IOException {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[160000]);
		}
		return file;
	}

	/** The download manager: downloaded songs play and go; running downloads pause, resume, cancel. */
	@Test
	public void downloadManager() throws Exception {
		// Files in zuiyn/ named name_singer.mp3 are listed as local downloads.
		String zuiyn = Environment.getExternalStorageDirectory() + "/zuiyn/";
		song(zuiyn, "小河淌水_黄虹.mp3");
		song(zuiyn, "弥渡山歌_宋祖英.mp3");
		DownManagerActivity screen = Robolectric.buildActivity(DownManagerActivity.class).setup().get();
		View view = screen.getWindow().getDecorView();
		ListView local = screen.findViewById(R.id.local_list);
		assertEquals(2, local.getAdapter().getCount());
		// Play all starts the first row, and the play button turns to the pause image.
		view.findViewById(R.id.play_all).performClick();
		String first = text(view, R.id.music_name);
		assertEquals(text(row(local, 0), R.id.name), first);
		assertEquals(R.drawable.pause_selector, shadowOf(((ImageView) view.findViewById(R.id.play)).getDrawable()).getCreatedFromResId());
		view.findViewById(R.id.play_next).performClick();
		assertEquals(text(row(local, 1), R.id.name), text(view, R.id.music_name));
		view.findViewById(R.id.play).performClick();
		assertEquals(R.drawable.play_selector, shadowOf(((ImageView) view.findViewById(R.id.play)).getDrawable()).getCreatedFromResId());
		// Delete all removes the whole folder and empties the list.
		view.findViewById(R.id.delete_all).performClick();
		assertFalse(new File(zuiyn).exists());
		assertEquals(0, local.getAdapter().getCount());

		login("13800000000");
		LinearLayout rows = screen.findViewById(R.id.llDownloadLyout);
		// These steps run while the test holds the server object's monitor; the checks inside
		// expect the download not to have moved yet.
		synchronized (server) {
			// 服务器还没应答，歌曲正在下载
			Robolectric.buildActivity(PlayOptionActivity.class, options("6001", "xiaohe.mp3", "小河淌水", "黄虹")).setup().get()
					.findViewById(R.id.down).performClick();
			view.findViewById(R.id.right_title_layout).performClick();
			assertEquals("小河淌水\n黄虹\n点击暂停\n", Device.texts(rows.getChildAt(0)));
			// The download is paused before any data has been shown.
			rows.getChildAt(0).findViewById(R.id.play_pause).performClick();
		}
		// Each poll idles 1000 ms so the row's refresh can run.
		Player.waitFor(() -> {
			Device.idle(1000);
			return !"0.0M".equals(text(rows.getChildAt(0), R.id.current_size));
		});
		// The total is 320000 / 1024 / 1024 as a float, 0.30517578, followed by "M".
		assertEquals((float) 320000 / 1024 / 1024 + "M", text(rows.getChildAt(0), R.id.total_size));
		assertEquals("点击继续下载", text(rows.getChildAt(0), R.id.play_pause));
		File song = new File(zuiyn, "小河淌水_黄虹.mp3");
		// Paused, the file is still short of the full 320000 bytes; resuming finishes it, which
		// empties AppConstants.mapTask.
		assertTrue(song.length() < 320000);
		rows.getChildAt(0).findViewById(R.id.play_pause).performClick();
		assertEquals("点击暂停", text(rows.getChildAt(0), R.id.play_pause));
		Player.waitFor(() -> AppConstants.mapTask.isEmpty());
		assertEquals(320000, song.length());

		synchronized (server) {
			Robolectric.buildActivity(PlayOptionActivity.class, options("6002", "shange.mp3", "弥渡山歌", "宋祖英")).setup().get()
					.findViewById(R.id.down).performClick();
			view.findViewById(R.id.right_title_layout).performClick();
			// all_pause pauses every running download; one row is expected for this song.
			view.findViewById(R.id.all_pause).performClick();
		}
		assertEquals(1, rows.getChildCount());
		Player.waitFor(() -> {
			Device.idle(1000);
			return !"0.0M".equals(text(rows.getChildAt(0), R.id.current_size));
		});
		// Cancel removes the row, ends the task and deletes the partial file.
		rows.getChildAt(0).findViewById(R.id.cancel).performClick();
		Player.waitFor(() -> AppConstants.mapTask.isEmpty());
		assertEquals(0, rows.getChildCount());
		assertFalse(new File(zuiyn, "弥渡山歌_宋祖英.mp3").exists());

		// 下载在这一行第一次刷新之前就结束了
		synchronized (server) {
			Robolectric.buildActivity(PlayOptionActivity.class, options("6002", "shange.mp3", "弥渡山歌", "宋祖英")).setup().get()
					.findViewById(R.id.down).performClick();
			view.findViewById(R.id.right_title_layout).performClick();
		}
		Player.waitFor(() -> AppConstants.mapTask.isEmpty());
		Device.idle(1000);
		// The row still shows the final size, 160000 / 1024 / 1024 = 0.15258789M, equal to the
		// total, though the download ended before its first refresh.
		assertEquals((float) 160000 / 1024 / 1024 + "M", text(rows.getChildAt(0), R.id.current_size));
		assertEquals(text(rows.getChildAt(0), R.id.total_size), text(rows.getChildAt(0), R.id.current_size));
		// A new manager lists both finished songs from the folder.
		ListView again = Robolectric.buildActivity(DownManagerActivity.class).setup().get().findViewById(R.id.local_list);
		assertEquals(2, again.getAdapter().getCount());
	}

	/** The download manager without songs: next keeps the screen; a singer with an underscore lists whole. */
	@Test
	public void downloadManagerLocalNames() throws Exception {
		DownManagerActivity empty = Robolectric.buildActivity(DownManagerActivity.class).setup().get();
		// With no songs, next leaves the title empty and the screen open.
		empty.findViewById(R.id.play_next).performClick();
		assertEquals("", text(empty.getWindow().getDecorView(), R.id.music_name));
		song(Environment.getExternalStorageDirectory() + "/zuiyn/", "对歌_黄虹_宋祖英.mp3");
		ListView local = Robolectric.buildActivity(DownManagerActivity.class).setup().get().findViewById(R.id.local_list);
		// Only the text before the first underscore is the name; everything after it, underscores
		// included, is the singer.
		assertEquals("对歌", text(row(local, 0), R.id.name));
		assertEquals("黄虹_宋祖英", text(row(local, 0), R.id.singer));
	}

	/** A download row whose song is in: its cancel takes it off the list, and off the list it reads no more. */
	@Test
	public void finishedDownloadRow() {
		login("13800000000");
		DownManagerActivity screen = Robolectric.buildActivity(DownManagerActivity.class).setup().get();
		LinearLayout rows = screen.findViewById(R.id.llDownloadLyout);
		synchronized (server) {
			Robolectric.buildActivity(PlayOptionActivity.class, options("6001", "xiaohe.mp3", "小河淌水", "黄虹")).setup().get()
					.findViewById(R.id.down).performClick();
			screen.findViewById(R.id.right_title_layout).performClick();
		}
		// The row view is kept so it can be checked after it leaves the list.
		View row = rows.getChildAt(0);
		Player.waitFor(() -> AppConstants.mapTask.isEmpty());
		row.findViewById(R.id.cancel).performClick();
		Player.waitFor(() -> rows.getChildCount() == 0);
		((TextView) row.findViewById(R.id.current_size)).setText("");
		// Text cleared on a removed row stays cleared, so the row is no longer refreshed.
		Device.idle(2000);
		assertEquals("", text(row, R.id.current_size));
	}

	/** The download thread, ended with its service, leaves its queue open to a new song. */
	@Test
	public void downloadThreadEndsWithItsService() {
		ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
		// The download thread is started while AppService exists, and destroying the service ends
		// it.
		MusicDownLoadTask task = MusicDownLoadManage.INSTANCE.startMusicDownLoadTask(app);
		service.destroy();
		Player.waitFor(() -> !task.isAlive());
		// Queueing on the ended task must return; the daemon thread does not hold the JVM open if
		// it blocks.
		Thread queue = new Thread(() -> task.addDataQueue(new MusicDownloadBean()));
		queue.setDaemon(true);
		queue.start();
		Player.waitFor(() -> !queue.isAlive());
	}

	/** Local music: the LocalMusic folder's songs list and play, pause, move, pick, seek; a deleted song goes. */
	@Test
	public void localMusic() throws Exception {
		LocalMusicListActivity empty = Robolectric.buildActivity(LocalMusicListActivity.class).setup().get();
		Player.services();
		empty.findViewById(R.id.btn_startOrPause).performClick();
		assertEquals("请到聆听云南模块下载", latestToast());

		String folder = FileUtils.getCacheFilePathByTypeFileName("LocalMusic");
		song(folder, "小河淌水-黄虹.mp3");
		File second = song(folder, "弥渡山歌-宋祖英.mp3");
		LocalMusicListActivity screen = Robolectric.buildActivity(LocalMusicListActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.lv_localMusic);
		// 底部播放栏（列表行里也有 tv_musicName）
		View view = (View) screen.findViewById(R.id.sb_song).getParent().getParent();
		Player.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("小河淌水", text(row(list, 0), R.id.tv_musicName));
		assertEquals("黄虹", text(row(list, 0), R.id.tv_singerName));

		view.findViewById(R.id.btn_startOrPause).performClick();
		Player.waitFor(() -> "小河淌水".equals(text(view, R.id.tv_musicName)) && playing(view));
		view.findViewById(R.id.btn_startOrPause).performClick();
		Player.waitFor(() -> !playing(view));
		view.findViewById(R.id.btn_startOrPause).performClick();
		Player.waitFor(() -> playing(view));
		view.findViewById(R.id.btn_next).performClick();
		Player.waitFor(() -> "弥渡山歌".equals(text(view, R.id.tv_musicName)));
		view.findViewById(R.id.btn_pre).performClick();
		Player.waitFor(() -> "小河淌水".equals(text(view, R.id.tv_musicName)));
		shadowOf(list).performItemClick(1);
		Player.waitFor(() -> "弥渡山歌".equals(text(view, R.id.tv_musicName)));
		SeekBar seek = view.findViewById(R.id.sb_song);
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 7000, true);
		Player.waitFor(() -> seek.getProgress() >= 7000);

		// 删掉正在放的歌：列表和播放栏里都没有了，接着放剩下的歌
		row(list, 1).findViewById(R.id.iv_delete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定删除此歌曲吗？", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Player.waitFor(() -> list.getAdapter().getCount() == 1 && "小河淌水".equals(text(view, R.id.tv_musicName)) && playing(view));
		assertFalse(second.exists());
	}

	/** The local player's button shows pause while a song plays. */
	private static boolean playing(View view) {
		// The bottom bar's button background is pause_normal only while a song plays.
		return shadowOf(view.findViewById(R.id.btn_startOrPause).getBackground()).getCreatedFromResId() == R.drawable.pause_normal;
	}

	/** Background downloads: a queued song downloads, its state kept and its notification updated. */
	@Test
	public void backgroundDownloads() throws Exception {
		ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
		String folder = FileUtils.getCacheFilePathByTypeFileName("LocalMusic");
		MostYNDBUtils db = MostYNDBUtils.getInstance(app);
		// One song exists on the server and one does not, so both the success and the failure path
		// run.
		for (String file : new String[] { "xiaohe.mp3", "missing.mp3" }) {
			MusicDownloadBean bean = new MusicDownloadBean();
			bean.setMusicName(file.equals("xiaohe.mp3") ? "小河淌水" : "无此歌");
			bean.setFileName(file);
			bean.setFilePath(folder);
			// fileDownloadPath is set by reflection, and each bean is saved through
			// updateMusicDownloadBean.
			java.lang.reflect.Field url = MusicDownloadBean.class.getDeclaredField("fileDownloadPath");
			url.setAccessible(true);
			url.set(bean, server.base + "/files/" + file);
			db.updateMusicDownloadBean(bean);
		}
		// 像 InitActivity.restartDownloadMusic 那样把没下完的歌放进下载队列
		java.util.List<MusicDownloadBean> queued = db.queryAllMusicHasDownloadFail();
		for (MusicDownloadBean bean : queued) {
			// Every queued bean goes through startMusicDownLoadTask(app), which returns the task
			// to queue on.
			MusicDownLoadManage.INSTANCE.startMusicDownLoadTask(app).addDataQueue(bean);
		}
		// Done when only the missing song is left unfinished, with download state 3.
		Player.waitFor(() -> db.queryAllMusicHasDownloadFail().size() == 1
				&& db.queryAllMusicHasDownloadFail().get(0).getDownloadState() == 3);
		assertEquals(320000, new File(folder, "xiaohe.mp3").length());
		assertEquals("小河淌水", db.queryAllMusicHasDownloadSuccess().get(0).getMusicName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are keyed by each bean's id, giving one success and one failure notice.
		assertEquals("小河淌水下载成功", shadowOf(notifications).getNotification(queued.get(0).getId()).extras.getCharSequence("android.text").toString());
		assertEquals("无此歌下载失败", shadowOf(notifications).getNotification(queued.get(1).getId()).extras.getCharSequence("android.text").toString());
		assertTrue(ShadowToast.showedToast("下载成功"));
		assertTrue(ShadowToast.showedToast("此歌曲暂时无法下载"));
		service.destroy();
	}
}
