/*
 * Lists the current user's comments, each with the post it answers, loading one page per pull-up
 * and letting the user delete selected comments. initMyComment and updatedata append each page to
 * dataList1, which the inner adapter shares. The title's right-hand text toggles i_state_del
 * between 0 (normal) and 1 (edit). In edit mode, row taps flip each item's b_isDel flag and
 * getView shows the check column. btn_del sends the flagged CMTIDs, and on success initData
 * empties the list, leaves edit mode and reloads from page 0.
 */
package com.galnovik.wireless.wuhan.module.mycenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Comment;
import com.galnovik.wireless.wuhan.entity.CommentAndTiezi;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZanTieziActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView lv_tiezi;
	private CommentAndTieziListAdapter commentAndtieziListAdapter;
	private ArrayList<CommentAndTiezi> dataList1 = new ArrayList<CommentAndTiezi>();
	private ArrayList<Comment> commentList1 = new ArrayList<Comment>();

	private int pIndex = 0;
	private int pSize = 10;
	private String userId;
	/**
	 * 0 is normal mode and 1 is edit mode; getView and onItemClick read it, onClick sets it and
	 * initData resets it.
	 */
	private int i_state_del = 0;

	/**
	 * Request body for the delete call; the same map is reused, so each send overwrites both keys.
	 */
	Map<String, Object> data = new HashMap<String, Object>();

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				upToMore();
				break;
			}
		}
	};

	/**
	 * Raises pIndex before requesting; the reply handler later compares the reply URL against a
	 * URL built from this index.
	 */
	private void upToMore() {
		pIndex++;
		sendRequest(UrlSource.GetMyComment(userId, pIndex, pSize), null,
				"initMyComment");
	}

	/**
	 * Undoes the raise from upToMore so the failed page is requested again on the next pull;
	 * pIndex never goes below 0.
	 */
	private void loadFailed() {
		if (pIndex > 0)
			pIndex--;
		lv_tiezi.onRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_center_2);
		userId = KApplication.s_preferences.getUserId();
		initTitle();
		initView();
		doRequest();
	}

	public void doRequest() {
		sendRequestWithDialog(UrlSource.GetMyComment(userId, pIndex, pSize),
				null, "initMyComment");
	}

	/**
	 * The URL check drops replies built for a different pIndex. For example, a reply for page 2
	 * that arrives after pIndex has moved to 3 goes to the else branch, which only ends the pull
	 * and leaves pIndex alone. A Result other than 0 or 1 takes no branch.
	 */
	public void initMyComment(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result=================", "" + result);

		if (url.equals(UrlSource.GetMyComment(userId, pIndex, pSize))
				&& (result != null)) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					loadFailed();
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadFailed();
			}
		} else {
			MakeToast("网络不给力");
			// loadFailed runs only when the URL matches, so a stale reply cannot move pIndex.
			if (url.equals(UrlSource.GetMyComment(userId, pIndex, pSize)))
				loadFailed();
			else
				lv_tiezi.onRefreshComplete();
		}
	}

	/**
	 * optString and optInt return a default instead of throwing on a missing key, so items are
	 * added one by one and a missing field shows as empty text or 0.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
		if (jsonArray.length() != 0) {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				CommentAndTiezi childItem = new CommentAndTiezi();

				childItem.setContent(childobject.optString("Content"));
				childItem.setComments(childobject.optString("Comments"));
				childItem
						.setPOSTCreateTime(childobject.optString("POSTCreateTime"));
				childItem
						.setPostUrlReduce(childobject.optString("PostUrlReduce"));
				childItem.setPOSTURL(childobject.optString("POSTURL"));
				childItem.setID(childobject.optString("ID"));
				childItem.setCMTID(childobject.optString("CMTID"));
				childItem.setInfoTypeId(childobject.optInt("InfoTypeId"));
				childItem.setCMTUrlReduce(childobject.optString("CMTUrlReduce"));
				childItem
						.setCMTCreateTime(childobject.optString("CMTCreateTime"));
				childItem.setDisplayName(childobject.optString("DisplayName"));
				childItem.setPostDisplayName(childobject
						.optString("PostDisplayName"));
				dataList1.add(childItem);
			}
			commentAndtieziListAdapter.notifyDataSetChanged();
			lv_tiezi.onRefreshComplete();
		} else {
			// End of data: pIndex steps back, for example from 2 to 1, so the next pull asks for
			// page 2 again and can pick up newer comments.
			MakeToast(getString(R.string.up_to_end));
			if (pIndex > 0)
				pIndex--;
			lv_tiezi.onRefreshComplete();
		}
	}

	/**
	 * Reply to the delete request. On Result 1 the list is cleared and reloaded from page 0,
	 * because removed rows shift which items each page holds, and edit mode is left. Any other
	 * Result, or a null reply, keeps the list and the selections.
	 */
	public void initData(String url, JSONObject result, AjaxStatus status) {
		Log.e("result==============", "" + result);
		if (result != null) {
			if (result.optInt("Result") == 1) {
				dataList1.clear();
				commentAndtieziListAdapter.notifyDataSetChanged();
				Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
				i_state_del = 0;
				mQ.id(R.id.Navigaterighttext).text("编辑");
				mQ.id(R.id.rl_del).visibility(View.GONE);
				pIndex = 0;
				doRequest();
			} else {
				MakeToast("删除失败！");
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);

		mQ.id(R.id.NavigateTitle).text("我的评论");

		// The label text itself acts as the mode switch read in onClick, so these strings must
		// match the ones compared there.
		mQ.id(R.id.Navigaterighttext).text("编辑");
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mQ.id(R.id.Navigaterighttext).clicked(this);
		
		mQ.id(R.id.btn_del).clicked(this);
	}

	private void initView() {
		lv_tiezi = (PullToRefreshListView) findViewById(R.id.lv_tiezi);
		lv_tiezi.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		commentAndtieziListAdapter = new CommentAndTieziListAdapter(
				ZanTieziActivity.this, dataList1);
		lv_tiezi.setAdapter(commentAndtieziListAdapter);

		lv_tiezi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});

		// Row taps change state only in edit mode; outside it the redraw changes nothing.
		lv_tiezi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("position===========", "" + position);
				// position counts the list header, hence the offset
				CommentAndTiezi c = dataList1.get(position - 1);
				if (i_state_del == 1) {
					c.b_isDel = c.b_isDel ? false : true;
				}
				commentAndtieziListAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			if (v instanceof TextView) {
				String s = ((TextView) v).getText().toString();
				// Branches on the label currently shown: 编辑 enters edit mode and reveals rl_del,
				// while 取消 leaves it.
				if (s.equals("编辑")) {
					i_state_del = 1;
					mQ.id(R.id.Navigaterighttext).text("取消");
					mQ.id(R.id.rl_del).visibility(View.VISIBLE);
				} else if (s.equals("取消")) {
					// Clears every selection on leaving edit mode so old flags cannot carry into a
					// later delete.
					for (CommentAndTiezi c : dataList1) {
						c.b_isDel = false;
					}
					i_state_del = 0;
					mQ.id(R.id.Navigaterighttext).text("编辑");
					mQ.id(R.id.rl_del).visibility(View.GONE);
				}
				commentAndtieziListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_del:
			// Joins the CMTIDs of flagged items with commas: for example, 12 and 40 give "12,40,",
			// and the trailing comma is then removed to give "12,40".
			StringBuffer buffer = new StringBuffer();
			for (CommentAndTiezi c : dataList1) {
				if (c.b_isDel == true) {
					buffer.append(c.getCMTID()).append(",");
				}
			}
			// The buffer is empty only when nothing is flagged; returning here also keeps
			// deleteCharAt from running on an empty buffer.
			if (buffer.length() == 0) {
				Toast.makeText(this, "请选择需要删除的评论！", Toast.LENGTH_SHORT).show();
				return;
			}
			buffer.deleteCharAt(buffer.length() - 1);
			data.put("AppUserID", userId);
			data.put("RelationIDS", buffer);
			sendRequestWithDialog(UrlSource.PostDelComment(), data, "initData");
			break;
		}
	}

	/**
	 * Binds CommentAndTiezi items to comment_tiezi_listitem rows and reads the outer i_state_del
	 * to decide whether the check column shows.
	 */
	class CommentAndTieziListAdapter extends BaseAdapter {

		private Activity activity;
		private ArrayList<CommentAndTiezi> dataList = new ArrayList<CommentAndTiezi>();
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				default:
					return;
				}
			}
		};
		private LayoutInflater inflater;
		private MyQuery mQuery;
		private ImageLoader mImageLoader;

		public CommentAndTieziListAdapter(Activity activity,
				ArrayList<CommentAndTiezi> dataList) {
			this.activity = activity;
			// Keeps the caller's list rather than a copy, so the activity's add and clear calls
			// show up after notifyDataSetChanged; the list from the field initializer is replaced
			// here.
			this.dataList = dataList;
			inflater = LayoutInflater.from(activity);
			mQuery = new MyQuery(activity);
			mImageLoader = new ImageLoader(mQuery);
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
			// The position doubles as the item id, so ids are not stable.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CommentAndTiezi data = dataList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.comment_tiezi_listitem, parent, false);
			}
			// Points mQuery at this row before its views are set. Because rows are reused, every
			// branch below sets each text, image and visibility it depends on.
			mQuery.recycle(convertView);
			// The selection column is shown only in edit mode, on every row.
			if (i_state_del == 1) {
				mQuery.id(R.id.fl_left).visibility(View.VISIBLE);
			} else if (i_state_del == 0) {
				mQuery.id(R.id.fl_left).visibility(View.GONE);
			}
			// An ID that is missing or "null" marks a deleted original post. Only the placeholder
			// text is shown; the comment fields of a reused row are cleared.
			if ((data.getID() == null) || (data.getID().equals("null"))) {
				mQuery.id(R.id.ll_qita).visibility(View.VISIBLE);
				mQuery.id(R.id.ll_meitu).visibility(View.GONE);
				mQuery.id(R.id.rl_tiezi_header).visibility(View.GONE);
				mQuery.id(R.id.tv_content_tiezi).text("原帖已删除");
				mQuery.id(R.id.tv_name).text("");
				mQuery.id(R.id.tv_time).text("");
				mQuery.id(R.id.tv_content).text("");
				mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang), null,
						R.drawable.default_pic);
			} else {
				// Comment block: the commenter's name, time, text and avatar, with default_pic
				// when CMTUrlReduce is missing or the text "null".
				mQuery.id(R.id.rl_tiezi_header).visibility(View.VISIBLE);
				mQuery.id(R.id.tv_name).text(data.getDisplayName());
				mQuery.id(R.id.tv_time).text(data.getCMTCreateTime());
				mQuery.id(R.id.tv_content).text(data.getComments());
				if ((data.getCMTUrlReduce() == null)
						|| (data.getCMTUrlReduce().equals("null")))
					mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang),
							null, R.drawable.default_pic);
				else
					mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang),
							data.getCMTUrlReduce(), R.drawable.default_pic);
				// A post with no picture uses the text layout ll_qita. A post with a picture shows
				// ll_meitu and fills its own _2 views plus iv_tiezi_img.
				if ((data.getPOSTURL() == null)
						|| (data.getPOSTURL().equals("null"))) {
					mQuery.id(R.id.ll_qita).visibility(View.VISIBLE);
					mQuery.id(R.id.ll_meitu).visibility(View.GONE);
					mQuery.id(R.id.tv_name_tiezi).text(
							data.getPostDisplayName());
					mQuery.id(R.id.tv_time_tiezi).text(data.getPOSTCreateTime());
					if ((data.getPostUrlReduce() == null)
							|| (data.getPostUrlReduce().equals("null")))
						mImageLoader.setImageView(
								mQuery.id(R.id.iv_touxiang_tiezi),
								null, R.drawable.default_pic);
					else
						mImageLoader.setImageView(
								mQuery.id(R.id.iv_touxiang_tiezi),
								data.getPostUrlReduce(), R.drawable.default_pic);
					mQuery.id(R.id.tv_content_tiezi).text(data.getContent());

				} else {
					mQuery.id(R.id.ll_qita).visibility(View.GONE);
					mQuery.id(R.id.ll_meitu).visibility(View.VISIBLE);
					mQuery.id(R.id.tv_name_tiezi_2).text(
							data.getPostDisplayName());
					mQuery.id(R.id.tv_time_tiezi_2).text(
							data.getPOSTCreateTime());
					if ((data.getPostUrlReduce() == null)
							|| (data.getPostUrlReduce().equals("null")))
						mImageLoader.setImageView(
								mQuery.id(R.id.iv_touxiang_tiezi_2),
								null, R.drawable.default_pic);
					else
						mImageLoader.setImageView(
								mQuery.id(R.id.iv_touxiang_tiezi_2),
								data.getPostUrlReduce(), R.drawable.default_pic);
					mQuery.id(R.id.tv_content_tiezi_2).text(data.getContent());
					mImageLoader.setImageView(mQuery.id(R.id.iv_tiezi_img),
							data.getPOSTURL(), R.drawable.default_pic);
				}
			}

			// Only InfoTypeId values 3 to 7 set a label. Any other value clears tv_type.
			if (data.getInfoTypeId() == 3)
				mQuery.id(R.id.tv_type).text("心得");
			else if (data.getInfoTypeId() == 4)
				mQuery.id(R.id.tv_type).text("攻略");
			else if (data.getInfoTypeId() == 5)
				mQuery.id(R.id.tv_type).text("行程");
			else if (data.getInfoTypeId() == 6)
				mQuery.id(R.id.tv_type).text("随记");
			else if (data.getInfoTypeId() == 7)
				mQuery.id(R.id.tv_type).text("美图");
			else
				mQuery.id(R.id.tv_type).text("");
			
			
			// The check icon mirrors the item's b_isDel flag, which row taps toggle in edit mode.
			if(data.b_isDel){
				mQuery.id(R.id.iv_icon).image(R.drawable.icon_order_checked);
			}else{
				mQuery.id(R.id.iv_icon).image(R.drawable.icon_order_unchecked);
			}
			return convertView;
		}
	}
}
