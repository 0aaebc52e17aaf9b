/*
 * Two-step channel browser built on a single sub-channel request. onCreate asks for the children
 * of the "ChannelId" extra, and the first response builds one clickable row per child, labelled by
 * position from the fixed levelTitles list. Clicking a row requests that row's children, and each
 * response after that opens CategoryInfoActivity with parallel title and id lists. Both kinds of
 * response arrive through onGetSonChannelSuccess, and initFlag is what tells them apart.
 */
package com.lanvaria.testapp511964.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.CultureInfoDTO;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CultureSecondLevelActivity extends BaseActivity {
    private LinearLayout mLevelArea;
    private List<CultureInfoDTO> mLevels;
    /**
     * Index into mLevels of the most recently clicked row; used when that row turns out to have no
     * children.
     */
    private int mClickIndex = 0;
    /**
     * True only until the first click. It is never set back, so every response after a click opens
     * CategoryInfoActivity.
     */
    private boolean initFlag = true;
    /**
     * Labels shown for the rows instead of the channel names from the server.
     */
    private ArrayList<String> levelTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_list);
        String parentId = getIntent().getStringExtra("ChannelId");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        if (levelTitles == null) {
            levelTitles = new ArrayList<String>();
        }
        // These labels are matched to the first response by position. A response with more than
        // four items makes levelTitles.get(i) throw.
        levelTitles.add("评选");
        levelTitles.add("食品");
        levelTitles.add("非遗");
        levelTitles.add("我们");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CultureSecondLevelActivity.this.finish();
            }
        });
        mLevelArea = (LinearLayout) findViewById(R.id.levels);
        getChildData(parentId);
    }


    /**
     * Posts the request with this activity as listener; the reply arrives in
     * onGetSonChannelSuccess or onGetSonChannelFailed.
     */
    private void getChildData(String id) {
        RequestParams params = new RequestParams();
        params.put("parentId", id);
        CoreHttpClient.post("/channel_getSonChannel", params, this, Constants.REQUEST_TYPE.GET_RESOURCE_SONCHANNEL);
    }

    @Override
    public void onGetSonChannelSuccess(ArrayList<CultureInfoDTO> list) {
        super.onGetSonChannelSuccess(list);
        // The first response lays out the rows; a later one is the child list of a clicked row.
        if (initFlag) {
            mLevels = list;
            final LayoutInflater inflater = LayoutInflater.from(this);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mLevels.size(); i++) {
                final CultureInfoDTO level = mLevels.get(i);
                final int levelIndex = i;
                View v = inflater.inflate(R.layout.second_level_item1, null);
                TextView tv = (TextView) v.findViewById(R.id.second_level_item_title);
                tv.setText(levelTitles.get(i));
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's index and channel are captured as finals so each listener
                        // requests its own row's children.
                        initFlag = false;
                        mClickIndex = levelIndex;
                        getChildData(level.getId());
                    }
                });
                mLevelArea.addView(v, params);
            }
        } else {
            ArrayList<String> titles = new ArrayList<String>();
            ArrayList<String> ids = new ArrayList<String>();
            // A clicked row with no children opens itself instead. For example, clicking row 2
            // with an empty reply gives titles=[mLevels[2] name] and ids=[mLevels[2] id], a single
            // page in CategoryInfoActivity.
            if (list.size() == 0) {
                titles.add(mLevels.get(mClickIndex).getName());
                ids.add(mLevels.get(mClickIndex).getId());
            } else {
                for (int i = 0; i < list.size(); i++) {
                    titles.add(list.get(i).getName());
                    ids.add(list.get(i).getId());
                }
            }
            // No "isLy" extra is added, so CategoryInfoActivity takes its list branch and reads
            // "titles" and "ids".
            Intent intent = new Intent(CultureSecondLevelActivity.this,
                    CategoryInfoActivity.class);
            intent.putStringArrayListExtra("titles", titles);
            intent.putStringArrayListExtra("ids", ids);
            startActivity(intent);
        }
    }

    /**
     * Only calls the empty base method, so a failed request changes nothing on screen.
     */
    @Override
    public void onGetSonChannelFailed(String result) {
        super.onGetSonChannelFailed(result);
    }
}
