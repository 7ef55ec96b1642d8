/*
 * First step of password recovery: sends the entered account to the SMS endpoint and, on success,
 * opens FindPassword2Activity with the returned value and the account name. The account is read
 * from the field again when the reply arrives, so any edit made while the request runs changes the
 * username passed on.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_register_account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_find_password);
		initTitle();
		initView();
	}

	private void initTitle() {
		mQ.id(R.id.Navigateleft_image).visibility(View.VISIBLE)
				.clicked(this);
		mQ.id(R.id.NavigateTitle).text("找回密码");
	}

	private void initView() {

		mQ.id(R.id.btn_register_zc).clicked(this);
		et_register_account = (EditText) findViewById(R.id.et_register_account);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft_image:
			finish();
			break;

		case R.id.btn_register_zc:
			// Blank accounts are stopped here; the untrimmed text is what goes into the URL.
			if (!et_register_account.getText().toString().trim().equals("")) {
				sendRequestWithDialog(UrlSource.FindPDSendSMS(et_register_account.getText().toString()),
						null, "initFindPDSendSMS");
			} else {
				MakeToast("请输入账号");
			}

			break;
		}
	}

	//**** 发送找回密码短信
	public void initFindPDSendSMS(String url, JSONObject result,
			AjaxStatus stat) {
		Log.e("result==============", "" + result);
		if (result != null) {
			try {
				int resultCode = result.getInt("Code");
				// Read before the switch, so a reply without ReturnValue throws into the catch
				// even for failure codes, and no toast is shown.
				String ReturnValue = result.getString("ReturnValue");

				// 200 opens the next step; 2, 3 and 500 each get their own toast, and any other
				// code falls through to the generic failure toast.
				switch (resultCode) {
				case 200:// 发送短信成功
					MakeToast("发送成功");
					startActivity(new Intent(FindPasswordActivity.this, FindPassword2Activity.class).
							putExtra("ReturnValue", ReturnValue).
							putExtra("username", et_register_account.getText().toString()));
					break;

				case 2:// 该账号未绑定手机！
					MakeToast("该账号未绑定手机号！");
					break;

				case 500:// 发送失败
					MakeToast("发送失败");
					break;
					
				case 3:// 账号不存在
					MakeToast("账号不存在");
					break;

				default:
					MakeToast("发送失败");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MakeToast("网络不给力");
		}
	}

}
