/*
 * Shows one group's music list and drives playback of the selected track through PlayerService. On
 * create it restarts the service, registers a receiver for the service's broadcasts and posts a
 * request for the list, whose reply fills the adapter. A row action posted to mHandler requests
 * the track's details. That reply stores the download URL and sends MUSIC_PREPARE to the service,
 * and the service's ACTION_PREPARE_OK then enables the controls and starts play. The current track
 * is adapter.pos into adapter.list, which MusicPlayDetail also reads and moves through
 * MusicAdapter.
 */
package com.lanvaria.testapp511964.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.adapter.MusicAdapter;
import com.lanvaria.testapp511964.data.MusicDetail;
import com.lanvaria.testapp511964.data.MusicDetailList;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.service.PlayerService;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.StringUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 民族的音乐列表
 */
public class MusicDetailActivity extends BaseActivity{
    private ListView list;
    /**
     * Static, like playImg and nextImg, so each new instance of this activity replaces the values
     * an earlier one set.
     */
    public static MusicAdapter adapter;
    private TextView fam_desc;
    private RelativeLayout rel_stretch;
    private ImageView image_stretch;
    public static ImageButton playImg, nextImg;
    /**
     * Download URL of the loaded track. It is cleared at the start of every detail request and set
     * again on success, so message 2 never pairs an old URL with a new position.
     */
    private String url;
    public static boolean isPlaying=false;
    /**
     * Receives messages posted through the handler given to MusicAdapter in initView: 1 loads the
     * details of the track at adapter.pos, 2 opens PlayOptionActivity for it, 3 only shows a
     * toast.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    getPlayDetail();
                    break;
                case 2:
                    // The URL exists only after a detail reply. Before that, or while a new
                    // request is pending, the user is asked to load first.
                    if (StringUtils.isNotEmpty(url)){
                        Intent intent=new Intent(MusicDetailActivity.this,PlayOptionActivity.class);
                        intent.putExtra("url",url);
                        // Id, name and singer come from the entry at adapter.pos, while the URL
                        // comes from the last detail reply.
                        intent.putExtra("id",""+adapter.list.get(adapter.pos).getMiguId());
                        intent.putExtra("name",adapter.list.get(adapter.pos).getCopyrightname());
                        intent.putExtra("singer",adapter.list.get(adapter.pos).getSinger());
                        startActivity(intent);
                    }else {
                        showToast("请点击加载");
                    }
                    break;
                case 3:
                    showToast("请点击加载");
                    break;

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_detail);
        initView();
        initData();
    }
    private void getPlayDetail(){
        // Cleared first so message 2 cannot open the options screen with the previous track's URL
        // while this request is pending.
        url=null;
        // The icon goes back to play because the service is about to be told to prepare a new
        // track.
        playImg.setImageDrawable(getResources().getDrawable(R.drawable.play_selector));
        RequestParams params=new RequestParams();
        params.add("musicid", ""+adapter.list.get(adapter.pos).getMiguId());
        params.add("phoneNum","10000000000");
        // The response arrives in onGetMusicDetailSuccess or onGetMusicDetailFailed. The final
        // argument GET_MUSIC_DETAIL picks that callback pair, while GET_MUSIC_LIST picks the list pair used in initData.
        CoreHttpClient.post("/migu_playMusic",params,this,Constants.REQUEST_TYPE.GET_MUSIC_DETAIL);
    }
    @Override
    public void onGetMusicDetailSuccess(MusicDetail bean) {
        // Stored globally so the music_name click can pass the last loaded track's lyrics to
        // MusicPlayDetail.
        MyApplaction.getInstance().bean=bean;
        // The controls stay disabled until the service broadcasts ACTION_PREPARE_OK, which enables
        // them again. This keeps play or next from acting on a track that is still being prepared.
        playImg.setEnabled(false);
        nextImg.setEnabled(false);
        super.onGetMusicDetailSuccess(bean);
        url=bean.getDurl();
        ((TextView)findViewById(R.id.music_name)).setText(bean.getSongname());
        ((TextView)findViewById(R.id.music_content)).setText(bean.getSingername());
        String action = Constants.MUSIC_ACTION.MUSIC_PREPARE;
        Bundle bundle = new Bundle();
        // setPackage limits the implicit action to this app; without it, startService with an
        // implicit action throws on current Android. pos is the list index sent along with the
        // URL.
        Intent intent = new Intent("org.allin.android.musicService");
        bundle.putString("action", action);
        bundle.putString("url", bean.getDurl());
        bundle.putInt("pos", adapter.pos);
        intent.putExtras(bundle);
        intent.setPackage(getPackageName());
        startService(intent);

    }

    @Override
    public void onGetMusicDetailFailed(String result) {
        super.onGetMusicDetailFailed(result);
        showToast(result);
    }
    /**
     * Shows the play icon and rewires the button so the next tap resumes, then sends MUSIC_PAUSE.
     * Each tap swaps the listener between sendPauseBro and sendPlayBro, so the icon always shows
     * what the next tap does.
     */
    private void sendPauseBro(){

        playImg.setImageDrawable(getResources().getDrawable(R.drawable.play_selector));
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPlayBro();
            }
        });

        String action = Constants.MUSIC_ACTION.MUSIC_PAUSE;
        Bundle bundle = new Bundle();
        Intent intent = new Intent("org.allin.android.musicService");
        bundle.putString("action", action);
        intent.putExtras(bundle);
        intent.setPackage(getPackageName());
        startService(intent);

    }
    /**
     * Mirror of sendPauseBro: it shows pause, makes the next tap pause and sends MUSIC_PLAY.
     */
    private void sendPlayBro(){

        playImg.setImageDrawable(getResources().getDrawable(R.drawable.pause_selector));
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPauseBro();
            }
        });

        String action = Constants.MUSIC_ACTION.MUSIC_PLAY;
        Bundle bundle = new Bundle();
        Intent intent = new Intent("org.allin.android.musicService");
        bundle.putString("action", action);
        intent.putExtras(bundle);
        intent.setPackage(getPackageName());
        startService(intent);

    }
    private void initView(){
        playImg=((ImageButton)findViewById(R.id.play));
        nextImg=((ImageButton)findViewById(R.id.play_next));
        // Inflated without a parent and added as the list header, so the name and description
        // scroll with the tracks.
        View view= LayoutInflater.from(this).inflate(R.layout.view_music_header,null);
        ((TextView)view.findViewById(R.id.fam_name)).setText(getIntent().getStringExtra("name"));
        fam_desc=(TextView)view.findViewById(R.id.fam_desc);
        fam_desc.setText(getIntent().getStringExtra("desc"));
        rel_stretch=(RelativeLayout)view.findViewById(R.id.rel_stretch);
        image_stretch=(ImageView)view.findViewById(R.id.image_stretch);
        // iStretch true means the description is fully shown. From false, a tap removes the
        // ellipsis and line limit and shows the shrink icon. The next tap returns to three lines
        // ending in an ellipsis with the unfold icon.
        rel_stretch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iStretch){
                    image_stretch.setImageResource(R.drawable.icon_unfold);
                    fam_desc.setEllipsize(TextUtils.TruncateAt.END);
                    fam_desc.setLines(3);
                }else {
                    image_stretch.setImageResource(R.drawable.icon_shrink);
                    fam_desc.setEllipsize(null);
                    fam_desc.setSingleLine(iStretch);
                }
                iStretch=!iStretch;
            }
        });
        list=(ListView)findViewById(R.id.music_list);
        adapter=new MusicAdapter(this,mHandler);
        // The header is added before setAdapter, which older ListView releases require.
        list.addHeaderView(view);
        list.setAdapter(adapter);
        ImageView img=((ImageView)findViewById(R.id.img));
        ImageAware imageAware=new ImageViewAware(img,false);
        // Loads an image address from the launching intent's "url" extra; it is unrelated to the
        // url field.
        MyApplaction.getInstance().getImageLoader().displayImage(getIntent().getStringExtra("url"), imageAware);
        ((TextView)findViewById(R.id.zhongzu_name)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.music_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is null until a detail has loaded once; until then the click opens nothing.
                if (MyApplaction.getInstance().bean==null){
                    return;
                }
                Intent intent=new Intent(MusicDetailActivity.this,MusicPlayDetail.class);
                intent.putExtra("lrc",MyApplaction.getInstance().bean.getLrc());
                startActivity(intent);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onGetMusicDetailListSuccess(MusicDetailList bean) {
        super.onGetMusicDetailListSuccess(bean);
        // Replaces the shared list wholesale and redraws the rows.
        adapter.list=bean.getData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetMusicDetailListFailed(String result) {
        super.onGetMusicDetailListFailed(result);
        showToast(result);
    }

    private void initData(){
        // Restarts PlayerService before registering, so each opening of this screen begins with a
        // fresh service.
        startService();
        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction(Constants.MUSIC_ACTION.ACTION_PREPARE_OK);
        mFilter.addAction(Constants.MUSIC_ACTION.ACTION_PLAY_COMPLTET);
        mFilter.addAction(Constants.MUSIC_ACTION.ACTION_PLAY_NEXT);
        // Registered in onCreate and removed only in onDestroy, so broadcasts still reach this
        // screen while MusicPlayDetail is shown above it.
        registerReceiver(mReceiver, mFilter);
        RequestParams params=new RequestParams();
        // A missing "id" extra is sent as "-1".
        params.add("nationid",""+getIntent().getLongExtra("id",-1));
        CoreHttpClient.post("/migu_showAllMusicByNation",params,this,Constants.REQUEST_TYPE.GET_MUSIC_LIST);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // mMediaPlayer is static on PlayerService. Stopping it here ends the sound before the
        // service itself is stopped.
        if (PlayerService.mMediaPlayer!=null){
            PlayerService.mMediaPlayer.stop();
        }
        Intent serve=new Intent();
        serve.setClass(this, PlayerService.class);
        stopService(serve);
    }
    /**
     * Calling stopService before startService makes a running service end first, so any state from
     * an earlier screen is dropped.
     */
    public void startService(){
        Intent intent=new Intent();
        intent.setClass(this, PlayerService.class);
        stopService(intent);
        startService(intent);
    }
    /**
     * True while the header description is expanded; the rel_stretch listener flips it after each
     * tap.
     */
    private boolean iStretch=false;
    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // PREPARE_OK enables both buttons, wires next and starts playback at once through
            // sendPlayBro.
            if (action.equals(Constants.MUSIC_ACTION.ACTION_PREPARE_OK)) {
                playImg.setEnabled(true);
                nextImg.setEnabled(true);
                playImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPlayBro();
                    }
                });
                nextImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Next wraps around. With 3 tracks and pos 2, pos becomes 0 and the list
                        // scrolls to its top; with pos 1 it becomes 2. The adapter is notified so
                        // its rows redraw for the new pos.
                        if (adapter.pos<adapter.list.size()-1){
                            adapter.pos=adapter.pos+1;
                            adapter.notifyDataSetChanged();
                        }else {
                            adapter.pos=0;
                            adapter.notifyDataSetChanged();
                            list.setSelection(0);
                        }
                        getPlayDetail();
                    }
                });
                sendPlayBro();
            }else if (action.equals(Constants.MUSIC_ACTION.ACTION_PLAY_COMPLTET)){
                playImg.setImageDrawable(getResources().getDrawable(R.drawable.play_selector));
                playImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPlayBro();
                    }
                });

            }else if (action.equals(Constants.MUSIC_ACTION.ACTION_PLAY_NEXT)){
                // Uses the same wrap as the next button, but without refreshing the adapter or
                // scrolling.
                if (adapter.pos+1<=adapter.list.size()-1){
                    adapter.pos=adapter.pos+1;
                }else {
                    adapter.pos=0;
                }
                getPlayDetail();
            }
        }
    };
}
