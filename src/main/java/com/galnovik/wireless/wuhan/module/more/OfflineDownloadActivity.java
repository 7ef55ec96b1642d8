/*
 * Lists offline data packages read from mDB and moves each one through download, pause and unzip,
 * driven both by taps and by messages from background downloaders. Each row index owns one
 * RangeDownloader, and all of them share mHandler and the offline_prefs preferences. The handler
 * takes msg.arg1 as the row index and updates that row's in-memory state, its visible views and,
 * for some transitions, the database. The adapter renders from the same list, so a state change
 * shows after notifyDataSetChanged or the next getView. Input is blocked while a tap is handled,
 * and onDestroy writes unfinished states back so the next visit can resume.
 */
package com.galnovik.wireless.wuhan.module.more;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.consts.DownloadStatus;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.util.NetWork;
import com.galnovik.wireless.wuhan.util.RangeDownloader;
import com.galnovik.wireless.wuhan.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 离线下载 ListView 下载和暂停
 */
public class OfflineDownloadActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Receives every downloader's messages on the main thread. It is built in initContent, before
	 * the loaders that are given it.
	 */
	private Handler mHandler = null;

	/** 离线数据列表 */
	private List<OfflineData> mOfflineData = new ArrayList<OfflineData>();
	/** ListView 适配器 */
	private DataListAdapter mAdapter = null;
	private ListView mOfflineDownloadList;
	/**
	 * Set by synchronizeClick and cleared only by mClickHandler. While it is true,
	 * dispatchTouchEvent and dispatchTrackballEvent drop input.
	 */
	private boolean mInputBlocked;
	/** 离线数据下载器 */
	private List<RangeDownloader> mOfflineDataLoader = new ArrayList<RangeDownloader>();

	private String downloadUrl = "";

	private SharedPreferences mSharedPreferences;

	/**
	 * Clears mInputBlocked when the message posted by unsynchronizeClick is handled.
	 */
	private Handler mClickHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			mInputBlocked = false;
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_download_list);
		initViews();
		initContent();
	}

	/**
	 * @Description 初始化View控件
	 */
	private void initViews() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text(R.string.offline_title);
		mOfflineDownloadList = (ListView) findViewById(R.id.lv_offline_download);
	}

	/**
	 * @Description 初始化Content
	 */
	private void initContent() {
		// 数据库取数
		mOfflineData = mDB.getAllOfflineData(-1);
		// mOfflineData now refers to the database list, and the adapter below is given this same
		// list object, so state changes made here are what it renders.
		mSharedPreferences = getSharedPreferences("offline_prefs", MODE_PRIVATE);
		// 适配器生成
		mAdapter = new DataListAdapter(this, mOfflineData);
		mOfflineDownloadList.setAdapter(mAdapter);
		mOfflineDownloadList.setOnItemClickListener(this);
		// 传递信息句柄
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// arg1 indexes mOfflineData; the ListView child is offset by the first visible
				// position. arg2 is the progress, measured against the item size set as the bar maximum.
				View v = mOfflineDownloadList.getChildAt(msg.arg1 - mOfflineDownloadList.getFirstVisiblePosition());
				// When the row is scrolled off screen, getChildAt returns null and a detached row
				// is inflated instead, so only the in-memory and database changes take effect.
				// Example: with arg1 5 and first visible position 3, child 2 is read.
				if (v == null) {
					v = LayoutInflater.from(OfflineDownloadActivity.this).inflate(R.layout.offline_download_item, null);
				}
				TextView tv = (TextView) v.findViewById(R.id.tv_downloadinfo_progress);
				ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.offline_progress_bar);
				progressBar.setMax((int) mOfflineData.get(msg.arg1).getmSize());
				ImageView iv = (ImageView) v.findViewById(R.id.iv_downloadinfo_down);

				switch (msg.what) {
				// 下载中
				case DownloadStatus.MESSAGE_UPDATE_DOWNLOAD_PROGRESS:
					mOfflineData.get(msg.arg1).setmState(OfflineData.DOWNLOADING);
					tv.setText(R.string.offline_states_downloading);
					progressBar.setProgress(msg.arg2);
					progressBar.setVisibility(View.VISIBLE);
					break;
				// 下载完成
				case DownloadStatus.MESSAGE_DOWNLOAD_FINISH:
					// The row and the database move to 9. State 9 is what a later tap treats as
					// downloaded and ready to unzip.
					mOfflineData.get(msg.arg1).setmState(9);
					mDB.updateDownLoadStatus(mOfflineData.get(msg.arg1).getmId(), 9);
					tv.setText(getString(R.string.offline_states_down_over));
					iv.setBackgroundResource(R.drawable.btn_downloading);
					break;
				// 数据文件解压中
				case DownloadStatus.MESSAGE_UNZIP_START:
					// Unzip start only marks the row as state 8 and lets the adapter redraw it as
					// unzipping.
					mOfflineData.get(msg.arg1).setmState(8);
					mAdapter.notifyDataSetChanged();
					break;
				// 数据文件解压完成
				case DownloadStatus.MESSAGE_UNZIP_END:
					mOfflineData.get(msg.arg1).setmState(OfflineData.DOWNLOADED);
					mDB.updateDownLoadStatus(mOfflineData.get(msg.arg1).getmId(), OfflineData.DOWNLOADED);
					mAdapter.notifyDataSetChanged();
					// 删除文件
					File file = new File(msg.obj.toString());
					// msg.obj is taken as the path of the downloaded file. The file is removed
					// only after DOWNLOADED has been stored.
					file.delete();
					break;
				// 文件解压异常
				case DownloadStatus.MESSAGE_UNZIP_ERROR:
					// The state goes back to 9 in memory, so the next tap runs the unzip again.
					// The database is not written here.
					mOfflineData.get(msg.arg1).setmState(9);
					mAdapter.notifyDataSetChanged();
					OfflineDownloadActivity.this.MakeToast(getString(R.string.offline_states_unzip_error));
					break;
				// 文件下载异常
				case DownloadStatus.MESSAGE_DOWNLOAD_ERROR:
					// Only a toast is shown. The row keeps its DOWNLOADING state, so the next tap
					// goes to the pause branch.
					OfflineDownloadActivity.this.MakeToast(getString(R.string.offline_states_down_error));
					break;
				// 重新下载
				case DownloadStatus.MESSAGE_DOWNLOAD_START:
					mOfflineData.get(msg.arg1).setmState(OfflineData.DOWNLOADING);
					tv.setText(R.string.offline_states_downloading);
					progressBar.setProgress(msg.arg2);
					progressBar.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				return false;
			}
		});

		// 初始化每个应用程序的下载
		for (int i = 0; i < mOfflineData.size(); i++) {
			// One loader is created per row present at this point, at the same index, so
			// get(position) in onItemClick and get(i) in onDestroy address that row's loader.
			mOfflineDataLoader.add(new RangeDownloader(mHandler, mSharedPreferences, i));
		}
	}

	/**
	 * <Description> listItem 线程的暂停和下载
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clearing message is queued first but is handled only after this method returns.
		// Meanwhile synchronizeClick below sets mInputBlocked, so touches arriving in between are
		// dropped by dispatchTouchEvent.
		this.unsynchronizeClick();
		OfflineData data = mOfflineData.get(position);

		// Without a network, every state is left unchanged and only a toast is shown.
		if (NetWork.isNetEnable(this)) {
			switch (data.getmState()) {
			case OfflineData.UNDOWNLOAD:
				// On a non-WiFi connection the toast only suggests WiFi; the download still
				// starts.
				if (!NetWork.isWifiEnable(this)) {
					this.MakeToast(getString(R.string.suggest_network_wifi));
				}
				// This start is not written to the database. If the download is still running at
				// onDestroy, it is recorded there as a pause.
				data.setmState(OfflineData.DOWNLOADING);
				mAdapter.notifyDataSetChanged();
				mOfflineDataLoader.get(position).download(data.getmAddres(), data.getmName());
				break;
			case OfflineData.DOWNLOAD_PAUSE:
				data.setmState(OfflineData.DOWNLOADING);
				mAdapter.notifyDataSetChanged();
				mOfflineDataLoader.get(position).download(data.getmAddres(), data.getmName());
				break;
			case OfflineData.DOWNLOADING:
				// The pause is stored in the database as well as on the row, so it persists after
				// the screen is left.
				mDB.updateDownLoadStatus(data.getmId(), OfflineData.DOWNLOAD_PAUSE);
				data.setmState(OfflineData.DOWNLOAD_PAUSE);
				mAdapter.notifyDataSetChanged();
				mOfflineDataLoader.get(position).cancel();
				break;
			// 文件下载完毕,解压
			case 9:
				// State 8 marks unzipping. Taps on rows in state 8 or DOWNLOADED fall to default
				// and do nothing, so a tap cannot start a second unzip.
				data.setmState(8);
				mAdapter.notifyDataSetChanged();
				mOfflineDataLoader.get(position).unZipFile(data.getmAddres(), data.getmName());
				break;
			default:
				break;

			}
		} else {
			MakeToast(getString(R.string.network_error));
		}

		// Blocks input until mClickHandler handles the message queued at the start of this method.
		this.synchronizeClick();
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

	@Override
	public void synchronizeClick() {
		mInputBlocked = true;
	}

	@Override
	public void unsynchronizeClick() {
		mClickHandler.sendEmptyMessage(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While mInputBlocked is true, touch and trackball events are swallowed.
		return mInputBlocked ? false : super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return mInputBlocked ? false : super.dispatchTrackballEvent(ev);
	}

	class DataListAdapter extends BaseAdapter {

		private List<OfflineData> mDataInfo = new ArrayList<OfflineData>();
		private Context context;

		public DataListAdapter(Context icontext, List<OfflineData> ilist) {
			this.context = icontext;
			// The adapter keeps the caller's list rather than its own, so it and the activity
			// share one list.
			mDataInfo = ilist;
		}

		@Override
		public int getCount() {
			return mDataInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OfflineData data = mDataInfo.get(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.offline_download_item, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_downloadinfo_name);
			tvName.setText(mDataInfo.get(position).getmName());
			TextView tvSize = (TextView) convertView.findViewById(R.id.tv_downloadinfo_size);
			tvSize.setText(TextUtil.getFileSizeText(mDataInfo.get(position).getmSize()));
			TextView tvStatu = (TextView) convertView.findViewById(R.id.tv_downloadinfo_progress);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_downloadinfo_down);
			ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.offline_progress_bar);
			progressBar.setMax((int) mDataInfo.get(position).getmSize());

			// Rows are recycled, so visibility is reset on every call. Without this, a row last
			// drawn as DOWNLOADED would keep its icon hidden.
			iv.setVisibility(View.VISIBLE);
			// The progress bar is hidden for UNDOWNLOAD here and for DOWNLOADED in the switch, and
			// shown for every other state.
			progressBar.setVisibility(data.getmState() == OfflineData.UNDOWNLOAD ? View.INVISIBLE : View.VISIBLE);
			switch (data.getmState()) {
			case OfflineData.UNDOWNLOAD:
				tvStatu.setText(R.string.offline_states_undown);
				iv.setBackgroundResource(R.drawable.btn_download);
				break;
			case OfflineData.DOWNLOAD_PAUSE:
				tvStatu.setText(R.string.offline_states_pause);
				iv.setBackgroundResource(R.drawable.btn_download);
				break;
			case OfflineData.DOWNLOADING:
				tvStatu.setText(R.string.offline_states_downloading);
				iv.setBackgroundResource(R.drawable.btn_downloading);
				break;
			case OfflineData.DOWNLOADED:
				tvStatu.setText(R.string.offline_states_over);
				iv.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				break;
			// The handler and onItemClick use 8 for unzipping and 9 for downloaded but not yet
			// unzipped.
			case 8:
				tvStatu.setText(R.string.offline_states_unziping);
				iv.setBackgroundResource(R.drawable.btn_downloading);
				break;
			case 9:
				tvStatu.setText(R.string.offline_states_down_over);
				iv.setBackgroundResource(R.drawable.btn_downloading);
				break;
			default:
				break;
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A row can match at most one of the two checks. Running downloads are stored as paused
		// and running unzips are stored back as 9, so on the next visit the row resumes the
		// download or offers the unzip again.
		for (int i = 0; i < mOfflineData.size(); i++) {
			if (mOfflineData.get(i).getmState() == OfflineData.DOWNLOADING) {
				mDB.updateDownLoadStatus(mOfflineData.get(i).getmId(), OfflineData.DOWNLOAD_PAUSE);
				mOfflineDataLoader.get(i).cancel();
			}
			// 下载完毕,解压中
			if (mOfflineData.get(i).getmState() == 8) {
				mDB.updateDownLoadStatus(mOfflineData.get(i).getmId(), 9);
				mOfflineDataLoader.get(i).cancel();
			}
		}
	}
}
