/*
 * Wraps the Tencent QQ SDK in one process-wide instance that signs the user in, fetches their QQ
 * profile and reports the result to a single registered OnChangeInfoListener. createInstance must
 * run first, because it builds the QQAuth and Tencent objects into static fields that the login,
 * logout and readiness checks all read. A login runs from onClickLogin through the login listener
 * into updateUserInfo. The profile callback then posts a message to mHandler, and the handler
 * passes the listener a map holding the access token, open ID and raw profile response. Logout
 * also reaches the listener through the handler.
 */
package com.galnovik.wireless.wuhan.module.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class ThirdLoginQQ {

	private static final int MESSAGE_RESPONCE = 0;
	private static final int MESSAGE_LOGOUT = 1;
	private static final int MESSAGE_REGISTER = 2;

	/**
	 * The instance is created by the first createInstance call and reused by every later one.
	 */
	private static ThirdLoginQQ _instance = null;
	/**
	 * These are static, so every caller sees the QQAuth, Context and Tencent set by the most
	 * recent createInstance call.
	 */
	public static QQAuth mQQAuth;
	public static Context mContext;
	public static Tencent mTencent;
	private Activity mActivity;
	private OnChangeInfoListener onChangeListener;
	private  UserInfo userInfo;
	/**
	 * The handler is bound to the looper of the thread that built the instance, so listener
	 * callbacks run on that thread whatever thread posted the message.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_RESPONCE:
				
				// The token and open ID are read from the Tencent object when the message is
				// handled, and the profile comes from msg.obj.
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("accessToken", mTencent.getAccessToken());
				map.put("openID", mTencent.getOpenId());
				map.put("userInfo", msg.obj);
				// onChangeListener must be set before a login completes, because it is called here
				// without a null check.
				onChangeListener.onChangeInfo(map);
				break;
			case MESSAGE_LOGOUT:
				onChangeListener.onLogout();
				break;
			default:
				break;
			}
		}
	};


	private ThirdLoginQQ() {

	}

	/**
	 * Points the shared state at a new context and app ID. mActivity is only replaced when the
	 * context is an Activity, so a non-Activity context leaves the earlier activity in place for
	 * login.
	 */
	private void reLoad(Context context, String ID) {
		_instance.setmContext(context);
		if (context instanceof Activity)
			_instance.setmActivity((Activity) context);
		mQQAuth = QQAuth.createInstance(ID, context);
		mTencent = Tencent.createInstance(ID, context);
	}

	/**
	 * Each call rebuilds QQAuth and Tencent for the given ID, even when the instance already
	 * exists.
	 */
	public static ThirdLoginQQ createInstance(Context context, String ID) {
		if (_instance == null) {
			_instance = new ThirdLoginQQ();
		}
		_instance.reLoad(context, ID);
		return _instance;
	}

	public static ThirdLoginQQ getInstance() {
		return _instance==null?null:_instance;
	}

	/**
	 * Starts the SDK login only when no valid session exists; with a valid session it returns
	 * without any callback. A successful login then chains into updateUserInfo.
	 */
	public void onClickLogin() {

		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new MyIUlistener() {
				protected void doComplete(JSONObject values) {
					updateUserInfo();
				}
			};
			mTencent.loginWithOEM(mActivity, "all", listener, "10000144","10000144", "xxxx");
		}
	}

	/**
	 * Does nothing, and sends no logout callback, unless createInstance has run and the session is
	 * still valid.
	 */
	public void logout() {
		if (mQQAuth != null && mContext != null
				&& mQQAuth.isSessionValid()) {
			mQQAuth.logout(mContext);
			mHandler.sendEmptyMessage(MESSAGE_LOGOUT);
		}
	}

	/**
	 * Asks the SDK for the signed-in user's profile using the session token, and the listener
	 * reposts the response to mHandler. The progress dialog is shown only when the shared context
	 * is a BaseActivity.
	 */
	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new UpdateListener() {
				public void doComplete(Object response) {
					Message msg = mHandler.obtainMessage();
					msg.obj = response;
					msg.what=MESSAGE_RESPONCE;
					mHandler.sendMessage(msg);
				}
			};
			if (ready()) {
				if(mContext instanceof BaseActivity){
					((BaseActivity)mContext).showDialog("正在登陆中。。。");
				}
				userInfo = new UserInfo(mContext,
						mQQAuth.getQQToken());
				userInfo.getUserInfo(listener);
			}
		}

	}

	/**
	 * Returns true only for a valid session whose token carries an open ID. A null QQAuth returns
	 * false with no message; any other failure also shows a toast asking the user to log in.
	 */
	public boolean ready() {
		boolean isReady;
		if (mQQAuth == null) {
			isReady = false;
		} else {
			isReady = mQQAuth.isSessionValid()
					&& mQQAuth.getQQToken().getOpenId() != null;
			if (!isReady) {
				Toast.makeText(mContext, "请先登录!", Toast.LENGTH_SHORT)
						.show();
			}
		}
		return isReady;
	}

	/**
	 * Login listener: cancel and error each show a toast, and success casts the SDK result to
	 * JSONObject and passes it to the overridable doComplete.
	 */
	class MyIUlistener implements IUiListener {

		@Override
		public void onCancel() {
			Toast.makeText(mContext, "取消登录！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object arg0) {
			doComplete((JSONObject) arg0);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(mContext, "登录失败！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Base user-info listener. Subclasses override doComplete(Object) to receive the response.
	 * Cancel and error close the progress dialog that updateUserInfo showed.
	 */
	class UpdateListener implements IUiListener {

		@Override
		public void onCancel() {
			if (mContext instanceof BaseActivity) {
				((BaseActivity) mContext).dismissDialog();
			}
			Toast.makeText(mContext, "取消获取用户信息！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object arg0) {
			doComplete((JSONObject) arg0);
		}

		public void doComplete(Object arg0) {

		}

		@Override
		public void onError(UiError arg0) {
			if (mContext instanceof BaseActivity) {
				((BaseActivity) mContext).dismissDialog();
			}
			Toast.makeText(mContext, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Downloads and decodes an image over HTTP on the calling thread, so it blocks until finished
	 * and must run off the Android main thread. It returns null when the request or stream throws
	 * an IOException, or when BitmapFactory cannot decode the bytes.
	 */
	public static Bitmap getbitmap(String imageUri) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(imageUri);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public static QQAuth getmQQAuth() {
		return mQQAuth;
	}

	public static void setmQQAuth(QQAuth mQQAuth) {
		ThirdLoginQQ.mQQAuth = mQQAuth;
	}

	public static Tencent getmTencent() {
		return mTencent;
	}

	public static void setmTencent(Tencent mTencent) {
		ThirdLoginQQ.mTencent = mTencent;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		ThirdLoginQQ.mContext = mContext;
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public OnChangeInfoListener getOnChangeListener() {
		return onChangeListener;
	}

	public void setOnChangeListener(OnChangeInfoListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}


	/**
	 * onChangeInfo receives the HashMap built in mHandler, and onLogout fires after a logout of a
	 * valid session.
	 */
	public interface OnChangeInfoListener {
		void onChangeInfo(Object object);
		void onLogout();
	}
}
