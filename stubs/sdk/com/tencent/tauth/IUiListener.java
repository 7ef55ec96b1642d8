/*
 * Stand-in for the Tencent QQ SDK IUiListener (com.tencent.tauth), which no package registry
 * serves. The answer of a QQ sign-in or API call.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
