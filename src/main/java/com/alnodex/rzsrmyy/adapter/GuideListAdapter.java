/*
 * Lists service guide entries with one title per row, using the view-holder pattern. A new row
 * view is inflated once, its TextView is bound into a holder by ViewUtils.inject, and the holder
 * is stored as the view's tag. A reused row takes the holder back from that tag.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.entity.ServiceGuide;

import java.util.List;

/**
 * 服务指南列表适配器: one row per guide entry, showing its title.
 */
public class GuideListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ServiceGuide> data;

    public GuideListAdapter(Context context, List<ServiceGuide> list) {
        data = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.service_guide_item, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries a holder, since every inflated row gets one set as
            // its tag before it is returned.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.guide_title.setText(data.get(position).getTitle());
        return convertView;
    }

    /**
     * Holds a row's title view so it is not looked up again on each bind.
     */
    class ViewHolder {
        @ViewInject(R.id.guide_title)
        private TextView guide_title;
    }
}
