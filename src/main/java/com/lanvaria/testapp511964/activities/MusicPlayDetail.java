/*
 * Shows the lyrics and controls of the playing track and mirrors the state PlayerService
 * broadcasts. Lyrics arrive as the "lrc" extra, are parsed by LrcProcess into timed lines and
 * handed to LrcView. The receiver, registered once the views exist, moves the lyric highlight, the
 * times and the seek bar on each ACTION_PLAY_UPDATE, and swaps the play button between play and
 * pause. Previous and next change the static MusicAdapter.pos shared with MusicDetailActivity and
 * request that track's details. The reply sends MUSIC_PREPARE and loads the new lyrics.
 */
package com.lanvaria.testapp511964.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.adapter.MusicAdapter;
import com.lanvaria.testapp511964.customerview.LrcView;
import com.lanvaria.testapp511964.data.LrcContent;
import com.lanvaria.testapp511964.data.LrcProcess;
import com.lanvaria.testapp511964.data.MusicDetail;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.service.PlayerService;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MusicPlayDetail extends BaseActivity{
    private LrcView myView;
    private LrcProcess mLrcProcess;
    /**
     * Parsed lyric lines as LrcProcess returns them; getTimeIndex scans them to find the line for
     * a play time.
     */
    private List<LrcContent> lrcList;
    private TextView currentTime,allTime;
    private ImageButton playButton,preButton,nextButton;
    private SeekBar pro;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_play_detail);
        initView();
        initData();
    }
    private void initView(){

        myView=(LrcView)findViewById(R.id.my_lrcview);
        mLrcProcess=new LrcProcess();
        // Parsed only when the extra is present; the view receives the processor's list either
        // way.
        if (getIntent().getStringExtra("lrc")!=null){
            mLrcProcess.readLRC(getIntent().getStringExtra("lrc"));
        }

        lrcList=mLrcProcess.getLrcList();
        myView.setmLrcList(lrcList);
        // The highlight starts on the first line until the first ACTION_PLAY_UPDATE moves it.
        myView.setIndex(0);

        playButton=(ImageButton)findViewById(R.id.play);
        preButton=(ImageButton)findViewById(R.id.pre);
        nextButton=(ImageButton)findViewById(R.id.next);
        pro=(SeekBar)findViewById(R.id.run);
        currentTime=(TextView)findViewById(R.id.current_time);
        allTime=(TextView)findViewById(R.id.all_time);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps to 0 after the last track. The previous button wraps the other way, so
                // with 4 tracks pos 0 becomes 3.
                if (MusicAdapter.pos<MusicAdapter.list.size()-1){
                    MusicAdapter.pos=MusicAdapter.pos+1;
                }else {
                    MusicAdapter.pos=0;
                }
                getPlayDetail();
            }
        });
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MusicAdapter.pos>0){
                    MusicAdapter.pos=MusicAdapter.pos-1;
                }else {
                    MusicAdapter.pos=MusicAdapter.list.size()-1;
                }
                getPlayDetail();
            }
        });
        findViewById(R.id.zhongzu_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent =new Intent(MusicPlayDetail.this,DownManagerActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends MUSIC_STATUS each time the screen comes to the front. The play button's state is
        // set from the ACTION_PLAY_STATE broadcasts handled in mReceiver, which onCreate has
        // already registered.
        Bundle bundle = new Bundle();
        Intent intent = new Intent("org.allin.android.musicService");
        String action = Constants.MUSIC_ACTION.MUSIC_STATUS;
        bundle.putString("action", action);
        intent.putExtras(bundle);
        intent.setPackage(getPackageName());
        startService(intent);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.MUSIC_ACTION.ACTION_PLAY_UPDATE)) {
                // "time" and "total" are treated as milliseconds, as time2Str divides by 1000. The
                // seek bar uses them raw, so its range is the track length.
                setIndex(getTimeIndex(intent.getIntExtra("time", 0)));
                currentTime.setText(time2Str(intent.getIntExtra("time", 0)));
                allTime.setText(time2Str(intent.getIntExtra("total", 0)));
                pro.setMax(intent.getIntExtra("total", 0));
                pro.setProgress(intent.getIntExtra("time", 0));
            } else if (action.equals(Constants.MUSIC_ACTION.ACTION_PLAY_STATE)) {
                // A missing "isruning" extra counts as running, so the pause icon is shown.
                if (intent.getBooleanExtra("isruning", true)) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_big_selector));
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendPauseBro();
                        }
                    });
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_big_selector));
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendPlayBro();
                        }
                    });
                }
            } else if (action.equals(Constants.MUSIC_ACTION.ACTION_PLAY_COMPLTET)) {
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_big_selector));
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPlayBro();
                    }
                });
            }else if (action.equals(Constants.MUSIC_ACTION.ACTION_PREPARE_OK)){
                playButton.setEnabled(true);
                preButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPlayBro();
                    }
                });
            }
        }

    };
    /**
     * Formats a millisecond count as mm:ss, padding each part to two digits: 125000 gives minute 2
     * and second 5, so "02:05". Leftover milliseconds are dropped, so 1999 gives "00:01". Minutes
     * are not capped, so 6000000 gives "100:00".
     */
    public static String time2Str(int time){
        int minute=time/1000/60;
        int miao=time/1000%60;
        StringBuilder sb=new StringBuilder();
        if (minute<10){
            sb.append("0"+minute+":");
        }else {
            sb.append(minute+":");
        }
        if (miao<10){
            sb.append("0"+miao);
        }else {
            sb.append(miao);
        }
        return sb.toString();

    }
    private void getPlayDetail(){
        // Resets the icon to play while the next track is requested; ACTION_PREPARE_OK later
        // rewires the button.
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_selector));
        RequestParams params=new RequestParams();
        params.add("musicid", ""+MusicAdapter.list.get(MusicAdapter.pos).getMiguId());
        params.add("phoneNum","10000000000");
        CoreHttpClient.post("/migu_playMusic",params,this,Constants.REQUEST_TYPE.GET_MUSIC_DETAIL);
    }
    @Override
    public void onGetMusicDetailSuccess(MusicDetail bean) {
        MyApplaction.getInstance().bean=bean;
        // All three controls stay disabled until ACTION_PREPARE_OK reaches the receiver, so
        // further taps cannot start another request while the service prepares.
        playButton.setEnabled(false);
        nextButton.setEnabled(false);
        preButton.setEnabled(false);
        super.onGetMusicDetailSuccess(bean);
        Bundle bundle = new Bundle();
        Intent intent = new Intent("org.allin.android.musicService");
        String action = Constants.MUSIC_ACTION.MUSIC_PREPARE;
        bundle.putString("action", action);
        bundle.putString("url", bean.getDurl());
        bundle.putInt("pos", MusicAdapter.pos);
        intent.putExtras(bundle);
        intent.setPackage(getPackageName());
        startService(intent);
        // A fresh processor is used so lines of the previous track are not carried over into the
        // new list.
        mLrcProcess=new LrcProcess();
        if (bean.getLrc()!=null){
            mLrcProcess.readLRC(bean.getLrc());
        }
        lrcList=mLrcProcess.getLrcList();
        myView.setmLrcList(lrcList);
        myView.setIndex(0);
    }

    @Override
    public void onGetMusicDetailFailed(String result) {
        super.onGetMusicDetailFailed(result);
        showToast(result);
    }
    /**
     * Same toggle as in MusicDetailActivity but with the big icons: it shows play, makes the next
     * tap call sendPlayBro and sends MUSIC_PAUSE.
     */
    private void sendPauseBro(){
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.play_big_selector));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPlayBro();
            }
        });
        Bundle bundle = new Bundle();
        Intent intent = new Intent("org.allin.android.musicService");
        String action = Constants.MUSIC_ACTION.MUSIC_PAUSE;
        bundle.putString("action", action);
        intent.putExtras(bundle);
        intent.setPackage(getPackageName());
        startService(intent);
    }
    /**
     * Shows the big pause icon, makes the next tap pause and sends MUSIC_PLAY.
     */
    private void sendPlayBro(){
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_big_selector));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPauseBro();
            }
        });
        Bundle bundle = new Bundle();
        Intent intent = new Intent("org.allin.android.musicService");
        String action = Constants.MUSIC_ACTION.MUSIC_PLAY;
        bundle.putString("action", action);
        intent.putExtras(bundle);
        intent.setPackage(getPackageName());
        startService(intent);
    }
    // Index of the lyric line that is playing at the given time
    private int getTimeIndex(int time){
        // Picks the i whose lrc time is at most time while the next line's time is greater. Once
        // time passes the last line's time it picks the last line, and before the first line it
        // picks 0. With times 1000, 5000 and 9000, a time of 6000 gives 1, 9500 gives 2 and 500
        // gives 0. An empty list returns 0.
        int index = 0;
        for (int i=0;i<lrcList.size();i++){
            if (i<lrcList.size()-1){
                if (time < lrcList.get(i).getLrcTime()&&i==0){
                    index = i;
                }
                if (time >= lrcList.get(i).getLrcTime()&&time<lrcList.get(i+1).getLrcTime()){
                    index = i;
                }
            }
            if (i==lrcList.size()-1&&time>=lrcList.get(i).getLrcTime()){
                index = i;
            }
        }
        return index;
    }
    private void setIndex(int index){
        // invalidate forces a redraw so the new highlight shows right away.
        myView.setIndex(index);
        myView.invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initData. This screen does not stop the service, so playback
        // goes on after it closes.
        unregisterReceiver(mReceiver);

    }
    /**
     * Registered after initView so the receiver never runs before the views it touches are
     * assigned.
     */
    private void initData() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Constants.MUSIC_ACTION.ACTION_PLAY_UPDATE);
        mFilter.addAction(Constants.MUSIC_ACTION.ACTION_PLAY_STATE);
        mFilter.addAction(Constants.MUSIC_ACTION.ACTION_PLAY_COMPLTET);
        mFilter.addAction(Constants.MUSIC_ACTION.ACTION_PREPARE_OK);
        registerReceiver(mReceiver, mFilter);
    }
}
