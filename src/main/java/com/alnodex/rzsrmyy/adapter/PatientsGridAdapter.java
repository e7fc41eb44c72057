/*
 * Shows the patient list as a grid and adds one trailing "add new patient" cell after the last
 * patient. getCount counts that extra cell. getItemViewType marks it as type 1, and getView
 * inflates one of two layouts from the type. Each cell reuses a ViewHolder whose TextView xUtils
 * injects. The position stored through setSeclection gets a highlight background, and
 * Config.CONFIG_INFO picks its colour.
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
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.PatientBean;

import java.util.ArrayList;
import java.util.List;

public class PatientsGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PatientBean> list;
    /**
     * -1 means no cell is highlighted, because grid positions start at 0.
     */
    private int clickTemp = -1;

    public PatientsGridAdapter(Context context, List<PatientBean> list) {
        mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only stores the position; getView reads it the next time the grid binds cells.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        // A null list is replaced by an empty one, so the grid then holds just the add cell.
        if (list == null)
            list = new ArrayList<PatientBean>();
        // One extra slot for the add cell: 3 patients give 4 cells, with patients at 0 to 2 and
        // the add cell at 3.
        return list.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // The position equal to the list size is the add cell, the one slot past the last patient.
        if (position == list.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (position != list.size()) {
            return list.get(position);
        } else {
            // The add cell has no list entry, so a new empty bean stands in for it.
            return new PatientBean();
        }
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
            // The layout is chosen only when a view is inflated; getViewTypeCount returning 2
            // makes the grid hand back only recycled views of the same type.
            if (getItemViewType(position) == 0) {
                convertView = mInflater.inflate(R.layout.patient_select_layout, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.patient_add_layout, parent, false);
            }

            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PatientBean bean = null;
        if (getItemViewType(position) == 0) {
            bean = list.get(position);
        } else {
            // The add cell always shows the fixed label "add new patient".
            bean = new PatientBean();
            bean.setName("添加新患者");
        }
        holder.patient_name.setText(bean.getName());

        // The selected cell gets the colour-scheme background: CONFIG_INFO 1 gives yellow, and any
        // other value gives light blue.
        if (clickTemp == position) {
            switch (Config.CONFIG_INFO){
                case 1:
                    holder.patient_name.setBackgroundResource(R.drawable.btn_normal_yellow);
                    break;
                case 2:
                    holder.patient_name.setBackgroundResource(R.drawable.btn_normal_light_blue);
                    break;
                default:
                    holder.patient_name.setBackgroundResource(R.drawable.btn_normal_light_blue);
            }
        }else{
            // The background is set again on every bind, so a recycled view does not keep an old
            // highlight; the add cell gets a dashed border and patient cells a solid one.
            if (getItemViewType(position) == 1) {
                holder.patient_name.setBackgroundResource(R.drawable.btn_border_white_dash);
            } else {
                holder.patient_name.setBackgroundResource(R.drawable.btn_border_white);
            }
        }



        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.patient_name) private TextView patient_name;
    }

}
