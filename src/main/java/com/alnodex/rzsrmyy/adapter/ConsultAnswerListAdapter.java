/*
 * Renders a consultation thread as a list where each AnswerInfo becomes either a patient bubble or
 * a doctor bubble. getItemViewType sorts entries by their type field, and getView inflates the
 * matching layout once per recycled row, then binds time and content. For patient bubbles,
 * setImgsView fills a horizontal strip with thumbnails loaded through BitmapUtils. Doctor bubbles
 * instead get an avatar from the shared ImageLoader, using the options field, plus the doctor's
 * name. Every image path from the entity is relative and is prefixed with API.getMainName() before
 * loading.
 */
package com.alnodex.rzsrmyy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.entity.AnswerInfo;
import com.alnodex.rzsrmyy.utils.DateUtil;
import com.alnodex.rzsrmyy.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ConsultAnswerListAdapter extends BaseAdapter {
		private Context mContext;
		private BitmapUtils mBitmapUtils;
		private List<AnswerInfo> list;
		private LayoutInflater mInflater;
		
		//头像下载
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.doctor_head).build();
		
		public ConsultAnswerListAdapter(Context mContext, List<AnswerInfo> list) {
			super();
			this.mContext = mContext;
			mBitmapUtils = new BitmapUtils(mContext);
			this.list = list;
			mInflater = LayoutInflater.from(mContext); 
		}

		@Override
		public int getCount() {
			if(list == null) {
				list = new ArrayList<AnswerInfo>();
				return 0;
			} else {
				return list.size();
			}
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
			AnswerInfo bean = list.get(position);
			return (bean.getType() == 1 || bean.getType() == 2) ? 0 : 1;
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
				if(getItemViewType(position) == 0) {
					convertView = mInflater.inflate(R.layout.consult_chat_item_patient, parent, false);
				}else {
					convertView = mInflater.inflate(R.layout.consult_chat_item_doctor, parent, false);
				}
				// ViewUtils fills the holder's @ViewInject fields from the inflated row, and the
				// tag keeps the holder so that reuse skips the view lookups.
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AnswerInfo bean = list.get(position);
			// The formatted time is prefixed with 发表于 ("posted at").
			holder.consult_chat_time.setText("发表于"+ DateUtil.getDateToString(bean.getTime()));
			holder.consult_chat_content.setText(bean.getContent());
			
			if(getItemViewType(position) == 0) {
				if(TextUtils.isEmpty(bean.getPicture())) {
					holder.consultImgsHv.setVisibility(View.GONE);
				} else {
					holder.consultImgsHv.setVisibility(View.VISIBLE);
					// A recycled patient row still holds the previous entry's thumbnails, so they
					// are removed before the new ones are added.
					if(holder.consultImgs.getChildCount() > 0) holder.consultImgs.removeAllViewsInLayout();
					setImgsView(holder.consultImgs,bean.getPicture());
				}
			}else {
				final AnswerInfo.DoctorInfo doctorInfo = bean.getDoctor_info();
				if(doctorInfo != null) {
					// The doctor's head path is relative, so the host prefix is added to form the
					// full URL.
					String head = API.getMainName() + doctorInfo.getHead();
					ImageLoader.getInstance().displayImage(head, holder.dcotor_headImg, options);
					holder.dcotor_name.setText(doctorInfo.getDoctor_name());
				}
			}
			return convertView;
		}
		
		//添加图片
		private void setImgsView(LinearLayout container,String imgUrls) {
			// The separator is given as \\|, the regex form of a literal vertical bar; for
			// example, "a.jpg|b.jpg" gives two thumbnails, each inflated from consult_imgs_item
			// and loaded from API.getMainName() plus its path.
			List<String> urls = ListUtils.stringToList(imgUrls, "\\|");
			if(urls != null && urls.size() > 0) {
				for(String url : urls) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.consult_imgs_item, null);
					ImageView img = (ImageView) view.findViewById(R.id.user_consult_img);
					mBitmapUtils.display(img, API.getMainName() + url);
					container.addView(view);
				}
			}
		}
		
		/**
		 * Holds the views of both layouts: the doctor fields are read only for view type 1, and
		 * the image strip only for view type 0.
		 */
		class ViewHolder {
			//医生
			@ViewInject(R.id.dcotor_headImg)
			private ImageView dcotor_headImg;
			@ViewInject(R.id.dcotor_name)
			private TextView dcotor_name;
			
			@ViewInject(R.id.consult_chat_time)
			private TextView consult_chat_time;
			@ViewInject(R.id.consultImgsHv)
			private HorizontalScrollView consultImgsHv;
			@ViewInject(R.id.consultImgs)
			private LinearLayout consultImgs;
			@ViewInject(R.id.consult_chat_content)
			private TextView consult_chat_content;
		}
	}
