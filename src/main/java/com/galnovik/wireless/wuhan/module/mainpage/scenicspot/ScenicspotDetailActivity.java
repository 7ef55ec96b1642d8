/*
 * Shows one scenic spot, passed as the Serializable "ScenicDetail" extra: its name, introduction,
 * first large image and image count, with an optional audio guide. Voice records for the spot in
 * the current language come from mDB, and when there are none the music view is hidden. The first
 * voice is loaded into the view in AfterMusicOn, paused in onPause and released in onDestroy.
 */
package com.galnovik.wireless.wuhan.module.mainpage.scenicspot;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.widget.PlayMusicView;

import java.util.ArrayList;

/**
 * 景点详细介绍显示
 */
public class ScenicspotDetailActivity extends BaseActivity implements View.OnClickListener{
	private ScenicPort ss;
	
	private PlayMusicView musicView;
	private ArrayList<Voice> voices = null;

	/**
	 * URL of the voice handed to musicView. It stays null until AfterMusicOn sets it, so onPause
	 * pauses nothing before then.
	 */
	private String s_url_currentMusic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenicspots_detail);
		ss = (ScenicPort) getIntent().getSerializableExtra("ScenicDetail");
		voices = mDB.getVoiceByRelationID(ss.s_Id, getCurrentLanguage());
		musicView = (PlayMusicView) findViewById(R.id.music_view);
		
		if(voices == null || voices.size() == 0)
		{
			musicView.setVisibility(View.GONE);
		}else{
			musicView.setVisibility(View.VISIBLE);
		}
		initTitle();
		initData();
	}
	
	@Override
	protected void AfterMusicOn() {
		super.AfterMusicOn();
		if(voices != null && voices.size() > 0)
		{
			String s_url = voices.get(0).s_url;
			if(!TextUtils.isEmpty(s_url))
			{
				// Gives the view the remote URL and a local path built as
				// APPPATH/dirName/Voices/languageDir/fileName.
				musicView.setMusic(this, s_url, Const.APPPATH + "/" + ss.dirName + "/Voices/" + getCurrentLanguageDir() + "/" + voices.get(0).s_fileName);
				s_url_currentMusic = s_url;
			}
		}
		
	}
	
	@Override 
	protected void onPause() { 
		super.onPause();
		if(!TextUtils.isEmpty(s_url_currentMusic))
		{
			pauseMusic(s_url_currentMusic);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases by the first voice's URL, the same one that AfterMusicOn would have set.
		if(voices != null && voices.size() > 0)
		{
			String s_url = voices.get(0).s_url;
			if(!TextUtils.isEmpty(s_url))
			{
				musicView.release(s_url);
			}
		}
		super.onDestroy();
	}
	
	
	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("景点");
		mQ.id(R.id.main_image_page).clicked(this);
	}
	
	private void initData() {
		mQ.id(R.id.tv_name).text(ss.getName());
		mQ.id(R.id.tv_introduce).text(ss.getIntro());
		
		if (ss.s_BigUrlList != null && ss.s_BigUrlList.size() != 0) {
			mImageLoader.setImageView(mQ.id(R.id.iv_image), ss.s_BigUrlList.get(0),
					R.drawable.default_pic);
		} else {
			mImageLoader.setImageView(mQ.id(R.id.iv_image), null, R.drawable.default_pic);
		}
		// Image count shown as text; it is 0 when the list is null.
		mQ.id(R.id.tv_num).text(new StringBuilder().append(ss.s_BigUrlList == null ? 0 : ss.s_BigUrlList.size()).toString());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_image_page:
			// Passes the whole large-image list to the photo viewer.
			startActivity(new Intent(this,GalnovikPhotoActivity.class).putExtra("list", ss.s_BigUrlList));
			break;
		case R.id.Navigateleft:
			finish();
			break;
		}
	}
	
}
