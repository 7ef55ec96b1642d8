/*
 * Shows offline data packages on two swipeable pages, not yet downloaded and downloaded, each a
 * ListView over its own DownloadAdapter. onCreate builds both pages and adapters and wires the tab
 * buttons and indicator lines to the pager. It then calls initDownloadFile, which reads every
 * stored package from mDB and sorts it into the two lists. The adapters receive this activity as a
 * Refresh callback: onRefreshListView moves a package from the first list to the second, and
 * onRefreshZipListView only redraws the downloaded list.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.RangeDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DownloadActivity extends BaseActivity implements View.OnClickListener,Refresh {
    
	/**
	 * Mode flags handed to DownloadAdapter to tell the two lists apart.
	 */
	public static final int UNDOWNLOAD = 0;
	public static final int DOWNLOAD = 1;
	

    private ListView listView;
    private DownloadAdapter downloadAdapter;
    private DownloadAdapter unDownloadAdapter;
    private SharedPreferences mSharedPreferences;
 
    
    private ArrayList<OfflineData> al_undownload = new ArrayList<OfflineData>();
    private ArrayList<OfflineData> al_download = new ArrayList<OfflineData>();
    
    
    private ViewPager viewPager;
    private ListView downloadListView ;
    private ListView unDownloadListView;
    private View  v_download;
    private View  v_undownload;
    private DownloadPagerAdapter pagerAdapter;
    private LinkedList<View>  viewList=new LinkedList<View>();
    private int  i_tab_index = 0;
    
    
    private List<RangeDownloader> mOfflineDataLoader = new ArrayList<RangeDownloader>();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
 
		
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
        mQ.id(R.id.NavigateTitle).text("离线数据包");
        
        
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        // Both pages use the same list layout; view1 becomes page 0 (not yet downloaded) and view2
        // becomes page 1 (downloaded).
        View view1=getLayoutInflater().inflate(R.layout.layout_list, viewPager,false);
        View view2=getLayoutInflater().inflate(R.layout.layout_list, viewPager,false);
        viewList.add(view1);
        viewList.add(view2);
		
		pagerAdapter=new DownloadPagerAdapter(viewList);
		viewPager.setAdapter(pagerAdapter);
		
		// The download and undownload fields are created at declaration, so they already exist
		// here, empty, and initDownloadFile fills them afterwards.
		downloadAdapter = new DownloadAdapter(this,DOWNLOAD,download,this,mDB,this);
        unDownloadAdapter = new DownloadAdapter(this,UNDOWNLOAD,undownload,this,mDB,this);
        
		downloadListView=(ListView) view2.findViewById(R.id.pull_refresh_list);
		unDownloadListView=(ListView) view1.findViewById(R.id.pull_refresh_list);
		downloadListView.setAdapter(downloadAdapter);
		unDownloadListView.setAdapter(unDownloadAdapter);
		
		
	     v_undownload=findViewById(R.id.v_line_undownload);
		 v_download=findViewById(R.id.v_line_download);
		 // Indicator lines start on page 0; onPageSelected keeps them in step with the current
		 // page whether it changes by swipe or by tab click.
		 v_download.setVisibility(View.INVISIBLE);
		 v_undownload.setVisibility(View.VISIBLE);
		 
		 mQ.id(R.id.rl_wxz).clicked(this);
		 mQ.id(R.id.rl_yxz).clicked(this);
		 
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					v_download.setVisibility(View.INVISIBLE);
					v_undownload.setVisibility(View.VISIBLE);
					break;
				case 1:
					v_undownload.setVisibility(View.INVISIBLE);
					v_download.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		 
         
		 
		initDownloadFile();
		 
	}

	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab clicks only move the pager; the indicator update happens in onPageSelected.
		case R.id.rl_wxz:
			viewPager.setCurrentItem(0);
			break;
			
		case R.id.rl_yxz:
			viewPager.setCurrentItem(1);
			break;
			
		case R.id.Navigateleft:
			finish();
			break;
		}
	
	}
	
	
	
	 ArrayList<OfflineData> download = new ArrayList<OfflineData>();
	 ArrayList<OfflineData> undownload = new ArrayList<OfflineData>();

	    private void initDownloadFile() {
	      
	    	ArrayList<OfflineData> datalist = new ArrayList<OfflineData>();
	    	// Each package read from the database lands in exactly one of the two lists, decided
	    	// by its stored state.
	    	datalist.addAll(mDB.getAllOfflineData(-1));
	    	for (OfflineData data : datalist) {

	            final File zipFile = new File(Const.APPPATH + File.separator + data.getmAddres() + ".zip");
	            						
	            // interrupted or unfinished states are reset to the default state
	            if (data.getmState() == OfflineData.DOWNLOADED || data
	            							.getmState() == 8 || data
	            							.getmState() == 7) {
	            	
	            	// The reset is written back to the database so the stored state matches the
	            	// list it now appears in.
	            	data.setmState(OfflineData.UNDOWNLOAD);
					mDB.updateOfflineData(data);
					undownload.add(data);
	            } else if (data.getmState() == 9) {
					// Only state 9 is treated as downloaded here; every other state not reset
					// above goes to the undownloaded list unchanged.
					download.add(data);
				}else{
					undownload.add(data);
				}

	             
			}
	    	// Both lists are redrawn once after sorting, not once per package.
	    	downloadAdapter.notifyDataSetChanged();
	    	unDownloadAdapter.notifyDataSetChanged();
	    }

	    private class DownloadPagerAdapter extends PagerAdapter{
	         
	    	private LinkedList<View> viewList;
	    	
			public DownloadPagerAdapter(LinkedList<View> views) {
				viewList=views;
			}
			
			@Override
			public int getCount() {
				return   viewList==null ? 0 :viewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}
			 
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(viewList.get(position));
			}
			
			/**
			 * Adds the prebuilt page and returns that same view as its key, which isViewFromObject
			 * matches by identity. destroyItem only detaches it, so the page and its list survive
			 * for reuse.
			 */
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return  viewList.get(position);
			}
	    	
	    	
	    }




		@Override
		public void onRefreshListView(OfflineData object) {
			    // Removes the package from the first list by equality and marks it DOWNLOADED
			    // without writing to mDB here. It is then appended to the second list, and both
			    // adapters are redrawn so it moves between pages at once.
			    undownload.remove(object);
				unDownloadAdapter.notifyDataSetChanged();
				object.setmState(OfflineData.DOWNLOADED);
				download.add(object);
				downloadAdapter.notifyDataSetChanged();
		}
	    
		
		
		@Override
		public void finish() {
			super.finish();
		}
		
	    
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}




		@Override
		public void onRefreshZipListView() {
			// Only the downloaded list is redrawn; the undownloaded list is left as it is.
			downloadAdapter.notifyDataSetChanged();
		}

}
