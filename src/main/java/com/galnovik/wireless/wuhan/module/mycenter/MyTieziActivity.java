/*
 * Shows the signed-in user's own posts as a paged list, lets them like or report a post, and lets
 * them select several posts and delete them in one request. onCreate builds the title bar and
 * list, then asks for page 1; replies come back by callback name to initTiezi, which hands the
 * posts array to updatedata to append parsed Tiezi objects to dataList1, the same list the inner
 * adapter draws from. Pulling up from the end posts a delayed handler message that raises pIndex
 * and asks for the next page. The title's right text switches i_state_del between normal and edit
 * mode; in edit mode row clicks toggle b_isDel, the delete button sends the selected ids, and a
 * successful delete clears the list and reloads.
 */
package com.galnovik.wireless.wuhan.module.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Comment;
import com.galnovik.wireless.wuhan.entity.Image;
import com.galnovik.wireless.wuhan.entity.Tiezi;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.community.TieziDetailsActivity;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我的帖子
public class MyTieziActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView lv_tiezi;
	private TieziListAdapter tieziListAdapter;
	/**
	 * Owned by the activity and handed by reference to TieziListAdapter, so appending here and
	 * then calling notifyDataSetChanged is how new pages reach the screen.
	 */
	private ArrayList<Tiezi> dataList1 = new ArrayList<Tiezi>();
	private ArrayList<Comment> commentList1 = new ArrayList<Comment>();
	/**
	 * Static and set to 0 by the TieziListAdapter constructor; getView hides the address line when
	 * it is 1, and row clicks pass it to TieziDetailsActivity as the "type" extra.
	 */
	public static int type;
	/**
	 * Page last requested. upToMore raises it before sending and the failure paths in initTiezi
	 * lower it again, so a failed load of page 3 leaves it at 2 and the next pull asks for page 3
	 * again.
	 */
	private int pIndex = 1;
	/**
	 * Posts per page, sent with every list request.
	 */
	private int pSize = 10;
	/**
	 * Read once in onCreate and used only for the delete request; the list, like and report
	 * requests read the id from preferences each time.
	 */
	private String userId;
	/**
	 * 0 is normal browsing; 1 is edit mode, where rows show a selection box and clicks toggle
	 * b_isDel instead of opening the post.
	 */
	private int i_state_del=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_center);
		userId=KApplication.s_preferences.getUserId();
		// initView must run before doRequest because the reply handlers use lv_tiezi and
		// tieziListAdapter.
		initTitle();
		initView();
		doRequest();
	}

	// 加载跟多数据，使用成员变量pIndex
	private void upToMore() {
		pIndex = pIndex + 1;
		// The reply is routed to initTiezi, which compares its url with one rebuilt from the
		// raised pIndex.
		sendRequest(UrlSource.GetUserMainPostList(pIndex, pSize, KApplication.s_preferences.getUserId()),null, "initTiezi");

	}
	// 请求数据
	public void doRequest() {
		// Shares the callback with upToMore but shows a progress dialog; used for the first page
		// and for the reload after a delete.
		sendRequestWithDialog(UrlSource.GetUserMainPostList(pIndex, pSize, KApplication.s_preferences.getUserId()),null, "initTiezi");
	}

	// 接受Tieziku数据
	public void initTiezi(String url, JSONObject result, AjaxStatus status) {

		Log.v("result=================", result + "========================");
		// The url is rebuilt from the current pIndex, so a reply for a page that is no longer
		// current falls into the else branch, shows the network toast and leaves pIndex alone.
		if (url.equals(UrlSource.GetUserMainPostList(pIndex, pSize, KApplication.s_preferences.getUserId()))
				&& result != null) {
			try {
				// getInt throws when Result is missing, which lands in the catch below. Values
				// other than 0 and 1 match no case and leave the list as it is.
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					// Undoes the increment from upToMore so the next pull asks for the same page
					// again; on the first page this takes pIndex from 1 to 0, and the next pull
					// raises it back to 1.
					pIndex = pIndex - 1;
					MakeToast("获取失败");
					lv_tiezi.onRefreshComplete();
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				}

			} catch (Exception e) {
				// A JSONException from a missing key ends parsing there; posts already appended
				// stay in dataList1, and only the refresh indicator is reset.
				e.printStackTrace();
				lv_tiezi.onRefreshComplete();
			}
		} else {
			// Reached when result is null or the url belongs to another page; only the matching
			// case undoes the page increment.
			if (url.equals(UrlSource.GetUserMainPostList(pIndex, pSize, KApplication.s_preferences.getUserId())))
				pIndex = pIndex - 1;
			MakeToast("网络不给力");
			lv_tiezi.onRefreshComplete();
		}

	}

	// 更新dataList1数据
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {
			// An empty array means there are no more posts. pIndex keeps the empty page's number,
			// so if page 3 comes back empty the next pull asks for page 4.
			if (jsonArray.length() != 0) {

				for (int j = 0; j < jsonArray.length(); j++) {
					// A fresh image list for each post, so posts never share Image objects.
					ArrayList<Image> imageList = new ArrayList<Image>();
					/** 解析数据 */
					JSONObject childobject = jsonArray.getJSONObject(j);

					Tiezi childItem = new Tiezi();
					// Every key read with getString or getInt is required; one missing key throws
					// and stops the rest of the batch.
					childItem.setId(childobject.getString("Id"));
					childItem.setAppUserId(childobject.getString("AppUserId"));
					childItem.setAppUserName(childobject.getString("AppUserName"));
					childItem.setAppUserImage(childobject
							.getString("AppUserImage"));
					childItem.setTime(childobject.getString("CreateTime"));
					childItem.setScenicName(childobject
							.getString("ScenicName"));
					childItem.setInfoTypeId(childobject.getInt("InfoTypeId"));
					childItem.setInfoTypeName(childobject
							.getString("InfoTypeName"));
					childItem.setContent(childobject
							.getString("Content"));
					childItem.setReportTotalCount(childobject.getInt("ReportTotalCount"));
					childItem.setCommentTotalCount(childobject.getInt("CommentTotalCount"));
					childItem.setPriseTotalCount(childobject.getInt("PriseTotalCount"));
					
					// ImageList must be present. An empty array leaves the post with an empty
					// list, which getView turns into a hidden image area.
					if (childobject.getJSONArray("ImageList").length() != 0) {
						for (int i = 0; i < childobject.getJSONArray("ImageList").length(); i++) {
							JSONObject imageobject = childobject.getJSONArray("ImageList").getJSONObject(i);
							Image image = new Image();
							image.setId(imageobject.getString("ID"));
							image.setName(imageobject.getString("FileName"));
							image.setUrl(imageobject.getString("UrlOriginal"));
							image.setThumbnailUrl(imageobject.getString("UrlReduce"));
							imageList.add(image);
							Log.e("UrlReduce==================" + i, imageobject.getString("UrlReduce"));
						}

					}
					childItem.setImageList(imageList);
					// Appends in server order after the posts already shown.
					dataList1.add(childItem);
				}
				// One notify after the whole batch rather than one per post.
				tieziListAdapter.notifyDataSetChanged();
				lv_tiezi.onRefreshComplete();
			} else {
				MakeToast(getString(R.string.up_to_end));
				lv_tiezi.onRefreshComplete();
			}

	
	}
	
	/**
	 * Callback for the delete request sent from onClick. On Result 1 it empties the list, leaves
	 * edit mode, restores the title text, hides the delete bar and calls doRequest; any other
	 * Result keeps the list and the selections as they are.
	 */
	public void initData(String url,JSONObject result,AjaxStatus status){
		Log.e("result==============",result+"");
		if (result != null) {
			if (result.optInt("Result") == 1) {
				// Clearing before the reload lets the fresh first page replace the old rows
				// instead of following them.
				dataList1.clear(); // 数据清空
				tieziListAdapter.notifyDataSetChanged();
				Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
				i_state_del=0;
				mQ.id(R.id.Navigaterighttext).text("编辑");
				mQ.id(R.id.rl_del).visibility(View.GONE);
				// The reload after a delete asks for the first page again (pages start at 1).
				pIndex = 1;
				doRequest();
			} else {
				MakeToast("删除失败！");
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	/** Replies to the like and report requests the list rows send with this screen as handler. */
	public void initDianzan(String url, JSONObject result, AjaxStatus status) {
		// Only a missing reply is reported. A successful or refused like shows nothing, because
		// the row already updated its icon and count on click.
		if (result == null) {
			MakeToast("网络不给力");
		}
	}

	/**
	 * Callback for the report request sent by a row. Result 1 shows success; any other value,
	 * including a missing Result that optInt reads as 0, shows the already-reported message.
	 */
	public void initJuBao(String url, JSONObject result, AjaxStatus status) {
		if (result == null) {
			MakeToast("网络不给力");
		} else {
			MakeToast(result.optInt("Result") == 1 ? "举报成功" : "已经举报");
		}
	}

	/**
	 * All three buttons use the activity's onClick, which switches on the view id.
	 */
	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("我的帖子");
		// onClick reads this text back to decide whether it is entering or leaving edit mode, so
		// the strings set here and in onClick must match exactly.
		mQ.id(R.id.Navigaterighttext).text("编辑");
		mQ.id(R.id.Navigaterighttext).visibility(View.VISIBLE);
		mQ.id(R.id.Navigaterighttext).clicked(this);
		mQ.id(R.id.btn_del).clicked(this);
	}

	private void initView() {

		lv_tiezi = (PullToRefreshListView) findViewById(R.id.lv_tiezi);
		// Only pulling up from the end triggers loading; onPullDownToRefresh is left empty.
		lv_tiezi.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		tieziListAdapter = new TieziListAdapter(this, dataList1,0);
		lv_tiezi.setAdapter(tieziListAdapter);
		lv_tiezi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 不做设置
			};

			@Override
			// 上拉加载更多
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page request goes through mHandler after one second instead of running
				// directly; onDestroy drops the message if the screen closes first.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		lv_tiezi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("position===========", position+"");
				// Subtracting one maps list position 1 to dataList1 index 0, because the list
				// reports positions one above the data index.
				Tiezi t=dataList1.get(position-1);
			if(i_state_del==0){
					startActivity(new Intent(MyTieziActivity.this, TieziDetailsActivity.class).putExtra("Tiezi", t).putExtra("type", type));
			}else if(i_state_del==1){
				// Flips the selection flag; the notify below redraws the checked or unchecked
				// icon.
				t.b_isDel=t.b_isDel?false:true;
			}
				tieziListAdapter.notifyDataSetChanged();
			}
		});
	}

	// tiezi listAdapter
	class TieziListAdapter extends BaseAdapter {
		private Activity activity;

		private LayoutInflater inflater;
		private MyQuery mQuery;
		private ImageLoader mImageLoader;
		/**
		 * Replaced in the constructor by the activity's dataList1, so the adapter and the activity
		 * see the same items.
		 */
		private ArrayList<Tiezi> dataList = new ArrayList<Tiezi>();
		/**
		 * Reused for every like click on any row; each click overwrites the same three keys before
		 * sending.
		 */
		Map<String, Object> data_zan = new HashMap<String, Object>();
		/**
		 * Reused the same way for reports, with four keys.
		 */
		Map<String, Object> data_jubao = new HashMap<String, Object>();
		ScaleAnimation animationStep1;
		ScaleAnimation animationStep2;

		public TieziListAdapter(Activity hostActivity,
				ArrayList<Tiezi> dataList,int type) {
			this.activity = hostActivity;
			this.dataList = dataList;
			// Because this writes the activity's static field, the value seen by getView and by
			// row clicks comes from whichever adapter was built last.
			MyTieziActivity.type = type;
			this.inflater = LayoutInflater.from(hostActivity);
			// The adapter keeps its own MyQuery, which getView points at each row with recycle.
			this.mQuery = new MyQuery(hostActivity);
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// These animations are rebuilt on every getView call and stored in adapter-wide
			// fields. A zan click plays the pair that its own row's getView created.
			animationStep1 = new ScaleAnimation(0, 1.3f, 0, 1.3f,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,.5f);
			// Step one above grows the icon from 0 to 1.3 times its size around its center; this
			// step brings it from 1.3 back to normal size. At 400 ms plus 200 ms, the whole pop
			// lasts 600 ms.
			animationStep2 = new ScaleAnimation(1.3f,1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF, .5f);
			animationStep1.setDuration(400);
			animationStep2.setDuration(200);
			// Row-local copies captured by the click listener below, so later getView calls that
			// replace the fields do not change which pair this row plays.
			final ScaleAnimation rowStep1 = animationStep1;
			final ScaleAnimation rowStep2 = animationStep2;

			Tiezi data = dataList.get(position);
			// Rows are reused, so every view below is set on each call, including views an earlier
			// post may have hidden.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_tiezi, parent,
						false);

			}

				// Points mQuery at this row so the id lookups below find this row's views.
				mQuery.recycle(convertView);
				mQuery.id(R.id.tv_name).text(data.getAppUserName());
				final ImageView iv_zan=(ImageView) convertView.findViewById(R.id.iv_zan);
				final ImageView view=(ImageView) convertView.findViewById(R.id.iv_jubao);
				final TextView tv_zan_num=(TextView) convertView.findViewById(R.id.tv_zan_num);
				// Both branches use the same placeholder; the null case asks for no image at all.
				if (data.getAppUserImage() != null) {
					mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang), data.getAppUserImage(),R.drawable.icon_zhijiao);
				} else {
					mImageLoader.setImageView(mQuery.id(R.id.iv_touxiang),null, R.drawable.icon_zhijiao);
				}
				Log.e("data.getImageList().size()===============",
						data.getImageList().size() + "");
				// Reset first because a reused row may have had its image area hidden by a post
				// with no images.
				mQuery.id(R.id.ll_iamge).visibility(View.VISIBLE);
				if (data.getImageList().size() == 0) {
					mQuery.id(R.id.ll_iamge).visibility(View.GONE);
				} else if (data.getImageList().size() == 1) {
					// With fewer than three images, unused slots in the first group go INVISIBLE
					// so the filled slots keep their size and place, and slots four to six go GONE
					// so the second group collapses. With four or five images, the leftover
					// second-group slots go INVISIBLE.
					mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
					Log.e("data.getImageList().get(0).getThumbnailUrl()===============",
							data.getImageList().get(0).getThumbnailUrl());
					mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data
							.getImageList().get(0).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mQuery.id(R.id.iv_image2).visibility(View.INVISIBLE);
					mQuery.id(R.id.iv_image3).visibility(View.INVISIBLE);
					mQuery.id(R.id.iv_image4).visibility(View.GONE);
					mQuery.id(R.id.iv_image5).visibility(View.GONE);
					mQuery.id(R.id.iv_image6).visibility(View.GONE);
				} else if (data.getImageList().size() == 2) {
					mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
					Log.e("data.getImageList().get(0).getThumbnailUrl()===============",
							data.getImageList().get(0).getThumbnailUrl());
					Log.e("data.getImageList().get(0).getThumbnailUrl()===============",
							data.getImageList().get(1).getThumbnailUrl());
					mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data
							.getImageList().get(0).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data
							.getImageList().get(1).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mQuery.id(R.id.iv_image3).visibility(View.INVISIBLE);
					mQuery.id(R.id.iv_image4).visibility(View.GONE);
					mQuery.id(R.id.iv_image5).visibility(View.GONE);
					mQuery.id(R.id.iv_image6).visibility(View.GONE);
				} else if (data.getImageList().size() == 3) {
					mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data
							.getImageList().get(0).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data
							.getImageList().get(1).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data
							.getImageList().get(2).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mQuery.id(R.id.iv_image4).visibility(View.GONE);
					mQuery.id(R.id.iv_image5).visibility(View.GONE);
					mQuery.id(R.id.iv_image6).visibility(View.GONE);
				} else if (data.getImageList().size() == 4) {
					mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image4).visibility(View.VISIBLE);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data
							.getImageList().get(0).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data
							.getImageList().get(1).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data
							.getImageList().get(2).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image4), data
							.getImageList().get(3).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mQuery.id(R.id.iv_image5).visibility(View.INVISIBLE);
					mQuery.id(R.id.iv_image6).visibility(View.INVISIBLE);
				} else if (data.getImageList().size() == 5) {
					mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image4).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image5).visibility(View.VISIBLE);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data
							.getImageList().get(0).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data
							.getImageList().get(1).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data
							.getImageList().get(2).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image4), data
							.getImageList().get(3).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image5), data
							.getImageList().get(4).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mQuery.id(R.id.iv_image6).visibility(View.INVISIBLE);
				} else {
					// Six or more images: the first six thumbnails are shown and any further ones
					// are not drawn.
					mQuery.id(R.id.iv_image1).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image2).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image3).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image4).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image5).visibility(View.VISIBLE);
					mQuery.id(R.id.iv_image6).visibility(View.VISIBLE);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image1), data
							.getImageList().get(0).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image2), data
							.getImageList().get(1).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image3), data
							.getImageList().get(2).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image4), data
							.getImageList().get(3).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image5), data
							.getImageList().get(4).getThumbnailUrl(),
							R.drawable.ic_launcher);
					mImageLoader.setImageView(mQuery.id(R.id.iv_image6), data
							.getImageList().get(5).getThumbnailUrl(),
							R.drawable.ic_launcher);
				}
				mQuery.id(R.id.tv_time).text(data.getTime());
				// Reset to visible, then hidden for type 1. The text set below does not change
				// visibility, so type 1 rows stay without an address.
				mQuery.id(R.id.tv_address).visibility(View.VISIBLE);
				if (type == 1) {
					mQuery.id(R.id.tv_address).visibility(View.GONE);
				}
				// Rejects null, empty and the literal text "null"; for example, a ScenicName of
				// "null" hides the line instead of showing 来自 null.
				if(data.getScenicName()!=null&&!TextUtils.isEmpty(data.getScenicName())&&!data.getScenicName().equals("null")){
					mQuery.id(R.id.tv_address).text("来自  " + data.getScenicName());
				}else{
					mQuery.id(R.id.tv_address).visibility(View.GONE);
				}
				mQuery.id(R.id.tv_content).text(data.getContent());
				mQuery.id(R.id.tv_type).text(
						data.getInfoTypeName());
				mQuery.id(R.id.tv_jubao_num).text(
						data.getReportTotalCount() + "");
				mQuery.id(R.id.tv_comment_num).text(
						data.getCommentTotalCount() + "");
				mQuery.id(R.id.tv_zan_num).text(data.getPriseTotalCount() + "");
				
				// The like icon follows the post's loaded flag each time the row is drawn.
				if(data.isIsPrised()){
					iv_zan.setImageResource(R.drawable.icon_zan_on);
				}else{
					iv_zan.setImageResource(R.drawable.icon_zan);
				}
				// Edit mode shows the selection area on every row; each row's icon then follows
				// its own b_isDel.
				if(i_state_del==1){
					mQuery.id(R.id.fl_left).visibility(View.VISIBLE);
				}else if(i_state_del==0){
					mQuery.id(R.id.fl_left).visibility(View.GONE);
				}
				if(data.b_isDel){
					mQuery.id(R.id.iv_icon).image(R.drawable.icon_order_checked);
				}else{
					mQuery.id(R.id.iv_icon).image(R.drawable.icon_order_unchecked);
				}
				// A new listener is set on every getView, so it closes over this call's data and
				// views, not those of the post the row showed before.
				convertView.findViewById(R.id.ll_zan).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Requires a non-empty user id from preferences; otherwise only a
								// login toast is shown.
								if (!KApplication.s_preferences.getUserId()
										.equals("")) {
									data_zan.put("AppUserID",
											KApplication.s_preferences
													.getUserId());
									data_zan.put("RelationID", data
											.getId());
									data_zan.put("TopicType", data
											.getInfoTypeId());
									
									((BaseActivity) activity).sendRequest(UrlSource.getDianZan(),data_zan, "initDianzan");
									// The reply goes to the host activity's initDianzan. Only the
									// views change here; data's isPrised flag and count stay as
									// loaded, so a later redraw of this row shows the loaded
									// values again. For a post with 5 likes not yet liked, the
									// text becomes 6; an already-liked post keeps its count.
									iv_zan.setImageResource(R.drawable.icon_zan_on);
									if(!data.isIsPrised())
										tv_zan_num.setText(""+(data.getPriseTotalCount()+1));
									// Setting the listener on each click replaces the earlier one,
									// so step two starts exactly once when step one ends.
									rowStep1.setAnimationListener(new Animation.AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
											
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
											
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											iv_zan.startAnimation(rowStep2);
										}
									});
									iv_zan.startAnimation(rowStep1);
									
								} else {
									Toast.makeText(activity, "请登录后操作",
											Toast.LENGTH_SHORT).show();
									
								}
							}
						});
				convertView.findViewById(R.id.ll_jubao).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!KApplication.s_preferences.getUserId()
										.equals("")) {
									// Same login check as the like button; the reply goes to
									// initJuBao, and this request shows a dialog.
									data_jubao.put("AppUserID",
											KApplication.s_preferences
													.getUserId());
									data_jubao.put("RelationID",
													data.getId());
									data_jubao.put("AccuseType", "");
									data_jubao.put("TopicType",
													data.getInfoTypeId());
									((BaseActivity) activity).sendRequestWithDialog(UrlSource.getJuBao(),data_jubao, "initJuBao");
								} else {
									Toast.makeText(activity, "请登录后操作",
											Toast.LENGTH_SHORT).show();
								}

							}
						});
				return convertView;
			}

		}

	/**
	 * Message 0 loads the next page; message 1 is handled as a no-op.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			case 1:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Drops the delayed load posted by a pull, so upToMore does not run after the screen is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigaterighttext:
			// The current text decides the direction: 编辑 enters edit mode and shows the delete
			// bar, while 取消 clears every selection and leaves edit mode.
			if(v instanceof TextView){
				String s=((TextView)v).getText().toString();
				if(s.equals("编辑")){
					i_state_del=1;
					mQ.id(R.id.Navigaterighttext).text("取消");
					mQ.id(R.id.rl_del).visibility(View.VISIBLE);
				}else if(s.equals("取消")){
					for(Tiezi t:dataList1){
						t.b_isDel=false;
					}
					i_state_del=0;
					mQ.id(R.id.Navigaterighttext).text("编辑");
					mQ.id(R.id.rl_del).visibility(View.GONE);
					
				}
				// Redraws the rows so the selection area appears or disappears.
				tieziListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.Navigateleft:
			this.finish();
			break;
		case R.id.btn_del:
			// Collects the ids of selected posts separated by commas. For selected ids 12 and 15,
			// the buffer is "12,15," and the trailing comma is removed to send "12,15".
			StringBuffer buffer=new StringBuffer();
			for(Tiezi c:dataList1){
				if(c.b_isDel){
					buffer.append(c.getId()).append(",");
				}
			}
			// Nothing selected: only a toast is shown and no request is sent.
			if(buffer.length()==0){
				Toast.makeText(MyTieziActivity.this, "请选择需要删除的评论！", Toast.LENGTH_SHORT).show();
			}else{
				buffer.deleteCharAt(buffer.length()-1);
				// Uses the userId read in onCreate; the reply goes to initData, which reloads the
				// list on success.
				sendRequestWithDialog(UrlSource.DelMainPost(buffer.toString(), userId), null,"initData");
			}
			break;
		}
		
	}
}
