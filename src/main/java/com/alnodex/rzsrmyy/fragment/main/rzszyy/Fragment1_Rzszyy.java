/*
 * Builds a home tab with three parts: an auto-rotating banner, a pager of recommended doctors and
 * a short article list, plus click targets that open other screens. onActivityCreated binds the
 * views and takes the loading dialog and data interface from the host MainActivity. It then builds
 * the banner from cache, requests the doctors and requests the articles, in that order. Doctor
 * results reach the UI as a Handler message that builds one page per doctor into mview and the
 * dots. A scheduled executor created in onStart advances the shared currentItem every three
 * seconds and posts the page change back through the same Handler, and onStop shuts it down.
 */
package com.alnodex.rzsrmyy.fragment.main.rzszyy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnodex.rzsrmyy.HospitalApplication;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.app.MainActivity;
import com.alnodex.rzsrmyy.activity.common.ArticleListActivity;
import com.alnodex.rzsrmyy.activity.main.doctor.DoctorHomeActivity;
import com.alnodex.rzsrmyy.activity.main.hospital.ServiceGuideActivity;
import com.alnodex.rzsrmyy.activity.main.user.AppointActivity;
import com.alnodex.rzsrmyy.activity.main.user.ConsultActivity;
import com.alnodex.rzsrmyy.adapter.AdvertAdapter;
import com.alnodex.rzsrmyy.adapter.ArticleListAdapter;
import com.alnodex.rzsrmyy.constans.API;
import com.alnodex.rzsrmyy.constans.Config;
import com.alnodex.rzsrmyy.entity.ADBean;
import com.alnodex.rzsrmyy.entity.ArticleItem;
import com.alnodex.rzsrmyy.entity.Doctor;
import com.alnodex.rzsrmyy.entity.Response;
import com.alnodex.rzsrmyy.entity.RollAdBean;
import com.alnodex.rzsrmyy.interfacz.DataInterface;
import com.alnodex.rzsrmyy.interfacz.OnResponseListener;
import com.alnodex.rzsrmyy.utils.JsonUtil;
import com.alnodex.rzsrmyy.utils.MyViewPagerUtils;
import com.alnodex.rzsrmyy.utils.ToastUtil;
import com.alnodex.rzsrmyy.weiget.Advertisements;
import com.alnodex.rzsrmyy.weiget.LoadingDialog;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;
import com.alnodex.rzsrmyy.weiget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 作用描述：底部tab栏目页面
 */

public class Fragment1_Rzszyy extends Fragment {

    private static final String TAG = "HomeFragment";

    /**
     * Holds the host activity, set in onActivityCreated; the toasts, inflater and intents all use
     * it.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    @ViewInject(R.id.ad_viewPager)
    private ViewPager ad_viewPager;
    @ViewInject(R.id.aaa_viewPager)
    private ViewPager aaa_viewPager;
    @ViewInject(R.id.dot_layout)
    private LinearLayout mDotLayout;
    /**
     * One inflated page per doctor. It stays null until the doctor request succeeds, and
     * ScrollTask checks for that before it cycles pages.
     */
    private List<View> mview;
    /**
     * Page indicator views. onPageSelected indexes this list by pager position, so it needs at
     * least as many entries as there are doctor pages.
     */
    private List<View> dots;

    @ViewInject(R.id.ll_points)
    private LinearLayout ll_points;
    @ViewInject(R.id.ll_points2)
    private LinearLayout ll_points2;
    @ViewInject(R.id.my_scroll)
    private ScrollView my_scroll;
    private LinearLayout recommend_list;

    @ViewInject(R.id.common_title_bar)
    private MyTitleBar titleBar;
    @ViewInject(R.id.llAdvertiseBoard)
    private RelativeLayout llAdvertiseBoard;
    @ViewInject(R.id.llAdvertiseBoard2)
    private RelativeLayout llAdvertiseBoard2;

    @ViewInject(R.id.hospital_info_list)
    private NoScrollListView hospital_info_list;
    private ArticleListAdapter mAdapter;
    /**
     * The adapter holds this same list, so refreshes clear and refill it in place instead of
     * replacing the reference.
     */
    private List<ArticleItem> mlist = new ArrayList<>();

    private Advertisements ads;
    private List<ADBean> adBeanList;

    private DataInterface mDataInterface;
    private LoadingDialog mLoadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_rzszyy, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before any @ViewInject field is touched; it also wires the @OnClick methods
        // below to their views.
        ViewUtils.inject(this,getView());
        mContext = getActivity();
        mInflater = LayoutInflater.from(mContext);
        // Both casts need the host to be MainActivity, otherwise they throw ClassCastException.
        mLoadingDialog = ((MainActivity)getActivity()).getLoadingDialog();
        mDataInterface = ((MainActivity)getActivity()).getDataInterface();

        titleBar.setTitle(Config.HOSPITAL_NAME);
        titleBar.setLeftBtnVisibility(View.GONE);
        my_scroll.smoothScrollTo(0,20);
        mAdapter = new ArticleListAdapter(mContext,mlist,0);
        hospital_info_list.setAdapter(mAdapter);

        // The banner is built synchronously from cache, while the doctor and article loads are
        // asynchronous. Each request shows the shared loading dialog on start and dismisses it
        // when it finishes.
        initADView();
        initRecommendList();
        initArticle();
    }

    private void initArticle(){
        // Asks for page 1 with 4 articles for this hospital; all parameter values go as strings.
        Map<String,String> paramsMap = new HashMap();
        paramsMap.put("hid", Config.HOSPITAL_ID);
        paramsMap.put("page","1");
        paramsMap.put("num","4");
        mDataInterface.getArticleList(0, paramsMap, new OnResponseListener() {
            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                // Only a result code of 1 is treated as success; any other code shows a generic
                // error toast and leaves the list untouched.
                if(JsonUtil.getResultCode(t.toString()) == 1){
                    Response response = JSON.parseObject(t.toString(),Response.class);
                    List<ArticleItem> data = JSON.parseArray(response.getInfo().toString(),ArticleItem.class);
                    // A null or empty result keeps the previously shown articles and only shows a
                    // toast.
                    if(data != null && data.size() > 0){
                        mlist.clear();
                        mlist.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.show(mContext,"暂无文章数据");
                    }
                }else {
                    ToastUtil.show(mContext,"数据获取出错");
                }
            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {
                mLoadingDialog.dismiss();
                ToastUtil.show(mContext,errorMsg);
            }
        });
    }

    private void initADView(){
        // The cache key is the hospital id with "rollAd" appended; for example, an id of "12"
        // reads key "12rollAd".
        List<RollAdBean> data = HospitalApplication.getrollAdListFromCache(Config.HOSPITAL_ID+"rollAd");
        // If the cache is null or empty, three bundled drawables are used instead, so the banner
        // always has at least one entry.
        if(data != null && data.size() > 0){
            adBeanList = convertList(data);
        }else {
            Log.e(TAG,"轮播图数据获取失败");
            adBeanList = new ArrayList<>();
            ADBean adBean = new ADBean();
            adBean.setImgPath(R.drawable.ad1_rzszyy);
            adBeanList.add(adBean);
            adBean = new ADBean();
            adBean.setImgPath(R.drawable.ad2_rzszyy);
            adBeanList.add(adBean);
            adBean = new ADBean();
            adBean.setImgPath(R.drawable.ad3_rzszyy);
            adBeanList.add(adBean);
        }
        // The banner gets no second pager, and its indicators go into ll_points.
        ads = new Advertisements(ad_viewPager,null,ll_points,mContext,adBeanList);
        ads.startViewPager(3000);
    }

    /**
     * Maps each cached roll-ad bean to a banner bean one to one. The image URL is the server base
     * name followed by the bean's picture path, and every entry also gets the ad1 drawable.
     */
    private List<ADBean> convertList(List<RollAdBean> data){
        List<ADBean> list = new ArrayList<>();
        for(RollAdBean bean : data){
            ADBean ad = new ADBean();
            ad.setAdName(bean.getTitle());
            ad.setImgPath(R.drawable.ad1_rzszyy);
            ad.setImgUrl(API.getMainName()+bean.getPicture());
            ad.setArticle_id(bean.getArticle_id());
            ad.setType(bean.getArticle_type());
            list.add(ad);
        }
        return list;
    }

    /**
     * Shared between MyPageChangeListener on the Handler's thread and ScrollTask on the executor
     * thread; both read and write it.
     */
    private int currentItem = 0;

    private void initRecommendList(){
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("hid",Config.HOSPITAL_ID);
        paramsMap.put("page","1");
        // Asks for page 1 with up to 5 doctors, so the pager normally has at most five pages.
        paramsMap.put("num","5");
        mDataInterface.doctorList(paramsMap, new OnResponseListener() {
            @Override
            public void onStart() {
                mLoadingDialog.show();
            }

            @Override
            public void onSuccess(Object t) {
                mLoadingDialog.dismiss();
                if(JsonUtil.getResultCode(t.toString()) == 1){
                    Response response = JSON.parseObject(t.toString(),Response.class);
                    List<Doctor> data = JSON.parseArray(response.getInfo().toString(),Doctor.class);
                    if(data != null && data.size() > 0){
                        // Pages are built inside the Handler rather than here. handleMessage never
                        // reads the what code, so it rebuilds the pager for any message whose obj
                        // holds a doctor list.
                        Message msg = handler.obtainMessage(291);
                        msg.obj = data;
                        msg.sendToTarget();
                    }else {
                        ToastUtil.show(mContext,"暂无医生数据");
                    }
                }else {
                    ToastUtil.show(mContext,"数据获取出错");
                }
            }

            @Override
            public void onFailed(int resultCode, String errorMsg) {
                mLoadingDialog.dismiss();
                ToastUtil.show(mContext,errorMsg);
            }
        });
    }

    private List<Doctor> doctorList;

    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * constructs the fragment. Both handleMessage and the runnables posted by runOnUiThread run
     * there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Unchecked cast; msg.obj must be a List<Doctor>, as sent by initRecommendList.
            doctorList = (List<Doctor>)msg.obj;
            if (doctorList != null && doctorList.size() > 0) {
                mview = new ArrayList<>();
                dots = new ArrayList<>();
                for (int i = 0; i < doctorList.size(); i++) {
                    // Inflates a fresh page for each doctor; both mview and dots are recreated on
                    // every message, so an earlier result is discarded rather than appended to.
                    View view = mInflater.inflate(R.layout.recommend_doctor_item2, recommend_list, false);
                    ViewHolder holder = new ViewHolder();
                    ViewUtils.inject(holder, view);
                    // Captured as final so each page's click listener opens its own doctor rather
                    // than the last one in the loop.
                    final Doctor bean = doctorList.get(i);
                    // Builds the head image URL the same way as the banner: the server base name
                    // followed by the doctor's head path.
                    String headUrl = API.getMainName() + bean.getHead();
                    ImageLoader.getInstance().displayImage(headUrl, holder.head,options);
                    holder.name.setText(bean.getDoctor_name());
                    holder.position.setText(bean.getPosition());
                    holder.keshi.setText(bean.getOffice_name());
                    holder.shanchang.setText("擅长: " + bean.getGenius());
                    mview.add(view);
                    // Runs once per doctor inside the loop; afterwards dots must have one entry
                    // per page for onPageSelected to index safely.
                    MyViewPagerUtils.initPagerIndex(mContext, mDotLayout, dots);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,DoctorHomeActivity.class);
                            // Passes the whole Doctor object to DoctorHomeActivity under the key
                            // "doctor".
                            intent.putExtra("doctor",bean);
                            mContext.startActivity(intent);
                        }
                    });
                }
                aaa_viewPager.setAdapter(new AdvertAdapter(mview));//给ViewPager设置适配器
                // A new listener is attached with each adapter, so its oldPosition starts again at
                // 0, matching the first page.
                aaa_viewPager.setOnPageChangeListener(new MyPageChangeListener());//页面变化时的监听器
            }
        }
    };

    /**
     * Caches doctor heads in memory and on disk, and shows the doctor_head drawable when a load
     * fails. As a field initializer it is built before the Handler can use it.
     */
    DisplayImageOptions options= new DisplayImageOptions.Builder()  //显示图片的配置
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.doctor_head)
            .build();



    @Override
    public void onDestroy() {
        // ads is null only if onActivityCreated never ran, in which case there is no banner to
        // stop.
        if(ads != null)
            ads.destroyView();
        super.onDestroy();
    }

    @OnClick(R.id.rlConsult)
    private void consult(View v){
        Intent intent = new Intent(mContext,ConsultActivity.class);
        startActivity(intent);
    }

    /** 医生列表点击事件 */
    @OnClick(R.id.rlAppoint)
    private void doctorList(View v){
        // Opens AppointActivity with "type" set to 0; the llAppoint handler below opens the same
        // screen with 1.
        Intent intent = new Intent(mContext, AppointActivity.class);
        intent.putExtra("type",0);
        startActivity(intent);
    }

    /** 预约 */
    @OnClick(R.id.llAppoint)
    private void appoint(View v){
        Intent intent = new Intent(mContext, AppointActivity.class);
        intent.putExtra("type",1);
        startActivity(intent);
    }

    @OnClick(R.id.rlServiceGuide)
    private void serviceGuide(View v){
        Intent intent = new Intent(mContext, ServiceGuideActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.recommend_more,R.id.hospital_info_more})
    private void more(View v){
        Intent intent;
        // Both "more" views share this method, so the clicked view's id picks the target screen.
        // recommend_more opens AppointActivity with no "type" extra.
        switch (v.getId()){
            case R.id.recommend_more:
                intent = new Intent(mContext, AppointActivity.class);
                startActivity(intent);
                break;
            case R.id.hospital_info_more:
                intent = new Intent(mContext, ArticleListActivity.class);
                // Opens the article list with "article_from" set to 0.
                intent.putExtra("article_from",0);
                startActivity(intent);
                break;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
        int oldPosition = 0;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // Resets the previous dot before highlighting the new one. For example, moving from
            // page 2 to 3 resets dots[2] and highlights dots[3].
            dots.get(oldPosition).setBackgroundResource(R.drawable.pager_dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.point_focus_yellow);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Field holder for one doctor page. Its fields are filled by ViewUtils.inject against each
     * inflated item view.
     */
    class ViewHolder{
        @ViewInject(R.id.r_doctor_img)
        public ImageView head;
        @ViewInject(R.id.r_doctor_name)
        public TextView name;
        @ViewInject(R.id.r_doctor_zhiwei)
        public TextView position;
        @ViewInject(R.id.tv_keshi)
        public TextView keshi;
        @ViewInject(R.id.tv_shanchang)
        public TextView shanchang;
    }

    //执行轮播图切换任务
    private ScheduledExecutorService mScheduledExecutorService;

    //切换当前显示的图片
    @Override
    public void onStart() {
        //当页面显示出来后，每三秒钟切换一次图片显示
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes one second after onStart, then one every three seconds. A new
        // executor is created on each onStart because onStop shuts the previous one down and a
        // shut-down executor cannot be reused.
        mScheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     * 轮播切换任务
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread, so it only updates currentItem and leaves the view
            // change to the posted runnable.
            synchronized (aaa_viewPager) {
                // 医生数据尚未加载时跳过，避免异常导致定时任务终止
                if (mview == null || mview.isEmpty()) {
                    return;
                }
                // Wraps around at the end; with 5 pages and currentItem at 4, the next value is (4
                // + 1) % 5 = 0.
                currentItem = (currentItem + 1) % mview.size();
                // setCurrentItem must run on the Handler's thread, so the change is posted rather
                // than applied here.
                runOnUiThread(new SendChangePage());
            }
        }
    }

    private class SendChangePage implements Runnable{

        @Override
        public void run() {
            // Reads currentItem when it runs, not when it was posted, so a newer value written in
            // between wins.
            aaa_viewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Shares its name with the Activity method but posts to this fragment's Handler; the action
     * runs on that Handler's looper thread.
     */
    protected void runOnUiThread(Runnable action) {
        handler.post(action);
    }

    /**
     * Shutting the executor stops further ticks once the tab is hidden; onStart builds a fresh one
     * when the tab is shown again.
     */
    @Override
    public void onStop() {
        //当页面不显示的时候停止切换
        mScheduledExecutorService.shutdown();
        super.onStop();
    }
}
