/*
 * Pager adapter that gives each URL in the list one page. Each page is a new ImageView filled
 * asynchronously by a Volley ImageLoader on the app's shared queue. The page is removed from the
 * container when the pager destroys it.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.BitmapCache;

import java.util.List;

/**
 * 大图翻页，每页一张网络图片
 */
public class AdvAdapter extends PagerAdapter {

    private Context context;
    private List<String> urls;
    private ImageLoader imageLoader;

    public AdvAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        // Each adapter gets its own ImageLoader and BitmapCache, while all of them share the
        // application request queue.
        imageLoader = new ImageLoader(DriverApp.getInstance().getRequestQueue(), new BitmapCache());
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so the page key and the view are the same
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A default image id of 0 sets no image while loading; no_img is shown if the load fails.
        imageLoader.get(urls.get(position), ImageLoader.getImageListener(imageView, 0, R.drawable.no_img));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
