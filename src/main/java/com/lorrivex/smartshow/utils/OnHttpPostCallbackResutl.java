/*
 * Callback for a request result: a success flag and the payload.
 */
package com.lorrivex.smartshow.utils;

public interface OnHttpPostCallbackResutl {
	public void onResult(boolean bSuccess, Object objResult);
}
