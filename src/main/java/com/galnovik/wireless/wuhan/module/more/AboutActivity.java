/*
 * Shows the about screen: it sets the title and app name, builds a version label from the
 * installed package's versionName, and routes clicks so the left navigation button closes the
 * screen and the terms item opens SecureActivity.
 */
package com.galnovik.wireless.wuhan.module.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

/**
 * @Description 关于我们 跳转activity
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView app_edition;
	private TextView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		intViews();
	}

	private void intViews() {
		mQ.id(R.id.NavigateTitle).text(R.string.about_us);
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.logo8).clicked(this);
		// 使用条例
		mQ.id(R.id.clause).clicked(this);
		app_edition = mQ.id(R.id.app_edition).getTextView();
		mQ.id(R.id.appname).text(getString(R.string.app_name));
		// 取版本号
		try {
			// The label reads "V" plus the versionName. If the package lookup throws
			// NameNotFoundException, the stack trace is printed and the label is not updated.
			app_edition.setText("V" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The logo falls to default and does nothing.
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.clause:// 使用条例
			startActivity(new Intent(this, SecureActivity.class));
			break;

		default:
			break;
		}
	}

}
