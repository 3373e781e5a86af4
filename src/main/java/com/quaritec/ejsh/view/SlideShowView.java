/*
 * Inflates a pager and a dot row, fills them in initData and starts paging in show, which must run
 * after initData because nothing tells an already set adapter that the image list changed. One
 * Runnable on the view's Handler advances a page every four seconds and re-posts itself; show
 * removes any pending one first, and detaching the view stops it. The page-change listener keeps
 * the dots in step whether the page moved by timer or by swipe.
 */
package com.quaritec.ejsh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.quaritec.ejsh.R;

import java.util.ArrayList;

/**
 * 广告轮播：每张图片一页，下方圆点标出当前页，定时翻到下一页
 */
public class SlideShowView extends FrameLayout {

	private static final long INTERVAL = 4000;
	private final ViewPager viewPager;
	private final LinearLayout dotLayout;
	private final BitmapUtils bitmapUtils;
	private final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private final ArrayList<View> dots = new ArrayList<View>();
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {

		@Override
		public void run() {
			if (!imageViews.isEmpty()) {
				// Wraps to the first page after the last: with 3 images, page 2 goes to (2 + 1) %
				// 3 = 0. With an empty list nothing re-posts, so the cycle ends.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		bitmapUtils = new BitmapUtils(context);
		// The same placeholder shows while loading and on failure; RGB_565 uses half the bitmap
		// memory of ARGB_8888.
		bitmapUtils.configDefaultLoadingImage(R.drawable.adzhanwei);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.adzhanwei);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/** 设置广告图片地址 */
	public void initData(ArrayList<String> urls) {
		imageViews.clear();
		dots.clear();
		dotLayout.removeAllViews();
		// 8 dp in pixels, e.g. 16 px at density 2, with half of that as the gap on each side of a
		// dot.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (String url : urls) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			bitmapUtils.display(imageView, url);
			imageViews.add(imageView);
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			// Dots get no background here; selectDot gives them one once show runs.
			dotLayout.addView(dot, params);
			dots.add(dot);
		}
	}

	/** 显示广告并开始轮播 */
	public void show() {
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself, so identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		selectDot(0);
		// Removing first keeps repeated show calls from running two cycles at once.
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == position ? R.drawable.dot_focus : R.drawable.dot_blur);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
