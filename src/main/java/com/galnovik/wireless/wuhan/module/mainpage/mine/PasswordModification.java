/*
 * Handles the change-password screen inside a host activity, which must be a BaseActivity because
 * requests go through its sendRequestWithDialog. loadView binds the three fields and the click
 * listeners, and it must run before any click reaches onClick. A valid submit posts the user ID
 * and name from KApplication preferences together with the old and new passwords, and the
 * PostModifyPassword response is handled on the host.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;

import java.util.HashMap;
import java.util.Map;

class PasswordModification implements IAccount, View.OnClickListener {
    private EditText et_password1;
    private EditText et_password2;
    private EditText et_password3;
    /**
     * Request body reused on every submit; the same four keys are overwritten each time.
     */
    Map<String, Object> data = new HashMap();
    private Activity _activity;
    private MyQuery mQuery;


    public PasswordModification(Activity activity) {
        _activity = activity;
        mQuery = new MyQuery(_activity);
    }

    @Override
    public void loadView() {
        et_password1 = (EditText) _activity.findViewById(R.id.et_password_old);
        et_password2 = (EditText) _activity.findViewById(R.id.et_password_new1);
        et_password3 = (EditText) _activity.findViewById(R.id.et_password_new2);

        mQuery.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
        mQuery.id(R.id.NavigateTitle).text("修改密码");

        mQuery.id(R.id.btn_password_qd).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_password_qd:

                // Only the two new-password fields are checked for empty; an empty old password is
                // still sent.
                if (!(et_password2.getText().toString().equals("")||et_password3.getText().toString().equals(""))){

                // The two new entries must match exactly, so "abc1" and "abc1 " differ and show
                // the mismatch toast.
                if (et_password2.getText().toString().equals(et_password3.getText().toString())) {
                    data.put("ID", KApplication.s_preferences.getUserId());
                    data.put("UserName", KApplication.s_preferences.getUserName());
                    data.put("OldPassword", et_password1.getText().toString());
                    data.put("NewPassword", et_password2.getText().toString());
                    Log.e("UserName==================", KApplication.s_preferences.getUserName());

                    ((BaseActivity) _activity).sendRequestWithDialog(UrlSource.PostModifyPassword(), data, "PostModifyPassword");
                } else {
                    Toast.makeText(_activity, "两次新密码不一致", Toast.LENGTH_SHORT).show();
                }
                }else{
                    Toast.makeText(_activity, "请输入新密码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.Navigateleft:
                // The back button ends the host activity, not just this helper.
                _activity.finish();
                break;
        }
    }
}
