/*
 * Hosts two fragment pages in a ViewPager, the food list at position 0 and the restaurant list at
 * position 1, under a title bar with one tab for each page. tabIndex mirrors the page shown. A tab
 * click sets it and moves the pager, and a swipe updates it through onPageSelected. Both paths
 * restyle the tabs through setTitleTabView.
 */
package com.galnovik.wireless.wuhan.module.mainpage.food;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;

import java.util.LinkedList;

public class FoodActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private int tabIndex = 0;
	private ViewPagerAdapter mPagerAdapter;
	private RestaurantFragment restaurantFragment;
	private FoodFragment foodFragment;
	private ViewPager mViewPager;
	private LinkedList<Fragment> fragmentList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_food);
		initTitle();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		foodFragment = FoodFragment.newInstance(this);
		restaurantFragment = RestaurantFragment.newInstance(this);

		// The list order fixes the page positions that tabIndex and the tab click cases rely on.
		fragmentList = new LinkedList<Fragment>();
		fragmentList.add(foodFragment);
		fragmentList.add(restaurantFragment);

		mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragmentList);

		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	private void initTitle() {
		mQ.id(R.id.layout_tab).visibility(View.VISIBLE);
		mQ.id(R.id.layout_back).clicked(this);
		mQ.id(R.id.tab_restaurant).clicked(this);
		mQ.id(R.id.tab_food).clicked(this);
		mQ.id(R.id.tab_restaurant).clicked(this);
		mQ.id(R.id.tab_food).clicked(this);
		setTitleTabView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tab_food:
			// A click on the tab already shown is ignored; when setCurrentItem changes the page,
			// onPageSelected then receives the same index.
			if (tabIndex != 0) {
				tabIndex = 0;
				setTitleTabView();
				mViewPager.setCurrentItem(tabIndex);
			}
			break;
		case R.id.tab_restaurant:
			if (tabIndex != 1) {
				tabIndex = 1;
				setTitleTabView();
				mViewPager.setCurrentItem(tabIndex);
			}
			break;

		}
	}

	/**
	 * Resets both tabs to white text on a transparent background. For the current index it then
	 * colours the other tab's text orange and gives the selected tab its highlight background. Any
	 * index other than 0 or 1 leaves both tabs reset.
	 */
	private void setTitleTabView() {
		mQ.id(R.id.tab_restaurant).textColorId(R.color.White);
		mQ.id(R.id.tab_restaurant)
				.backgroundColorId(android.R.color.transparent);
		mQ.id(R.id.tab_food).textColorId(R.color.White);
		mQ.id(R.id.tab_food)
				.backgroundColorId(android.R.color.transparent);
		switch (tabIndex) {
		case 0:
			mQ.id(R.id.tab_restaurant).textColorId(R.color.my_orange);
			mQ.id(R.id.tab_food).background(R.drawable.header_food_tab_right);
			break;
		case 1:
			mQ.id(R.id.tab_food).textColorId(R.color.my_orange);
			mQ.id(R.id.tab_restaurant).background(R.drawable.header_food_tab_left);
			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		tabIndex = position;
		setTitleTabView();
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Without a list from the caller this stays empty, so getCount returns 0.
		 */
		private LinkedList<Fragment> _fragmentList = new LinkedList<Fragment>();

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public ViewPagerAdapter(FragmentManager fm,
				LinkedList<Fragment> fragmentList) {
			super(fm);
			// Keeps the caller's list itself, so the pages follow whatever fragmentList holds.
			this._fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return _fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return _fragmentList.size();
		}

	}
}
