/*
 * Shows a ViewPager of CategoryListFragment pages, one per channel id, with a row of dot
 * indicators and a title that follow the selected page. The "isLy" extra picks the source of the
 * pages. With "Tourism" it builds an empty pager, requests the sub-channels of a fixed parent and
 * fills everything in onGetSonChannelSuccess. With any other value it takes title and id lists
 * from the intent. mTitles, mIds, mFragments and tips are parallel, index i referring to the same
 * channel, and are shared by setup, the adapter and the page listener.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.CultureInfoDTO;
import com.lanvaria.testapp511964.fragment.CategoryListFragment;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动切换界面
 *
 */
public class CategoryInfoActivity extends BaseActivity {

    /**
     * Set by InitViewPager and reused when a remote response replaces the pages.
     */
    private ViewPager mViewPager;
    // 将底部的小点点存入一个数组
    private ImageView[] tips;
    // 定义个容器来存放小点点（否则将小点点放进图片的时候，每一次添加会将之前添加的小点点给覆盖掉，只会留下最后一个小圆点）
    private ViewGroup mDotGroup;
    /**
     * These three lists stay in step: page i shows fragment i for id i and is titled
     * mTitles.get(i).
     */
    private List<CategoryListFragment> mFragments;
    private List<String> mTitles;
    private List<String> mIds;
    private TextView category_title;
    /**
     * Only "Tourism" selects the remote-loaded mode. Null or any other value, including an intent
     * with no such extra, reads the "titles" and "ids" lists.
     */
    private String isLy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CategoryInfoActivity.this.finish();
            }
        });
        category_title = (TextView) findViewById(R.id.category_title);
        isLy = getIntent().getExtras().getString("isLy");
        // TextUtils.equals tolerates a null isLy and returns false for it.
        if (TextUtils.equals("Tourism", isLy)) {
            InitViewPager();
            RequestParams params = new RequestParams();
            params.put("parentId", "hY6McL3cYXzlZrUKs1xpL02i8jY7EeB0");
            // The response comes back through onGetSonChannelSuccess or onGetSonChannelFailed on
            // this activity.
            CoreHttpClient.post("/channel_getSonChannel", params, this, Constants.REQUEST_TYPE.GET_RESOURCE_SONCHANNEL);

        } else {
            // Both lists are required here, ids must have at least as many entries as titles, and
            // titles must be non-empty because get(0) follows.
            mTitles = getIntent().getStringArrayListExtra("titles");
            mIds = getIntent().getStringArrayListExtra("ids");
            category_title.setText(mTitles.get(0));
            // Must come before the single-page check, because InitViewPager is what assigns
            // mDotGroup.
            InitViewPager();
            // A single page needs no dots or per-page title, so its name moves to tv_title
            // instead.
            if (mTitles.size() == 1) {
                TextView tv_title = (TextView) findViewById(R.id.tv_title);
                tv_title.setText(mTitles.get(0));
                category_title.setVisibility(View.GONE);
                mDotGroup.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Called before any response in Tourism mode, where it installs an adapter over an empty
     * mFragments and skips the dots.
     */
    private void InitViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        // 将要分页显示的View装入数组中
        mFragments = new ArrayList<CategoryListFragment>();
        if (!TextUtils.equals("Tourism", isLy)) {
            for (int i = 0; i < mTitles.size(); i++) {
                mFragments.add(CategoryListFragment.newInstance(mIds.get(i)));
            }
        }
        // 设置Adapter
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments));

        // 设置一个监听器，当ViewPage切换页面时的监听器
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // 循环小点点组
        mDotGroup = (ViewGroup) findViewById(R.id.viewGroup);
        // Dots are built here only in list mode; in Tourism mode the response handler creates
        // them.
        if (!TextUtils.equals("Tourism", isLy)) {
            tips = new ImageView[mTitles.size()];
            for (int i = 0; i < tips.length; i++) {
                // 这里需要new ImageView对象，自然就想起构造方法中传入一个客户端对象
                ImageView imageView = new ImageView(this);
                tips[i] = imageView;
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.point_choose);
                } else {
                    tips[i].setBackgroundResource(R.drawable.point_normal);
                }
                mDotGroup.addView(imageView);
                // LayoutParams sizes are in pixels: each dot is 20×20 px with a 10 px gap on its
                // left.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
                lp.setMargins(10, 0, 0, 0);
                imageView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Keeps the title and dots in step with the visible page; mTitles and tips must cover every
     * page index.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            category_title.setText(mTitles.get(arg0));
            setImageBackground(arg0);
        }

    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages always come from the activity's mFragments field, so getItem and getCount reflect
         * its current contents.
         */
        public MyFragmentPagerAdapter(FragmentManager fm, List<CategoryListFragment> list) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public void onGetSonChannelSuccess(ArrayList<CultureInfoDTO> list) {
        // Rebuilds the titles, ids and fragments from the response. For example, three
        // sub-channels give three pages, three dots with the first marked chosen, and the first
        // name as title.
        super.onGetSonChannelSuccess(list);
        mTitles = new ArrayList<String>();
        mIds = new ArrayList<String>();
        // Cleared in place rather than replaced, because the adapter reads this same list through
        // the field.
        mFragments.clear();
        for (int i = 0; i < list.size(); i++) {
            mTitles.add(list.get(i).getName());
            mIds.add(list.get(i).getId());
            mFragments.add(CategoryListFragment.newInstance(list.get(i).getId()));
        }
        // A new adapter forces the pager to query the refilled list from position 0.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments));
        // 设置一个监听器，当ViewPage切换页面时的监听器
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // 循环小点点组

        tips = new ImageView[mTitles.size()];
        for (int i = 0; i < tips.length; i++) {
            // 这里需要new ImageView对象，自然就想起构造方法中传入一个客户端对象
            ImageView imageView = new ImageView(this);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.point_choose);
            } else {
                tips[i].setBackgroundResource(R.drawable.point_normal);
            }
            // In Tourism mode InitViewPager added no dots, so after the first response the group
            // holds only these.
            mDotGroup.addView(imageView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.setMargins(10, 0, 0, 0);
            imageView.setLayoutParams(lp);
        }
        // An empty response list leaves the pager without pages and the title empty.
        if (!mTitles.isEmpty()) {
            category_title.setText(mTitles.get(0));
        }
        // Same single-page handling as list mode: the name goes to tv_title and the dots and
        // category_title are hidden.
        if (mTitles.size() == 1) {
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(mTitles.get(0));
            category_title.setVisibility(View.GONE);
            mDotGroup.setVisibility(View.GONE);
        }

    }

    @Override
    public void onGetSonChannelFailed(String result) {
        super.onGetSonChannelFailed(result);
    }

    /**
     * 根据当前页面设定图片小圆点背景
     */
    private void setImageBackground(int selectItems) {
        // Marks exactly one dot as chosen. For example, selecting page 2 of 3 gives tips[2]
        // point_choose and tips[0] and tips[1] point_normal.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.point_choose);
            } else {
                tips[i].setBackgroundResource(R.drawable.point_normal);
            }
        }
    }

}
