/*
 * Placeholder screen that shows a fixed title in the navigation bar and closes when the left
 * navigation button is tapped. The activity registers itself as that button's click listener, so
 * onClick handles the tap.
 */
package com.galnovik.wireless.wuhan.module.mainpage;

import android.os.Bundle;
import android.view.View;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;

public class DevelopingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kaifa_ing);
        initTitle();
    }

    private void initTitle() {
        mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
        mQ.id(R.id.Navigateleft).clicked(this);
        mQ.id(R.id.NavigateTitle).text("正在开发中");

    }

    @Override
    public void onClick(View v) {
        // Only the left navigation button is registered with this listener, so any other id falls
        // through to default and does nothing.
        switch (v.getId()) {
        case R.id.Navigateleft:
            finish();
            break;

        default:
            break;
        }
    }
}
