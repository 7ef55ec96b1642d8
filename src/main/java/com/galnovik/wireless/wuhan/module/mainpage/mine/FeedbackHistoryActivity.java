/*
 * Lists the logged-in user's past feedback along with any replies. initView builds the request URL
 * from the stored user id, page 0 and size 100, and attaches the adapter; onCreate then sends a
 * single request. initFeedBack turns a Result of 1 into FeedBack items that updatedata appends to
 * feedbackList. The inner adapter reads that same list, so appending and calling
 * notifyDataSetChanged is all it takes to show the new rows.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.FeedBack;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackHistoryActivity extends BaseActivity implements View.OnClickListener {
	private MyQuery mQuery;
	/**
	 * Built once in initView; initFeedBack compares each reply's url against it, so only this
	 * request's response is accepted.
	 */
	private String FeedBackUrl = "";
	/**
	 * Page index and size passed into the list URL; nothing changes them after startup, so a
	 * single page with size 100 is requested.
	 */
	private int pIndex = 0;
	private int pSize = 100;
	private FeedbackListAdapter feedbackListAdapter;
	private ListView mListView;
	private ArrayList<FeedBack> feedbackList = new ArrayList<FeedBack>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_history);
		mQuery = new MyQuery(this);
		initView();
		// Depends on initView having already set FeedBackUrl and attached the adapter.
		request();
	}

	private void initView() {
		FeedBackUrl = UrlSource.GetFeedbackList(KApplication.s_preferences.getUserId(), pIndex, pSize);
		mQuery.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQuery.id(R.id.NavigateTitle).text("反馈记录");
		mListView = (ListView) findViewById(R.id.feedback_history_list);
		feedbackListAdapter = new FeedbackListAdapter(this, feedbackList);
		mListView.setAdapter(feedbackListAdapter);
	}

	private void request() {
		sendRequestWithDialog(FeedBackUrl, null, "initFeedBack");
	}

	//第一次进入刷新
	public void initFeedBack(String url, JSONObject result, AjaxStatus stat) {

		if (url.equals(FeedBackUrl) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				// Result 0 shows a failure toast, and any other code is ignored without feedback.
				switch (resultCode) {
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				case 0:
					MakeToast("获取失败");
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
	 * Appends rather than replaces. getString throws JSONException if any of the four keys is
	 * missing; items parsed before that point stay in feedbackList, but no notify is sent for
	 * them.
	 */
	public synchronized void updatedata(JSONArray jsonArray) throws JSONException {

		for (int j = 0; j < jsonArray.length(); j++) {

			JSONObject childobject = jsonArray.getJSONObject(j);
			FeedBack childItem = new FeedBack();
			childItem.setId(childobject.getString("ID"));
			childItem.setContent(childobject.getString("Content"));
			childItem.setReply(childobject.getString("Reply"));
			childItem.setTime(childobject.getString("CreateTime"));

			feedbackList.add(childItem);
		}
		feedbackListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.Navigateleft:
			FeedbackHistoryActivity.this.finish();
			break;
		default:
			break;
		}

	}

	class FeedbackListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<FeedBack> dataList;

		public FeedbackListAdapter(Context mContext, ArrayList<FeedBack> list) {
			this.mContext = mContext;
			this.dataList = list;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final FeedBack entity = dataList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.feedback_history_item, parent, false);
			}
			mQ.recycle(convertView);

			mQ.id(R.id.tv_time).text(entity.getTime());
			mQ.id(R.id.tv_content).text(entity.getContent());
			// A JSON null reply comes back from getString as the text "null", so it is shown as
			// empty.
			if (entity.getReply().equals("null")) {
				mQ.id(R.id.tv_reply).text("");
			} else {
				mQ.id(R.id.tv_reply).text(entity.getReply());
			}

			return convertView;
		}
	}
}
