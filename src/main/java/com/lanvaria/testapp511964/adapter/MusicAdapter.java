/*
 * Lists songs from a static list shared by every instance, with a static selected index pos that
 * starts at -1. getView shows each song's title and singer; it gives the selected row the
 * highlight colour and the clicked like icon, and gives every other row grey text and the plain
 * icon. Clicks go to the owner's Handler: a row tap selects that row, refreshes the list and sends
 * what 1. The "more" area sends what 2 on the selected row and what 3 on any other row, and each
 * message carries the selected index in arg1.
 */
package com.lanvaria.testapp511964.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.data.MusicBean;
import com.lanvaria.testapp511964.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseAdapter {
    /**
     * Static, so every adapter and any other code sees and changes the same songs and the same
     * selection.
     */
    public static List<MusicBean> list = new ArrayList<MusicBean>();
    public static int pos = -1;
    private LayoutInflater inflater;
    private Handler mHandler;
    private Context context;

    public MusicAdapter(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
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
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_music, null);
        }

        TextView name = (TextView) ViewHolder.get(convertView, R.id.name);
        TextView zanNum = (TextView) ViewHolder.get(convertView, R.id.zan_num);
        TextView singer = (TextView) ViewHolder.get(convertView, R.id.singer);
        RelativeLayout music_rel = (RelativeLayout) ViewHolder.get(convertView, R.id.music_rel);
        RelativeLayout more = (RelativeLayout) ViewHolder.get(convertView, R.id.more);

        name.setText(list.get(position).getCopyrightname());
        singer.setText(list.get(position).getSinger());
        if (pos == position) {
            name.setTextColor(Color.argb(255, 112, 16, 161));
            zanNum.setTextColor(Color.argb(255, 112, 16, 161));
            singer.setTextColor(Color.argb(255, 112, 16, 161));
            Drawable drawable = context.getResources().getDrawable(R.drawable.zan_small_clcik);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zanNum.setCompoundDrawables(drawable, null, null, null);

        } else {
            name.setTextColor(Color.argb(255, 153, 153, 153));
            zanNum.setTextColor(Color.argb(255, 153, 153, 153));
            singer.setTextColor(Color.argb(255, 153, 153, 153));
            Drawable drawable = context.getResources().getDrawable(R.drawable.zan_small);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            zanNum.setCompoundDrawables(drawable, null, null, null);
        }
        music_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The selection moves before the refresh so the redraw highlights the tapped row.
                pos = position;
                notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = pos;
                mHandler.sendMessage(msg);
            }
        });

        // For what 3, arg1 still carries the selected index pos rather than the tapped row: with
        // row 4 selected, tapping "more" on row 1 sends 4, and with nothing selected it sends -1.
        if (position == pos) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = pos;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = pos;
                    mHandler.sendMessage(msg);
                }
            });
        }
        return convertView;
    }
}
