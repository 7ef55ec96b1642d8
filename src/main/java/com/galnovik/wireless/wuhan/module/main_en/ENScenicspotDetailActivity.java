/*
 * Shows one ScenicPort passed in under the "ScenicDetail" extra: its name, its intro, its first
 * large image and the count of large images. Voices for the spot's id and current language come
 * from mDB, and the music view is shown only when at least one voice exists. AfterMusicOn loads
 * the first voice and remembers its URL so onPause can pause it, and onDestroy releases that same
 * URL. Tapping the image page opens the photo viewer with the whole URL list; Navigateleft closes
 * the screen.
 */
package com.galnovik.wireless.wuhan.module.main_en;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicPort;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice;
import com.galnovik.wireless.wuhan.widget.PlayMusicView;

import java.util.ArrayList;

public class ENScenicspotDetailActivity extends BaseActivity implements View.OnClickListener {

	private ScenicPort ss;
	private ArrayList<Voice> voices = null;

	private PlayMusicView musicView;
	private String s_url_currentMusic;// 当前播放音频

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenicspots_detail_en);

		// ss must be present, since the voice lookup and initData dereference it straight away.
		ss = (ScenicPort) this.getIntent().getSerializableExtra("ScenicDetail");
		voices = mDB.getVoiceByRelationID(ss.s_Id, getCurrentLanguage());

		musicView = (PlayMusicView) this.findViewById(R.id.music_view);
		if (voices != null && voices.size() != 0) {
			musicView.setVisibility(View.VISIBLE);
		} else {
			musicView.setVisibility(View.GONE);
		}

		// Both run after ss is set because they read from it.
		initTitle();
		initData();
	}

	@Override
	protected void AfterMusicOn() {
		super.AfterMusicOn();
		// 播放音乐
		if (voices != null && voices.size() > 0) {
			String s_url = voices.get(0).s_url;
			if (!TextUtils.isEmpty(s_url)) {
				// The local file path is APPPATH/<dirName>/Voices/<language dir>/<fileName>; only
				// voice 0 is ever used.
				musicView.setMusic(
						this,
						s_url,
						Const.APPPATH + "/" + ss.dirName + "/Voices/"
								+ getCurrentLanguageDir() + "/"
								+ voices.get(0).s_fileName);
				// Remembered so that onPause pauses only a track that was actually set.
				s_url_currentMusic = s_url;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(s_url_currentMusic)) {
			pauseMusic(s_url_currentMusic);
		}
	}

	@Override
	protected void onDestroy() {
		// Repeats the guard from AfterMusicOn so release is keyed by the same URL, and runs before
		// super.onDestroy.
		if (voices != null && voices.size() > 0) {
			String s_url = voices.get(0).s_url;
			if (!TextUtils.isEmpty(s_url)) {
				musicView.release(s_url);
			}
		}
		super.onDestroy();
	}

	private void initTitle()
	{
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.main_image_page).clicked(this);
	}

	private void initData()
	{
		mQ.id(R.id.tv_name).text(ss.getName());
		mQ.id(R.id.tv_introduce).text(ss.getIntro());

		if (ss.s_BigUrlList == null || ss.s_BigUrlList.size() == 0) {
			mImageLoader.setImageView(mQ.id(R.id.iv_image), null,
					R.drawable.default_pic);
		} else {
			mImageLoader.setImageView(mQ.id(R.id.iv_image),
					ss.s_BigUrlList.get(0), R.drawable.default_pic);
		}
		// A null list counts as 0, and appending "" turns the count into text.
		mQ.id(R.id.tv_num).text((ss.s_BigUrlList == null ? 0 : ss.s_BigUrlList.size()) + "");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_image_page:
				// The full list is passed as it stands, even when it is null.
				startActivity(new Intent(this, GalnovikPhotoActivity.class).putExtra("list", ss.s_BigUrlList));
				break;

			case R.id.Navigateleft:
				finish();
				break;
			default:
				break;
		}
	}

}
