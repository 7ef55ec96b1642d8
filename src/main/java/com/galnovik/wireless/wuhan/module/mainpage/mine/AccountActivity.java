/*
 * Hosts the account screens for registration, password recovery and password change, picking one
 * by the "viewIndex" extra. onCreate inflates the matching ViewStub before AccountFactory builds
 * the IAccount that fills it, so the stub's widgets are in the layout before loadView runs. The
 * remaining public methods each take the url, JSON result and AjaxStatus of a network reply and
 * map its code to a toast. They finish the activity on success, and none of them is called within
 * this class.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewStub;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.UrlSource;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;

import org.json.JSONObject;

public class AccountActivity extends BaseActivity {

	public static final int ACCOUNT_REGISTER = 0;
	public static final int ACCOUNT_PASSWORD = 1;
	public static final int ACCOUNT_PASSWORD_CHANGE = 2;
   
	public static final String ACCOUNT_VIEW_KEY = "viewIndex";

	private ViewStub viewStub;

	private IAccount accountView;

	private int i_loadView = 0;

	/**
	 * Static, so the code can be read without a reference to this activity; it is overwritten each
	 * time a code request returns Result 1.
	 */
	public static String validateCode="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		// Falls back to 0, the registration screen, when the key is absent, but the extras bundle
		// itself must be present.
		i_loadView = getIntent().getExtras().getInt(ACCOUNT_VIEW_KEY,0);

		if (i_loadView == ACCOUNT_REGISTER) {
			viewStub = (ViewStub) findViewById(R.id.vs_register);
		} else if (i_loadView == ACCOUNT_PASSWORD) {
			viewStub = (ViewStub) findViewById(R.id.vs_repasswrod);
		} else if (i_loadView == ACCOUNT_PASSWORD_CHANGE) {
			viewStub = (ViewStub) findViewById(R.id.vs_changepasswrod);
		}

		// Inflated before the factory call so the chosen screen's widgets exist when loadView
		// runs.
		viewStub.inflate();

		accountView = AccountFactory.createView(i_loadView, this);
		accountView.loadView();
	}
	
   /**
    * 初始化验证码
    */
	public void initValidateCode(String url, JSONObject result, AjaxStatus stat) {
        // A null result is reported as a network failure. Result 1 stores ReturnValue as the code,
        // 0 shows a failure toast, and any other value is ignored; a missing key throws and is
        // only logged.
        if(result!=null){
			try {
				 int resultCode = result.getInt("Result");
				 switch (resultCode) {
					case 0:
						Toast.makeText(AccountActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						validateCode = result.getString("ReturnValue");
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
        }else{
        	Toast.makeText(AccountActivity.this, "网络不给力 ", Toast.LENGTH_SHORT).show();
        }
		
	}
	/**
	 * 用户注册
	 */
	  public void initUserRegister(String url, JSONObject result, AjaxStatus stat) {
		  Log.e("result==================", "" + result);
	        // A reply for any url other than the register endpoint is treated the same as a
	        // missing result.
	        if(!url.equals(UrlSource.UserRegister())||result==null){
	           Toast.makeText(AccountActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
	           return;
	        }
	      
	        try {
				 // Code 1 means success and closes the screen, and 2 means the account already
				 // exists; 500 and every other value give the same failure toast.
				 int resultCode = result.getInt("Code");
					switch (resultCode) {
					case 1:
						Toast.makeText(AccountActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						finish();
						break;
					case 2:
						Toast.makeText(AccountActivity.this, "账号已注册", Toast.LENGTH_SHORT).show();
						break;
					case 500:
						Toast.makeText(AccountActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(AccountActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
						break;
					}
	        } catch (Exception e) {
				e.printStackTrace();
			}
	        
		}
	  
   /**
    *修改密码
    */
	 public void PostModifyPassword(String url, JSONObject result, AjaxStatus stat) {
		 Log.e("result==================", "" + result);
	         if(!url.equals(UrlSource.PostModifyPassword())||result==null){
	        	 Toast.makeText(AccountActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
		           return;
	         }
	         try {
	        	 // 200 closes the screen after a success toast, 404 reports a wrong original
	        	 // password, and anything else gives a generic failure.
	        	 int resultCode = result.getInt("Code");
				 switch (resultCode) {
					case 200:
						Toast.makeText(AccountActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
						break;
					case 404:
						Toast.makeText(AccountActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(AccountActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						break;
					}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
         
	 }
	 
	 
	   /**
	    *修改密码
	    */
		 public void PostModifyNewPassword(String url, JSONObject result, AjaxStatus stat) {
			 Log.e("result==================", "" + result);
		         // Same flow as PostModifyPassword but against the new-password endpoint, with 404
		         // giving the generic failure message instead of a wrong-password one.
		         if(!url.equals(UrlSource.PostModifyNewPassword())||result==null){
		        	 Toast.makeText(AccountActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			           return;
		         }
		         try {
		        	 int resultCode = result.getInt("Code");
					 switch (resultCode) {
						case 200:
							Toast.makeText(AccountActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							finish();
							break;
						case 404:
							Toast.makeText(AccountActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(AccountActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
							break;
						}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
	         
		 }
	 
}
