/*
 * Lists articles with their title and formatted time, recycling rows through an injected view
 * holder. A tap opens the article detail page with the article id, the title and a type derived
 * from the from value given to the constructor.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.common.ArticleDetailActivity;
import com.alnodex.rzsrmyy.entity.ArticleItem;
import com.alnodex.rzsrmyy.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表适配器
 */
public class ArticleListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<ArticleItem> data;
    /**
     * Only compared against 0 on click: 0 sends type 1 to the detail page and any other value
     * sends type 2.
     */
    private int from;

    public ArticleListAdapter(Context context, List<ArticleItem> list, int from) {
        mContext = context;
        data = list;
        this.from = from;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list becomes an empty one here, so the list shows no rows instead of failing.
        if (data == null) {
            data = new ArrayList<>();
        }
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
        // Inflation and injection happen once per row view. Recycled views bring their holder in
        // the tag, and both texts and the listener are reset for the new position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.article_item, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ArticleItem bean = data.get(position);
        holder.article_title.setText(bean.getTitle());
        holder.article_time.setText(DateUtil.getDateToString(bean.getTime()));
        //文章列表item项点击，获取文章详情
        holder.article_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                intent.putExtra("aid", bean.getId());//文章id
                // For example, an adapter built with from 3 passes type 2.
                int type = from == 0 ? 1 : 2;
                intent.putExtra("type", type);
                intent.putExtra("title", bean.getTitle());//传入标题
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.article_title)
        private TextView article_title;
        @ViewInject(R.id.article_name)
        private TextView article_name;
        @ViewInject(R.id.article_item_layout)
        private LinearLayout article_item_layout;
        @ViewInject(R.id.article_time)
        private TextView article_time;
    }
}
