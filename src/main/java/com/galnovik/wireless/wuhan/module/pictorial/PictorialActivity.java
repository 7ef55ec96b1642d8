/*
 * Shows a three-page swipeable intro built from fixed drawables, with a row of indicator dots,
 * then opens the main tab screen. onCreate must call initViews before initData, because initData
 * gives the adapter to the pager and initDots fills the dot container that initViews looks up.
 * Page changes reach onPageSelected, which moves the focused dot and shows the start button on the
 * last page. Both the start button and the pager's onLastListener callback choose the main screen
 * by KApplication.language, then finish this activity.
 */
package com.galnovik.wireless.wuhan.module.pictorial;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.main_en.ENMainTabActivity;
import com.galnovik.wireless.wuhan.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PictorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{

	/**
	 * createFromParcel reads the two strings in the same order writeToParcel writes them, so
	 * reordering only one side would swap url and webUrl.
	 */
	public static class Pictorial implements Parcelable{
		public String url;
		public String webUrl;
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(url);
			dest.writeString(webUrl);
		}
		
		public static final Parcelable.Creator<Pictorial> CREATOR = new Creator<Pictorial>() {

			@Override
			public Pictorial[] newArray(int size) {
				return new Pictorial[size];
			}

			@Override
			public Pictorial createFromParcel(Parcel source) {
				Pictorial shareObj = new Pictorial();
				shareObj.url = source.readString();
				shareObj.webUrl = source.readString();
				return shareObj;
			}
		};
	}
	
	private String webUrl="";
	private MyViewPager mViewPager;
	private List<View> mViews;
	private ImageView[] mDots;
	private int mCurIndex;
	private LinearLayout mDotsContainer;
	private TextView mEnterBtn;
	private ImageView iv_xiangqing_anim;
	private TextView tv_time;
	private LinearLayout ll_xiangqing;
	private boolean isOperate;
	private Button bt_start;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.demo_pictorial);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
		initViews();
		initData();		
	}

	private void initData() {
		mViews = new ArrayList<View>();
		MyQuery mQuery=new MyQuery(this);
		
		// Each page is inflated without a parent and only gets a background. List order sets page
		// order, so huabao_3 is page 2, where onPageSelected shows the start button.
		View view=getLayoutInflater().inflate(R.layout.demo_page_item, null);
		view.setBackgroundResource(R.drawable.huabao_1);
		mViews.add(view);
		view=getLayoutInflater().inflate(R.layout.demo_page_item, null);
		view.setBackgroundResource(R.drawable.huabao_2);
		mViews.add(view);
		view=getLayoutInflater().inflate(R.layout.demo_page_item, null);
		view.setBackgroundResource(R.drawable.huabao_3);
		mQuery.recycle(view);
		mViews.add(view);
		mViewPager.setAdapter(new ImagePagerAdapter(mViews));
		initDots();
	}

	private void initViews() {
		isOperate=false;
		mDotsContainer=(LinearLayout) findViewById(R.id.dots_container);
		mViewPager = (MyViewPager) findViewById(R.id.show_pictorial);
		mEnterBtn = (TextView) findViewById(R.id.btn_enter_in);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_xiangqing_anim = (ImageView) findViewById(R.id.iv_xiangqing_anim);
		ll_xiangqing = (LinearLayout) findViewById(R.id.ll_xiangqing);
		bt_start = (Button) findViewById(R.id.bt_start);
		// The cast needs the layout to give this ImageView an AnimationDrawable background, or it
		// throws ClassCastException.
		AnimationDrawable anim = (AnimationDrawable) iv_xiangqing_anim.getBackground();
		anim.start();
			
		mEnterBtn.setOnClickListener(this);
		ll_xiangqing.setOnClickListener(this);
		bt_start.setOnClickListener(this);
			
		
		mViewPager.setOnPageChangeListener(this);
		// MyViewPager calls this through onLastListener. "en" and "fr" both open
		// ENMainTabActivity, any other language opens MainTabActivity, and finish removes this
		// intro from the back stack.
		mViewPager.setOnLastListener(new onLastListener() {
			
			@Override
			public void onSwipedPastLast() {
				Intent intent=null;
				if(KApplication.language.equals("en")){
					intent= new Intent(PictorialActivity.this, ENMainTabActivity.class);
				}else if(KApplication.language.equals("fr")){
					intent= new Intent(PictorialActivity.this, ENMainTabActivity.class);
				}else {
					intent= new Intent(PictorialActivity.this, MainTabActivity.class);
				}
				PictorialActivity.this.startActivity(intent);
				finish();
			}
		});
		ll_xiangqing.setVisibility(View.GONE);
	}
	private void initDots(){
		
		// There is one dot per page, so three views give three dots. Sizes and margins are raw
		// pixels (12 by 12, with 5 on each side), not density-scaled.
		mDots=new ImageView[mViews.size()];
		for(int i=0;i<mViews.size();i++){
			ImageView imageView=new ImageView(this);
			ViewGroup.MarginLayoutParams magin=new ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(magin);
			imageView.setLayoutParams(layoutParams);
			
			mDots[i]=imageView;
			// Dot 0 starts focused to match mCurIndex's initial value of 0.
			if(i==0){
				mDots[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				mDots[i].setBackgroundResource(R.drawable.page_indicator);
			}
			mDotsContainer.addView(mDots[i]);
		}
	}
	/**
	 * Serves the same pre-inflated views each time. instantiateItem adds a view and returns that
	 * view as the page key, which is why isViewFromObject is an identity check. destroyItem only
	 * detaches the view, so it can be added again later.
	 */
	class ImagePagerAdapter extends PagerAdapter{
		private List<View> mViews;
		
		public ImagePagerAdapter(List<View> views) {
			this.mViews=views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(mViews.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			
			return mViews.get(position);
		}
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// The guards keep the index inside mDots and skip the update when the page is unchanged.
		// For example, moving from page 0 to 1 focuses dot 1, clears dot 0 and sets mCurIndex to
		// 1.
		if(arg0>=0&&arg0<mDots.length&&mCurIndex!=arg0){
			mDots[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
			mDots[mCurIndex].setBackgroundResource(R.drawable.page_indicator);
			mCurIndex=arg0;
		}
		isOperate = true;
		tv_time.setVisibility(View.GONE);
		// Index 2 is the last of the three pages built in initData, so this number is tied to the
		// page count.
		if(arg0==2){
			bt_start.setVisibility(View.VISIBLE);
		}else{
			bt_start.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_start:
				
				Intent intent=null;
				if(KApplication.language.equals("en")){
					intent= new Intent(this, ENMainTabActivity.class);
				}else if(KApplication.language.equals("fr")){
					intent= new Intent(this, ENMainTabActivity.class);
				}else {
					intent= new Intent(this, MainTabActivity.class);
				}
				startActivity(intent);
				finish();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing back ends the whole process through System.exit(0), so the super call below
		// runs only for other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
