/*
 * Shows the page named by the "URL" extra in an embedded WebView with JavaScript on, with a
 * loading label that disappears when progress reaches 100 and a title picked by the "type" extra.
 * Links tapped in the page load in the same view, and the back key steps back through the WebView
 * history before closing the activity.
 */
package com.galnovik.wireless.wuhan.module.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.widget.MarqueeTextView;

public class WebActivity extends BaseActivity {
	// 要加载的网页地址
	private String url;
	private int i_type;// 类型
	private String name;// 名称
	private TextView tv_progress;
	private MarqueeTextView textTitle;
	private LinearLayout Navigateleft = null;
	private WebView webview = null;

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.Navigateleft:
				WebActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		Intent intent = getIntent();
		url = intent.getStringExtra("URL");
		Log.e("url============", String.valueOf(url));
		// 确定进入这个界面的类型：1代表支付界面，2使用传入的名称作为标题
		i_type = intent.getIntExtra("type", 0);
		Log.e("WebActivity", "onCreate===================url:" + url);
		initView();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {

		textTitle = (MarqueeTextView) findViewById(R.id.NavigateTitle);

		Navigateleft = (LinearLayout) findViewById(R.id.Navigateleft);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_progress.setVisibility(View.VISIBLE);
		Navigateleft.setVisibility(View.VISIBLE);
		Navigateleft.setOnClickListener(backClickListener);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new HelloWebViewClient());

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The label text is set on every progress callback and hidden once progress
				// reaches 100; only initView makes it visible again, so it stays hidden for later
				// navigations.
				tv_progress.setText("页面加载中，请稍候...");
				if (progress == 100) {
					tv_progress.setVisibility(View.GONE);
				}
			}
		});

		// The default title is set first and then replaced for type 1, or for type 2 with the
		// "name" extra read straight from the intent.
		textTitle.setText(R.string.panoramagram);
		// 设置标题
		if (i_type == 1) {
			textTitle.setText("支付");
		} else if (i_type == 2) {
			textTitle.setText(getIntent().getStringExtra("name"));

		}
		// 加载需要显示的网页
		if (url != null) {
			// A null url leaves the WebView blank and only the title shows.
			webview.loadUrl(url);
		}

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of passing the link to another app.
			view.loadUrl(url);// 表示在WebView中打开
			return true;
		}
	}

	/**
	 * 按返回键时网页能后退则后退，否则关闭界面。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else
				finish();
		}
		// The back key is always reported as handled; any other key returns false and is not
		// passed on to the superclass.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : false;
	}
}
