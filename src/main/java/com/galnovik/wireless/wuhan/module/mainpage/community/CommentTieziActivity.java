/*
 * Lets the user post a comment on a Tiezi. onCreate reads the tiezi from the intent and wires up
 * the publish and back buttons. When publish is tapped, onClick rejects empty text, then initData
 * loads txts with the user id, comment text, topic type and tiezi id. The request is sent only
 * when the stored user id is non-empty. initComment handles the reply; on success it returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.galnovik.wireless.wuhan.module.mainpage.community;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.Tiezi;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Comment 评论
 * 
 */
public class CommentTieziActivity extends BaseActivity implements View.OnClickListener {

	private Tiezi tiezi;
	/**
	 * Request parameters, refilled on each publish. Each put overwrites the same four keys, so
	 * older values never build up.
	 */
	Map<String, Object> txts = new HashMap<String, Object>();
	String imgFilePath = Environment.getExternalStorageDirectory().toString();
	private EditText et_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment_tiezi);
		tiezi = (Tiezi) this.getIntent().getSerializableExtra("tiezi");
		initTitle();
		initView();

	}

	/**
	 * Needs et_content from initView and tiezi from onCreate. It runs on each publish so the
	 * current text is sent.
	 */
	private void initData() {
		txts.put("AppUserId", KApplication.s_preferences.getUserId());
		txts.put("Comments", et_content.getText().toString());
		txts.put("TopicType", tiezi.getInfoTypeId());
		txts.put("RelationId", tiezi.getId());
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text("发表评论");
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mQ.id(R.id.bt_publish).clicked(this);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_publish:
			// Empty text stops here, before any parameters are built or a request is made.
			if (TextUtils.isEmpty(et_content.getText().toString())) {
				MakeToast("请输入文字");
				break;
			}
			initData();
			// 评论帖子
			if (!KApplication.s_preferences.getUserId().equals("")) {
				sendRequestWithDialog(UrlSource.getCommentTiezi(), txts, "initComment");

			} else {
				Toast.makeText(CommentTieziActivity.this, "请登录后操作", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Navigateleft:
			CommentTieziActivity.this.finish();
			break;
		default:
			break;
		}

	}

	public void initComment(String url, JSONObject result, AjaxStatus stat) {

		// Only the reply for the comment URL is handled; a null result shows the network toast.
		if (url.equals(UrlSource.getCommentTiezi()) && result != null) {
			try {
				// 1 means success and 0 means failure; other values do nothing. A parsing
				// exception is only printed, so no toast appears.
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 0:
					MakeToast("评论失败");
					break;
				case 1:
					MakeToast("评论成功");
					// Tells the calling screen that a comment was posted, for example so it can
					// reload its list.
					setResult(RESULT_OK);
					CommentTieziActivity.this.finish();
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

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
