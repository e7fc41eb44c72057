// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: shows an image from a URL
// through Universal Image Loader, which the app configures at start.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
    /**
     * The context is ignored here. xUtils uses it to place its own image cache.
     */
    public BitmapUtils(Context context) {
    }

    public void display(ImageView view, String uri) {
        ImageLoader.getInstance().displayImage(uri, view);
    }
}
