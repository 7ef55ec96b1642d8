/*
 * Shows the city overview: a background image scaled to the screen width, tiles that open listing
 * screens or web pages, a city audio player and a grid of videos. onCreate builds the title and
 * the views before sending two requests, whose replies come back to the methods named initAudio
 * and initVideo. initAudio stores the returned URL in the shared voice and shows or hides the
 * music view. AfterMusicOn, onPause and onDestroy then read voice and s_url_currentMusic to load,
 * pause and release the track. initVideo appends the parsed entries to dataList, which the grid
 * adapter shares, and then refreshes the grid.
 */
package com.galnovik.wireless.wuhan.module.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.entity.Video;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.mainpage.cityguide.MapGuideActivity;
import com.galnovik.wireless.wuhan.module.mainpage.entertainment.EntertainmentListActivity;
import com.galnovik.wireless.wuhan.module.mainpage.food.FoodListActivity;
import com.galnovik.wireless.wuhan.module.mainpage.hotel.HotelListActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.ScenicListActivity;
import com.galnovik.wireless.wuhan.module.mainpage.scenicspot.Voice;
import com.galnovik.wireless.wuhan.module.mainpage.shopping.ShopListActivity;
import com.galnovik.wireless.wuhan.module.mainpage.vedio.VideoGridAdapter;
import com.galnovik.wireless.wuhan.widget.PlayMusicView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @category 武汉概览界面
 */
public class CityOverviewActivity extends BaseActivity implements
		View.OnClickListener {
	private GridView gv_video;
	private VideoGridAdapter videoGridAdapter;
	private ArrayList<Video> dataList = new ArrayList<Video>();
	private ImageView iv_bg;
	/**
	 * Used only to read the display width when sizing the background.
	 */
	WindowManager wm;
	/**
	 * Shared by initAudio, which fills s_url, and by AfterMusicOn and onDestroy, which read it.
	 */
	private Voice voice = new Voice();
	private PlayMusicView musicView;
	/**
	 * Set only when a track has been handed to the music view, so onPause has something to pause.
	 */
	private String s_url_currentMusic;// 当前播放音频

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city_overview);
		wm = this.getWindowManager();
		initTitle();
		// initView must come before doRequest, because the reply handlers use musicView and
		// videoGridAdapter, which are created there.
		initView();
		doRequest();
	}

	public void doRequest() {
		sendRequestWithDialog(
				UrlSource.getCityVoice(getCurrentLanguage(), 2), null,
				"initAudio");
		sendRequestWithDialog(UrlSource.getCityVideoList(), null, "initVideo");
	}

	public void initAudio(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result=============initAudio", String.valueOf(result));
		// The URL is rebuilt and compared, so a reply for any other URL, or a null result, gets
		// the network toast and is dropped.
		if (!url.equals(UrlSource.getCityVoice(getCurrentLanguage(), 2))
				|| result == null)
		{
			MakeToast("网络不给力");
			return;
		}

		try
		{
			// Result 0 shows a failure toast, 1 is success and any other value is ignored; JSON
			// errors are caught and only printed.
			int resultCode = result.getInt("Result");
			switch (resultCode)
			{
				case 0:
					MakeToast("获取失败");
					break;

				case 1:

					// A JSON null ReturnValue becomes an empty string, and the check below also
					// treats the literal text "null" as no audio.
					voice.s_url = result.isNull("ReturnValue") ? ""
							: result.getString("ReturnValue");

					// 设置音乐是否可用
					if (voice == null || voice.s_url == null ||
							voice.s_url.equals("null") || voice.s_url.equals(""))
					{

						musicView.setVisibility(View.GONE);
					} else
					{
						musicView.setVisibility(View.VISIBLE);
					}

					// 设置音乐
					String s_url = voice.s_url;
					if (!TextUtils.isEmpty(s_url))
					{
						// The music is set as soon as the reply arrives; the local path ends with
						// the URL string itself as its last part, under Voices/<language dir>.
						musicView.setMusic(
								this,
								s_url,
								Const.APPPATH + "/" + "/Voices/"
										+ getCurrentLanguageDir() + "/"
										+ s_url);
						s_url_currentMusic = s_url;
					}

					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initVideo(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result=============initVideo", String.valueOf(result));
		if (!url.equals(UrlSource.getCityVideoList()) || result == null) {
			MakeToast("网络不给力");
			return;
		}

		try {
			int resultCode = result.getInt("Result");
			switch (resultCode) {
			case 0:
				MakeToast("获取失败");
				break;

			case 1: // 成功
				JSONArray jsonArray = result.getJSONArray("ReturnValue");

				updatedata(jsonArray);

				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends without clearing, so each call adds rows, and the adapter sees them because it holds
	 * the same list. A missing key throws out of the loop, and rows added before it stay in the
	 * list without a refresh.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject childobject = jsonArray.getJSONObject(j);
			Video childItem = new Video();
			childItem.setVedioUrl(childobject.getString("UrlOriginal"));
			childItem.setImageUrl(childobject.getString("UrlReduce"));
			childItem.setName(childobject.getString("FileName"));
			dataList.add(childItem);
		}
		videoGridAdapter.notifyDataSetChanged();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("武汉概览");
		mQ.id(R.id.mapnavi).clicked(this).visibility(View.VISIBLE);
	}

	private void initView() {
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		// Height is width*739/640 in integer maths; e.g. a width of 1080 gives 798120/640 = 1247.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getWidth() * 739 / 640);
		iv_bg.setLayoutParams(params);

		mQ.id(R.id.ll_jingqu).clicked(this);
		mQ.id(R.id.ll_hotel).clicked(this);
		mQ.id(R.id.ll_food).clicked(this);
		mQ.id(R.id.ll_shop).clicked(this);
		mQ.id(R.id.ll_yule).clicked(this);
		mQ.id(R.id.ll_lsyg).clicked(this);
		mQ.id(R.id.ll_mzzj).clicked(this);
		mQ.id(R.id.ll_whys).clicked(this);
		mQ.id(R.id.ll_dlhj).clicked(this);
		mQ.id(R.id.ll_msmf).clicked(this);

		musicView = (PlayMusicView) this.findViewById(R.id.music_view);

		gv_video = (GridView) findViewById(R.id.gv_video);
		videoGridAdapter = new VideoGridAdapter(this, dataList);
		gv_video.setAdapter(videoGridAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_lsyg:
			// Each web tile opens WebActivity with a page URL, type 2 and a title name.
			startActivity(
					new Intent(this, WebActivity.class).putExtra(
							"URL",
							"http://app.cityguide.example/Areas/WuHanWeiXin/Content/html/dawuhan/lishi.html").putExtra(
							"type", 2).putExtra("name", "历史沿革"));
			break;

		case R.id.ll_dlhj:
			startActivity(new Intent(this, WebActivity.class).putExtra("URL",
					"http://app.cityguide.example/Areas/WuHanWeiXin/Content/html/dawuhan/index.html").putExtra("type", 2).putExtra("name", "地理环境"));
			break;

		case R.id.ll_msmf:
			startActivity(new Intent(this, WebActivity.class).putExtra("URL",
					"http://app.cityguide.example/Areas/WuHanWeiXin/Content/html/dawuhan/minsu.html").putExtra("type", 2).putExtra("name", "民风民俗"));
			break;

		case R.id.ll_mzzj:
			startActivity(new Intent(this, WebActivity.class).putExtra("URL",
					"http://app.cityguide.example/Areas/WuHanWeiXin/Content/html/dawuhan/religion.html").putExtra("type", 2).putExtra("name", "民族宗教"));
			break;

		case R.id.ll_whys:
			startActivity(new Intent(this, WebActivity.class).putExtra("URL",
					"http://app.cityguide.example/Areas/WuHanWeiXin/Content/html/dawuhan/wh-art.html").putExtra("type", 2).putExtra("name", "文化艺术"));
			break;

		case R.id.ll_jingqu:
			startActivity(new Intent(this, ScenicListActivity.class));
			break;

		case R.id.ll_hotel:
			startActivity(new Intent(this, HotelListActivity.class));
			break;

		case R.id.ll_food:
			startActivity(new Intent(this, FoodListActivity.class));
			break;

		case R.id.ll_shop:
			startActivity(new Intent(this, ShopListActivity.class));
			break;

		case R.id.ll_yule:
			startActivity(new Intent(this, EntertainmentListActivity.class));
			break;

		case R.id.Navigateleft:
			finish();
			break;

		case R.id.mapnavi:
			startActivity(new Intent(this, MapGuideActivity.class));
			break;

		default:
			break;
		}

	}

	@Override
	protected void AfterMusicOn() {
		super.AfterMusicOn();
		// Does nothing until initAudio has stored a non-empty URL; after that it sets the same
		// track again with the same path.
		if (voice != null && voice.s_url != null && !voice.s_url.equals("")) {
			// 播放音乐
			String s_url = voice.s_url;
			if (!TextUtils.isEmpty(s_url)) {
				musicView.setMusic(this, s_url, Const.APPPATH + "/"
						+ "/Voices/" + getCurrentLanguageDir() + "/"
						+ s_url);
				s_url_currentMusic = s_url;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Released under the same URL that was given to setMusic, and before super.onDestroy.
		if (voice != null && voice.s_url != null && !voice.s_url.equals("")) {
			String s_url = voice.s_url;
			if (!TextUtils.isEmpty(s_url)) {
				musicView.release(s_url);
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(s_url_currentMusic)) {
			pauseMusic(s_url_currentMusic);
		}
	}

}
