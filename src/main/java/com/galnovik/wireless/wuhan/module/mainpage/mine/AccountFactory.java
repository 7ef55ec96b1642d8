/*
 * Maps an account screen index to its IAccount view, returning null for any index other than the
 * three AccountActivity constants.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

class AccountFactory {
	
	public static IAccount createView(int i_index, AccountActivity activity) {
		return i_index == AccountActivity.ACCOUNT_REGISTER ? new Register(
				activity) : (i_index == AccountActivity.ACCOUNT_PASSWORD ? new PasswordRecovery(
				activity) : (i_index == AccountActivity.ACCOUNT_PASSWORD_CHANGE ? new PasswordModification(
				activity) : null));
	}
}
