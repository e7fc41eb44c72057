/*
 * Shows a paged list of articles from the server, either for the hospital or for one doctor,
 * chosen by the "article_from" intent extra. initListView sets the title, the tap-to-load footer
 * and pull-to-refresh, then loads page 1. A footer tap loads the next page while page * num is
 * below the server's total, and a pull from the top resets to page 1. Every request goes through
 * getArticlListData, whose callback replaces the list on page 1 and appends on later pages. The
 * page, all_num and articleList fields are shared by all these paths.
 */
package com.alnodex.rzsrmyy.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.adapter.ArticleListAdapter;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.ArticleItem;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class ArticleListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	public static final String TAG = "DoctorArticleListActivity";

	private Context mContext;
	
	@ViewInject(R.id.articlListPrl) private PullToRefreshListView mPullToRefreshListView;
	@ViewInject(R.id.articleListBar)private MyTitleBar titleBar;
	/**
	 * page is the last page requested, starting at 1. num is the fixed page size. all_num is the
	 * total count from the last successful reply. from is the article source read from the intent.
	 */
	private int page = 1, num = 10, all_num, from;
	private View footer;
	private String doctor_id;
	private ArticleListAdapter adapter;
	/**
	 * The adapter is built on this same list, so edits here show up after notifyDataSetChanged.
	 */
	private List<ArticleItem> articleList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		ViewUtils.inject(this);
		mContext = this;
		
		initListView();
	}
	
	private void initListView() {
		
		String barTitle = "医院文章";
		from = getIntent().getIntExtra("article_from", 0);
		// Values 0 and 1 both query by hospital id. Any other value queries by doctor, and only in
		// that case is doctor_id read.
		if (from == 0) {
			barTitle = "医院文章";
		} else if (from == 1) {
			barTitle = "医生文章";
		} else {
			barTitle = "医生文章";
			doctor_id = getIntent().getStringExtra("doctor_id");
		}
		titleBar.setTitle(barTitle);
		titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		footer = LayoutInflater.from(mContext).inflate(R.layout.list_footer_view, null);
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: with num 10 and all_num 25, taps load page 2 (20 < 25) and then page 3
				// (still checked as 20 < 25). At page 3, 30 is not below 25, so the toast is shown
				// instead.
				if (page * num < all_num) {
					getArticlListData(++ page, num, null);
				} else {
					ToastUtil.show(mContext, "已全部加载完毕");
				}
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(footer);
		adapter = new ArticleListAdapter(mContext, articleList, from);
		mListView.setAdapter(adapter);
		// Only pull-from-start is enabled, so paging forward is left to the footer.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		mPullToRefreshListView.setOnRefreshListener(this);
		
		// A null refreshView marks a load that is not a pull, so the loading dialog is used.
		getArticlListData(page, num, null);
	}
	
	/**
	 * The page parameter shadows the field, and the callback checks this captured value. A
	 * non-null refreshView means a pull: the dialog is skipped, a "refresh done" toast is added,
	 * and the pull must be completed on every outcome.
	 */
	private void getArticlListData(final int page, int num, final PullToRefreshBase<ListView> refreshView) {
		
		Map<String, String> paramsMap = new HashMap<>();
		// Both branches send page and num. Only the filter differs: hid with the configured
		// hospital id, or ysqid with the doctor id.
		if (from == 0 || from == 1) {
			paramsMap.put("hid", Config.HOSPITAL_ID);
			paramsMap.put("page", String.valueOf(page));
			paramsMap.put("num", String.valueOf(num));
		} else {
			paramsMap.put("ysqid", doctor_id);
			paramsMap.put("page", String.valueOf(page));
			paramsMap.put("num", String.valueOf(num));
		}
		Log.e(TAG, paramsMap.toString());
		mDataInterface.getArticleList(from, paramsMap, new OnResponseListener() {
			
			@Override
			public void onSuccess(Object json) {
				
				mLoadingDialog.dismiss();
				
				int result = JsonUtil.getResultCode(json.toString());
				// Result code 1 means success; any other code is shown as "no articles".
				if (result == 1) {
					
					Response response = JSON.parseObject(json.toString(), Response.class);
					// The total is stored before the empty check, so the footer bound follows the
					// latest reply.
					all_num = response.getAll_num();
					List<ArticleItem> data = JSON.parseArray(response.getInfo().toString(), ArticleItem.class);
					if (data != null && data.size() > 0) {
						footer.setVisibility(View.VISIBLE);
						// Page 1, from the first load or a refresh, replaces the list; later pages
						// are appended.
						if (page == 1) {
							articleList.clear();
						}
						articleList.addAll(data);
						adapter.notifyDataSetChanged();
						if (refreshView != null) {
							ToastUtil.show(mContext, "刷新完成");
						}
					} else {
						// An empty page hides the footer, so no further page can be requested
						// until a refresh brings data back.
						footer.setVisibility(View.GONE);
						ToastUtil.show(mContext, "暂无文章数据");
					}
				} else {
					footer.setVisibility(View.GONE);
					ToastUtil.show(mContext, "暂无文章数据");
				}
				// The pull header keeps spinning until onRefreshComplete is called, so both
				// success branches reach it.
				if (refreshView != null) {
					refreshView.onRefreshComplete();
				}
			}
			
			@Override
			public void onStart() {
				if (refreshView == null)
					mLoadingDialog.show();
			}
			
			@Override
			public void onFailed(int resultCode, String errorMsg) {
				mLoadingDialog.dismiss();
				// A failure also hides the footer.
				footer.setVisibility(View.GONE);
				ToastUtil.show(mContext, errorMsg);
				if (refreshView != null) {
					refreshView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		 finish();
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// The field is reset so later footer taps count again from page 1.
			this.page = 1;
			getArticlListData(page, num, refreshView);
		}
	}
}
