/*
 * Shows the hospital home screen: a banner pager fed from cached roll ads or three bundled images,
 * a list of recommended doctors requested three at a time from the server, and buttons that open
 * other activities. onActivityCreated injects the views, borrows the loading dialog and data
 * interface from the host MainActivity, binds the adapter to a shared doctor list, then builds the
 * banner and starts the doctor request. The request callbacks refill that list in place, and
 * onDestroy tears the banner down.
 */
package com.alnodex.rzsrmyy.fragment.main.rzsrmyy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.MainActivity;
import com.alnodex.rzsrmyy.activity.common.ArticleListActivity;
import com.alnodex.rzsrmyy.activity.main.hospital.HospitalActivity;
import com.alnodex.rzsrmyy.activity.main.hospital.ServiceGuideActivity;
import com.alnodex.rzsrmyy.activity.main.user.AppointActivity;
import com.alnodex.rzsrmyy.activity.main.user.ConsultActivity;
import com.alnodex.rzsrmyy.adapter.DoctorListAdapter;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.ADBean;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.RollAdBean;
import com.alnodex.rzsrmyy.interfacz.DataInterface;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.Advertisements;
import com.alnodex.rzsrmyy.weiget.LoadingDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;
import com.alnodex.rzsrmyy.weiget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment1_Rzsrmyy extends Fragment {

	private static final String TAG = "HomeFragment";

	/**
	 * Fields marked ViewInject stay null until ViewUtils.inject runs in onActivityCreated.
	 */
	@ViewInject(R.id.common_title_bar)
	private MyTitleBar titleBar;

	@ViewInject(R.id.hospital_info_list)
	private NoScrollListView hospital_info_list;

	@ViewInject(R.id.llAdvertiseBoard)
	private RelativeLayout llAdvertiseBoard;

	@ViewInject(R.id.ad_viewPager)
	private ViewPager ad_viewPager;

	@ViewInject(R.id.ll_points)
	private LinearLayout ll_points;

	@ViewInject(R.id.doctor_list)
	private NoScrollListView recommend_list;

	@ViewInject(R.id.recommend_more)
	private LinearLayout recommend_more;

	@ViewInject(R.id.my_scrollview)
	private ScrollView my_scrollview;

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * The adapter holds this same list, so it is refilled in place and never reassigned.
	 */
	private List<Doctor> doctorList = new ArrayList<Doctor>();

	private DoctorListAdapter mAdapter;

	private LoadingDialog mLoadingDialog;
	private DataInterface mDataInterface;

	private Advertisements ads;

	private List<ADBean> adBeanList;

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageOnFail(R.drawable.doctor_head).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_home_rzsrmyy, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Injection must come first: every ViewInject field and OnClick handler in this class
		// depends on it.
		ViewUtils.inject(this, getView());
		mContext = getActivity();
		recommend_more.setVisibility(View.GONE);
		mInflater = LayoutInflater.from(mContext);
		// The host must be MainActivity, or these casts throw; the dialog and data interface come
		// from it rather than being created here.
		mLoadingDialog = ((MainActivity) getActivity()).getLoadingDialog();
		mDataInterface = ((MainActivity) getActivity()).getDataInterface();

		titleBar.setTitle(Config.HOSPITAL_NAME);
		titleBar.setLeftBtnVisibility(View.GONE);

		// Keeping the list unfocusable stops it from taking focus when rows arrive, so the scroll
		// position set next is not pulled to it.
		recommend_list.setFocusable(false);
		my_scrollview.smoothScrollTo(0, 20);

		// 设置推荐医生
		mAdapter = new DoctorListAdapter(mContext, doctorList);
		recommend_list.setAdapter(mAdapter);

		initADView();
		initArticle();
	}

	/**
	 * Reads cached roll ads keyed by the hospital id plus rollAd; null or an empty list falls back
	 * to three bundled images, so the pager never starts empty.
	 */
	private void initADView() {
		List<RollAdBean> data = HospitalApplication
				.getrollAdListFromCache(Config.HOSPITAL_ID + "rollAd");
		if (data != null && data.size() > 0) {
			adBeanList = convertList(data);
		} else {
			Log.e(TAG, "轮播图数据获取失败");
			adBeanList = new ArrayList<ADBean>();
			ADBean adBean = new ADBean();
			adBean.setImgPath(R.drawable.ad1_rzsrmyy);
			adBeanList.add(adBean);
			adBean = new ADBean();
			adBean.setImgPath(R.drawable.ad2_rzsrmyy);
			adBeanList.add(adBean);
			adBean = new ADBean();
			adBean.setImgPath(R.drawable.ad3_rzsrmyy);
			adBeanList.add(adBean);
		}

		// The second argument is passed as null; ads is kept in a field so onDestroy can destroy
		// it.
		ads = new Advertisements(ad_viewPager, null, ll_points, mContext,
				adBeanList);
		ads.startViewPager(3000);
	}

	/**
	 * Maps each RollAdBean to one ADBean in the same order: the title becomes the name, picture is
	 * appended to API.getMainName() to form the URL, and a bundled drawable is set as imgPath too;
	 * an empty input gives an empty list.
	 */
	private List<ADBean> convertList(List<RollAdBean> data) {
		List<ADBean> list = new ArrayList<ADBean>();
		for (RollAdBean rollAdBean : data) {
			ADBean bean = new ADBean();
			bean.setAdName(rollAdBean.getTitle());
			bean.setImgPath(R.drawable.ad1_rzszyy);
			bean.setImgUrl(API.getMainName() + rollAdBean.getPicture());
			bean.setArticle_id(rollAdBean.getArticle_id());
			bean.setType(rollAdBean.getArticle_type());
			list.add(bean);
		}
		return list;
	}

	/**
	 * Requests page 1 of doctors for this hospital with num 3; the loading dialog opens in onStart
	 * and is dismissed on both success and failure.
	 */
	private void initArticle() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("hid", Config.HOSPITAL_ID);
		paramsMap.put("page", "1");
		paramsMap.put("num", "3");
		mDataInterface.doctorList(paramsMap, new OnResponseListener() {
			@Override
			public void onStart() {
				mLoadingDialog.show();
			}

			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				// Only a result code of 1 is parsed; info is turned back into JSON text and read
				// as a Doctor array. A non-empty array replaces the list in place and refreshes
				// the adapter, while an empty one keeps the old rows and shows a toast.
				if (JsonUtil.getResultCode(t.toString()) == 1) {
					Response response = JSON.parseObject(t.toString(),
							Response.class);
					List<Doctor> data = JSON.parseArray(response.getInfo()
							.toString(), Doctor.class);
					if (data != null && data.size() > 0) {
						doctorList.clear();
						doctorList.addAll(data);
						mAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.show(mContext, "暂无推荐医生");
					}
				} else {
					ToastUtil.show(mContext, "数据获取出错");
				}
			}

			@Override
			public void onFailed(int resultCode, String errorMsg) {
				mLoadingDialog.dismiss();
				ToastUtil.show(mContext, errorMsg);
			}
		});

	}

	@Override
	public void onDestroy() {
		// ads is null if onActivityCreated never ran, so the check avoids a crash; the banner is
		// destroyed before super runs.
		if (ads != null) {
			ads.destroyView();
		}
		super.onDestroy();
	}

	/**
	 * Click handlers are bound by ViewUtils.inject; this one opens ConsultActivity with type 1.
	 */
	@OnClick(R.id.consult)
	private void consult(View v) {
		Intent intent = new Intent(mContext, ConsultActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	@OnClick(R.id.appoint)
	private void appoint(View v) {
		Intent intent = new Intent(mContext, AppointActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.hospital_info)
	private void hospitalInfo(View v) {
		Intent intent = new Intent(mContext, HospitalActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the same activity as appoint, but this path sends type 0 while appoint sends no type
	 * extra.
	 */
	@OnClick(R.id.home_doctor_list)
	private void doctorList(View v) {
		Intent intent = new Intent(mContext, AppointActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
	}

	@OnClick(R.id.hospital_develop)
	private void hospitalDevelop(View v) {
		Intent intent = new Intent(mContext, ArticleListActivity.class);
		intent.putExtra("article_from", 0);
		startActivity(intent);
	}

	@OnClick(R.id.service_guide)
	private void serviceGuide(View v) {
		Intent intent = new Intent(mContext, ServiceGuideActivity.class);
		startActivity(intent);
	}

}
