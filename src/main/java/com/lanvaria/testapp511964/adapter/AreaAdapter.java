/*
 * Adapter over a private AreaInfo list, with positions doubling as item ids. Each row is a plain
 * empty View, reused when the list view passes one back for recycling.
 */
package com.lanvaria.testapp511964.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvaria.testapp511964.bean.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the area list of MainAcitivity.
 */
public class AreaAdapter extends BaseAdapter {
    private List<AreaInfo> list = new ArrayList<AreaInfo>();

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
            convertView = new View(parent.getContext());
        }
        return convertView;
    }
}
