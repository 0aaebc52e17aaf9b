/*
 * Adapter for a list of rows that each hold an image and a title. The caller assigns mData
 * directly and refreshes the list, and each row's image is fetched through the application-wide
 * image loader.
 */
package com.lanvaria.testapp511964.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.FoundInfo;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.ViewHolder;

import java.util.List;

/**
 * 发现列表：每行一张图片和标题。mData 在数据返回前为 null。
 */
public class FoundAdapter extends BaseAdapter {
    public List<FoundInfo> mData;
    private LayoutInflater inflater;

    public FoundAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null mData counts as empty, so the list can be bound before the data arrives.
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
            // Inflating with the parent but attachToRoot false applies the row layout's parameters
            // without adding the row to the parent, which the list view does itself.
            convertView = inflater.inflate(R.layout.zixun_item, parent, false);
        }
        ImageView imgview = (ImageView) ViewHolder.get(convertView, R.id.imgview);
        TextView title = (TextView) ViewHolder.get(convertView, R.id.title);

        MyApplaction.getInstance().getImageLoader()
                .displayImage(mData.get(position).getImagePath(), imgview);
        title.setText(mData.get(position).getTitle());
        return convertView;
    }
}
