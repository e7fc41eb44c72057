/*
 * Shows image paths passed in the intent extras as swipeable pages, one fragment per path, with an
 * indicator of the current position over the total. The start page comes from IMAGE_INDEX, or from
 * saved state after the activity is recreated. When the "from" extra is 0, a right title button
 * sends the index of the page on screen back to the caller and closes the screen. from is also
 * passed on to each page fragment.
 */
package com.alnodex.rzsrmyy.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.activity.base.BaseActivity;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.fragment.comment.ImageDetailFragment;
import com.alnodex.rzsrmyy.weiget.MyTitleBar;
import com.alnodex.rzsrmyy.weiget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来查看图片
 */
public class ImagePagerActivity extends BaseActivity {
    /**
     * Bundle key for the page on screen, kept across recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String IMAGE_INDEX = "image_index";
    public static final String IMAGE_PATHS = "image_paths";
    private static final String TAG = "ImagePagerActivity";

    @ViewInject(R.id.myImagePager) private MyViewPager mPager;
    @ViewInject(R.id.image_indicator) private TextView indicator;
    @ViewInject(R.id.imagePagerTitleBar) private MyTitleBar titleBar;
    private List<String> imagePaths;
    private ImagePagerAdapter mAdapter;
    /**
     * from is 0 unless the extra sets it. pagerPosition is the page shown on opening.
     */
    private int from = 0, pagerPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);

        ViewUtils.inject(this);

        Bundle bundle = getIntent().getExtras();
        from = bundle.getInt("from", 0);
        // The list extra is required, because size() is called on it below with no null check.
        imagePaths = bundle.getStringArrayList(IMAGE_PATHS);
        pagerPosition = bundle.getInt(IMAGE_INDEX, 0);
        
        titleBar.setTitle("我的图片");
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImagePagerActivity.this.onBackPressed();
			}
		});
        if (from == 0) {
        	titleBar.setRightBtnVisibility(View.VISIBLE);
        	titleBar.setRightBtnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The launching intent is reused as the result, so its original extras go back
					// together with img_position.
					Intent intent = getIntent();
					intent.putExtra("img_position", mPager.getCurrentItem());
					// Returns the index of the page on screen under img_position with result code
					// PHOTO_DELETE to the caller.
					setResult(Constant.PHOTO_DELETE, intent);
					finish();
				}
			});
        }
        // With an empty list no adapter is set, but the listener and setCurrentItem below still
        // run.
        if (imagePaths.size() > 0) {
            mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imagePaths);
        	mPager.setAdapter(mAdapter);
            // The indicator starts at 1 over the page count, so five paths give the arguments 1
            // and 5.
            indicator.setText(getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount()));
        } else {
        	Log.e(TAG, "图片数据为空");
        }

        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third page shows 3.
                indicator.setText(getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount()));
            }

        });
        // Saved state takes priority over the index from the intent.
        if (savedInstanceState != null) {
        	pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the page on screen so onCreate can restore it after recreation.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter destroys fragments that are off screen and keeps only their saved
     * state, which suits long image lists.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list is replaced with an empty one, giving zero pages.
            if (fileList == null) {
                fileList = new ArrayList<String>();
            }
            return fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String path = fileList.get(position);
            // The outer from field is read each time a page fragment is created.
            return ImageDetailFragment.newInstance(path, from);
        }

    }
    
    @Override
    public void onBackPressed() {
    	finish();
    }
}
