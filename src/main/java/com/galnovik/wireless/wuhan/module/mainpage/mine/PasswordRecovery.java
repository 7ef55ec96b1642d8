/*
 * Runs the password reset flow on the host's register layout. The verification button sends a code
 * request for a mobile number and starts a Timer that fires once per second and posts to mHandler.
 * The handler updates the button on the main thread and re-enables it after 60 ticks. The submit
 * button compares the typed code with AccountActivity.validateCode, which this class only reads,
 * and then posts the account name and the new password. loadView must run first, and the host must
 * be a BaseActivity.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.util.CheckMobileAndMail;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class PasswordRecovery implements IAccount, View.OnClickListener{
    private EditText et_account;
    private EditText et_verification;
    private EditText et_password1;
    private EditText et_password2;
    private Button btn_verification;
    private Button btn_register;
    Map<String, Object> data = new HashMap();
    private Timer timer;
    /**
     * Seconds left in the countdown. It is decremented on the Timer thread, and read and reset to
     * 60 on the main thread.
     */
    private int n = 60;
    private Activity _activity;
    private MyQuery mQuery;

    public PasswordRecovery(Activity activity) {
        _activity = activity;
        mQuery = new MyQuery(_activity);
    }

    @Override
    public void loadView() {
        et_account = (EditText) _activity.findViewById(R.id.et_register_account);
        et_verification = (EditText) _activity.findViewById(R.id.et_register_verification);
        et_password1 = (EditText) _activity.findViewById(R.id.et_register_password);
        et_password2 = (EditText) _activity.findViewById(R.id.et_register_repassword);
        btn_verification = (Button) _activity.findViewById(R.id.btn_verification);
        btn_register = (Button) _activity.findViewById(R.id.btn_register_zc);

        mQuery.id(R.id.btn_verification).clicked(this);
        mQuery.id(R.id.btn_register_zc).clicked(this);
        mQuery.id(R.id.Navigateleft_image).visibility(View.VISIBLE).clicked(this);
        mQuery.id(R.id.NavigateTitle).text("找回密码");

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification:

                // The code request is sent only for input that isMobileNO accepts; anything else
                // just shows a toast.
                if(CheckMobileAndMail.isMobileNO(et_account.getText().toString())) {

                    ((BaseActivity) _activity).sendRequestWithDialog(UrlSource.GetValidateCode(et_account.getText().toString()), null, "initValidateCode");

                    btn_verification.setBackgroundResource(R.drawable.login_gray_btn);
                    btn_verification.setText(n + "s后获取验证码");
                    // Disabling the button stops a second Timer from being started while one is
                    // still counting.
                    btn_verification.setClickable(false);

                    // Count down once per second until the button can be used again
                    timer = new Timer();
                    // The first run is immediate: each run queues message 0 and then counts n
                    // down, and the sixtieth run takes n from 1 to 0 and queues message 1. The
                    // handler reads n when it runs, so a tick may already show the decremented
                    // value.
                    timer.schedule(new TimerTask(){
                        public void run(){
                            mHandler.sendEmptyMessage(0);
                            --n;
                            if (n==0){
                                mHandler.sendEmptyMessage(1);
                            }
                        }}, 0, 1000);
                }else{
                    Toast.makeText(_activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_register_zc:

                if (et_verification.getText().toString().equals(AccountActivity.validateCode)) {
                    // The new password must be non-empty and typed the same twice; failing either
                    // check shows the same toast.
                    if (!et_password1.getText().toString().isEmpty() && et_password1.getText().toString().equals(et_password2.getText().toString())) {
                        data.put("UserName", et_account.getText().toString());
                        data.put("NewPassword", et_password1.getText().toString());

                        ((BaseActivity) _activity).sendRequestWithDialog(UrlSource.PostModifyNewPassword(), data, "PostModifyNewPassword");
                    } else {
                        Toast.makeText(_activity, "两次密码不同", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(_activity, "验证码错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.Navigateleft_image:
                // Cancelling the timer and removing queued messages before finishing stops further
                // ticks from touching the button; timer is null if no code was requested.
                if (timer != null) {
                    timer.cancel();
                }
                mHandler.removeCallbacksAndMessages(null);
                _activity.finish();
                break;
        }
    }

    // 0: countdown tick, 1: countdown finished
    Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            // Handles ticks that arrive while the host is finishing; timer is set by then, because
            // only its task queues messages.
            if (_activity.isFinishing()) {
                timer.cancel();
                return;
            }
            switch (msg.what) {
                case 0:
                    Log.e("btn_verification=================", btn_verification.getText().toString());
                    btn_verification.setText(n + "s后获取验证码");
                    break;
                case 1:
                    btn_verification.setClickable(true);
                    btn_verification.setText("获取验证码");
                    btn_verification.setBackgroundResource(R.drawable.login_dl);
                    // Restores the full 60 seconds so the next request starts a fresh countdown.
                    n = 60;
                    timer.cancel();
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
