/*
 * Backs a list of events in which at most one row at a time shows its detail text. Rows reuse
 * their views through a ViewHolder stored as the view's tag. getView compares each position with
 * clickTemp, which is set through setSeclection: the matching row shows the detail text and a down
 * arrow, and every other row hides the text and shows a right arrow. Tapping a row's detail text
 * opens HtmlViewActivity with that event's id.
 */
package com.lanvaria.testapp511964.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.activities.HtmlViewActivity;
import com.lanvaria.testapp511964.bean.Event;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends BaseAdapter {
    /**
     * Public and filled directly by callers; getCount and getView read it as it stands.
     */
    public List<Event> mData = new ArrayList<Event>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Index of the row whose details show, or -1 for none.
     */
    private int clickTemp = -1;

    public EventAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Event getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Marks the row whose details show, or unmarks it when it is chosen again; callers need to
     * refresh the list for it to take effect.
     */
    public void setSeclection(int position) {
        // Example: with row 2 open, choosing 2 gives -1 and choosing 5 gives 5.
        clickTemp = clickTemp == position ? -1 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views are looked up once; a recycled row takes them from
        // its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.event_list_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.eventNameTV = (TextView) convertView.findViewById(R.id.eventNameTV);
            viewHolder.eventDistanceTV = (TextView) convertView.findViewById(R.id.eventDistanceTV);
            viewHolder.DetailIV = (ImageView) convertView.findViewById(R.id.DetailIV);
            viewHolder.tx_details = (TextView) convertView.findViewById(R.id.tx_details);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.eventNameTV.setText(mData.get(position).getTitle());
        viewHolder.tx_details.setText(mData.get(position).getTitle() + mData.get(position).getSubTitle());
        viewHolder.tx_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HtmlViewActivity.class);
                // position is fixed when the row is bound, and the list is read again at click
                // time.
                intent.putExtra("id", mData.get(position).getId());
                mContext.startActivity(intent);


            }
        });
        // 判断是否被单击
        if (clickTemp == position) {
            viewHolder.tx_details.setVisibility(View.VISIBLE);
            viewHolder.DetailIV.setBackgroundResource(R.drawable.arrow_down_img);
        } else {
            viewHolder.tx_details.setVisibility(View.GONE);
            viewHolder.DetailIV.setBackgroundResource(R.drawable.arrow_right_img);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView eventNameTV;
        TextView eventDistanceTV;
        ImageView DetailIV;
        TextView tx_details;
    }
}
