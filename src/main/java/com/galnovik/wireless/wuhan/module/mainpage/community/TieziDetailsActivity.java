/*
 * Shows one post passed in the launching intent under the key "Tiezi": author, text, up to six
 * thumbnails, like and comment counts, and a paged comment list inside a pull-to-refresh scroll
 * view. onCreate builds the request URLs and views, then fetches the first comment page and the
 * user's like status. Each request names one of the handler methods below, and each handler checks
 * the returned "Result" code. Paging state lives in the shared index field: a pull-up increments
 * it and requests that page, and a failed page decrements it. Like, report and comment actions
 * send the user id read from preferences at click time, and open the login screen when that id is
 * empty.
 */
package com.galnovik.wireless.wuhan.module.mainpage.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Comment;
import com.galnovik.wireless.wuhan.entity.Tiezi;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.widget.CustomerScrollView;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshBase;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the back button, like, report, comment and thumbnail views,
 * and onClick dispatches on the view id.
 */
public class TieziDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_zan, iv_jubao;
	private EditText et_comment;
	private Button btn_commment;
	private PullToRefreshScrollView sc;
	private ListView lv_comment;
	/**
	 * Wraps the same commentList instance that updatedata appends to and refresh clears, so each
	 * change only needs notifyDataSetChanged.
	 */
	private CommentListAdapter commentListAdapter;
	// 加载的评论列表地址
	private String commentUrl = "";
	// 是否赞过的地址
	private String relationUrl_zan = "";
	// 点赞的地址
	private String dianzanUrl = "";
	// 是否举报的地址
	private String relationUrl_jubao = "";
	// 举报的地址
	private String jubaoUrl = "";

	private Tiezi mtiezi;

	/**
	 * Set from the relation response and used only to pick the like icon.
	 */
	private boolean is_zan = false;
	private boolean is_jubao = false;
	/**
	 * Request body for a like; onClick overwrites AppUserID with the current id before each send.
	 */
	Map<String, Object> data = new HashMap<String, Object>();
	Map<String, Object> data_jubao = new HashMap<String, Object>();

	/**
	 * Full-size image URLs for the photo viewer, while the grid loads the thumbnail URLs; it holds
	 * every image, even past the sixth.
	 */
	private ArrayList<String> imgUrlList = new ArrayList<String>();

	private String relationId;
	/**
	 * Read once when the activity is created, so a login started from this screen does not change
	 * this value; the like, report and comment requests read the current id when sent.
	 */
	private String appUserId = KApplication.s_preferences.getUserId();
	/**
	 * One-based number of the comment page last requested, with size rows per page; after two
	 * pull-ups index is 3 and the request is getComment(tieziId, 3, 10).
	 */
	private int index = 1;
	private int size = 10;
	private String tieziId = "";
	private int type;

	private ArrayList<Comment> commentList = new ArrayList<Comment>();
	/**
	 * Body of the new-comment request, reused across sends; every key is overwritten before each
	 * send.
	 */
	Map<String, Object> txts = new HashMap<String, Object>();
	ScaleAnimation animationStep1;
	ScaleAnimation animationStep2;
	InputMethodManager imm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiezi_datails);
		initTitle();
		// Later code dereferences mtiezi without a null check, so the intent must carry a Tiezi
		// under this key.
		mtiezi = (Tiezi) getIntent().getSerializableExtra("Tiezi");
		tieziId = mtiezi.getId();
		relationId = tieziId;
		commentUrl = UrlSource.getComment(tieziId, index, size);
		relationUrl_zan = UrlSource.getRelation(appUserId, relationId,
				3);
		relationUrl_jubao = UrlSource.getRelation(appUserId, relationId,
				4);
		dianzanUrl = UrlSource.getDianZan();
		jubaoUrl = UrlSource.getJuBao();
		// Must be read before initContent, which hides the "from" label and address when type is
		// 1.
		type = getIntent().getIntExtra("type", 0);
		// Two-step pop for the like icon: it grows from 0 to 1.3 times its size around its centre
		// in 400 ms, then settles from 1.3 to 1.0 in 200 ms; onClick chains the second step from
		// the first one's end.
		animationStep1 = new ScaleAnimation(0.0f, 1.3f, 0.0f, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationStep2 = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationStep1.setDuration(400);
		animationStep2.setDuration(200);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// initContent creates the adapter and the scroll view that the response handlers use, so
		// it must run before doRequest sends anything.
		initContent();
		initData();
		doRequest();
	}

	/**
	 * Requests the page at the current index, which is 1 on first load, plus the like-relation
	 * lookup.
	 */
	public void doRequest() {
		sendRequestWithDialog(
				UrlSource.getComment(tieziId, index, size),
				null, "initComment");
		sendRequestWithDialog(relationUrl_zan, null, "initRelation");
	}

	/**
	 * Clears the list and notifies before the request, so old rows vanish at once and page 1 is
	 * not appended after stale rows.
	 */
	public void refresh() {
		index = 1;
		commentList.clear();
		commentListAdapter.notifyDataSetChanged();
		sendRequestWithDialog(
				UrlSource.getComment(tieziId, index, size),
				null, "initComment");
		sendRequestWithDialog(relationUrl_zan, null, "initRelation");
	}

	/**
	 * Result 1 reads ReturnValue as a boolean and sets the like icon, Result 0 shows a failure
	 * toast, and other codes change nothing; a missing key throws and is only logged.
	 */
	public void initRelation(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==========initRelation", "" + result);
		if (url.equals(relationUrl_zan) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					break;
				case 1:
					is_zan = result.getBoolean("ReturnValue");
					if (is_zan) {
						iv_zan.setImageResource(R.drawable.icon_zan_on);
					} else {
						iv_zan.setImageResource(R.drawable.icon_zan);
					}
					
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
	 * A response counts only if its URL equals the URL for the current index; a late reply for a
	 * page the index has already moved past goes to the else branch, where the URL check fails
	 * again and the index is left alone.
	 */
	public void initComment(String url, JSONObject result, AjaxStatus stat) {
		Log.e("comment===============result=====================", "" + result);
		if (url.equals(UrlSource.getComment(tieziId, index, size))  && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("获取失败");
					// Undoes the increment from upToMore so the next pull asks for the same page
					// again; for example, a failed page 3 sets index back to 2, and the next pull
					// requests 3.
					rollBackPage();
					sc.onRefreshComplete();
					break;
				case 1:
					updatedata(result.getJSONArray("ReturnValue"));
					break;
				default:
					rollBackPage();
					sc.onRefreshComplete();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Stops the refresh spinner even when parsing fails, so the pull gesture does not
				// stay stuck.
				sc.onRefreshComplete();
			}
		} else {
			MakeToast("网络不给力");
			if (url.equals(UrlSource.getComment(tieziId, index, size))) {
				rollBackPage();
			}
			sc.onRefreshComplete();
		}
	}

	/**
	 * On Result 1 the count shown is the intent's count plus one, so a post with 5 likes shows 赞6;
	 * it is not written back, so another like shows the same number.
	 */
	public void initDianzan(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==========initDianzan", "" + result);
		if (url.equals(dianzanUrl) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					iv_zan.setImageResource(R.drawable.icon_zan_on);
					mQ.id(R.id.tv_zan_num).text("赞"+(mtiezi.getPriseTotalCount()+1));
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
	 * Result 0 means the server already has a report from this user, and Result 1 means it was
	 * recorded; other codes show nothing.
	 */
	public void initJuBao(String url, JSONObject result, AjaxStatus stat) {
		if (url.equals(jubaoUrl) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("已经举报");
					break;
				case 1:
					MakeToast("举报成功");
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
	 * Appends one page of comments; a page counts unless it is empty and index is above 1, in
	 * which case the end-of-list toast is shown instead.
	 */
	public synchronized void updatedata(JSONArray jsonArray)
			throws JSONException {

		// An empty first page still takes this branch, so the list and its height are updated to
		// zero rows and no end-of-list toast appears.
		if (jsonArray.length() != 0 || index == 1) {
			// Rows are gathered in a separate list before addAll, so a row with a missing key
			// throws here and leaves commentList unchanged.
			ArrayList<Comment> page = new ArrayList<Comment>();
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject childobject = jsonArray.getJSONObject(j);
				Comment childItem = new Comment();
				childItem.setId(childobject.getString("ID"));
				childItem.setDisplayName(childobject.getString("DisplayName"));
				childItem.setUpdateTime(childobject.getString("UpdateTime"));
				childItem.setContent(childobject.getString("Comments"));
				childItem.setPortraitUrl(childobject.getString("AppUserImage"));

				page.add(childItem);
			}
			commentList.addAll(page);

			Log.e("commentList", commentList.size() + "");
			commentListAdapter.notifyDataSetChanged();
			// Runs after the notify so the measured height counts the new rows.
			getListHeight(lv_comment);
			sc.onRefreshComplete();
		} else {
			MakeToast(getString(R.string.up_to_end));
			sc.onRefreshComplete();
		}
	}


	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("帖子内容");

	}

	/**
	 * Fills the like and report bodies with the id read at creation; onClick replaces AppUserID
	 * before sending.
	 */
	private void initData() {
		for (int i = 0; i < mtiezi.getImageList().size(); i++) {
			imgUrlList.add(mtiezi.getImageList().get(i).getUrl());
		}
		data.put("AppUserID", appUserId);
		data.put("RelationID", relationId);
		data.put("TopicType", mtiezi.getInfoTypeId());
		
		data_jubao.put("AppUserID", appUserId);
		data_jubao.put("RelationID", relationId);
		data_jubao.put("AccuseType", "");
		data_jubao.put("TopicType", mtiezi.getInfoTypeId());
	}

	private void initContent() {

		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_jubao = (ImageView) findViewById(R.id.iv_jubao);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_commment = (Button) findViewById(R.id.btn_comment);
		btn_commment.setOnClickListener(this);
		
		// A null avatar URL still goes through the loader with the placeholder drawable.
		if (mtiezi.getAppUserImage() != null) {
			mImageLoader.setImageView(mQ.id(R.id.iv_touxiang),
					mtiezi.getAppUserImage(), R.drawable.icon_zhijiao);
		} else {
			mImageLoader.setImageView(mQ.id(R.id.iv_touxiang), null,
					R.drawable.icon_zhijiao);
		}
		mQ.id(R.id.tv_type).text(mtiezi.getInfoTypeName());
		mQ.id(R.id.ll_zan).clicked(this);
		mQ.id(R.id.ll_jubao).clicked(this);
		mQ.id(R.id.ll_comment).clicked(this);

		// One slot is shown per image, up to six; INVISIBLE keeps a slot's space and GONE removes
		// it. For example, with 2 images, slot 3 stays INVISIBLE and slots 4 to 6 are GONE; with 4
		// images, slots 5 and 6 are INVISIBLE.
		if (mtiezi.getImageList().size() == 0) {
			mQ.id(R.id.ll_iamge).visibility(View.GONE);
		} else if (mtiezi.getImageList().size() == 1) {
			mQ.id(R.id.iv_image1).visibility(View.VISIBLE);
			mImageLoader.setImageView(mQ.id(R.id.iv_image1), mtiezi
					.getImageList().get(0).getThumbnailUrl(),
					R.drawable.default_pic);

			mQ.id(R.id.iv_image2).visibility(View.INVISIBLE);
			mQ.id(R.id.iv_image3).visibility(View.INVISIBLE);
			mQ.id(R.id.iv_image4).visibility(View.GONE);
			mQ.id(R.id.iv_image5).visibility(View.GONE);
			mQ.id(R.id.iv_image6).visibility(View.GONE);
		} else if (mtiezi.getImageList().size() == 2) {
			mQ.id(R.id.iv_image1).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image2).visibility(View.VISIBLE);
			mImageLoader.setImageView(mQ.id(R.id.iv_image1), mtiezi
					.getImageList().get(0).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image2), mtiezi
					.getImageList().get(1).getThumbnailUrl(),
					R.drawable.default_pic);

			mQ.id(R.id.iv_image3).visibility(View.INVISIBLE);
			mQ.id(R.id.iv_image4).visibility(View.GONE);
			mQ.id(R.id.iv_image5).visibility(View.GONE);
			mQ.id(R.id.iv_image6).visibility(View.GONE);
		} else if (mtiezi.getImageList().size() == 3) {
			mQ.id(R.id.iv_image1).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image2).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image3).visibility(View.VISIBLE);
			mImageLoader.setImageView(mQ.id(R.id.iv_image1), mtiezi
					.getImageList().get(0).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image2), mtiezi
					.getImageList().get(1).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image3), mtiezi
					.getImageList().get(2).getThumbnailUrl(),
					R.drawable.default_pic);

			mQ.id(R.id.iv_image4).visibility(View.GONE);
			mQ.id(R.id.iv_image5).visibility(View.GONE);
			mQ.id(R.id.iv_image6).visibility(View.GONE);
		} else if (mtiezi.getImageList().size() == 4) {
			mQ.id(R.id.iv_image1).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image2).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image3).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image4).visibility(View.VISIBLE);
			mImageLoader.setImageView(mQ.id(R.id.iv_image1), mtiezi
					.getImageList().get(0).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image2), mtiezi
					.getImageList().get(1).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image3), mtiezi
					.getImageList().get(2).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image4), mtiezi
					.getImageList().get(3).getThumbnailUrl(),
					R.drawable.default_pic);

			mQ.id(R.id.iv_image5).visibility(View.INVISIBLE);
			mQ.id(R.id.iv_image6).visibility(View.INVISIBLE);
		} else if (mtiezi.getImageList().size() == 5) {
			mQ.id(R.id.iv_image1).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image2).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image3).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image4).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image5).visibility(View.VISIBLE);
			mImageLoader.setImageView(mQ.id(R.id.iv_image1), mtiezi
					.getImageList().get(0).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image2), mtiezi
					.getImageList().get(1).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image3), mtiezi
					.getImageList().get(2).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image4), mtiezi
					.getImageList().get(3).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image5), mtiezi
					.getImageList().get(4).getThumbnailUrl(),
					R.drawable.default_pic);

			mQ.id(R.id.iv_image6).visibility(View.INVISIBLE);
		} else {
			mQ.id(R.id.iv_image1).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image2).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image3).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image4).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image5).visibility(View.VISIBLE);
			mQ.id(R.id.iv_image6).visibility(View.VISIBLE);
			mImageLoader.setImageView(mQ.id(R.id.iv_image1), mtiezi
					.getImageList().get(0).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image2), mtiezi
					.getImageList().get(1).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image3), mtiezi
					.getImageList().get(2).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image4), mtiezi
					.getImageList().get(3).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image5), mtiezi
					.getImageList().get(4).getThumbnailUrl(),
					R.drawable.default_pic);
			mImageLoader.setImageView(mQ.id(R.id.iv_image6), mtiezi
					.getImageList().get(5).getThumbnailUrl(),
					R.drawable.default_pic);
		}
		mQ.id(R.id.tv_name).text(mtiezi.getAppUserName());
		mQ.id(R.id.tv_time).text(mtiezi.getTime());
		// Hides both views only; the address check below still sets the text or hides them again.
		if (type == 1) {
			mQ.id(R.id.tv_laizi).visibility(View.GONE);
			mQ.id(R.id.tv_address).visibility(View.GONE);
		}
		// Rejects null, empty text and the literal string "null" before showing the scenic name.
		if (mtiezi.getScenicName() != null && !TextUtils.isEmpty(mtiezi.getScenicName()) && !mtiezi.getScenicName().equals("null")) {
			mQ.id(R.id.tv_address).text(mtiezi.getScenicName());
		}else {
			mQ.id(R.id.tv_address).visibility(View.GONE);
			mQ.id(R.id.tv_laizi).visibility(View.GONE);
		}
		
		mQ.id(R.id.tv_title).text(mtiezi.getContent());

		mQ.id(R.id.tv_comment_num).text("评论"
				+ mtiezi.getCommentTotalCount());
		mQ.id(R.id.tv_zan_num).text("赞"
				+ mtiezi.getPriseTotalCount());

		lv_comment = (ListView) findViewById(R.id.lv_comment_list);
		commentListAdapter = new CommentListAdapter(this, commentList);
		lv_comment.setAdapter(commentListAdapter);
		mQ.id(R.id.ll_my_comment).clicked(this);
		// Called while the list is still empty, so the list starts at height 0 until the first
		// page arrives.
		getListHeight(lv_comment);

		sc = (PullToRefreshScrollView) findViewById(R.id.sc);
		// Only the pull-up gesture is enabled, so the empty pull-down callback is not expected to
		// run.
		sc.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		sc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<CustomerScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Loads the next page one second later through mHandler, using message what 0.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});

		mQ.id(R.id.iv_image1).clicked(this);
		mQ.id(R.id.iv_image2).clicked(this);
		mQ.id(R.id.iv_image3).clicked(this);
		mQ.id(R.id.iv_image4).clicked(this);
		mQ.id(R.id.iv_image5).clicked(this);
		mQ.id(R.id.iv_image6).clicked(this);
	}

	/**
	 * Sets the list's height to the sum of its rows plus the dividers between them, so the list
	 * shows every row without scrolling itself. For example, 3 rows of 100 px with 2 px dividers
	 * give 300 + 2 × 2 = 304. Each row view is cast to ViewGroup and measured with unspecified
	 * width and height.
	 */
	private void getListHeight(ListView mListView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = mListView.getAdapter();
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			ViewGroup listItem = (ViewGroup) listAdapter.getView(i, null, mListView);
			listItem.measure(0, 0);
			// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}
		if (listAdapter.getCount() > 0) {
			totalHeight += (listAdapter.getCount() - 1) * mListView.getDividerHeight();
		}

		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = totalHeight;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		mListView.setLayoutParams(params);
	}

	/**
	 * Handles only what 0, which comes from the pull-up listener and calls upToMore; any other
	 * message is ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				upToMore();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Increments index before building the URL, so the URL that initComment compares against
	 * matches the page that was requested.
	 */
	private void upToMore() {
		index++;
		sendRequestWithDialog(
				UrlSource.getComment(tieziId, index, size),
				null, "initComment");
	}

	/**
	 * Keeps index at 1 or higher, so a failed first page cannot move it to 0.
	 */
	private void rollBackPage() {
		if (index > 1) {
			index--;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a pending delayed pull-up message, so upToMore does not run after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		// Without a stored user id, the login screen opens and no request is sent.
		case R.id.ll_zan:
			// The login check and the request body both read the current user id from the
			// preferences.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				data.put("AppUserID", KApplication.s_preferences.getUserId());
				sendRequest(dianzanUrl, data, "initDianzan");
				// The listener is replaced on every click, so each tap plays the two-step pop
				// again.
				animationStep1.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						iv_zan.startAnimation(animationStep2);
					}
				});
				iv_zan.startAnimation(animationStep1);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		case R.id.ll_jubao:
			// Sends the report and then reloads page 1 of the comments and the like status.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				data_jubao.put("AppUserID", KApplication.s_preferences.getUserId());
				sendRequestWithDialog(jubaoUrl, data_jubao, "initJuBao");
				refresh();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			
			break;
		case R.id.btn_comment:
			if (!KApplication.s_preferences.getUserId().equals("")) {
				// The empty check uses trimmed text, but the 140 limit counts the untrimmed text,
				// so surrounding spaces count toward it; 141 characters shows the limit toast.
				if (!et_comment.getText().toString().trim().equals("")) {
					if (et_comment.getText().toString().length() <= 140) {
						txts.put("AppUserId", KApplication.s_preferences.getUserId());
						txts.put("Comments", et_comment
								.getText().toString());
						txts.put("TopicType", mtiezi.getInfoTypeId());
						txts.put("RelationId", relationId);
						sendRequestWithDialog(
								UrlSource.getCommentTiezi(),
								txts, "getCommentTiezi");
					} else {
						Toast.makeText(this, "评论内容不能超过140字",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		case R.id.ll_my_comment:
			// Opens the comment screen with request code 1; onActivityResult checks only the
			// result code.
			startActivityForResult(new Intent(this, CommentTieziActivity.class).putExtra("tiezi", mtiezi), 1);
			break;
		case R.id.iv_image1:
		case R.id.iv_image2:
		case R.id.iv_image3:
		case R.id.iv_image4:
		case R.id.iv_image5:
		case R.id.iv_image6:
			// Every thumbnail opens the same full URL list, with no position for the tapped image.
			startActivity(new Intent(TieziDetailsActivity.this,
					GalnovikPhotoActivity.class).putExtra("list", imgUrlList));
			break;
		}
	}

	public void getCommentTiezi(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==============getCommentTiezi", "" + result);
		// On Result 1 it clears the input, hides the keyboard and reloads from page 1 so the new
		// comment appears; Result 0 shows a failure toast.
		if (url.equals(UrlSource.getCommentTiezi()) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("评论失败");
					break;
				case 1:
					MakeToast("评论成功");
					et_comment.setText("");
					imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
					refresh();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK reloads the comments from page 1 but does not fetch the like status again.
		switch (resultCode) {
		case RESULT_OK:
			index = 1;
			commentList.clear();
			commentListAdapter.notifyDataSetChanged();
			sendRequestWithDialog(
					UrlSource.getComment(tieziId, index, size),
					null, "initComment");
			break;

		default:
			break;
		}
	}
}
