/*
 * Shows the user's collected items as rows of a background image and a title. The list handed to
 * the constructor becomes the adapter's list, and getView loads each item's image path through the
 * application's shared image loader into the row's ImageView.
 */
package com.lanvaria.testapp511964.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.MyCollectionInfo;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.ViewHolder;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    public List<MyCollectionInfo> list = new ArrayList<MyCollectionInfo>();
    private LayoutInflater inflater;
    private Context context;

    public MyCollectionAdapter(Context context, List<MyCollectionInfo> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so changes the caller makes show after
        // notifyDataSetChanged; the empty list created at the field is replaced.
        this.list = list;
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
            convertView = inflater.inflate(R.layout.item_collection, null);
        }
        RelativeLayout root = (RelativeLayout) ViewHolder.get(convertView, R.id.root);
        ImageView bg_img = (ImageView) ViewHolder.get(convertView, R.id.bg_img);
        TextView name = (TextView) ViewHolder.get(convertView, R.id.name);

        // The row's ImageView is wrapped again on every bind, so the loader targets whichever item
        // the reused view now shows.
        ImageAware imageAware = new ImageViewAware(bg_img, false);
        MyApplaction.getInstance().getImageLoader()
                .displayImage(list.get(position).getImagePath(), imageAware);
        name.setText(list.get(position).getTitle());
        return convertView;
    }
}
