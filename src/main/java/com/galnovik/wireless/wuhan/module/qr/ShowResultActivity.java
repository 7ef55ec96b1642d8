/*
 * Sends the scanned code from the "code" intent extra to the verify-result service. It shows the
 * returned message and sets this activity's result from the returned code for the activity that
 * started it.
 */
package com.galnovik.wireless.wuhan.module.qr;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShowResultActivity extends BaseActivity{

	private String code="";//二维码数字
	private TextView tvContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_result);
		code=getIntent().getStringExtra("code");
		tvContent=(TextView)findViewById(R.id.txtcode);
		submitRedCode();
		((TextView)findViewById(R.id.NavigateTitle)).setText("扫描结果");
		TextView bback=((TextView)findViewById(R.id.Navigatelefttext));
		bback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bback.setVisibility(View.VISIBLE);
	}

	private void submitRedCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Id", code);

		// The third argument matches the name of the getVerifyResult method below, which takes
		// this request's response.
		this.sendRequest(UrlSource.getVerifyResult(), params,
				"getVerifyResult");
	}

	public void getVerifyResult(String url, JSONObject result, AjaxStatus status) {

		// A null result only raises a toast. Otherwise, Code 0 sets RESULT_CANCELED, and so does a
		// missing Code, since optInt then gives 0. Codes 1 and 2 set RESULT_OK, and any other
		// value leaves the result unset.
		if (url.equals(UrlSource.getVerifyResult())) {
			if (result == null) {
				this.MakeToast("网络不给力！");
			} else {
				// Code; Message
				tvContent.setText(result.optString("Message"));
				int index=result.optInt("Code");
				switch (index) {
				case 0:
					this.setResult(RESULT_CANCELED);
					break;
				case 1:
					this.setResult(RESULT_OK);
					break;
				case 2:
					this.setResult(RESULT_OK);
					break;
				default:
					break;
				}
			}
		}
	}
}
