/*
 * Drives the sign-up form inside a host BaseActivity. loadView binds the views and adds a
 * TextWatcher that hides the code field and its button while the account text passes checkEmail,
 * because e-mail sign-ups skip the code check. For mobile numbers, the verification button
 * requests a code and runs a 60-tick Timer countdown through mHandler. Submit accepts either a
 * code equal to AccountActivity.validateCode or an e-mail account, then posts the registration
 * map, naming initUserRegister as the response handler.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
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

class Register implements IAccount, View.OnClickListener {
    /**
     * Static, so the field bound by the most recent loadView is the one any code reading
     * Register.et_account sees.
     */
    public static EditText et_account;
    public EditText et_verification;
    public EditText et_password1;
    public EditText et_password2;
    private Button btn_verification;
    private Button btn_register;
    private String validateCodeUrl = "";
    /**
     * Request body reused across submits; each submit overwrites the keys it puts.
     */
    Map<String, Object> userRegister = new HashMap();
    private Timer timer;
    /**
     * Seconds left in the countdown, counted down on the Timer thread and reset to 60 in mHandler.
     */
    private int n = 60;
    private Activity _activity;
    private MyQuery mQuery;
    private TelephonyManager phoneMgr;
    private String myNumber;

    public Register(Activity activity) {
        _activity = activity;
        mQuery = new MyQuery(_activity);
    }

    @Override
    public void loadView() {
        phoneMgr = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null, and then the log line reads "null"; myNumber is used
        // only in that log.
        myNumber = ((phoneMgr.getLine1Number()));
        Log.e("myselfnumber===============", myNumber + "=============================");

        et_account = (EditText) _activity.findViewById(R.id.et_register_account);
        et_verification = (EditText) _activity.findViewById(R.id.et_register_verification);
        et_password1 = (EditText) _activity.findViewById(R.id.et_register_password);
        et_password2 = (EditText) _activity.findViewById(R.id.et_register_repassword);
        btn_verification = (Button) _activity.findViewById(R.id.btn_verification);
        btn_register = (Button) _activity.findViewById(R.id.btn_register_zc);

        mQuery.id(R.id.Navigateleft_image).visibility(View.VISIBLE).clicked(this);
        mQuery.id(R.id.NavigateTitle).text("注册");
        mQuery.id(R.id.btn_verification).clicked(this);

        btn_register.setOnClickListener(this);
        validateCodeUrl = UrlSource
                .GetValidateCode(et_account.getText().toString());

        // E-mail accounts need no SMS verification code
        et_account.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.e("onTextChanged========s=============", s.toString());
                // Checked on every edit, so the code views hide and reappear as the text starts
                // and stops passing checkEmail.
                if (CheckMobileAndMail.checkEmail(s.toString())) {
                    btn_verification.setVisibility(View.GONE);
                    et_verification.setVisibility(View.GONE);
                } else {
                    btn_verification.setVisibility(View.VISIBLE);
                    et_verification.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification:

                // Only text that isMobileNO accepts triggers a code request; an e-mail or other
                // text shows the phone-number toast.
                if(CheckMobileAndMail.isMobileNO(et_account.getText().toString())) {
                    ((BaseActivity) _activity).sendRequestWithDialog(UrlSource.GetValidateCode(et_account.getText().toString()), null, "initValidateCode");
                    btn_verification.setBackgroundResource(R.drawable.login_gray_btn);
                    btn_verification.setText(n + "s后获取验证码");
                    btn_verification.setClickable(false);

                    // Count down once per second until the button can be used again
                    timer = new Timer();
                    // Runs at once and then every 1000 ms. With n at 60, the sixtieth run takes n
                    // to 0 and queues message 1, which resets n and cancels the timer.
                    timer.schedule(new TimerTask() {
                        public void run() {
                            mHandler.sendEmptyMessage(0);
                            --n;
                            if (n == 0) {
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }, 0, 1000);
                }else{
                    Toast.makeText(_activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_register_zc:

                // The code check is skipped for e-mail accounts, whose code field is hidden.
                if ((et_verification.getText().toString().equals(AccountActivity.validateCode))||(CheckMobileAndMail.checkEmail(et_account.getText().toString()))) {
                    if (!et_password1.getText().toString().isEmpty() && et_password1.getText().toString().equals(et_password2.getText().toString())) {
                        userRegister.put("UserName", et_account.getText().toString());
                        // The password is sent as typed under the PasswordHash key, and Source is
                        // the fixed value 3.
                        userRegister.put("PasswordHash", et_password1.getText().toString());
                        userRegister.put("Source",3 );
                        // Telephone is added only when the account is a mobile number.
                        if(CheckMobileAndMail.isMobileNO(et_account.getText().toString())) {
                            userRegister.put("Telephone", et_account.getText().toString());
                        }

                        ((BaseActivity) _activity).sendRequestWithDialog(UrlSource.UserRegister(), userRegister, "initUserRegister");
                    } else {
                        Toast.makeText(_activity, "两次密码不同", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(_activity, "验证码错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.Navigateleft_image:
                // The timer is not cancelled here; a running countdown stops at its next tick,
                // through the isFinishing check in mHandler.
                _activity.finish();
                break;
        }
    }

    // 0: countdown tick, 1: countdown finished
    Handler mHandler = new Handler() {
        // Once the host is finishing, any message cancels the timer and returns without touching
        // the views.
        public void handleMessage(android.os.Message msg) {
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
                    n = 60;
                    timer.cancel();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Spins on the clock instead of sleeping. It sends message 0 each time exactly tickMillis has
     * passed since the last tick. When exactly timeout has passed since the start, it sends
     * message 1 and leaves the loop. The ticks fall at 1000, 2000 and so on up to 60000 ms, which
     * is the sixtieth tick.
     */
    class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            long tickMillis = 1000;
            long timeout = 60000;
            long startTime = System.currentTimeMillis();
            long newTime;
            long oldTime = System.currentTimeMillis();

            while (true) {

                newTime = System.currentTimeMillis();

                if ((newTime - oldTime) == tickMillis) {
                    oldTime = newTime;
                    mHandler.sendEmptyMessage(0);

                    if ((newTime - startTime) == timeout) {
                        mHandler.sendEmptyMessage(1);
                        break;
                    }
                }

            }


        }
    }
}
