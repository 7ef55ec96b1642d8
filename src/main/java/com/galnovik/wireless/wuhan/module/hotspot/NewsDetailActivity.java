/*
 * Shows one news item: the screen title comes from the "title" extra, and the "content" extra is
 * loaded into a WebView as HTML. The left title button closes the screen.
 */
package com.galnovik.wireless.wuhan.module.hotspot;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

/**
 * 资讯详情：标题取自 "title"，正文（HTML）取自 "content"。
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		mQ.id(R.id.NavigateTitle).text(getIntent().getStringExtra("title"));
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		String content = getIntent().getStringExtra("content");
		WebView webview = (WebView) findViewById(R.id.wv_news_detail);
		// A missing "content" extra is loaded as an empty string, so the page shows blank.
		webview.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Navigateleft) {
			// The only click this screen listens for is the left title button, so this check
			// always matches.
			finish();
		}
	}
}
