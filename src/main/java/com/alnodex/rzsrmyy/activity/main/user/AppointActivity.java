/*
 * Lists doctors for booking, filtered by office, title and name, with paged loading. onCreate
 * binds views, picks the title from the "type" extra, builds the list with a footer and
 * pull-to-refresh, and loads the first page before requesting the office list. When the office
 * list arrives, a handler message builds both spinners, and their selection listeners reset the
 * page to 1 and reload. Every load goes through setResultListView, which reads the shared filter
 * fields, replaces or appends to the shared doctor list and updates all_num. The footer compares
 * all_num with the page to decide whether to fetch more, and a searched name comes back from the
 * search screen under request code 1.
 */
package com.alnodex.rzsrmyy.activity.main.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.activity.main.doctor.SearchDoctorActivity;
import com.alnodex.rzsrmyy.adapter.DoctorListAdapter;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.DepartmentNameBean;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 挂号页面
 */
public class AppointActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	private static final String TAG = "AppointFragment";
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayAdapter<String> officeSpAdapter;
	private ArrayAdapter<String> positionSpAdapter;
	private List<String> officeNameList = new ArrayList<String>();
	private List<DepartmentNameBean> officeList = new ArrayList<DepartmentNameBean>();
	private List<String> positionList = new ArrayList<String>();
	
	@ViewInject(R.id.registrationTitleBar)
	private MyTitleBar titleBar;
	@ViewInject(R.id.doctor_results_lv)
	private PullToRefreshListView mPullToRefreshListView;
	private DoctorListAdapter mDoctorListAdapter;
	@ViewInject(R.id.doctorOffice_sp)
	private Spinner doctorOffice_sp;
	@ViewInject(R.id.doctorPosition_sp)
	private Spinner doctorPosition_sp;
	@ViewInject(R.id.search_tx)
	private TextView search_tx;
	private View footer;
	
	/**
	 * A 1-based page shared by the footer, the spinners, the search result and the refresh; each
	 * filter change sets it back to 1 before reloading.
	 */
	private int page = 1 ;
	private int num  = 10;
	/**
	 * Once the "all offices" entry is chosen this becomes an empty string rather than null.
	 */
	private String doctor_office_id = null; //科室id （可选）
	private String docotr_position  = null; //职称 （可选）
	private String doctor_name =null; //根据名字来查（可选）
	private List<Doctor> list = new ArrayList<Doctor>();
	/**
	 * Total reported by the server on the last successful page. With all_num 25 and num 10, the
	 * footer loads more at page 1 (10<25) and page 2 (20<25), but at page 3 (30≥25) it shows the
	 * finished toast.
	 */
	private int all_num =0;  //总数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint);
		ViewUtils.inject(this);
		mContext = this;
		// The type defaults to 1; any value other than 0 or 1 leaves the title unset here.
		int type = getIntent().getIntExtra("type", 1);
		mInflater = LayoutInflater.from(mContext);
		
		if(type == 0){
			titleBar.setTitle("科室大夫");
		}else if(type == 1){
			titleBar.setTitle("预约挂号");
		}
		
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The first page loads before the spinners exist, because the spinners are built only
		// after the office list response.
		initListView();

		initSpinners();
	}
	
	/**
	 * 初始化列表
	 */
	private void initListView() {
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		// 底部增加加载更多
		footer = LayoutInflater.from(mContext).inflate(R.layout.list_footer_view, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(page * num < all_num){
					// The shared page is incremented before the call, so each click asks for the
					// next page.
					setResultListView(++page, num,doctor_office_id,docotr_position,doctor_name,null);
				}else{
					ToastUtil.show(mContext, "已全部加载完毕");
				}
			}
		});
		mListView.addFooterView(footer);
		
		mDoctorListAdapter = new DoctorListAdapter(mContext, list);
		mListView.setAdapter(mDoctorListAdapter);
		
		// Only pulling from the header is enabled; more pages come from the footer click.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新"); //上次刷新时间
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(""); //下拉
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新"); //正在刷新
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新"); //放开刷新
		mPullToRefreshListView.setOnRefreshListener(this);
		// The first load has no filters and no refresh view, so it shows the loading dialog.
		setResultListView(page, num,null,null,null,null);
	}
	

	/**
	 * 初始化科室与职称下拉框
	 */
	private void initSpinners() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("hid", Config.HOSPITAL_ID);
		mDataInterface.officeList(paramsMap, new OnResponseListener() {
			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				if(JsonUtil.getResultCode(t.toString()) == 1){
					Response response = JSON.parseObject(t.toString(), Response.class);
					List<DepartmentNameBean> list = JSON.parseArray(response.getInfo().toString(), DepartmentNameBean.class);
					// An empty or missing office list sends no message, so the spinners get no
					// adapters and cannot trigger reloads.
					if (list!= null && list.size() >0) {
						//发送消息，刷新Spinners
						Message msg = handler.obtainMessage();
						msg.obj = list;
						msg.sendToTarget();
					}
				}
			}
			
			@Override
			public void onStart() {
				mLoadingDialog.show();
			}
			
			@Override
			public void onFailed(int resultCode,String errorMsg) {
				mLoadingDialog.dismiss();
				ToastUtil.show(mContext, errorMsg);
			}
		});
	}
	

	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The "all offices" entry is inserted at index 0 of the received list, keeping spinner
			// positions aligned with officeList indexes.
			officeList = (List<DepartmentNameBean>) msg.obj;
			// A later response gets a fresh name list instead of appending duplicates to the one
			// the old adapter holds.
			if(officeNameList.size() > 0){
				officeNameList = new ArrayList<String>();
			}
			
			DepartmentNameBean null_item = new DepartmentNameBean();
			null_item.setOffice_name("全部科室");
			null_item.setOffice_id("");
			officeList.add(0,null_item);
			officeNameList.addAll(getOfficeNameList(officeList));
			officeSpAdapter =new ArrayAdapter<String>(mContext,R.layout.spinner_checked_item,officeNameList){  
                @Override  
                public View getDropDownView(int position, View convertView,  
                        ViewGroup parent) {  
                    View view = mInflater.inflate(R.layout.spinner_list_item, parent, false);  
                    TextView spinner_list_item = (TextView) view.findViewById(R.id.spinner_list_item);  
                    // A new row is inflated on every call; convertView is not reused.
                    spinner_list_item.setText(officeNameList.get(position));
                    return view;  
                }  
                @Override  
                public int getCount() {  
                    return officeNameList.size();  
                }
            };
            officeSpAdapter.setDropDownViewResource(R.layout.spinner_list_item);
			doctorOffice_sp.setAdapter(officeSpAdapter);
			doctorOffice_sp.setSelection(0, true);
			doctorOffice_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// This relies on officeList and officeNameList having the same order and
					// length.
					doctor_office_id = officeList.get(position).getOffice_id();
					page =1;
					setResultListView(page, num,doctor_office_id,docotr_position,doctor_name,null);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
			// This is a fixed-size list from the resources; position 0 stands for no title filter,
			// as the listener below treats it.
			positionList= Arrays.asList(getResources().getStringArray(R.array.position_list));
			positionSpAdapter =new ArrayAdapter<String>(mContext,R.layout.spinner_checked_item,positionList){  
                @Override  
                public View getDropDownView(int position, View convertView,  
                        ViewGroup parent) {  
                    View view = mInflater.inflate(R.layout.spinner_list_item, parent, false);  
                    TextView spinner_list_item = (TextView) view.findViewById(R.id.spinner_list_item);  
                    spinner_list_item.setText(positionList.get(position));
                    return view;  
                }
            };
            positionSpAdapter.setDropDownViewResource(R.layout.spinner_list_item);
			doctorPosition_sp.setAdapter(positionSpAdapter);
			doctorPosition_sp.setSelection(0, true);
			doctorPosition_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if(position ==0){
						docotr_position = null;
					}else{
						// Any other position sends the label text itself as the title filter.
						docotr_position = positionList.get(position);
					}
					page= 1;
					setResultListView(page, num,doctor_office_id,docotr_position,doctor_name,null);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
		};
	};
	
	/**
	 * Names are kept in list order so each spinner position maps back to the same office.
	 */
	private List<String> getOfficeNameList(List<DepartmentNameBean> list){
		List<String> nameList = new ArrayList<String>();
		for(DepartmentNameBean item:list){
			nameList.add(item.getOffice_name());
		}
		return nameList;
	}
	
	/**
	 * 点击搜索按钮 (搜索医生)
	 * @param v
	 */
	@OnClick(R.id.department_search)
	private void SearchDoctor(View v){
		Intent intent = new Intent(mContext,SearchDoctorActivity.class);
		// Request code 1 matches the check in onActivityResult.
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1&&resultCode == RESULT_OK) {
			if(data != null){
				String search_word = data.getStringExtra("search_word");
				// A missing or empty word leaves the name filter and the list unchanged, so this
				// path cannot clear a name once one is set.
				if(!TextUtils.isEmpty(search_word)){
					search_tx.setText(search_word);
					page = 1;
					doctor_name = search_word;
					setResultListView(page,num, doctor_office_id, docotr_position, doctor_name, null);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * 设置挂号医生列表
	 * @param page
	 * @param num
	 */
	private void setResultListView(final int page,int num,String office ,String position,String name
			,final PullToRefreshBase<ListView> refreshView){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("hid", Config.HOSPITAL_ID);
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("num", String.valueOf(num));
		// Unset filters go into the map as null values.
		paramsMap.put("office", office);
		paramsMap.put("position", position);
		paramsMap.put("name", name);
		
		Log.e("doctorList", paramsMap.toString());
		mDataInterface.doctorList(paramsMap, new OnResponseListener() {
			@Override
			public void onStart() {
				// A pull refresh has its own header indicator, so the dialog is shown only for
				// other loads and not shown twice.
				if(refreshView ==null){
					if(!mLoadingDialog.isShowing()){
						mLoadingDialog.show();
					}
				}
			}
			
			@Override
			public void onSuccess(Object t) {
				mLoadingDialog.dismiss();
				
				int result = JsonUtil.getResultCode(t.toString());
				if(result == 1){
					Response response = JSON.parseObject(t.toString(), Response.class);
					// This is overwritten on every successful page, including appended ones.
					all_num = response.getAll_num();
					Log.e(TAG, "总数量： ————"+all_num);
					// Page 1 replaces the list, so a first page without a match empties it; later
					// pages append to it, and an empty one keeps what is shown. The page used here
					// is the value captured when the request was made, not the current field.
					if(page == 1){
						list.clear();
						mDoctorListAdapter.notifyDataSetChanged();
					}
					// An empty info string means no match; the footer is left as it was.
					if(response.getInfo().equals("")){
						ToastUtil.show(mContext, "不好意思，没有这个医生...");
					}else{
						List<Doctor> data = JSON.parseArray(response.getInfo().toString(),Doctor.class);
						if(data != null &&data.size()>0){
							footer.setVisibility(View.VISIBLE);
							list.addAll(data);
							mDoctorListAdapter.notifyDataSetChanged();
							if (refreshView != null) {
								ToastUtil.show(mContext, "刷新完成！");
							}
						}else{
							// An info string that parses to nothing hides the footer; the next
							// non-empty page shows it again.
							footer.setVisibility(View.GONE);
							ToastUtil.show(mContext, "很抱歉，未能找到相关医生");
						}
					}
					
				}else{
					// Any result code other than 1 keeps the current list and hides the footer.
					footer.setVisibility(View.GONE);
					ToastUtil.debug(mContext, "数据获取出错");
				}
				
				// Completing the refresh stops the header indicator whatever the result code was.
				if (refreshView != null) {
					refreshView.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailed(int resultCode,String errorMsg) {
				mLoadingDialog.dismiss();
				// A failed load keeps the list but hides the footer, so loading more is possible
				// again only after a successful page brings the footer back.
				footer.setVisibility(View.GONE);
				ToastUtil.show(mContext, errorMsg);
				if (refreshView != null) {
					refreshView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only a pull from the header resets to page 1; the office, title and name filters stay.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			page = 1;
			setResultListView(page, num,doctor_office_id,docotr_position,doctor_name,refreshView);
		}
	}
}
