/*
 * Shows the agreement text from the secure_array resource as a list and reports the user's choice
 * to the calling activity. OK returns RESULT_OK and Cancel returns RESULT_CANCELED. The back arrow
 * finishes without setting a result, which Android reports as RESULT_CANCELED.
 */
package com.galnovik.wireless.wuhan.module.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

public class SecureActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView ;
    private ArrayAdapter<String> adapter;
    
    private String[] array ;
    
     @Override
    public void onCreate( Bundle savedInstanceState ) {
      super.onCreate( savedInstanceState );
      setContentView( R.layout.activity_secure );
      
      mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
      mQ.id(R.id.NavigateTitle).text("安全协议");
      listView = (ListView) findViewById(R.id.list);
      array = getResources().getStringArray(R.array.secure_array);
      // Each array string fills the R.id.text view of one list_secure row.
      adapter = new ArrayAdapter<String>( this, R.layout.list_secure,R.id.text, array);
      listView.setAdapter(adapter);
      mQ.id(R.id.btn_cancel).clicked(this);
      mQ.id(R.id.btn_ok).clicked(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			
			break;

		case R.id.btn_ok:
			setResult(RESULT_OK);
			finish();
			break;
			
		case R.id.Navigateleft:
			finish();
			break;

		default:
			break;
		}
	}
	
}
