/*
 * Feeds a ViewPager banner with advertisement images that seem to loop forever: the page count is
 * effectively unbounded and each position wraps onto the list. Each bean carries its own
 * ImageView, which is moved into the pager on demand and made clickable to open an article page.
 * notifyImages swaps in a new list and asks the pager to rebuild.
 */
package com.alnodex.rzsrmyy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.alnodex.rzsrmyy.activity.common.ArticleDetailActivity;
import com.alnodex.rzsrmyy.entity.ADBean;

import java.util.List;

/**
 * 轮播图自定义适配器
 * @see android.support.v4.view.PagerAdapter
 */
public class AdvertisementAdapter extends PagerAdapter {

    private Context mContext;
    private List<ADBean> listADbeans;

    public AdvertisementAdapter(Context context, List<ADBean> listADbeans) {
        this.mContext = context;
        this.listADbeans = listADbeans;
    }

    @Override
    public int getCount() {
        // Reporting Integer.MAX_VALUE pages lets the user keep swiping without reaching an end,
        // while the real content comes from the modulo in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With 3 beans, position 7 maps to 7 % 3 = 1, the second bean.
        final ADBean bean = listADbeans.get(position % listADbeans.size());
        ImageView view = bean.getmImageView();
        if (bean.getImgPath() != -1)
            view.setBackgroundResource(bean.getImgPath());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // The same ImageView is reused for every position of its bean, and a view can have only
        // one parent, so it is detached from its old parent before being added here.
        ViewParent vp = view.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        container.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    String aid = bean.getArticle_id();
                    int type = bean.getType();
                    String title = bean.getAdName();
                    // A click does nothing when the bean has no article id or has type 0. Types 1
                    // to 4 all open the same detail page with type 1, and any other type opens
                    // nothing.
                    if (TextUtils.isEmpty(aid) || type == 0)
                        return;
                    Intent intent = null;
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            intent = new Intent(mContext, ArticleDetailActivity.class);
                            intent.putExtra("aid", aid);
                            intent.putExtra("type", 1);
                            intent.putExtra("title", title);
                            break;
                    }
                    if (intent != null)
                        mContext.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Views are left in the container and are removed only when their bean's view is instantiated
     * again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Replaces the list reference and triggers a refresh. The synchronized keyword only serializes
     * calls to this method.
     */
    public synchronized void notifyImages(List<ADBean> listADbeans) {
        this.listADbeans = listADbeans;
        notifyDataSetChanged();
    }
}
