/*
 * Grid adapter for channels. list supplies the cells in order, and hashMap, filled by the caller
 * and keyed by tag_id, marks which cells are drawn as selected. Both fields are public, so callers
 * change the selection directly and then call notifyDataSetChanged for the grid to redraw.
 */
package com.lanvaria.testapp511964.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.CustomInfo;
import com.lanvaria.testapp511964.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义频道的网格：hashMap 里按 tag_id 存放已选中的频道。
 */
public class CustomAdapter extends BaseAdapter {
    public List<CustomInfo> list = new ArrayList<CustomInfo>();
    public Map<Integer, CustomInfo> hashMap = new HashMap<Integer, CustomInfo>();
    private LayoutInflater inflater;

    public CustomAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<CustomInfo> list) {
        // Keeps the caller's list itself, so later changes to it show up on the next redraw.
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
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_item, parent, false);
        }
        TextView name = (TextView) ViewHolder.get(convertView, R.id.name);
        CustomInfo info = list.get(position);
        name.setText(info.getName());
        // 已选中的频道换成选中背景
        if (hashMap.containsKey(info.getTag_id())) {
            name.setBackgroundResource(R.drawable.custom_bg__pressl);
        } else {
            name.setBackgroundResource(R.drawable.custom_bg_normal);
        }
        return convertView;
    }
}
