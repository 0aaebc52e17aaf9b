/*
 * Builds the discovery tab: a title bar, a scan row, a shake row and a list loaded from the
 * server. onActivityCreated finds the views, sets the listeners and calls initData. initData posts
 * the found-list request, and onGetFoundListSuccess puts the returned data into FoundAdapter. The
 * scan row opens a capture screen for a result, and onActivityResult sends its text to the browser
 * or to SaoyisaoActivity. A list tap opens HtmlViewActivity with the item's id.
 */
package com.lanvaria.testapp511964.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.activities.HtmlViewActivity;
import com.lanvaria.testapp511964.activities.MipcaActivityCapture;
import com.lanvaria.testapp511964.activities.SaoyisaoActivity;
import com.lanvaria.testapp511964.activities.YaoyiyaoEventsActivity;
import com.lanvaria.testapp511964.adapter.FoundAdapter;
import com.lanvaria.testapp511964.bean.FoundList;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.loopj.android.http.RequestParams;

@SuppressLint("ResourceAsColor")
public class FoundFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Inflated once and kept across onCreateView calls, so the same view tree is reused when the
	 * fragment's view is recreated.
	 */
	private View rootView;

	private LinearLayout mSaoyisaoLL;
	private LinearLayout mYaoyiyaoLL;
	private FoundAdapter mAdapter;
	private ListView mMeaasgeList;

	private RelativeLayout mBack_RL;
	private TextView mTitleTV;

	private static final int SCANNIN_GREQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null)
			rootView = inflater.inflate(R.layout.fragment_found, null);

		// A reused rootView may still be attached to its old container. Android does not allow a
		// view with a parent to be added again, so it is detached here first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		RelativeLayout layout_root = (RelativeLayout) rootView.findViewById(R.id.title_layout);
		layout_root.setBackgroundColor(getResources().getColor(R.color.sy_titlt_color));
		mBack_RL = (RelativeLayout) rootView.findViewById(R.id.back_RL);
		mBack_RL.setVisibility(View.INVISIBLE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These lookups and listeners run each time the activity is created, and so does initData
		// at the end. The list is therefore fetched again each time.
		mBack_RL = (RelativeLayout) rootView.findViewById(R.id.back_RL);
		mBack_RL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mTitleTV = (TextView) rootView.findViewById(R.id.titleTV);
		mTitleTV.setText("发现");
		TextView backTV = (TextView) rootView.findViewById(R.id.backTV);
		backTV.setTextColor(getResources().getColor(R.color.white));
		mTitleTV.setTextColor(getResources().getColor(R.color.white));

		mSaoyisaoLL = (LinearLayout) rootView.findViewById(R.id.saoyisao_ll);
		mYaoyiyaoLL = (LinearLayout) rootView.findViewById(R.id.yaoyiyao_ll);
		mSaoyisaoLL.setOnClickListener(this);
		mYaoyiyaoLL.setOnClickListener(this);

		mMeaasgeList = (ListView) rootView.findViewById(R.id.messageList);
		mAdapter = new FoundAdapter(getActivity());
		mMeaasgeList.setAdapter(mAdapter);
		mMeaasgeList.setOnItemClickListener(this);
		initData();

	}

	/**
	 * Sends a fixed area code with the request; the reply arrives through onGetFoundListSuccess or
	 * onGetFoundListFailed.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("areaCode", "k6a94kuUCnP3V2rQ6JuD8BtH1mlrqRlj");
		System.out.println("params" + params);
		CoreHttpClient.post("/activity_discoveryActivity", params, this, Constants.REQUEST_TYPE.GET_FOUND_LIST);
	}

	/**
	 * Replaces the adapter's list with the reply's data instead of adding to it, so a repeat fetch
	 * does not duplicate rows. onItemClick indexes this same list.
	 */
	public void onGetFoundListSuccess(FoundList bean) {
		mAdapter.mData = bean.getData();
		mAdapter.notifyDataSetChanged();
	};

	/**
	 * Runs the BaseFragment handling first, then shows the failure text as a toast.
	 */
	public void onGetFoundListFailed(String result) {

		super.onGetFoundListFailed(result);
		showToast(result);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.saoyisao_ll:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, a capture activity already in the task is brought
			// forward and the activities above it are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.yaoyiyao_ll:
			YaoyiyaoEventsActivity.launchActivity(getActivity());
			break;

		default:
			break;
		}
	}

	/**
	 * Only the scan request code is handled. A scan that does not return RESULT_OK does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				// Scanned web addresses are opened in the browser
				if (result.startsWith("http")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(result);
					intent.setData(content_url);
					startActivity(intent);
				} else {
					// The test is a prefix check, so text beginning with "https" also opens in the
					// browser. Any other text is passed to SaoyisaoActivity unchanged.
					SaoyisaoActivity.launchActivity(getActivity(), result);
				}
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent hintent = new Intent(getActivity(), HtmlViewActivity.class);
		// The position indexes mAdapter.mData, the list set by the last successful fetch.
		hintent.putExtra("id", mAdapter.mData.get(position).getId());
		startActivity(hintent);

	}
}
