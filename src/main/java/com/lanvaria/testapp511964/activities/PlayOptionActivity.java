/*
 * Bottom-anchored, screen-wide options panel for one song whose id, name, singer and url come from
 * the launching intent. Like and favourite only show toasts, download queues a background task,
 * and the two ring buttons post to the server with the song id and the current user's number.
 * Server results come back through BaseActivity callbacks chosen by the request type passed to
 * CoreHttpClient.post. Requesting a ring leads to a confirmation dialog showing the server's
 * reply, whose right button then posts setRing.
 */
package com.lanvaria.testapp511964.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.task.Async;
import com.lanvaria.testapp511964.util.AppConstants;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayOptionActivity extends BaseActivity implements View.OnClickListener {
	private TextView songName, singerName;
	private Dialog showDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option);
		// The window is stretched to the full display width and the activity behind is dimmed by
		// 0.4, so the panel reads as a sheet over the previous screen.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置窗口宽度为屏幕的宽度
		lp.alpha = 1.0f;
		// 设置背景变暗程度
		lp.dimAmount = 0.4f;
		getWindow().setAttributes(lp);
		initView();
		initData();

	}

	private void initData() {
	}

	private void initView() {
		// Gravity.BOTTOM pins the panel to the bottom edge; together with the full width set in
		// onCreate it spans the screen.
		getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置Dialog显示的位置

		songName = (TextView) findViewById(R.id.song_name);
		singerName = (TextView) findViewById(R.id.singer);
		songName.setText(getIntent().getStringExtra("name"));
		singerName.setText(getIntent().getStringExtra("singer"));
		findViewById(R.id.dianzan).setOnClickListener(this);
		findViewById(R.id.down).setOnClickListener(this);
		findViewById(R.id.fav).setOnClickListener(this);
		findViewById(R.id.zhizuocailing).setOnClickListener(this);
		findViewById(R.id.zhizuozhenling).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dianzan:
			// Like and favourite are local only: no request is sent and the toast always reports
			// success.
			showToast("点赞成功");
			break;
		case R.id.down:
			toDown();
			break;
		case R.id.fav:
			showToast("收藏成功");
			break;
		case R.id.zhizuocailing:

			getRing();
			break;
		case R.id.zhizuozhenling:
		    setShake();
			break;
		default:
			break;
		}
	}

	/**
	 * Only asks the server for ring data; the actual setting happens after the user confirms in
	 * the dialog opened by onGetRingSuccess.
	 */
	private void getRing() {
		RequestParams params = new RequestParams();
		params.add("musicid", getIntent().getStringExtra("id"));
		params.add("phoneNum", getApp().getDB().getCurrentUser().getUserNO());
		CoreHttpClient.post("/migu_getRing", params, this, Constants.REQUEST_TYPE.GET_RING);
	}
	@Override
	public void onGetRingSuccess(String result){
			super.onGetRingSuccess(result);
		// The server's reply text becomes the dialog message, and the dialog's right button
		// continues with setRing.
		showDialog(result);
	}

	private void setRing() {
		RequestParams params = new RequestParams();
		params.add("musicid", getIntent().getStringExtra("id"));
		params.add("phoneNum", getApp().getDB().getCurrentUser().getUserNO());
		CoreHttpClient.post("/migu_setRing", params, this, Constants.REQUEST_TYPE.SET_RING);
	}

	/**
	 * Posts with request type SET_SHAKE; only its failure callback is overridden here, which shows
	 * the server message.
	 */
	private void setShake() {
		RequestParams params = new RequestParams();
		params.add("musicid", getIntent().getStringExtra("id"));
		params.add("phoneNum", getApp().getDB().getCurrentUser().getUserNO());
		CoreHttpClient.post("/migu_setSharkRing", params, this, Constants.REQUEST_TYPE.SET_SHAKE);
    }

	@Override
	public void onGetRingFailed(String result) {
		super.onGetRingFailed(result);
		showToast(result);
	}

	@Override
	public void onSetRingFailed(String result) {
		super.onSetRingFailed(result);
		showToast(result);
	}

	@Override
	public void onSetRingSuccess(String result) {
		super.onSetRingFailed(result);
		showToast(result);
	}

	@Override
	public void onSetShakeFailed(String result) {
		super.onSetShakeFailed(result);
		showToast(result);
	}
	/**
	 * Each call builds a new Dialog and stores it in showDialog, so the click handlers dismiss the
	 * most recent one. The content is laid out at 90% of the display width and the window is then
	 * set to 85%: on a 1080-pixel display that is 972 and then 918 pixels. Outside touches do not
	 * cancel it, so the user must pick a button.
	 */
	public void showDialog(String showText) {
		showDialog = new Dialog(this, R.style.MyDialog);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_show_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(showText);
		TextView left = (TextView) view.findViewById(R.id.left_text);
		TextView right = (TextView) view.findViewById(R.id.right_text);
        left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog.dismiss();
			}
		});
        right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRing();
				showDialog.dismiss();
			}
		});
		Display display = getWindowManager().getDefaultDisplay();
		showDialog.setContentView(view, new WindowManager.LayoutParams((int) (display.getWidth()*0.90), WindowManager.LayoutParams.WRAP_CONTENT));
		// 获取Dialog的window窗体对象
		showDialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = showDialog.getWindow()
				.getAttributes();
		lp.dimAmount = 0.5f;
		lp.width = (int) (display.getWidth() * 0.85); // 设置宽度

		showDialog.getWindow().setAttributes(lp);
		showDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		showDialog.setCanceledOnTouchOutside(false);
		showDialog.show();
	}

	private void toDown(){
		try{
			String url = getIntent().getStringExtra("url");

			boolean isHas = false;
			// A URL already in AppConstants.listUrl, compared ignoring case, is not queued again
			// and the user is told it is already in the queue.
			for (String urlString : AppConstants.listUrl) {
				if (url.equalsIgnoreCase(urlString)) {
					isHas = true;
					break;
				}
			}
			if(!isHas){
				Async asyncTask = new Async();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url",url);
				map.put("id", getIntent().getStringExtra("id"));
				map.put("name", getIntent().getStringExtra("name"));
				map.put("singer", getIntent().getStringExtra("singer"));
				asyncTask.setDataMap(map);
				asyncTask.setContext(MyApplaction.getInstance().context);
				// The URL is registered in listUrl and mapTask before the task starts, so a second
				// tap during the download is caught by the check above.
				AppConstants.listUrl.add(url);
				AppConstants.mapTask.put(url, asyncTask);
				ExecutorService pool = Executors.newFixedThreadPool(5);
				asyncTask.executeOnExecutor(pool,url);
				// shutdown stops the pool from accepting new work but lets the already submitted
				// download run to completion.
				pool.shutdown();
				showToast("已加入下载序列");
			}else{
				showToast("该任务已在消息队列");
			}
		}catch (Exception e){
			showToast("加入下载序列失败");
		}

	}

}
