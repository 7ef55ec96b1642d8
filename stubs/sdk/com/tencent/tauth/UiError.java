/*
 * Stand-in for the Tencent QQ SDK UiError (com.tencent.tauth), which no package registry serves.
 * Only the type of IUiListener.onError's argument; the project reads none of it and this
 * stand-in never fails.
 */
package com.tencent.tauth;

public class UiError {
}
