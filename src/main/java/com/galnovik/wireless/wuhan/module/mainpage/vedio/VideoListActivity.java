/*
 * Lists the videos of one scenic area, whose id arrives as the ScenicAreaId intent extra. Rows are
 * loaded from the local database on create, and a JSON response handler can append more. Both
 * paths add to dataList1, which VideoListAdapter holds by reference, and then call
 * notifyDataSetChanged. onCreate must run initView before doRequest, because the adapter only
 * exists once initView has run. The title bar's left button closes the screen.
 */
package com.galnovik.wireless.wuhan.module.mainpage.vedio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Video;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity implements OnClickListener {

	/*
	 * video
	 */
	private ArrayList<Video> dataList1 = new ArrayList<Video>();
	private VideoListAdapter vedioListAdapter;

	private ListView lv_vedio_list;
	private String ScenicAreaId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vedio);

		Intent intent = getIntent();
		ScenicAreaId = intent.getStringExtra("ScenicAreaId");

		initTitle();
		initView();
		doRequest();
	}

	public void doRequest() {
		// Videos are read from the local database
		dataList1.addAll(mDB.getAttachment_video(ScenicAreaId));
		vedioListAdapter.notifyDataSetChanged();

	}

	/**
	 * Response handler for the scenic video list request, and it only acts when the URL matches
	 * this area's list URL and a body came back. A Result of 1 appends ReturnValue, 0 shows a
	 * failure toast, and other values are ignored. Any exception, including a missing key, is
	 * printed rather than shown. A URL that does not match or a null result shows the network
	 * toast.
	 */
	public void initVideo(String url, JSONObject result, AjaxStatus stat) {

		Log.v("result=============initVideo", result + "");

		if (url.equals(UrlSource.getScenicVideoList(ScenicAreaId))
				&& result != null) {
			try {
				int isSuccess = result.getInt("Result");
				switch (isSuccess) {
				case 0:// 获取失败
					MakeToast("获取失败");
					break;
				case 1:// 获取成功
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/**
	 * Appends one Video per array element, with the play URL from UrlOriginal, the thumbnail from
	 * UrlReduce and the name from CnName. getString throws on a missing key, and elements added
	 * before it stay in the list. An empty array shows the up_to_end message instead.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		if (jsonArray.length() != 0) {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				final Video childItem = new Video();

				childItem.setVedioUrl(childobject.getString("UrlOriginal"));

				childItem.setImageUrl(childobject.getString("UrlReduce"));
				childItem.setName(childobject.getString("CnName"));

				dataList1.add(childItem);

			}
			vedioListAdapter.notifyDataSetChanged();
		} else {
			MakeToast(getString(R.string.up_to_end));
		}
	}

	/**
	 * Adds four fixed entries with only a name and a count set.
	 */
	private void initData() {

		Video vv11 = new Video();
		vv11.setName("东湖吹笛景区——视频1");
		vv11.setNum(1952);
		dataList1.add(vv11);

		Video vv12 = new Video();
		vv12.setName("东湖落雁景区——视频1");
		vv12.setNum(2225);
		dataList1.add(vv12);

		Video vv13 = new Video();
		vv13.setName("东湖磨山景区——视频1");
		vv13.setNum(1945);
		dataList1.add(vv13);

		Video vv14 = new Video();
		vv14.setName("东湖游船——视频1");
		vv14.setNum(956);
		dataList1.add(vv14);

	}

	private void initTitle() {

		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);

		mQ.id(R.id.Navigateleft).clicked(this);

		mQ.id(R.id.NavigateTitle).text("视频观赏");

	}

	private void initView() {

		lv_vedio_list = (ListView) findViewById(R.id.lv_vedio_list);

		vedioListAdapter = new VideoListAdapter(this, dataList1);

		lv_vedio_list.setAdapter(vedioListAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Navigateleft:
				finish();
				break;
	
			default:
				break;
		}
	}
}
