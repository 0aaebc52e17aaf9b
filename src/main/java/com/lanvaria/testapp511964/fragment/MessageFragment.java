/*
 * Shows a list of messages fetched from the server under a coloured title bar. onCreateView
 * inflates the layout once, colours the title bar, hides the back area and posts the list request.
 * onActivityCreated sets the title text and attaches a MessageAdapter to the ListView. The request
 * names this fragment and GET_MESSAGE_LIST, and the reply arrives in onGetMessageListSuccess or
 * onGetMessageListFailed below, so the adapter has to exist by then.
 */
package com.lanvaria.testapp511964.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.adapter.MessageAdapter;
import com.lanvaria.testapp511964.bean.MessageList;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.loopj.android.http.RequestParams;

@SuppressLint("ResourceAsColor")
public class MessageFragment extends BaseFragment {
	private View rootView;
	private ListView mMeaasgeList;
	private MessageAdapter mAdapter;
	private TextView mTitleTV;
	private RelativeLayout mBack_RL;
	/**
	 * 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	    //只在第一次创建时加载布局
		if(rootView == null){
	   	    rootView	= inflater.inflate(R.layout.fragment_message, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
	    if (parent != null) {
	        parent.removeView(rootView);
	       
	    }
	    
	    RelativeLayout layout_root = (RelativeLayout) rootView.findViewById(R.id.title_layout);
	    mBack_RL = (RelativeLayout) rootView.findViewById(R.id.back_RL);
	    layout_root.setBackgroundColor(getResources().getColor(R.color.sy_titlt_color));
	    // onActivityCreated attaches a finish() listener to this area, but an invisible view
	    // receives no taps, so the listener only acts if the area is shown again.
	    mBack_RL.setVisibility(View.INVISIBLE);
		// Runs on every onCreateView, so each view recreation fetches the list again even though
		// rootView is reused.
		initData();
		return rootView;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBack_RL = (RelativeLayout) rootView.findViewById(R.id.back_RL);
		mBack_RL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageFragment.this.getActivity().finish();
			}
		});
		TextView backTV = (TextView) rootView.findViewById(R.id.backTV);
		backTV.setTextColor(getResources().getColor(R.color.white));
		mTitleTV = (TextView) rootView.findViewById(R.id.titleTV);
		mTitleTV.setText("消息");
		mTitleTV.setTextColor(getResources().getColor(R.color.white));
		mMeaasgeList = (ListView) rootView.findViewById(R.id.messageList);
		mAdapter = new MessageAdapter(getActivity());
		mMeaasgeList.setAdapter(mAdapter);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		RequestParams params = new RequestParams();
		// The request asks for index 1 with a size of 10.
		params.put("userId",  "1");
		params.put("index", "1");
		params.put("size", "10");
		CoreHttpClient.post("/msg_msgList", params, this, Constants.REQUEST_TYPE.GET_MESSAGE_LIST);
	}
	
	/**
	 * 加载数据成功
	 */
	@Override
	public void onGetMessageListSuccess(MessageList bean){
		// Replaces the adapter's data with the reply's list rather than appending to it, then
		// notifies the adapter so the ListView redraws.
		mAdapter.mData =  bean.getData();
		mAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onGetMessageListFailed(String result){
		super.onGetMessageListFailed(result);
		// Shows the failure text after the base class has handled it.
		showToast(result);
		
	};

}
