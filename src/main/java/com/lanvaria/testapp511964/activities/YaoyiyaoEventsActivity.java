/*
 * Shows the one activity nearest to the device after a single location fix. onCreate binds the
 * back button and the title, then initView binds the detail views and starts the location client.
 * The listener takes only the first non-null fix, stores its coordinates and calls initData, which
 * posts them to the server. The reply comes back through onGetEventsListSuccess, which fills in
 * the name, distance and detail text and makes the detail text open the activity page, or through
 * onGetEventsListFailed, which shows the error as a toast. The arrow icon toggles the detail text,
 * and onDestroy stops the location client.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.adapter.EventAdapter;
import com.lanvaria.testapp511964.bean.EventList;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.loopj.android.http.RequestParams;

public class YaoyiyaoEventsActivity extends BaseActivity {
    private static final String TAG = "YaoyiyaoEventsActivity";
    private RelativeLayout mBack_RL;//返回RelativeLayout
    private TextView mTitleTV;//显示标题TextView
    private EventAdapter mAdapter;//事件listadapter
    TextView eventNameTV;
    TextView eventDistanceTV;
    ImageView DetailIV;
    TextView tx_details;
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Starts true and is cleared by the first usable fix, so later fixes from the repeating client
     * never send a second request.
     */
    boolean isFirstLoc = true;
    private double lat;
    private double lon;
    /**
     * Tracks whether the detail text is visible; the arrow click flips this flag and the text's
     * visibility together.
     */
    private boolean detailVisible = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoyiyao_events);
        mBack_RL = (RelativeLayout) findViewById(R.id.back_RL);
        mBack_RL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTV = (TextView) findViewById(R.id.titleTV);
        mTitleTV.setText("摇一摇");

        // Must run after setContentView because it looks up views in that layout.
        initView();

    }

    /**
     * Sends lat and lon of the first fix (called by the location listener). The reply arrives
     * through onGetEventsListSuccess or onGetEventsListFailed.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.put("lat", lat);
        params.put("lgn", lon);
        CoreHttpClient.post("/activity_findNearActivity", params, this, Constants.REQUEST_TYPE.GET_YAO_EVENTS);
    }

    @Override
    public void onGetEventsListSuccess(final EventList bean) {
        eventNameTV.setText(bean.getData().getActivity().getTitle());
        // distances of up to three digits are shown in metres, longer ones in kilometres
        if (bean.getData().getDistance().length() <= 3) {
            eventDistanceTV.setText("距离" + bean.getData().getDistance() + "米");
        } else {
            // Drops the last three digits rather than rounding: "1999" gives "距离1公里", while "850"
            // keeps the metre branch and gives "距离850米".
            eventDistanceTV.setText("距离" + bean.getData().getDistance().substring(0, bean.getData().getDistance().length() - 3) + "公里");
        }
        tx_details.setText(bean.getData().getActivity().getTitle() + bean.getData().getActivity().getSubTitle());
        // The listener captures bean, so the page it opens is for the event in this reply.
        tx_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(YaoyiyaoEventsActivity.this, HtmlViewActivity.class);
                intent.putExtra("id", bean.getData().getActivity().getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onGetEventsListFailed(String result) {
        super.onGetMessageListFailed(result);
        showToast(result);
    }

    private void initView() {

        eventNameTV = (TextView) findViewById(R.id.eventNameTV);
        eventDistanceTV = (TextView) findViewById(R.id.eventDistanceTV);
        DetailIV = (ImageView) findViewById(R.id.DetailIV);
        // The listener reads tx_details, which is assigned just below; that works because clicks
        // can only arrive after initView has returned.
        DetailIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (detailVisible) {
                    detailVisible = false;
                    tx_details.setVisibility(View.GONE);
                    DetailIV.setBackgroundResource(R.drawable.arrow_right_img);
                } else {
                    detailVisible = true;
                    tx_details.setVisibility(View.VISIBLE);
                    DetailIV.setBackgroundResource(R.drawable.arrow_down_img);
                }
            }
        });
        tx_details = (TextView) findViewById(R.id.tx_details);
        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener is registered before start so it receives the very first fix.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, so the listener keeps being called until onDestroy stops
        // the client.
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating fixes before the activity is torn down.
        mLocClient.stop();
        super.onDestroy();
    }

    /**
     * Starts this screen from the given context with no extras.
     */
    public static void launchActivity(Context cxt) {
        Intent intent = new Intent(cxt, YaoyiyaoEventsActivity.class);
        cxt.startActivity(intent);
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            System.out.println("定位成功");
            // A null fix returns without clearing isFirstLoc, so the first non-null fix still
            // triggers the request.
            if (location == null || !isFirstLoc)
                return;
            isFirstLoc = false;
            {
                lat = location.getLatitude();
                lon = location.getLongitude();
                initData();

            }
        }
    }
}
