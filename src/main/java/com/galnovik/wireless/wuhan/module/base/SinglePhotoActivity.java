/*
 * Shows one image whose address comes from the "url" intent extra, on a page titled 图片. The left
 * navigation button closes the activity, and the image is handed to mImageLoader for the iv_photo
 * view.
 */
package com.galnovik.wireless.wuhan.module.base;

import android.os.Bundle;
import android.view.View;

import com.galnovik.wireless.wuhan.R;

public class SinglePhotoActivity extends BaseActivity {
	private String urlString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.single_photo);
		urlString=getIntent().getStringExtra("url");
		
		mQ.id(R.id.NavigateTitle).text("图片");
		mQ.id(R.id.Navigateleft).visibility(0);
		mQ.id(R.id.Navigateleft).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mImageLoader.setImageView(R.id.iv_photo, urlString);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}


}
