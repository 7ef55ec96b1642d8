/*
 * Screen for writing a comment on one topic, whose id arrives in the "topicId" intent extra. The
 * save button in the title bar checks the text, then posts the topic id, the text and the stored
 * user name. The reply comes back through the method named "responseAddComment". Result 1 ends the
 * screen with result code 458, and HotSpotDetailActivity waits for that code to reload its
 * comments.
 */
package com.galnovik.wireless.wuhan.module.hotspot;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener{
	private String topicId;
	private String AddCommentUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment);
		topicId = getIntent().getStringExtra("topicId");
		intViews();
	}
	private void intViews(){
		mQ.id(R.id.NavigateTitle).text("评论");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.Navigateright).background(R.drawable.post_save);
		mQ.id(R.id.Navigateright).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateright).clicked(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigateright:
			String comment = mQ.id(R.id.commentEdit).getText().toString();
			// Only whitespace counts as empty, but the text is sent untrimmed.
			if(TextUtils.isEmpty(comment.trim())){
				MakeToast("评论不能为空");
				return;
			}
			// The URL is kept in a field so the response callback can check which request
			// answered.
			AddCommentUrl = UrlSource.postAddTopicCommentUrl();
			requestAddComment(comment);
			break;
		default:
			break;
		} 
	}
	private void requestAddComment(String comment){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ReferenceId", topicId);
		params.put("Details",comment);
		params.put("UserName", KApplication.s_preferences.getUserName());
		// The callback is looked up by this name, so responseAddComment must stay public with this
		// signature.
		sendRequestWithDialog(AddCommentUrl, params, "responseAddComment");
	}
	public void responseAddComment(String url, JSONObject result,
			AjaxStatus stat) {
		// A null result or a different URL is treated as a network failure.
		if(url.equals(AddCommentUrl) && result != null){
			try {
				int resultCode = result.getInt("Result");
				// Result codes other than 0 and 1 are ignored with no message.
				switch (resultCode) {
				case 0:
					MakeToast(getString(R.string.comment_fail));
					break;
				case 1:
					this.setResult(458);
					finish();
					break;	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			MakeToast("网络不给力！");
		}
	}
}
