/*
 * Puts a full-size ViewPager inside the frame and feeds it image pages built on demand from the
 * url list; the ImageViewLoad callback both loads each image and receives its clicks. While
 * attached to a window the view posts itself as a Runnable, advancing one page per tick and
 * wrapping to the first.
 */
package com.calriro.patient.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每隔 defaultTime 毫秒自动翻到下一张，图片由 ImageViewLoad 加载
 */
public class BannerView extends FrameLayout implements Runnable {

    private ViewPager viewPager;
    private List<String> urls = new ArrayList<String>();
    private long defaultTime = 3000;
    private ImageViewLoad imageViewLoad;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows urls, which is why addUrl must call notifyDataSetChanged
                // after changing it.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // This works because instantiateItem returns the ImageView itself as the page's
                // key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A new ImageView is built for each page with no cache, and destroyItem removes it
                // when the pager drops the page.
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageViewLoad != null) {
                            // position is captured when the page is built, so the callback gets
                            // the page's index into urls.
                            imageViewLoad.ImageClick(position);
                        }
                    }
                });
                // A page built before a listener is set stays blank, because loading happens only
                // here and setting the listener later does not rebuild pages.
                if (imageViewLoad != null) {
                    imageViewLoad.ImageLoad(imageView, urls.get(position));
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void addUrl(List<String> list) {
        urls.addAll(list);
        // Appends rather than replaces: calling addUrl twice with 3 urls gives 6 pages.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setDefulatTime(long time) {
        // Takes effect from the next tick that gets posted; a tick already posted keeps its old
        // delay.
        defaultTime = time;
    }

    public void setImageViewLoadLinstener(ImageViewLoad imageViewLoad) {
        this.imageViewLoad = imageViewLoad;
    }

    @Override
    public void run() {
        // With 0 or 1 url nothing moves, but the next tick is still posted. With 3 urls the pages
        // go 0, 1, 2, and then (2+1)%3 returns to 0.
        if (urls.size() > 1) {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size());
        }
        postDelayed(this, defaultTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first advance comes defaultTime after attach, not immediately.
        postDelayed(this, defaultTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick so the loop neither runs while the view is off screen nor piles
        // up extra ticks across repeated attaches.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    public interface ImageViewLoad {
        void ImageLoad(ImageView imageView, String url);

        void ImageClick(int position);
    }
}
