/*
 * Second step of password recovery: the user enters the verification code plus a new password
 * twice, and the new password is posted for the username passed in. onCreate reads the expected
 * code (extra ReturnValue) and the username from the launching intent before setting up the views.
 * onClick checks in order for a non-blank password, matching entries and a code equal to
 * ReturnValue, and only then sends the request; PostModifyNewPassword reports the outcome.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindPassword2Activity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_register_verification;
	private EditText et_register_password;
	private EditText et_register_repassword;
	private String ReturnValue;
	private String username;

	Map<String, Object> data = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_repassword_2);
		// Either extra is null if the activity is started without it; a null ReturnValue never
		// equals the typed text, so submission is then refused.
		ReturnValue = getIntent().getStringExtra("ReturnValue");
		username = getIntent().getStringExtra("username");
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
		et_register_verification = (EditText) findViewById(R.id.et_register_verification);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_register_repassword = (EditText) findViewById(R.id.et_register_repassword);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft_image:
			finish();
			break;
		case R.id.btn_register_zc:
			// Only this blank check trims; the match test and the value sent use the raw text, so
			// surrounding spaces are kept.
			if (!et_register_password.getText().toString().trim().equals("")) {
				if(et_register_password.getText().toString().equals(et_register_repassword.getText().toString())){
					if(et_register_verification.getText().toString().equals(ReturnValue)){
						data.put("UserName", username);
						data.put("NewPassword", et_register_password.getText().toString());
						sendRequestWithDialog(UrlSource.PostModifyNewPassword(), data, "PostModifyNewPassword");
					}else{
						MakeToast("验证码不正确！");
					}
				}else {
					MakeToast("两次密码不一致！");
				}
				
			} else {
				MakeToast("请输入重置密码！");
			}

			break;
		}
	}

	//**** 重置密码
	public void PostModifyNewPassword(String url, JSONObject result,
			AjaxStatus stat) {
		Log.e("result==============", "" + result);
		if (result != null) {
			try {
				// This service signals success with Code 200 rather than the Result field used by
				// the feedback screens; any other code shows a failure toast, and the screen stays
				// open after success.
				int resultCode = result.getInt("Code");

				switch (resultCode) {
				case 200:
					MakeToast("修改成功");
					
					break;
				default:
					MakeToast("修改失败");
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
