/*
 * Shows a swipeable gallery of the image addresses passed in the "list" extra, with an "n/total"
 * counter. onCreate builds a pager whose adapter makes one ImageView per address and loads it
 * through mImageLoader, and each page change rewrites the counter.
 */
package com.galnovik.wireless.wuhan.module.base;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovik.wireless.wuhan.R;

import java.util.ArrayList;

/**
 * 图集：左右滑动查看 "list" 中的全部图片地址，顶部显示当前序号。
 */
public class GalnovikPhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ArrayList<String> urlList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnovik_photo);
		urlList = getIntent().getStringArrayListExtra("list");
		// A missing extra becomes an empty list, so getCount returns 0 and the counter shows
		// nothing instead of throwing.
		if (urlList == null) {
			urlList = new ArrayList<String>();
		}
		ViewPager pager = (ViewPager) findViewById(R.id.galnovik_pic_view);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(this);
		// Setting the listener does not report the first page, so the counter is filled by hand;
		// with 3 images it reads "1/3".
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		mQ.id(R.id.current_index).text(urlList.isEmpty() ? "" : (position + 1) + "/" + urlList.size());
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** One ImageView per address, loaded through the image cache. */
	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(GalnovikPhotoActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mImageLoader.setImageView(new MyQuery(iv), urlList.get(position), R.drawable.default_pic);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view so pages the pager drops do not stay in the container.
			container.removeView((View) object);
		}
	}
}
