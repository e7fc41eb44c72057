/*
 * Shows appointment records in a list. Each row gets the patient name, a status label, the
 * doctor's photo loaded by the image loader, the doctor's details and the booked date, weekday and
 * time slot. Rows are recycled through a view holder whose fields are filled by annotation
 * injection. Tapping a row opens the appointment detail page for a result, with the clicked record
 * attached.
 */
package com.alnodex.rzsrmyy.adapter;

import android.app.Activity;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.main.user.AppointDetailActivity;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.entity.AppointItem;
import com.alnodex.rzsrmyy.utils.DateUtil;
import com.alnodex.rzsrmyy.weiget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约记录列表适配器
 */
public class AppointsListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AppointItem> list;
    /**
     * The label is indexed directly by the record's order_status, so statuses 0, 1 and 2 map to
     * the three entries in order.
     */
    private String[] status = new String[]{"预约申请中", "预约成功", "预约失败"};
    /**
     * Shared by all rows: images are cached in memory and on disk, and a failed load shows the
     * default doctor head.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.doctor_head)
            .build();

    public AppointsListAdapter(Context context, List<AppointItem> data) {
        this.mContext = context;
        this.list = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list is replaced by an empty one, so the adapter reports 0 rows instead of
        // failing, and getItem and getView then read that same field.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and bound only when no recycled view is offered. Otherwise the
        // holder stored in the tag is reused, so every field below is set again to replace the
        // previous row's values.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.user_appoint_item, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppointItem bean = list.get(position);
        holder.appointRealName.setText(bean.getReal_name());    //就诊人真实姓名
        holder.appointStatus.setText(status[bean.getOrder_status()]);      //预约状态
        // The record holds a relative path, which is appended to the server base name from API.
        String headUrl = API.getMainName() + bean.getHead();
        ImageLoader.getInstance().displayImage(headUrl,holder.appointDoctorHead,options);
        holder.appointDoctorName.setText(bean.getDoctor_name());//医生姓名
        holder.appointDoctorPosition.setText(bean.getPosition());//医生职称
        holder.appointDoctorOffice.setText(bean.getOffice_name());//科室
        holder.appointHospitalName.setText(bean.getHospital_name());//预约医院名
        // The date and weekday both come from addtime, and the time slot text follows them,
        // separated by spaces.
        String date = DateUtil.getDateToString(bean.getAddtime());
        String week = DateUtil.getWeek(bean.getAddtime());
        holder.appointTime.setText(date + " " + week + " " + bean.getDuan());   //预约时间段
        // A fresh listener is attached on each binding and captures this row's record, so a
        // recycled view never opens the previous record.
        holder.appointItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AppointDetailActivity.class);
                intent.putExtra("appointItem", bean);
                ((Activity) mContext).startActivityForResult(intent, 819);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.appointRealName)
        private TextView appointRealName;
        @ViewInject(R.id.appointStatus)
        private TextView appointStatus;
        @ViewInject(R.id.appointDoctorHead)
        private CircleImageView appointDoctorHead;//头像
        @ViewInject(R.id.appointDoctorName)
        private TextView appointDoctorName;//姓名
        @ViewInject(R.id.appointDoctorPosition)
        private TextView appointDoctorPosition;//职称
        @ViewInject(R.id.appointDoctorOffice)
        private TextView appointDoctorOffice;//科室
        @ViewInject(R.id.appointHospitalName)
        private TextView appointHospitalName;//医院
        @ViewInject(R.id.appointTime)
        private TextView appointTime;
        @ViewInject(R.id.appointItem)
        private LinearLayout appointItem;
    }
}
