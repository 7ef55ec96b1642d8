package tourserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

/**
 * Accounts of the app's users (table app_user: Id, UserName, Password, NickName, Image, Phone,
 * Email, Sex 1 male / else female, Address, Birthday, QQOpenId) and the codes the SMS gateway
 * stand-in issues (table sms_code: Phone, Code, CreateTime). A user goes back to the app as
 * {Id, UserName, NickName, PortraitUrl (an image path), Gender (1 male, 0 female), Address,
 * Birthday, Telphone, Email}, the fields entity.UserInfo and LoginActivity read.
 * <ul>
 * <li>GET /AppUser/LoginAppUser?userName=&amp;password=: the account is found by user name, phone
 * or e-mail; {"Code":200,"ReturnValue":user}, or {"Code":404} when it is unknown or the password
 * differs.</li>
 * <li>POST /AppUser/ThirdLogin (OpenId, AccessToken, NickName, PortraitUrl, Gender): the user that
 * QQ open id belongs to, made on its first sign-in; {"Code":200,"ReturnValue":user}.</li>
 * <li>GET /Product/GetValidateCode?tel=: a new six-digit code for that mobile number; the
 * gateway stand-in sends no SMS, the code goes back to the app, which compares what the user
 * types with it: {"Result":1,"ReturnValue":"123456"}; {"Result":0} for a number that is not an
 * 11-digit mobile number.</li>
 * <li>GET /AppUser/FindPDSendSMS?username=: a code for the account's phone: {"Code":200,
 * "ReturnValue":code}; 3 no such account; 2 the account has no phone.</li>
 * <li>POST /AppUser/Register (UserName, PasswordHash, Source, Telephone): {"Code":1}; 2 when the
 * name is taken (as a user name or a bound phone); 500 when name or password is empty.</li>
 * <li>POST /AppUser/PostModifyPassword (ID, UserName, OldPassword, NewPassword): {"Code":200};
 * 404 when the old password is wrong; 500 no such user or an empty new password.</li>
 * <li>POST /AppUser/PostModifyNewPassword (UserName, NewPassword): sets the password of the
 * account named (user name, phone or e-mail): {"Code":200}; 404 no such account; 500 empty.</li>
 * <li>POST /AppUser/PostModifyUserInfo (Id, NickName, Gender, Address, Birthday, Telphone, Email,
 * optional file "source"): {"Code":200,"ReturnValue":user}; 2 when the phone belongs to another
 * account; 500 no such user.</li>
 * <li>POST /User/EditUserInfo (AccountNo, Id, NickName, Gender, Email, Telphone, optional file
 * "source"): {"Code":1,"UserInfo":user}; 2 phone of another account; 0 no such user. A sent
 * avatar is kept (table upload: Path, Bytes) under /Upload/Avatar/, where Files serves it.</li>
 * </ul>
 */
final class AccountApi {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String AVATARS = "Upload/Avatar/";

	private AccountApi() {
	}

	static void register(TourServer server) {
		server.route("/AppUser/LoginAppUser", AccountApi::login);
		server.route("/AppUser/ThirdLogin", AccountApi::thirdLogin);
		server.route("/Product/GetValidateCode", AccountApi::validateCode);
		server.route("/AppUser/FindPDSendSMS", AccountApi::findPasswordSms);
		server.route("/AppUser/Register", AccountApi::register);
		server.route("/AppUser/PostModifyPassword", AccountApi::modifyPassword);
		server.route("/AppUser/PostModifyNewPassword", AccountApi::newPassword);
		server.route("/AppUser/PostModifyUserInfo", AccountApi::modifyUserInfo);
		server.route("/User/EditUserInfo", AccountApi::editUserInfo);
	}

	/** The user as the app reads it. */
	static JSONObject userItem(JSONObject u) {
		JSONObject o = new JSONObject(true);
		o.put("Id", u.getString("Id"));
		o.put("UserName", text(u, "UserName"));
		o.put("NickName", text(u, "NickName"));
		o.put("PortraitUrl", text(u, "Image"));
		o.put("Gender", "1".equals(u.getString("Sex")) ? 1 : 0);
		o.put("Address", text(u, "Address"));
		o.put("Birthday", text(u, "Birthday"));
		o.put("Telphone", text(u, "Phone"));
		o.put("Email", text(u, "Email"));
		return o;
	}

	private static String text(JSONObject row, String field) {
		String v = row.getString(field);
		return v == null ? "" : v;
	}

	private static JSONObject code(int code, Object value) {
		JSONObject o = new JSONObject(true);
		o.put("Code", code);
		if (value != null) {
			o.put("ReturnValue", value);
		}
		return o;
	}

	/** The account an entered name means: its user name, phone or e-mail (case ignored). */
	static JSONObject account(State state, String name) {
		if (name == null || name.trim().isEmpty()) {
			return null;
		}
		String n = name.trim();
		for (JSONObject u : state.rows("app_user")) {
			if (n.equalsIgnoreCase(u.getString("UserName")) || n.equals(u.getString("Phone"))
					|| n.equalsIgnoreCase(u.getString("Email"))) {
				return u;
			}
		}
		return null;
	}

	static void login(Call c) throws Exception {
		JSONObject u = account(c.state, c.param("userName"));
		String password = u == null ? null : u.getString("Password");
		if (password == null || !password.equals(c.param("password"))) {
			c.json(code(404, null));
			return;
		}
		c.json(code(200, userItem(u)));
	}

	static void thirdLogin(Call c) throws Exception {
		String openId = c.param("OpenId");
		if (openId.isEmpty()) {
			c.json(code(500, null));
			return;
		}
		JSONObject u = c.state.find("app_user", "QQOpenId", openId);
		if (u == null) {
			u = new JSONObject(true);
			u.put("Id", c.state.newId("U"));
			u.put("UserName", "qq_" + openId.substring(0, Math.min(10, openId.length())).toLowerCase());
			u.put("NickName", c.param("NickName"));
			u.put("Image", c.param("PortraitUrl"));
			u.put("Sex", "1".equals(c.param("Gender")) ? "1" : "0");
			u.put("Phone", "");
			u.put("Email", "");
			u.put("QQOpenId", openId);
			u.put("CreateTime", Times.now());
			c.state.add("app_user", u);
		}
		c.json(code(200, userItem(u)));
	}

	/** Records a new code for the phone (what the SMS would carry) and returns it. */
	static String issueCode(State state, String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JSONObject row = new JSONObject(true);
		row.put("Phone", phone);
		row.put("Code", code);
		row.put("CreateTime", Times.now());
		state.add("sms_code", row);
		return code;
	}

	static void validateCode(Call c) throws Exception {
		String tel = c.param("tel").trim();
		if (!tel.matches("1\\d{10}")) {
			c.json(Api.fail("not a mobile number: " + tel));
			return;
		}
		c.json(Api.ok(issueCode(c.state, tel)));
	}

	static void findPasswordSms(Call c) throws Exception {
		JSONObject u = account(c.state, c.param("username"));
		if (u == null) {
			c.json(code(3, ""));
		} else if (text(u, "Phone").isEmpty()) {
			c.json(code(2, ""));
		} else {
			c.json(code(200, issueCode(c.state, u.getString("Phone"))));
		}
	}

	static void register(Call c) throws Exception {
		String name = c.param("UserName").trim();
		String password = c.param("PasswordHash");
		if (name.isEmpty() || password.isEmpty()) {
			c.json(code(500, null));
			return;
		}
		if (account(c.state, name) != null) {
			c.json(code(2, null));
			return;
		}
		JSONObject u = new JSONObject(true);
		u.put("Id", c.state.newId("U"));
		u.put("UserName", name);
		u.put("Password", password);
		u.put("NickName", name);
		u.put("Image", "");
		u.put("Phone", c.param("Telephone").trim());
		u.put("Email", name.contains("@") ? name : "");
		u.put("Sex", "0");
		u.put("Source", c.param("Source"));
		u.put("CreateTime", Times.now());
		c.state.add("app_user", u);
		c.json(code(1, u.getString("Id")));
	}

	static void modifyPassword(Call c) throws Exception {
		JSONObject u = c.state.find("app_user", "Id", c.param("ID"));
		if (u == null) {
			u = account(c.state, c.param("UserName"));
		}
		if (u == null || c.param("NewPassword").isEmpty()) {
			c.json(code(500, null));
		} else if (!c.param("OldPassword").equals(u.getString("Password"))) {
			c.json(code(404, null));
		} else {
			u.put("Password", c.param("NewPassword"));
			c.json(code(200, null));
		}
	}

	static void newPassword(Call c) throws Exception {
		JSONObject u = account(c.state, c.param("UserName"));
		if (u == null) {
			c.json(code(404, null));
		} else if (c.param("NewPassword").isEmpty()) {
			c.json(code(500, null));
		} else {
			u.put("Password", c.param("NewPassword"));
			c.json(code(200, null));
		}
	}

	/** True when another account has this phone. */
	private static boolean phoneTaken(State state, JSONObject u, String phone) {
		if (phone.isEmpty()) {
			return false;
		}
		for (JSONObject o : state.rows("app_user")) {
			if (o != u && phone.equals(o.getString("Phone"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the sent fields (those present) and the avatar; false when the phone is another
	 * account's.
	 */
	private static boolean update(Call c, JSONObject u) {
		String phone = c.param("Telphone").trim();
		if (phoneTaken(c.state, u, phone)) {
			return false;
		}
		String[][] fields = { { "NickName", "NickName" }, { "Email", "Email" }, { "Telphone", "Phone" },
				{ "Address", "Address" }, { "Birthday", "Birthday" } };
		for (String[] f : fields) {
			if (c.has(f[0])) {
				u.put(f[1], c.param(f[0]).trim());
			}
		}
		if (c.has("Gender")) {
			u.put("Sex", "1".equals(c.param("Gender").trim()) ? "1" : "0");
		}
		byte[] avatar = c.file("source");
		if (avatar != null && avatar.length > 0) {
			String path = AVATARS + u.getString("Id") + "_" + c.state.newId("a") + ".jpg";
			JSONObject file = new JSONObject(true);
			file.put("Path", path);
			file.put("Bytes", avatar);
			c.state.add("upload", file);
			u.put("Image", path);
		}
		return true;
	}

	static void modifyUserInfo(Call c) throws Exception {
		JSONObject u = c.state.find("app_user", "Id", c.param("Id"));
		if (u == null) {
			c.json(code(500, null));
		} else if (!update(c, u)) {
			c.json(code(2, null));
		} else {
			c.json(code(200, userItem(u)));
		}
	}

	static void editUserInfo(Call c) throws Exception {
		JSONObject u = c.state.find("app_user", "Id", c.param("Id"));
		JSONObject o = new JSONObject(true);
		if (u == null) {
			o.put("Code", 0);
		} else if (!update(c, u)) {
			o.put("Code", 2);
		} else {
			o.put("Code", 1);
			o.put("UserInfo", userItem(u));
		}
		c.json(o);
	}
}
