/*
 * Shows a chat-style feedback screen where the user types a message and posts it to the server as
 * feedback. onCreate builds the message list and seeds it with a greeting entry via
 * reciveMessage(true). A send click puts the text and the stored user id into the shared data map
 * and posts them. PostCreateFeedback handles the reply and, on a Result of 1, appends the sent
 * text and a canned reply through sendMessage. s_message carries the text from the click to that
 * handler, so the bubble shows what was posted even though the input is cleared afterwards.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText etContent;
	private ListView mListView;
	private ChatAdapter adapter_chat;
	/**
	 * Backing list for adapter_chat: entries are added here and then the adapter is told to
	 * refresh, so both must keep referring to the same list object.
	 */
	private ArrayList<ChatMsg> al_msg;
	private MyQuery mQuery;
	/**
	 * Text of the last send click, kept so PostCreateFeedback can echo it once the server accepts
	 * it; a second click before the reply arrives overwrites it.
	 */
	String s_message = "";
	Map<String, Object> data = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mQuery = new MyQuery(this);
		initView();
		al_msg = new ArrayList<ChatMsg>();
		adapter_chat = new ChatAdapter(this, al_msg);
		mListView.setAdapter(adapter_chat);
		// Runs only after the adapter is attached, because reciveMessage inserts into al_msg,
		// notifies adapter_chat and scrolls mListView.
		reciveMessage(true);
	}

	private void initView() {
		mQuery.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQuery.id(R.id.NavigateTitle).text("意见反馈");
		mQuery.id(R.id.iv_feedback_history).visibility(View.VISIBLE);
		mQuery.id(R.id.iv_feedback_history).clicked(this);
		mQuery.id(R.id.btn).clicked(this);
		etContent = (EditText) findViewById(R.id.et);
		mListView = (ListView) findViewById(R.id.feedback_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.iv_feedback_history:
			// An empty stored user id counts as not logged in, so the history screen opens only
			// for a logged-in user.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				startActivity(new Intent(FeedbackActivity.this,
						FeedbackHistoryActivity.class));
			} else {
				MakeToast("请登录后查看");
			}

			break;
		case R.id.btn:
			s_message = etContent.getText().toString();
			// Blank or whitespace-only input is rejected before the login check, but the untrimmed
			// text is what gets sent.
			if (!s_message.trim().equals("")) {
				if (!KApplication.s_preferences.getUserId().equals("")) {
					if (s_message != null) {
						data.put("Content", s_message);
						data.put("AppUserId", KApplication.s_preferences.getUserId());
						sendRequestWithDialog(UrlSource.PostCreateFeedback(), data, "PostCreateFeedback");
					}
				} else {
					MakeToast("请登录后反馈");
				}

			} else {
				MakeToast("请输入反馈内容");
			}
			break;
		}
	}

	//**** 反馈
	public void PostCreateFeedback(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result=================", "" + result);
		// A null result, or a reply for a different URL, is reported as a network problem.
		if (url.equals(UrlSource.PostCreateFeedback()) && result != null) {
			try {
				int resultCode = result.getInt("Result");

				// Only Result 1 counts as success; 0 and every other code show the same failure
				// toast, and a missing Result key lands in the catch with no toast.
				switch (resultCode) {
				case 1:
					sendMessage(s_message);
					break;
				case 0:
					MakeToast("意见反馈失败");
					break;
				default:
					MakeToast("意见反馈失败");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

	private String getDateTime() {
		// Formats today as year-month-day with no time part, using the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		return date;
	}

	private void sendMessage(String message) {
		ChatMsg entity = new ChatMsg();
		entity.s_content = message;
		entity.s_time = getDateTime();
		// false marks the entry as the user's own message; the greeting and replies built in
		// reciveMessage use true.
		entity.b_isComMsg = false;
		al_msg.add(entity);
		adapter_chat.notifyDataSetChanged();
		etContent.setText("");
		reciveMessage(false);
	}

	/**
	 * 接收回复消息
	 * 
	 * @param b_first
	 *            true：进来 false：发送
	 */
	private void reciveMessage(boolean b_first) {
		// b_first true puts the greeting at index 0 so it sits above anything already listed,
		// while false appends the follow-up reply after the user's message; either way the list
		// then scrolls to its last row, getCount() - 1.
		ChatMsg entity2 = new ChatMsg();
		entity2.s_time = getDateTime();
		entity2.b_isComMsg = true;
		if (b_first) {
			entity2.s_content = getResources().getString(R.string.feedback_first);
			al_msg.add(0, entity2);
		} else {
			entity2.s_content = getResources().getString(R.string.feedback_second);
			al_msg.add(entity2);
		}
		adapter_chat.notifyDataSetChanged();
		mListView.setSelection(adapter_chat.getCount() - 1);
	}
}
