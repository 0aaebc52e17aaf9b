/*
 * Shows a grid of sub-channels fetched from the server and lets the user pick which ones to keep,
 * storing the picks in the application-wide muList. onCreate sends the request, and the success
 * callback turns each returned DTO into a CustomInfo with a tag id before building the view. The
 * adapter's hashMap, keyed by tag id, holds the current selection. It is seeded from muList,
 * toggled by grid taps, and copied back into muList when the confirm button is pressed, after
 * which the activity closes.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.adapter.CustomAdapter;
import com.lanvaria.testapp511964.bean.CultureInfoDTO;
import com.lanvaria.testapp511964.bean.CustomInfo;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CustomActivity extends BaseActivity {

    private Button btn_sure;
    private GridView gridView;

    private CustomAdapter custAdapter;
    /**
     * Created in the constructor so it is never null, even when the response is empty; filled by
     * the success callback before initView hands it to the adapter.
     */
    private List<CustomInfo> custList;

    public CustomActivity(){
        custList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        // The layout is only wired up once the request answers: the success callback calls
        // initView, while the failure callback builds no grid or listeners.
        fetchData();
    }

    /**
     * 请求子频道列表
     */
    private void fetchData() {
        RequestParams params = new RequestParams();
        // Fixed parent channel id; the server answers with that channel's children.
        params.put("parentId", "7440885f668e462d83e3ab757721999c");
        // This activity is passed as the receiver, so the answer comes back through its overridden
        // onGetSonChannelSuccess or onGetSonChannelFailed.
        CoreHttpClient.post("/channel_getSonChannel", params, this,
                Constants.REQUEST_TYPE.GET_RESOURCE_SONCHANNEL);
    }

    @Override
    public void onGetSonChannelSuccess(ArrayList<CultureInfoDTO> result) {
        super.onGetSonChannelSuccess(result);
        // On a null or empty result no items are added, but initView still runs, so the grid
        // appears empty.
        if (result != null && result.size() > 0){
            for (int i = 0; i < result.size(); i++){
                CultureInfoDTO dto = result.get(i);
                // Two channel names get the fixed tag ids 1 and 2, and every other item gets its
                // position plus 3. Other items therefore never collide with those two, and ids
                // stay unique within one response; for example, the item at i = 2 gets tag 5.
                int tagId = 0;
                if("影像云南".equals(dto.getName())){
                    tagId = 1;
                } else if("最佳伴手礼".equals(dto.getName())){
                    tagId = 2;
                } else {
                    tagId = i+3;
                }
                CustomInfo c = new CustomInfo(dto.getName(),tagId,dto.getId(),false);
                custList.add(c);
            }
        }
        initView();
    }

    @Override
    public void onGetSonChannelFailed(String result) {
        super.onGetSonChannelFailed(result);
    }

    private void initView() {
        super.initTitle("自定义+");
        btn_sure = (Button) findViewById(R.id.btn_sure);
        gridView = (GridView) findViewById(R.id.gridview);
        custAdapter = new CustomAdapter(this);
        custAdapter.setList(custList);
        gridView.setAdapter(custAdapter);
        // Pre-selects the channels already stored in muList by putting them into the adapter's map
        // under their tag ids; entries with the same tag id collapse into one.
        if (MyApplaction.getInstance().muList.size() != 0) {
            int lengh = MyApplaction.getInstance().muList.size();
            for (int i = 0; i < lengh; i++) {
                custAdapter.hashMap.put(
                        MyApplaction.getInstance().muList.get(i).getTag_id(),
                        MyApplaction.getInstance().muList.get(i));
            }
        }
        custAdapter.notifyDataSetChanged();
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // muList is rebuilt from the map, so its order follows HashMap key iteration, not
                // the grid order.
                MyApplaction.getInstance().muList.clear();
                Iterator<Integer> iter = custAdapter.hashMap.keySet()
                        .iterator();
                while (iter.hasNext()) {
                    MyApplaction.getInstance().muList
                            .add(custAdapter.hashMap.get(iter.next()));
                }
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // arg2 is the tapped position, which indexes the adapter's own list.
                CustomInfo customInfo = custAdapter.list.get(arg2);

                // Tapping toggles the item: a tag id already in the map is removed (deselected),
                // otherwise the item is added.
                if (custAdapter.hashMap.containsKey(customInfo.getTag_id())) {
                    custAdapter.hashMap.remove(customInfo.getTag_id());//如果已存在，点击操作为取消关注
                } else {
                    custAdapter.hashMap.put(customInfo.getTag_id(), customInfo);
                }
                // Redraws the grid so every cell is shown against the updated selection map.
                custAdapter.notifyDataSetChanged();

            }
        });
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
