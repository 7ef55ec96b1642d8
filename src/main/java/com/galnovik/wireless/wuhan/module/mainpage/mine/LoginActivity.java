/*
 * Signs a user in, either with an account and password or through QQ, and stores the signed-in
 * user in the shared preferences. The password path puts the encoded fields into a Login URL and
 * handles the reply in initLogin. The QQ path hands off to ThirdLoginQQ, whose onChangeInfo
 * callback posts the QQ identity to ThirdLogin, and that reply comes to initThirdLogin. Both
 * replies go through loginResult, which on Code 200 calls saveUser and returns RESULT_OK. saveUser
 * is static, so PersonalActivity reuses it after a profile save.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.entity.UserInfo;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.ThirdLoginQQ;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录：账号密码登录（UrlSource.Login）或 QQ 登录（ThirdLoginQQ + UrlSource.ThirdLogin）。
 * 成功后用户存入 KPreferences，返回 RESULT_OK。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ThirdLoginQQ.OnChangeInfoListener {

	/** QQ 互联应用 ID */
	private static final String QQ_APP_ID = "100000000";

	private EditText et_login_account;
	private EditText et_login_password;
	/** Kept so initLogin can match the callback's url. */
	private String loginUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitle();
		initView();
	}

	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("登录");
		mQ.id(R.id.tv_back).clicked(this);
		mQ.id(R.id.tv_xzqzc).clicked(this);
	}

	private void initView() {
		et_login_account = (EditText) findViewById(R.id.et_login_account);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		mQ.id(R.id.btn_login).clicked(this);
		mQ.id(R.id.tv_wjmm).clicked(this);
		mQ.id(R.id.iv_login_qq).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_xzqzc:// 新账号注册
			startActivity(new Intent(this, AccountActivity.class).putExtra(
					AccountActivity.ACCOUNT_VIEW_KEY, AccountActivity.ACCOUNT_REGISTER));
			break;
		case R.id.tv_wjmm:// 忘记密码
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		case R.id.btn_login:
			// The account is trimmed but the password is not, so spaces typed in a password are
			// sent as they are.
			String account = et_login_account.getText().toString().trim();
			String password = et_login_password.getText().toString();
			if (TextUtils.isEmpty(account)) {
				MakeToast(getString(R.string.login_name_error));
				return;
			}
			if (TextUtils.isEmpty(password)) {
				MakeToast(getString(R.string.login_password_error));
				return;
			}
			try {
				// Both values are URL-encoded as UTF-8 so that characters such as '&' or spaces
				// cannot break the query. If encoding fails, the click ends with no message.
				loginUrl = UrlSource.Login(URLEncoder.encode(account, "UTF-8"),
						URLEncoder.encode(password, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// No form parameters are sent; the account and password are already in the URL.
			sendRequestWithDialog(loginUrl, null, "initLogin");
			break;
		case R.id.iv_login_qq:
			// This screen is registered as the listener, so the QQ profile comes back through
			// onChangeInfo.
			ThirdLoginQQ qq = ThirdLoginQQ.createInstance(this, QQ_APP_ID);
			qq.setOnChangeListener(this);
			qq.onClickLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 账号密码登录结果：Code 200 时 ReturnValue 为用户信息，404 为账号或密码错误。
	 */
	public void initLogin(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==================", "" + result);
		// A reply for an earlier login url, or one without JSON, is shown as a network failure.
		if (!url.equals(loginUrl) || result == null) {
			MakeToast("网络不给力");
			return;
		}
		loginResult(result, false);
	}

	/**
	 * QQ 登录结果，与账号登录的回复同形。
	 */
	public void initThirdLogin(String url, JSONObject result, AjaxStatus stat) {
		Log.e("result==================", "" + result);
		// The url is compared with a freshly built ThirdLogin URL, which works only while
		// UrlSource.ThirdLogin() returns the same string on every call.
		if (!url.equals(UrlSource.ThirdLogin()) || result == null) {
			MakeToast("网络不给力");
			return;
		}
		loginResult(result, true);
	}

	private void loginResult(JSONObject result, boolean isForeign) {
		try {
			// A reply without Code throws and is only logged, so no toast appears.
			int resultCode = result.getInt("Code");
			switch (resultCode) {
			case 200:
				// A missing ReturnValue throws before the toast and finish, so the login screen
				// stays open.
				saveUser(result.getJSONObject("ReturnValue"), isForeign);
				MakeToast(getString(R.string.login_success));
				setResult(RESULT_OK);
				finish();
				break;
			case 404:
				MakeToast("账号或密码错误");
				break;
			default:
				MakeToast("登录失败");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存登录用户。The user JSON has the keys UserInfo reads (Id, NickName, Email, Telphone,
	 * Gender, PortraitUrl) plus UserName, Address and Birthday. optString gives "null" for a JSON
	 * null, which the KPreferences setters store as empty.
	 */
	public static void saveUser(JSONObject user, boolean isForeign) {
		KApplication.s_preferences.setUserId(user.optString("Id"));
		KApplication.s_preferences.setUserName(user.optString("UserName"));
		KApplication.s_preferences.setDisplayName(user.optString("NickName"));
		KApplication.s_preferences.setUserPhoto(user.optString("PortraitUrl"));
		// optInt returns 0 when Gender is absent or not a number, and PersonalActivity shows 0 as
		// female.
		KApplication.s_preferences.setSex(user.optInt("Gender"));
		KApplication.s_preferences.setAddress(user.optString("Address"));
		KApplication.s_preferences.setBirthday(user.optString("Birthday"));
		KApplication.s_preferences.setTelephone(user.optString("Telphone"));
		KApplication.s_preferences.setEmail(user.optString("Email"));
		KApplication.s_preferences.setUserInfoString(user.toString());
		// PersonalActivity reads this flag to hide the change-password row for QQ accounts.
		KApplication.s_preferences.setIsForeignLogin(isForeign);
		KApplication.s_preferences.setUserloginState(true);
		// Keeps the UserInfo singleton (more.PersonalActivity) in step with the stored user.
		UserInfo.reLoad(user.toString());
	}

	/**
	 * QQ 授权并取得用户资料后回调：map 含 accessToken、openID、userInfo（QQ 用户资料）。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onChangeInfo(Object object) {
		// ThirdLoginQQ showed the progress dialog before fetching the profile.
		dismissDialog();
		// The cast assumes ThirdLoginQQ passes a HashMap; any other type throws ClassCastException
		// here.
		HashMap<String, Object> map = (HashMap<String, Object>) object;
		JSONObject info = (JSONObject) map.get("userInfo");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("OpenId", map.get("openID"));
		params.put("AccessToken", map.get("accessToken"));
		// Without a QQ profile, only OpenId and AccessToken are sent.
		if (info != null) {
			params.put("NickName", info.optString("nickname"));
			params.put("PortraitUrl", info.optString("figureurl"));
			// A QQ gender of "男" becomes 1, and anything else, including a missing value, becomes
			// 0. This matches the 1/0 encoding PersonalActivity uses for sex.
			params.put("Gender", "男".equals(info.optString("gender")) ? 1 : 0);
		}
		sendRequestWithDialog(UrlSource.ThirdLogin(), params, "initThirdLogin");
	}

	@Override
	public void onLogout() {
	}
}
