/*
 * Walks tab 4's account screens against the tour server: register, recover and change a password,
 * edit the profile with an avatar, the older profile screen and user home page, messages, and
 * feedback. Tab4Support's click returns the intent a tap started and start builds the activity for
 * that intent, so each screen is opened from the previous one's intent. Server state is checked
 * through TourServer.data() queries by table and field. Asynchronous steps are awaited with
 * TestSupport.waitUntil up to WAIT, most often until the latest toast shows the expected text.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import static com.galnovik.wireless.wuhan.module.main.Tab4Support.WAIT;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.click;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.openTab4;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.signIn;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.start;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.text;
import static com.galnovik.wireless.wuhan.module.main.Tab4Support.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.TestSupport;
import com.galnovik.wireless.wuhan.consts.Const;
import com.galnovik.wireless.wuhan.module.main.MainTabActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.ActivityDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.NewsDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.mainpage.news.RouteDetailsWebActivity;
import com.galnovik.wireless.wuhan.module.more.UserHomePageActivity;
import com.galnovik.wireless.wuhan.widget.list.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tourserver.TourServer;

/** Accounts, personal info, messages and feedback, each from tab 4. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	private static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void toast(String text) {
		// Polls until the latest toast equals the text; an earlier toast with the same text would
		// also satisfy it.
		TestSupport.waitUntil("the toast " + text, WAIT, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The last code the SMS stand-in issued for the phone. */
	private static String smsCode(String phone) {
		// The last matching sms_code row is taken as the newest code for that phone; null when
		// none was issued.
		List<JSONObject> codes = TourServer.data().where("sms_code", "Phone", phone);
		return codes.isEmpty() ? null : codes.get(codes.size() - 1).getString("Code");
	}

	private static JSONObject user(String name) {
		// Looks up one app_user row by UserName; registration by phone stores the phone as the
		// user name.
		return TourServer.data().find("app_user", "UserName", name);
	}

	/** A row of the list as its adapter draws it. */
	private static View row(ListAdapter adapter, int position) {
		// Builds a detached row with no recycled view or parent, enough to read its texts or call
		// performClick.
		return adapter.getView(position, null, null);
	}

	@Test
	public void registerByPhoneOrEmailThenSignIn() {
		MainTabActivity main = openTab4();
		LoginActivity login = start(LoginActivity.class, click(main, R.id.rl_edit));
		Intent i = click(login, R.id.tv_xzqzc);
		assertEquals(AccountActivity.ACCOUNT_REGISTER, i.getIntExtra(AccountActivity.ACCOUNT_VIEW_KEY, -1));
		AccountActivity register = start(AccountActivity.class, i);
		type(register, R.id.et_register_account, "13912345678");
		register.findViewById(R.id.btn_verification).performClick();
		// The activity keeps the code it expects in the static validateCode; the wait ends once
		// that equals the code the server stored.
		TestSupport.waitUntil("the SMS code", WAIT, () -> AccountActivity.validateCode.equals(smsCode("13912345678")));
		type(register, R.id.et_register_verification, smsCode("13912345678"));
		type(register, R.id.et_register_password, "jc2024");
		type(register, R.id.et_register_repassword, "jc2024");
		register.findViewById(R.id.btn_register_zc).performClick();
		toast("注册成功");
		assertTrue(register.isFinishing());
		assertEquals("13912345678", user("13912345678").getString("Phone"));

		// an e-mail account needs no code; a taken name is refused
		for (String[] c : new String[][] { { "new@tour.example", "注册成功" }, { "u01@tour.example", "账号已注册" } }) {
			AccountActivity a = start(AccountActivity.class, click(login, R.id.tv_xzqzc));
			type(a, R.id.et_register_account, c[0]);
			// For an e-mail account the verification field is hidden, so only the passwords are
			// typed.
			assertEquals(View.GONE, a.findViewById(R.id.et_register_verification).getVisibility());
			type(a, R.id.et_register_password, "mail99");
			type(a, R.id.et_register_repassword, "mail99");
			a.findViewById(R.id.btn_register_zc).performClick();
			toast(c[1]);
		}
		// The refused registration added no second row for the taken address.
		assertEquals(1, TourServer.data().where("app_user", "Email", "u01@tour.example").size());

		signIn(main, "13912345678", "jc2024");
		// After sign-in the stored user id is the new account's server Id.
		assertEquals(user("13912345678").getString("Id"), KApplication.s_preferences.getUserId());
		assertEquals("账号:13912345678", text(main, R.id.tv_account));
	}

	@Test
	public void recoverThenChangeThePassword() {
		MainTabActivity main = openTab4();
		LoginActivity login = start(LoginActivity.class, click(main, R.id.rl_edit));
		FindPasswordActivity find = start(FindPasswordActivity.class, click(login, R.id.tv_wjmm));
		type(find, R.id.et_register_account, "nobody");
		find.findViewById(R.id.btn_register_zc).performClick();
		// An unknown name is refused with 账号不存在 before any code is sent.
		toast("账号不存在");
		type(find, R.id.et_register_account, "traveller");
		find.findViewById(R.id.btn_register_zc).performClick();
		TestSupport.waitUntil("the next step", WAIT, () -> shadowOf(find).peekNextStartedActivity() != null);
		Intent next = shadowOf(find).getNextStartedActivity();
		String code = smsCode("13800000001");
		// The recovery step passes the issued code to the next screen in the ReturnValue extra.
		assertEquals(code, next.getStringExtra("ReturnValue"));
		FindPassword2Activity reset = start(FindPassword2Activity.class, next);
		type(reset, R.id.et_register_verification, code);
		type(reset, R.id.et_register_password, "river8");
		type(reset, R.id.et_register_repassword, "river8");
		reset.findViewById(R.id.btn_register_zc).performClick();
		toast("修改成功");
		assertEquals("river8", user("traveller").getString("Password"));

		signIn(main, "traveller", "river8");
		PersonalActivity personal = start(PersonalActivity.class, click(main, R.id.rl_edit));
		Intent i = click(personal, R.id.rl_change_password);
		AccountActivity change = start(AccountActivity.class, i);
		// 123456 is the password from before recovery and is now wrong, so the change is refused
		// until river8 is typed.
		type(change, R.id.et_password_old, "123456");
		type(change, R.id.et_password_new1, "lake77");
		type(change, R.id.et_password_new2, "lake77");
		change.findViewById(R.id.btn_password_qd).performClick();
		toast("原密码错误");
		type(change, R.id.et_password_old, "river8");
		change.findViewById(R.id.btn_password_qd).performClick();
		toast("修改成功");
		assertTrue(change.isFinishing());
		assertEquals("lake77", user("traveller").getString("Password"));
	}

	@Test
	public void editPersonalInfoWithAnAvatar() throws Exception {
		MainTabActivity main = openTab4();
		signIn(main, "traveller", "123456");
		Intent i = click(main, R.id.rl_edit);
		PersonalActivity personal = start(PersonalActivity.class, i);
		assertEquals("traveller", text(personal, R.id.tv_dlm));
		assertEquals("13800000001", text(personal, R.id.tv_sjh));
		personal.findViewById(R.id.tr_nc).performClick();
		// The nickname dialog's custom view holds the edit text as its first child.
		ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
		((EditText) custom.getChildAt(0)).setText("东湖行者");
		press(DialogInterface.BUTTON_POSITIVE);
		personal.findViewById(R.id.female).performClick();

		File png = new File(Const.APPPATH, "picked.png");
		// A 300 by 300 PNG is written under APPPATH so the pick result can point at a real file.
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = click(personal, R.id.iv_pic);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The file's Uri is handed back as the ACTION_PICK result, as the gallery would.
		shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		personal.findViewById(R.id.Navigaterighttext).performClick();
		TestSupport.waitUntil("the save", WAIT, personal::isFinishing);

		JSONObject u = user("traveller");
		assertEquals("东湖行者", u.getString("NickName"));
		// After tapping female the server stores Sex as "0".
		assertEquals("0", u.getString("Sex"));
		assertTrue(u.getString("Image").startsWith("Upload/Avatar/"));
		// The upload table holds the bytes sent for that image path, which must not be empty.
		byte[] uploaded = (byte[]) TourServer.data().find("upload", "Path", u.getString("Image")).get("Bytes");
		assertTrue(uploaded.length > 0);
		shadowOf(main).receiveResult(i, shadowOf(personal).getResultCode(), null);
		assertEquals("东湖行者", text(main, R.id.tv_account_name));
		// tab 4 shows the avatar the server now serves
		File shown = new File(Const.APPPATH + "/Images", u.getString("Image") + "acme");
		TestSupport.waitUntil("the avatar", WAIT, () -> shown.isFile() && Arrays.equals(uploaded, Files.readAllBytes(shown.toPath())));

		// a phone that is another account's is refused
		PersonalActivity again = start(PersonalActivity.class, click(main, R.id.rl_edit));
		((TextView) again.findViewById(R.id.tv_sjh)).setText("13800000002");
		again.findViewById(R.id.Navigaterighttext).performClick();
		toast(again.getString(R.string.modify_phone_fail));
		assertEquals("13800000001", user("traveller").getString("Phone"));
	}

	@Test
	public void theOlderProfileScreenAndTheUserHomePage() {
		MainTabActivity main = openTab4();
		signIn(main, "traveller", "123456");
		// nothing in the tree opens these two screens: the host starts them
		com.galnovik.wireless.wuhan.module.more.PersonalActivity older = start(
				com.galnovik.wireless.wuhan.module.more.PersonalActivity.class,
				new Intent(main, com.galnovik.wireless.wuhan.module.more.PersonalActivity.class));
		assertEquals("江城旅人", text(older, R.id.per_name));
		type(older, R.id.per_phone, "13900000009");
		older.findViewById(R.id.Navigaterighttext).performClick();
		TestSupport.waitUntil("the save", WAIT, older::isFinishing);
		assertEquals("13900000009", user("traveller").getString("Phone"));
		// The save also updates the user info kept in preferences.
		assertTrue(KApplication.s_preferences.getUserInfoString().contains("13900000009"));

		UserHomePageActivity home = start(UserHomePageActivity.class, new Intent(main, UserHomePageActivity.class));
		// The counts load asynchronously, so the three counters are polled together.
		TestSupport.waitUntil("the topic counts", WAIT, () -> text(home, R.id.publish_num).equals("2")
				&& text(home, R.id.comment_num).equals("1") && text(home, R.id.surport_num).equals("1"));
		assertEquals("0", text(home, R.id.oppose_num));
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.hotList)).getRefreshableView();
		// Header and footer views are subtracted, leaving the two rows that come from data.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void messagesOpenTheirNewsActivityOrRoute() {
		MainTabActivity main = openTab4();
		signIn(main, "traveller", "123456");
		MessageActivity messages = start(MessageActivity.class, click(main, R.id.iv_message));
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.lv_messages)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		TestSupport.waitUntil("the messages", WAIT, () -> adapter.getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 5);
		// newest first: M04 notice, M02 activity N06, M05 activity N02 (to this user), M01 news N01, M03 route N03
		int first = list.getHeaderViewsCount();
		String[][] opens = { null, { ActivityDetailsWebActivity.class.getName(), "N06" },
				{ ActivityDetailsWebActivity.class.getName(), "N02" }, { NewsDetailsWebActivity.class.getName(), "N01" },
				{ RouteDetailsWebActivity.class.getName(), "N03" } };
		for (int p = 0; p < opens.length; p++) {
			row(adapter, first + p).performClick();
			Intent opened = shadowOf(messages).getNextStartedActivity();
			// A null entry expects the tap to start nothing, as for the notice.
			if (opens[p] == null) {
				assertNull(opened);
			} else {
				assertEquals(opens[p][0], opened.getComponent().getClassName());
				assertEquals(opens[p][1], opened.getStringExtra("relationId"));
			}
		}
	}

	@Test
	public void feedbackAsAChatAndItsHistoryWithReplies() {
		MainTabActivity main = openTab4();
		FeedbackActivity anonymous = start(FeedbackActivity.class, click(main, R.id.rl_yjfk));
		type(anonymous, R.id.et, "你好");
		anonymous.findViewById(R.id.btn).performClick();
		// Without a sign-in, sending is refused with a toast.
		assertEquals("请登录后反馈", ShadowToast.getTextOfLatestToast());

		signIn(main, "traveller", "123456");
		FeedbackActivity chat = start(FeedbackActivity.class, click(main, R.id.rl_yjfk));
		ListAdapter lines = ((ListView) chat.findViewById(R.id.feedback_list)).getAdapter();
		// The chat starts with one line; sending adds the user's line and then an answer line, 3
		// in all.
		assertEquals(1, lines.getCount());
		type(chat, R.id.et, "希望增加夜游线路");
		chat.findViewById(R.id.btn).performClick();
		TestSupport.waitUntil("the answer line", WAIT, () -> lines.getCount() == 3);
		assertEquals("希望增加夜游线路", ((TextView) row(lines, 1).findViewById(R.id.tv_content)).getText().toString());
		assertEquals(1, TourServer.data().where("feedback", "Content", "希望增加夜游线路").size());

		FeedbackHistoryActivity history = start(FeedbackHistoryActivity.class, click(chat, R.id.iv_feedback_history));
		ListAdapter rows = ((ListView) history.findViewById(R.id.feedback_history_list)).getAdapter();
		TestSupport.waitUntil("the history", WAIT, () -> rows.getCount() == 3);
		// The history lists the newest first, and the reply is the empty string where none was
		// given.
		String[][] expect = { { "希望增加夜游线路", "" }, { "地图缩放有时反应慢。", "" },
				{ "离线包下载后语音讲解很清楚，希望增加更多景点。", "感谢您的建议，我们会陆续增加景点讲解。" } };
		for (int p = 0; p < 3; p++) {
			View r = row(rows, p);
			assertEquals(expect[p][0], ((TextView) r.findViewById(R.id.tv_content)).getText().toString());
			assertEquals(expect[p][1], ((TextView) r.findViewById(R.id.tv_reply)).getText().toString());
		}
	}
}
