/*
 * Builds and drives the "mine" tab of the main screen: it binds the tab's views, fills in the
 * login panel and the five user-activity counters, and sends each tap to the matching screen or
 * action. The constructor reads the saved push setting, registers the click handlers, draws the
 * view and then asks the server for the counters. The reply comes back through
 * initUserActionCount, which writes the numbers into the same views. Login state is read from
 * KApplication.s_preferences at each step, and the cache-clear action also resets the
 * offline-package records in the activity's database.
 */
package com.galnovik.wireless.wuhan.module.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.AppShareActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.DownloadActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.FeedbackActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.LoginActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.MessageActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.OrderActivity;
import com.galnovik.wireless.wuhan.module.mainpage.mine.PersonalActivity;
import com.galnovik.wireless.wuhan.module.more.AboutActivity;
import com.galnovik.wireless.wuhan.module.mycenter.CollectNewsActivity;
import com.galnovik.wireless.wuhan.module.mycenter.CollectScenicActivity;
import com.galnovik.wireless.wuhan.module.mycenter.JoinNewsActivity;
import com.galnovik.wireless.wuhan.module.mycenter.MyTieziActivity;
import com.galnovik.wireless.wuhan.module.mycenter.ZanTieziActivity;
import com.galnovik.wireless.wuhan.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 *@Title: Tab4Manager.java
 *@Package com.galnovik.wireless.wuhan.module.main
 *@Description: 四个tab下tab4对应的manager类，处理各模块tab4的所属逻辑
*/
public class Tab4Manager implements android.view.View.OnClickListener {

	/**
	 * The owning activity supplies the root view, network sending, toasts, the image loader and
	 * the database; every view lookup goes through query, which is bound to that root view.
	 */
	private MainTabActivity _activity;
	private View v_group;
	private MyQuery query;
	
	/**
	 * Counters from the last successful user-action-count reply, shown in tv_tab1 to tv_tab5 in
	 * declaration order; they stay 0 until such a reply arrives.
	 */
	private int MyPost;
	private int MyComment;
	private int FavScenic;
	private int JoinActive;
	private int FavActive;
	
	/**
	 * Set only by initView, so it reflects the login state at the last redraw; only the rl_edit
	 * branch of onClick reads it.
	 */
	private boolean isLogin = false;
	/**
	 * 1 means push is on and 0 means off; it mirrors the "pushSwitch" key in
	 * KApplication.sharedPreferences and defaults to 1 when the key is absent.
	 */
	private int pushSwitch = 1;

	/**
	 * pushSwitch is read before initView because initView picks the switch image from it, and
	 * doRequest runs last so the counters it writes are not overwritten.
	 */
	public Tab4Manager(MainTabActivity activity) {
		_activity = activity;
		v_group = _activity.getCurrentView();
		query = new MyQuery(v_group);
		pushSwitch = KApplication.sharedPreferences.getInt("pushSwitch", 1);
		initListener();
		initView();
		doRequest();
	}
	
	/**
	 * A logged-in user gets a server request for the counters; otherwise all five counters are
	 * reset to "0" straight away and no request is sent.
	 */
	public void doRequest(){
		if (!KApplication.s_preferences.getUserId().equals("") && 
				!TextUtils.isEmpty(KApplication.s_preferences.getUserId())) {
			// The last argument matches the name of initUserActionCount, which handles the reply.
			String url = UrlSource.GetUserActionCount(KApplication.s_preferences.getUserId());
			_activity.sendRequest(url, null, "initUserActionCount");
		}else{
			//未登录用户访问收藏、评论等数据显示为0
			query.id(R.id.tv_tab1).text("0");
			query.id(R.id.tv_tab2).text("0");
			query.id(R.id.tv_tab3).text("0");
			query.id(R.id.tv_tab4).text("0");
			query.id(R.id.tv_tab5).text("0");
		}
	}
	
	/**
	 * Handles the counter reply: it updates the fields and views only when the reply belongs to
	 * the current user's URL and its "Result" is 1.
	 */
	public void initUserActionCount(String url, JSONObject result, AjaxStatus stat) {
		// The URL is rebuilt from the current user id, so a reply for a user who has since logged
		// out or switched accounts falls to the toast branch.
		if (url.equals(UrlSource.GetUserActionCount(KApplication.s_preferences.getUserId())) && result != null) {
			try {
				int resultCode = result.getInt("Result");
				switch (resultCode) {
				case 1:
					JSONObject jsonObject = result.getJSONObject("ReturnValue");
					// optInt returns 0 for a missing key, so an absent counter shows as "0" and
					// does not throw.
					MyPost = jsonObject.optInt("MyPost");
					MyComment = jsonObject.optInt("MyComment");
					FavScenic = jsonObject.optInt("FavScenic");
					JoinActive = jsonObject.optInt("JoinActive");
					FavActive = jsonObject.optInt("FavActive");
					Log.e("MyPost==============", MyPost+"");
					Log.e("MyComment==============", MyComment+"");
					Log.e("FavScenic==============", FavScenic+"");
					Log.e("JoinActive==============", JoinActive+"");
					Log.e("FavActive==============", FavActive+"");
					query.id(R.id.tv_tab1).text(MyPost+"");
					query.id(R.id.tv_tab2).text(MyComment+"");
					query.id(R.id.tv_tab3).text(FavScenic+"");
					query.id(R.id.tv_tab4).text(JoinActive+"");
					query.id(R.id.tv_tab5).text(FavActive+"");
					break;
				// Any other result code leaves the fields and views unchanged without notice; a
				// JSON error is only printed by the catch below.
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// A null result also lands here, so a failed request shows the network toast.
			_activity.MakeToast("网络不给力");
		}
	}
	
	/**
	 * Redraws the login panel, the push-switch image, the avatar and the cache-size label from
	 * stored preferences; it can be called again to refresh after the login state changes.
	 */
	public void initView() {
		Log.e("KApplication.s_preferences.getUserName()======================", KApplication.s_preferences.getUserName()+"===================");
		query.id(R.id.iv_push_switch).clicked(this);
		if (pushSwitch == 1) {
			query.id(R.id.iv_push_switch).image(R.drawable.push_switch_on);
		}else {
			query.id(R.id.iv_push_switch).image(R.drawable.push_switch_off);
		}	
		if (!KApplication.s_preferences.getUserId().equals("") && 
				!TextUtils.isEmpty(KApplication.s_preferences.getUserId())) {
			query.id(R.id.rl_userinfo).visibility(View.VISIBLE);
			query.id(R.id.rl_login).visibility(View.GONE);
			// The literal text "null" stored as the display name is shown as an empty name.
			if (!KApplication.s_preferences.getDisplayName().equals("null")) {
				query.id(R.id.tv_account_name).text(KApplication.s_preferences.getDisplayName());
			}else {
				query.id(R.id.tv_account_name).text("");
			}
			query.id(R.id.tv_account).text("账号:" + KApplication.s_preferences.getUserName());
			isLogin = true;
		}else {
			query.id(R.id.rl_userinfo).visibility(View.GONE);
			query.id(R.id.rl_login).visibility(View.VISIBLE);
			isLogin = false;
		}
		
		// Without a photo URL, the loader is given null and the default login icon.
		if (KApplication.s_preferences.getUserPhoto() == null || 
				KApplication.s_preferences.getUserPhoto().equals("null")) {
			_activity.mImageLoader.setImageView(query.id(R.id.iv_touxiang), null, R.drawable.icon_login_);
		}else {
			_activity.mImageLoader.setImageView(query.id(R.id.iv_touxiang), KApplication.s_preferences.getUserPhoto(), R.drawable.icon_login_);
		}
		
		// The byte count is cut to whole megabytes by integer division, e.g. 7,340,032 bytes
		// becomes 7 and is shown as "7M". At 5 MB or less the label keeps its previous text.
		int dirsize = (int) (FileUtil.getDirLength(Const.APPPATH) / 1024 / 1024);
		if (dirsize > 5) {
			query.id(R.id.tv_qkhc_info).text(dirsize+"M");
		}
	}
	
	/**
	 * Each listed view routes its taps to onClick; the push switch is registered in initView
	 * instead.
	 */
	private void initListener() {
		query.id(R.id.iv_message).clicked(this);
		query.id(R.id.bt_edit).clicked(this);
		query.id(R.id.rl_edit).clicked(this);
		query.id(R.id.rl_lxsjb).clicked(this);
		query.id(R.id.rl_ddgl).clicked(this);
		query.id(R.id.rl_qkhc).clicked(this);
		query.id(R.id.rl_tskg).clicked(this);
		query.id(R.id.iv_tskg).clicked(this);
		query.id(R.id.rl_yjfk).clicked(this);
		query.id(R.id.rl_bbgx).clicked(this);
		query.id(R.id.rl_gy).clicked(this);
		query.id(R.id.rl_app_fx).clicked(this);
		query.id(R.id.rl_tab1).clicked(this);
		query.id(R.id.rl_tab2).clicked(this);
		query.id(R.id.rl_tab3).clicked(this);
		query.id(R.id.rl_tab4).clicked(this);
		query.id(R.id.rl_tab5).clicked(this);
	}

	@Override
	public void onClick(View view) {
		// Cases that only need a plain launch set cls, and the block after the switch starts it.
		// None of the cases set bundle, so the "Bundle" extra is never attached here.
		Class<?> cls = null;
		Bundle bundle=null;
		switch (view.getId()) {
		case R.id.rl_tab1:
			// These counter entries check the stored user id directly rather than isLogin, so they
			// follow the current login state even before a redraw.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				_activity.startActivity(new Intent(_activity, MyTieziActivity.class));
			}else {
				// Each login prompt uses request code 2, the same code as the personal-info
				// editor.
				_activity.startActivityForResult(new Intent(_activity, LoginActivity.class), 2);
			}
			break;
		case R.id.rl_tab2:
			if (!KApplication.s_preferences.getUserId().equals("")) {
				_activity.startActivity(new Intent(_activity, ZanTieziActivity.class));
			}else {
				_activity.startActivityForResult(new Intent(_activity, LoginActivity.class), 2);
			}
			break;
		case R.id.rl_tab3:
			if (!KApplication.s_preferences.getUserId().equals("")) {
				_activity.startActivity(new Intent(_activity, CollectScenicActivity.class));
			}else {
				_activity.startActivityForResult(new Intent(_activity, LoginActivity.class), 2);
			}
			break;
			
		case R.id.rl_tab4:
			if (!KApplication.s_preferences.getUserId().equals("")) {
				_activity.startActivity(new Intent(_activity, JoinNewsActivity.class));
			}else {
				_activity.startActivityForResult(new Intent(_activity, LoginActivity.class), 2);
			}
			break;
		case R.id.rl_tab5:
			if (!KApplication.s_preferences.getUserId().equals("")) {
				_activity.startActivity(new Intent(_activity, CollectNewsActivity.class));
			}else {
				_activity.startActivityForResult(new Intent(_activity, LoginActivity.class), 2);
			}
			break;
		case R.id.iv_message://消息
			cls = MessageActivity.class;
			break;
			
		case R.id.rl_edit://编辑个人信息
			if (isLogin) {
				_activity.startActivityForResult(new Intent(_activity, PersonalActivity.class), 2);
			}else {
				Intent intent = new Intent();
				intent.setClass(_activity, LoginActivity.class);
				_activity.startActivityForResult(intent, 2);
			}
			break;
			
		case R.id.rl_lxsjb://离线数据包
			cls = DownloadActivity.class;
			break;
			
		case R.id.rl_ddgl://我的订单
			// When logged in, only cls is set, so the order screen is opened by the shared launch
			// block below.
			if (!KApplication.s_preferences.getUserId().equals("")) {
				cls = OrderActivity.class;
			}else {
				_activity.startActivityForResult(new Intent(_activity, LoginActivity.class), 2);
			}
			break;
			
		case R.id.rl_qkhc:
			AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
			builder.setMessage("确定清除所有缓存文件？");
			// Clearing runs only after confirmation: it deletes the cached files under the app
			// directory, marks every offline package as not downloaded and clears the size label.
			builder.setPositiveButton(R.string.offline_dialog_confirm_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteDir(new File(Const.APPPATH));
							ArrayList<OfflineData> dataList = new ArrayList<OfflineData>();
							// The records are copied into a new list before each one is updated,
							// so the loop does not walk the database's own result while writing to
							// it.
							dataList.addAll(_activity.mDB.getAllOfflineData(-1));
							for(OfflineData data : dataList){
								data.setmState(OfflineData.UNDOWNLOAD);
								_activity.mDB.updateOfflineData(data);
							}
							_activity.MakeToast("缓存已清理完毕！");
							query.id(R.id.tv_qkhc_info).text("");
						}
					});
			builder.setNegativeButton(R.string.offline_dialog_confirm_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			Dialog dialog = builder.create();
			dialog.show();
			break;
			
		case R.id.iv_push_switch://推送开关
			// Flips the switch and updates the image, the field and the preference key together,
			// so the setting survives a restart.
			if (pushSwitch == 1) {
				query.id(R.id.iv_push_switch).image(R.drawable.push_switch_off);
				pushSwitch = 0;
				SharedPreferences.Editor editor = KApplication.sharedPreferences.edit();
				editor.putInt("pushSwitch", 0);
				// commit writes synchronously, so the new value is saved before the handler
				// returns.
				editor.commit();
			}else {
				query.id(R.id.iv_push_switch).image(R.drawable.push_switch_on);
				pushSwitch = 1;
				SharedPreferences.Editor editor = KApplication.sharedPreferences.edit();
				editor.putInt("pushSwitch", 1);
				editor.commit();
			}
			break;
		
		case R.id.rl_yjfk://意见反馈
			cls = FeedbackActivity.class;
			break;
			
		case R.id.rl_bbgx:
			_activity.checkVersionWithDialog();
			break;
			
		case R.id.rl_gy://关于我们
			_activity.startActivity(new Intent(_activity, AboutActivity.class));
			break;
			
		case R.id.rl_app_fx://应用分享
			_activity.startActivity(new Intent(_activity, AppShareActivity.class));
			break;
			
		default:
			break;
		}
		// Shared launch for the cases that set only cls; a branch that started its own activity
		// leaves cls null and skips this block.
		if (cls != null) {
			Intent intent = new Intent();
			intent.setClass(_activity, cls);
			if (bundle!=null) {
				intent.putExtra("Bundle", bundle);
			}
			_activity.startActivity(intent);
		}
	}
	
	/**
	 * Deletes depth-first so a directory is emptied before its own delete. Goes on past a child that
	 * can't be deleted and returns false once every sibling has been tried. A directory
	 * that still holds a kept Tour.db file can't be removed, so it returns false.
	 */
	public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            boolean success = true;
            for (int i = 0; i < children.length; i++) {
                // The recursive call comes first so it still runs after an earlier failure; if
                // success came first, short-circuiting would skip the remaining children.
                success = deleteDir(new File(dir, children[i])) && success;
            }
            if (!success) {
                return false;
            }
        }
        // keep the database file and the app root directory itself
        if (dir.getName().contains("Tour.db") || dir.getPath().equals(Const.APPPATH)) {
			return true;
		}
        return dir.delete();
    }
}
