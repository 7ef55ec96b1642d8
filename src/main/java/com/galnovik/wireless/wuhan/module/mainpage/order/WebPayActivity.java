/*
 * Hosts the server's payment page for the order number received in the intent, with JavaScript and
 * cookies enabled. Links open inside the WebView. When a page under the server's callback address
 * finishes loading, a message is posted with a 300 ms delay. The handler then flags the order list
 * for refresh, opens the order list and closes this screen.
 */
package com.galnovik.wireless.wuhan.module.mainpage.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.OrderActivity;

public class WebPayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created on the main thread during construction, so handleMessage runs there and can start
	 * activities; the message contents are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Set before the order list is started, so the flag is already raised when that screen
			// runs.
			KApplication.isNeedRefreshOrderList = true;
			startActivity(new Intent(WebPayActivity.this,OrderActivity.class));
			finish();
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_pay);
		WebView webView = (WebView) findViewById(R.id.pay_view);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("支付");
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setJavaScriptEnabled(true);
		CookieManager cm = CookieManager.getInstance();
		// CookieManager is a process-wide singleton, so this setting applies beyond this WebView.
		cm.setAcceptCookie(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Matched with contains, so a callback URL followed by a query string still
				// triggers the return.
				if(url.contains("http://app.citytour.example:8088/call_back_url.aspx")){
					handler.sendEmptyMessageDelayed(0, 300);
				}
				super.onPageFinished(view, url);
			}
		});
		
		String orderNo = getIntent().getStringExtra("orderNo");
		webView.loadUrl("http://app.citytour.example:8088/payorder.aspx?code=" + orderNo);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;

		default:
			break;
		}
	}
}
