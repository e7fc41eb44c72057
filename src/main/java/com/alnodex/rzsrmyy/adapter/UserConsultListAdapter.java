/*
 * Lists a user's consultations, and each row shows a head image, doctor name, problem text and
 * time. Each item's isask value picks the row layout: 0 gives the question layout and any other
 * value the answer layout. Head images load through Universal Image Loader, with the server base
 * from API.getMainName put before the stored path. Tapping a row opens UserConsultDetailActivity
 * for that consultation.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.main.user.UserConsultDetailActivity;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.entity.ConsultItem;
import com.alnodex.rzsrmyy.utils.DateUtil;
import com.alnodex.rzsrmyy.weiget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserConsultListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ConsultItem> list;
    /**
     * The base is read once in the constructor, so a later change of Config.TEST does not reach an
     * existing adapter.
     */
    private String MAIN_NAME;


    public UserConsultListAdapter(Context context, List<ConsultItem> list) {
        mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
        MAIN_NAME = API.getMainName();
    }

    @Override
    public int getCount() {
        // A null list becomes an empty one, which gives a count of 0.
        if (list == null) {
            list = new ArrayList<ConsultItem>();
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's isask is used as the view type as it is, so it must be 0 or 1 to stay within
        // the 2 types declared above.
        return list.get(position).getIsask();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            if (getItemViewType(position) == 0) {
                convertView = mInflater.inflate(R.layout.consult_list_question_item, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.consult_list_answer_item, parent, false);
            }

            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            final ConsultItem bean = list.get(position);
            // An empty or null head shows the default drawable; otherwise, with TEST false, head
            // "/a.png" loads from API_MAIN followed by "/a.png".
            if (TextUtils.isEmpty(bean.getHead())) {
                holder.consult_head_img.setImageResource(R.drawable.doctor_head);
            } else {
                ImageLoader.getInstance().displayImage(MAIN_NAME
                        + bean.getHead(), holder.consult_head_img, options);
            }

            String doctorName = bean.getDoctor_name();
            // Without a doctor name, the row shows the placeholder "waiting for a recommended
            // doctor".
            if (TextUtils.isEmpty(doctorName)) {
                doctorName = "等待推荐医生";
            }
            holder.consult_title.setText(doctorName);
            holder.consult_question_tv.setText(bean.getProblemDescription());

            holder.consult_time.setText(DateUtil.getDateToString2(bean.getAddtime()));

            // The listener is set again on each bind, so a recycled row opens the consultation now
            // at its position; bean is final so the click handler can capture it.
            holder.user_consult_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = bean.getId();
                    Intent intent = new Intent(mContext, UserConsultDetailActivity.class);
                    // The detail screen gets the consultation id under the extra key "id".
                    intent.putExtra("id", id);
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Field initializers run before the constructor body, so these options exist before any row is
     * bound. They cache images in memory and on disk, and a failed load shows doctor_head.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnFail(R.drawable.doctor_head).build();

    /**
     * getView writes to all five fields, so both row layouts need views with these ids.
     */
    class ViewHolder {
        @ViewInject(R.id.consult_title)
        private TextView consult_title;
        @ViewInject(R.id.consult_question_tv)
        private TextView consult_question_tv;
        @ViewInject(R.id.consult_time)
        private TextView consult_time;
        @ViewInject(R.id.consult_head_img)
        private CircleImageView consult_head_img;
        @ViewInject(R.id.user_consult_item)
        private LinearLayout user_consult_item;
    }

}
