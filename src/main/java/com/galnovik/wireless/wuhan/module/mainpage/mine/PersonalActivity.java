/*
 * Shows the signed-in user's stored profile, lets the user edit the rows in dialogs, pick a new
 * avatar and save all fields in one request, and also offers password change and logout. The
 * edited values live only in the on-screen rows and the sex field until saving, when requestModify
 * reads them back. An avatar picked here is scaled into one temp file that is sent only if it
 * exists, and the file is deleted when the screen opens and closes. A successful save goes through
 * LoginActivity.saveUser, so the stored user matches the server's reply.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.entity.UserInfo;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.module.base.ThirdLoginQQ;
import com.galnovik.wireless.wuhan.widget.KPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人资料：查看和修改登录用户的信息（UrlSource.PostModifyUserInfo），修改密码，退出登录。
 * 保存或退出后返回 RESULT_OK，我的页面据此刷新。
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Gallery filter, so the picker offers only images.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/** 图库选择头像的请求码 */
	private static final int PHOTOZOOM = 2;

	/**
	 * The same shared preferences object that LoginActivity.saveUser writes, so the rows show what
	 * the last login or save stored.
	 */
	private KPreferences prefs = KApplication.s_preferences;
	/** 男为1,女为0 */
	private int sex;
	/** The picked avatar, scaled down; uploaded as "source" when it exists. */
	private String m_Picpath = Const.APPPATH + "/temp_personal.jpg";
	/**
	 * One fixed path. onCreate and onDestroy delete it, so only an avatar picked during this visit
	 * is ever uploaded.
	 */
	private File file = new File(m_Picpath);
	/** Kept so responseModify can match the callback's url. */
	private String modifyUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		// An avatar left from an earlier visit must not be uploaded again.
		if (file.exists()) {
			file.delete();
		}
		initView();
	}

	private void initView() {
		mQ.id(R.id.NavigateTitle).text("个人资料");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.Navigaterighttext).text("保存").visibility(View.VISIBLE).clicked(this);

		// The default login icon is shown when no photo is stored.
		mImageLoader.setImageView(mQ.id(R.id.iv_pic), prefs.getUserPhoto(), R.drawable.icon_login_);
		mQ.id(R.id.tv_dlm).text(prefs.getUserName());
		mQ.id(R.id.tv_nc).text(prefs.getDisplayName());
		mQ.id(R.id.tv_szd).text(prefs.getAddress());
		mQ.id(R.id.tv_sr).text(prefs.getBirthday());
		mQ.id(R.id.tv_sjh).text(prefs.getTelephone());
		mQ.id(R.id.tv_yx).text(prefs.getEmail());

		// Starts from the stored value. The radio listener keeps it current, and requestModify
		// sends it.
		sex = prefs.getSex();
		RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroup_xb);
		// Any stored value other than 1 shows as female.
		group.check(sex == 1 ? R.id.male : R.id.female);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				sex = checkedId == R.id.male ? 1 : 0;
			}
		});

		mQ.id(R.id.iv_pic).clicked(this);
		mQ.id(R.id.tr_nc).clicked(this);
		mQ.id(R.id.tr_szd).clicked(this);
		mQ.id(R.id.tr_sr).clicked(this);
		mQ.id(R.id.tr_sjh).clicked(this);
		mQ.id(R.id.tr_yx).clicked(this);
		mQ.id(R.id.rl_change_password).clicked(this);
		mQ.id(R.id.btn_tcdl).clicked(this);
		// A QQ account has no password of its own to change.
		mQ.id(R.id.rl_change_password).visibility(
				prefs.getIsForeignLogin() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Navigateleft:
			finish();
			break;
		case R.id.Navigaterighttext:
			requestModify();
			break;
		case R.id.iv_pic:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intent, PHOTOZOOM);
			break;
		case R.id.tr_nc:
			editText(R.id.tv_nc, "昵称");
			break;
		case R.id.tr_szd:
			editText(R.id.tv_szd, "所在地");
			break;
		case R.id.tr_sjh:
			editText(R.id.tv_sjh, "手机号");
			break;
		case R.id.tr_yx:
			editText(R.id.tv_yx, "邮箱");
			break;
		case R.id.tr_sr:
			editBirthday();
			break;
		case R.id.rl_change_password:
			startActivity(new Intent(this, AccountActivity.class).putExtra(
					AccountActivity.ACCOUNT_VIEW_KEY, AccountActivity.ACCOUNT_PASSWORD_CHANGE));
			break;
		case R.id.btn_tcdl:
			new AlertDialog.Builder(this).setMessage("确定退出登录？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout();
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	/** Edits one text row in a dialog; the value is sent on save. */
	private void editText(final int textId, String title) {
		final EditText et = new EditText(this);
		// The dialog opens with the row's current text.
		et.setText(mQ.id(textId).getText());
		new AlertDialog.Builder(this).setTitle(title).setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is trimmed and only the row changes; nothing is stored until 保存
						// is pressed.
						mQ.id(textId).text(et.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 生日，格式 yyyy-MM-dd；没有生日时从今天开始选。 */
	private void editBirthday() {
		Calendar c = Calendar.getInstance();
		// "1990-05-12" splits into three parts. An empty or differently shaped row gives another
		// count, and the picker then starts at today.
		String[] ymd = mQ.id(R.id.tv_sr).getText().toString().split("-");
		if (ymd.length == 3) {
			try {
				// All three numbers are parsed before set runs, so one bad part leaves today's
				// date in place. The month is reduced by 1 because Calendar counts months from 0,
				// so "05" becomes 4.
				c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is 0-based, so 1 is added back: year 1990, month 4, day 3
				// becomes "1990-05-03".
				mQ.id(R.id.tv_sr).text(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void requestModify() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Id and UserName come from the stored user because they cannot be edited here. The other
		// fields are read from the rows, so rows left untouched resend their stored values.
		params.put("Id", prefs.getUserId());
		params.put("UserName", prefs.getUserName());
		params.put("NickName", mQ.id(R.id.tv_nc).getText().toString());
		params.put("Gender", sex);
		params.put("Address", mQ.id(R.id.tv_szd).getText().toString());
		params.put("Birthday", mQ.id(R.id.tv_sr).getText().toString());
		params.put("Telphone", mQ.id(R.id.tv_sjh).getText().toString());
		params.put("Email", mQ.id(R.id.tv_yx).getText().toString());
		// The avatar is sent only when one was picked during this visit.
		if (file.exists()) {
			params.put("source", file);
		}
		// Stored so that responseModify can ignore replies meant for other requests.
		modifyUrl = UrlSource.PostModifyUserInfo();
		sendRequestWithDialog(modifyUrl, params, "responseModify");
	}

	/**
	 * Code 200 carries the saved user in ReturnValue, which replaces the stored one; 2 means the
	 * phone number belongs to another account.
	 */
	public void responseModify(String url, JSONObject result, AjaxStatus stat) {
		// A reply for a different url, or one without JSON, is shown as a network failure.
		if (!url.equals(modifyUrl) || result == null) {
			MakeToast("网络不给力！");
			return;
		}
		try {
			switch (result.getInt("Code")) {
			case 200:
				// The current login type is passed on, so a QQ user stays marked as a QQ login
				// after saving.
				LoginActivity.saveUser(result.getJSONObject("ReturnValue"), prefs.getIsForeignLogin());
				MakeToast(getString(R.string.modify_success));
				setResult(RESULT_OK);
				finish();
				break;
			// Code 2 means the phone number is taken by another account; the screen stays open so
			// it can be changed.
			case 2:
				MakeToast(getString(R.string.modify_phone_fail));
				break;
			default:
				MakeToast(getString(R.string.modify_fail));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 退出登录：清除保存的用户，我的页面回到未登录状态。 */
	private void logout() {
		// Each stored field is reset to empty, or to 0 for sex, as it was before login.
		prefs.setUserId("");
		prefs.setUserName("");
		prefs.setDisplayName("");
		prefs.setUserPhoto("");
		prefs.setSex(0);
		prefs.setAddress("");
		prefs.setBirthday("");
		prefs.setTelephone("");
		prefs.setEmail("");
		prefs.setUserInfoString("");
		// UserInfo is cleared as well, matching the reLoad that saveUser does on login.
		UserInfo.reLoad("");
		prefs.setIsForeignLogin(false);
		prefs.setUserloginState(false);
		// The QQ session is ended only if a ThirdLoginQQ instance was created.
		if (ThirdLoginQQ.getInstance() != null) {
			ThirdLoginQQ.getInstance().logout();
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the picker, or a result without a Uri, leaves the avatar unchanged.
		if (requestCode == PHOTOZOOM && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			saveAvatar(data.getData());
		}
	}

	/** Scales the picked image to about 256 px and writes it to m_Picpath as JPEG. */
	private void saveAvatar(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// For 4000x3000 this gives 4000/256 = 15, which the decoder may round down to 8. For
			// 200x150 the quotient is 0, so the value is clamped to 1.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 256);
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// An image the decoder cannot read writes nothing, so an avatar picked earlier in this
			// visit is kept.
			if (bitmap == null) {
				return;
			}
			// A later pick overwrites the same file, so only the last avatar chosen is uploaded.
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			((ImageView) findViewById(R.id.iv_pic)).setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the temp avatar so it is not sent on a later visit.
		if (file.exists()) {
			file.delete();
		}
		super.onDestroy();
	}
}
