/*
 * Shows the activities of one channel as a list and opens each one in a web page that can send
 * back a new praise count. The channel id travels through the arguments bundle set by newInstance.
 * onActivityCreated posts a request for the first 20 items. onGetSonChannelMeishiSuccess parses
 * the JSON reply into InfoBean objects in mAdapterList, the same list MyAdapter draws from. A tap
 * opens WebActivity for a result; the returned count is passed through a Handler to update that
 * row. Most HttpResponseListener callbacks are left empty.
 */
package com.lanvaria.testapp511964.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.activities.WebActivity;
import com.lanvaria.testapp511964.bean.CultureInfoDTO;
import com.lanvaria.testapp511964.bean.EventList;
import com.lanvaria.testapp511964.bean.FoundList;
import com.lanvaria.testapp511964.bean.MessageList;
import com.lanvaria.testapp511964.bean.MyCollectionInfo;
import com.lanvaria.testapp511964.bean.QuestionInfo;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.bean.Version;
import com.lanvaria.testapp511964.bean.VersionInfo;
import com.lanvaria.testapp511964.data.ChannelFirstDTO;
import com.lanvaria.testapp511964.data.InfoBean;
import com.lanvaria.testapp511964.data.MusicDetail;
import com.lanvaria.testapp511964.data.MusicDetailList;
import com.lanvaria.testapp511964.data.MusicList;
import com.lanvaria.testapp511964.data.TopBannerInfo;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.http.HttpResponseListener;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpResponseListener so it can be passed as the listener to CoreHttpClient.post; only
 * the channel list and channel URL callbacks have bodies.
 */
public class CategoryListFragment extends Fragment implements HttpResponseListener {

	private MyAdapter mAdapter;
	/**
	 * The same list object is handed to MyAdapter, so adding to it here and then calling
	 * notifyDataSetChanged is how the list view gets new rows. A row position is an index into
	 * this list.
	 */
	private List<InfoBean> mAdapterList;
	private ListView mListView;
	/**
	 * Key under which newInstance stores the channel id and onCreateView reads it back.
	 */
	private static final String KEY_ID = "id";
	private String mId;

	/**
	 * Keeps the id in the arguments bundle rather than a field, because the framework keeps a
	 * fragment's arguments when it recreates the fragment.
	 */
	public static CategoryListFragment newInstance(String id) {
		CategoryListFragment fragment = new CategoryListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_ID, id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on the fragment having been built through newInstance, since that is what sets
		// the arguments read here.
		mId = getArguments().getString(KEY_ID);
		View view = inflater.inflate(R.layout.fragment_category_list, container, false);
		mListView = (ListView) view.findViewById(R.id.listview);
		// A new, empty list each time the view is built; it stays empty until the request started
		// in onActivityCreated returns.
		mAdapterList = new ArrayList<>();
		mAdapter = new MyAdapter(getActivity(), mAdapterList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view has no header rows, so the clicked position is the index of the
				// item in mAdapterList.
				InfoBean bean = mAdapterList.get(position);
				getWebUrl(bean, position);

			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is sent only after onCreateView has set mId and the adapter, so both exist
		// when the reply is parsed.
		getList();
	}

	/**
	 * Asks for page 1 with 20 items for this channel. No later page is requested here, so the list
	 * never holds more than one page from a single call.
	 */
	private void getList() {
		RequestParams params = new RequestParams();
		params.put("channelId", mId);
		params.put("pagenum", "1");
		params.put("pagesize", 20);
		CoreHttpClient.post("/activity_findActivityByAreaChanel", params, this, Constants.REQUEST_TYPE.GET_RESOURCE_SONCHANNEL_MEISHI);
	}

	/**
	 * Builds the detail page address from the item id and the current user's id, then passes the
	 * item's fields and the InfoBean itself to WebActivity. It opens the page with request code 1,
	 * the case that onActivityResult handles.
	 */
	private void getWebUrl(InfoBean info, int position) {
		String url = "http://203.0.113.10:8080/zuiyn/activity/detail.html?activityId=" + info.getId()
				+ "&userid="
				+ MyApplaction.getInstance().getDB().getCurrentUser().getId();
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("id", info.getId());
		intent.putExtra("title", info.getTitle());
		intent.putExtra("picUrl", info.getPicUrl());
		intent.putExtra("sign", info);
		// The position is stored as text. onActivityResult reads the "position" extra back as a
		// string and parses it, so the detail screen must return it in the same form.
		intent.putExtra("position", String.valueOf(position));
		startActivityForResult(intent, 1);

	}

	// Applies the praise count returned from the detail page to the list item
	private Handler handler = new Handler() {
		// For what == 1 it sets the praise count of the item at index arg2 to arg1. For example,
		// praiseNum "12" and position "3" set item 3 to 12. The list is refreshed for any message.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				((InfoBean) mAdapter.getItem(msg.arg2)).setPraisenum(msg.arg1);
			}

			// Re-runs getView on the visible rows, which is what makes favTv show the new count.
			mAdapter.notifyDataSetChanged();

		};

	};

	/**
	 * Ignores a return that carries no intent, such as leaving the page without a result.
	 * resultCode is not checked. Both extras must be decimal strings, because Integer.valueOf
	 * parses them.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data == null)
			return;
		switch (requestCode) {
		case 1:
			// The message comes from this handler's pool and goes back to it. handleMessage then
			// runs on the looper the handler was created on, the main thread of the fragment.
			Message msg = handler.obtainMessage();
			msg.arg1 = Integer.valueOf(data.getStringExtra("praiseNum"));
			msg.arg2 = Integer.valueOf(data.getStringExtra("position"));
			msg.what = 1;
			handler.sendMessage(msg);
			break;
		}
	};

	/**
	 * Reads directly from the list it was given, so the fragment's changes to mAdapterList appear
	 * here. The item id is simply the position.
	 */
	class MyAdapter extends BaseAdapter {

		private List<InfoBean> mData;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<InfoBean> list) {
			mInflater = LayoutInflater.from(context);
			mData = list;
		}

		@Override
		public int getCount() {

			return mData.size();
		}

		@Override
		public Object getItem(int position) {

			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no recycled view. The child views are kept in a
			// ViewHolder on the row's tag, so a reused row skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_info, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.text = (TextView) convertView.findViewById(R.id.name);
				holder.favTv = (TextView) convertView.findViewById(R.id.fav_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Wrapping the ImageView lets the image loader tie the load to this view. A recycled
			// row then shows the picture for its new position.
			ImageAware imageAware = new ImageViewAware(holder.img, false);
			MyApplaction.getInstance().getImageLoader().displayImage(mData.get(position).getPicUrl(),
					imageAware);
			holder.text.setText(mData.get(position).getTitle());
			// String.valueOf is needed because setText with an int would treat the number as a
			// string resource id.
			holder.favTv.setText(String.valueOf(mData.get(position).getPraisenum()));

			return convertView;
		}

		public class ViewHolder {
			public TextView text;
			public ImageView img;
			public TextView favTv;
		}
	}

	/**
	 * This and the other empty callbacks only satisfy HttpResponseListener; the fragment does
	 * nothing with those responses.
	 */
	@Override
	public void requestSuccess(String result) {

	}

	@Override
	public void requestFailed(String result) {

	}

	@Override
	public void registerSuccess(String result) {

	}

	@Override
	public void registerFailed(String result) {

	}

	@Override
	public void loginSuccess(UserInfo result) {

	}

	@Override
	public void loginFailed(String result) {

	}

	@Override
	public void onGetMusicListSuccess(MusicList bean) {

	}

	@Override
	public void onGetMusicListFailed(String result) {

	}

	@Override
	public void onGetMusicDetailListSuccess(MusicDetailList bean) {

	}

	@Override
	public void onGetMusicDetailListFailed(String result) {

	}

	@Override
	public void onGetMusicDetailSuccess(MusicDetail bean) {

	}

	@Override
	public void onGetMusicDetailFailed(String result) {

	}

	@Override
	public void onGetMessageListSuccess(MessageList bean) {

	}

	@Override
	public void onGetMessageListFailed(String result) {

	}

	@Override
	public void onGetEventsListSuccess(EventList bean) {

	}

	@Override
	public void onGetEventsListFailed(String result) {

	}

	@Override
	public void onGetFoundListSuccess(FoundList bean) {

	}

	@Override
	public void onGetFoundListFailed(String result) {

	}

	@Override
	public void onGetCodeSuccess(String bean) {

	}

	@Override
	public void onGetCodeListFailed(String result) {

	}

	@Override
	public void onGetQuestionListSuccess(List<QuestionInfo> bean) {

	}

	@Override
	public void onGetQuestionListFailed(String result) {

	}

	@Override
	public void onGetChannelListSuccess(List<ChannelFirstDTO> result) {

	}

	@Override
	public void onGetChannelListFailed(String result) {

	}

	@Override
	public void onUserUpdateInfoSuccess(String result, UserInfo bean) {

	}

	@Override
	public void onUserUpdateInfoFail(String result) {

	}

	@Override
	public void onUserUpdateSignSuccess(String result) {
	}

	@Override
	public void onUserUpdateSignFail(String result) {
	}

	@Override
	public void onGetBannersTopSuccess(List<TopBannerInfo> bean) {

	}

	@Override
	public void onGetBannersTopFailed(String result) {

	}

	@Override
	public void onGetSignedSuccess(String bean) {

	}

	@Override
	public void onGetSignedFailed(String result) {

	}

	@Override
	public void onUpdatePasswordSuccess(String bean) {

	}

	@Override
	public void onUpdatePasswordFailed(String result) {

	}

	@Override
	public void onSetAvatarSuccess(String result, UserInfo bean) {
	}

	@Override
	public void onSetAvatarFailed(String result) {
	}

	@Override
	public void onGetRingSuccess(String result) {

	}

	@Override
	public void onGetRingFailed(String result) {

	}

	@Override
	public void onSetRingSuccess(String result) {
	}

	@Override
	public void onSetRingFailed(String result) {
	}

	@Override
	public void onSetShakeSuccess(String result) {

	}

	@Override
	public void onSetShakeFailed(String result) {

	}

	@Override
	public void onSetPersonInfoSuccess(UserInfo bean) {

	}

	@Override
	public void onSetPersonInfoFailed(String result) {

	}

	@Override
	public void onGetCollectionListSuccess(List<MyCollectionInfo> bean) {

	}

	@Override
	public void onGetCollectionListFailed(String result) {

	}

	@Override
	public void onGetSonChannelSuccess(ArrayList<CultureInfoDTO> bean) {

	}

	@Override
	public void onGetSonChannelFailed(String result) {

	}

	@Override
	public void onCheckPhoneSuccess(JSONObject json) {

	}

	@Override
	public void onCheckPhoneFailed(JSONObject json) {

	}

	@Override
	public void onGetPhoneSuccess(JSONObject json) {

	}

	@Override
	public void onGetPhoneFailed(JSONObject json) {

	}

	/**
	 * The reply must be a JSON array of objects. optString and optInt give an empty string or 0
	 * for a missing key. If the top-level text is not an array, a JSONException is thrown and
	 * printed, and the list is left as it was.
	 */
	@Override
	public void onGetSonChannelMeishiSuccess(String bean) {
		Log.d("wang", "success = " + bean);
		try {
			JSONArray array = new JSONArray(bean);
			JSONObject obj;
			InfoBean item;
			for (int i = 0; i < array.length(); i++) {
				obj = array.optJSONObject(i);
				item = new InfoBean();
				item.setPicUrl(obj.optString("imagePath"));
				item.setTitle(obj.optString("title"));
				item.setId(obj.optString("id"));
				item.setPraisenum(obj.optInt("praisenum"));

				item.setArticlenamflag(obj.optInt("articlenamflag"));
				item.setConnectflag(obj.optInt("connectflag"));
				item.setJoinFlag(obj.optInt("joinFlag"));
				item.setNameflag(obj.optInt("nameflag"));
				item.setRecommendunitflag(obj.optInt("recommendunitflag"));
				item.setTeamflag(obj.optInt("teamflag"));
				item.setTeamleaderflag(obj.optInt("teamleaderflag"));

				// Items are appended, not replaced, so a second successful reply adds its rows
				// after the existing ones. The adapter is notified once, after the loop.
				mAdapterList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetSonChannelMeishiFailed(String result) {
		Log.d("wang", "Failed = " + result);
	}

	/**
	 * Opens WebActivity straight from a single JSON object in the reply. It uses startActivity,
	 * not startActivityForResult, so no praise count comes back through onActivityResult.
	 */
	@Override
	public void onGetSonChannelUrlSuccess(String bean) {
		Log.d("wang", "success = " + bean);
		try {
			JSONObject obj = new JSONObject(bean);

			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("url", obj.optString("url"));
			intent.putExtra("id", obj.optString("id"));
			intent.putExtra("title", obj.optString("title"));
			intent.putExtra("picUrl", obj.optString("imagePath"));
			intent.putExtra("status", obj.optString("status") != null ? obj.optString("status") : "");
			startActivity(intent);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetSonChannelUrlFailed(String result) {
		// Failures are only logged; the list stays as it is.
		Log.d("wang", "Failed = " + result);
	}

	@Override
	public void onGetADButtomSuccess(List<TopBannerInfo> bean) {

	}

	@Override
	public void onGetADButtomFailed(String result) {

	}

	@Override
	public void checkVersionFailed(String result) {

	}

	@Override
	public void onGetPraiseNums(String num) {

	}

	@Override
	public void onOperationSuccess(String result) {

	}

	@Override
	public void onGetImageYunnanSuccess(String bean) {

	}

	@Override
	public void onGetImageYunnanFailed(String result) {

	}

	@Override
	public void onGetImageYunnanUrlSuccess(String bean) {

	}

	@Override
	public void onGetImageYunnanUrlFailed(String result) {

	}

	@Override
	public void onFindPasswordSuccess(String bean) {

	}

	@Override
	public void onFindPasswordFailed(String result) {

	}

	@Override
	public void onFavorSuccess(String result) {

	}

	@Override
	public void onFavorFailed(String result) {

	}

	@Override
	public void onPraiseSuccess(String result, int praiseNum) {

	}

	@Override
	public void onPraiseFailed(String result) {

	}

	@Override
	public void getLatestVersionSuccess(Version result) {

	}

	@Override
	public void getLatestVersionFailed(String result) {

	}

	@Override
	public void onGetPraiseCountSuccess(String praiseCount) {

	}

	@Override
	public void onGetPraiseCountFail(String result) {

	}

	@Override
	public void doPraiseSuccess(String operateCode) {

	}

	@Override
	public void doPraiseFail(String result) {

	}

	@Override
	public void doCollectSuccess(String operateCode) {

	}

	@Override
	public void doCollectFail(String result) {

	}

	@Override
	public void onGetShareTitleSuccess(String shareTitle) {

	}

	@Override
	public void onGetShareTitleFail(String result) {

	}

	@Override
	public void onGetHeadTitleSuccess(String headTitle) {

	}

	@Override
	public void onGetHeadTitleFail(String result) {

	}

	@Override
	public void checkVersionSuccess(VersionInfo result) {

	}

	@Override
	public void onTopBannerListFail(String result) {

	}

	@Override
	public void onTopBannerListSuccess(List<TopBannerInfo> bean) {

	}

	@Override
	public void onBottomBannerListFail(String result) {

	}

	@Override
	public void onBottomBannerListSuccess(List<TopBannerInfo> bean) {

	}
}
