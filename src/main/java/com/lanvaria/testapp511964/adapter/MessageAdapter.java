/*
 * getView fills a row's title, time and content and attaches a click listener that opens
 * MessageDetailActivity with that message's time and content as extras. The caller assigns mData
 * directly, and the adapter keeps the context it was built with so it can start that activity.
 */
package com.lanvaria.testapp511964.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.activities.MessageDetailActivity;
import com.lanvaria.testapp511964.bean.MessageList;
import com.lanvaria.testapp511964.util.ViewHolder;

import java.util.List;

/**
 * 消息列表：每行显示标题、时间和内容，点击打开消息详情。mData 在数据返回前为 null。
 */
public class MessageAdapter extends BaseAdapter {
    public List<MessageList.Message> mData;
    private LayoutInflater inflater;
    private Context mContext;

    public MessageAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null mData reads as zero rows until the data is set.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mData.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_list_item, parent, false);
        }
        TextView messageTitle = (TextView) ViewHolder.get(convertView, R.id.messageTitle);
        TextView messageTime = (TextView) ViewHolder.get(convertView, R.id.messageTime);
        TextView messageContent = (TextView) ViewHolder.get(convertView, R.id.messageContent);

        // It is final so the click listener captures this row's message, and a recycled row gets a
        // new listener bound to its new message.
        final MessageList.Message message = mData.get(position);
        messageTitle.setText(message.getTitle());
        messageTime.setText(message.getTime());
        messageContent.setText(message.getContent());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is not passed on, and only the time and content go to the detail
                // screen.
                Intent intent = new Intent(mContext, MessageDetailActivity.class);
                intent.putExtra("time", message.getTime());
                intent.putExtra("content", message.getContent());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
