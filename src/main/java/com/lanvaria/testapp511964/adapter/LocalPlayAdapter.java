/*
 * Lists local songs by name and singer and highlights the chosen one. Tapping a row stores its
 * index in pos, redraws the list so only that row gets the highlight colour, and sends the owner's
 * Handler a message with what 999 and the index in arg1. pos starts at -1, so no row is
 * highlighted until one is tapped or the owner sets it.
 */
package com.lanvaria.testapp511964.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.data.LocalMusic;
import com.lanvaria.testapp511964.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayAdapter extends BaseAdapter {
    public List<LocalMusic> list = new ArrayList<LocalMusic>();
    private LayoutInflater inflater;
    private Context context;
    private Handler mHandler;
    public int pos = -1;

    public LocalPlayAdapter(Context context, Handler handler) {
        this.mHandler = handler;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_play, null);
        }

        TextView name = (TextView) ViewHolder.get(convertView, R.id.name);
        TextView singer = (TextView) ViewHolder.get(convertView, R.id.singer);
        RelativeLayout music_rel = (RelativeLayout) ViewHolder.get(convertView, R.id.music_rel);

        name.setText(list.get(position).getName());
        singer.setText(list.get(position).getSinger());
        // Colours are set in both branches because a recycled row keeps the colour it last had.
        if (pos == position) {
            name.setTextColor(Color.argb(255, 112, 16, 161));
            singer.setTextColor(Color.argb(255, 112, 16, 161));
        } else {
            name.setTextColor(Color.argb(255, 41, 36, 33));
            singer.setTextColor(Color.argb(255, 153, 153, 153));
        }
        music_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // position is the row this view held at its last bind, which is the row the user
                // tapped.
                pos = position;
                notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 999;
                msg.arg1 = pos;
                mHandler.sendMessage(msg);
            }
        });

        return convertView;
    }
}
