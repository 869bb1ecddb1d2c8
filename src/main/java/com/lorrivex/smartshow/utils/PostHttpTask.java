/*
 * AsyncTask that runs the blocking multipart ShareHttp.post on a background thread and passes the
 * response text to the callback on the UI thread.
 */
package com.lorrivex.smartshow.utils;

import android.os.AsyncTask;

class PostHttpTask  extends AsyncTask<Void, Void, String>
{
	String GetTextUrl = null;
	ShareHttp.PostParams postParams = null;

	ShareHttp.CallBackStringEvent BackEvent = null;
	public PostHttpTask(String sUrl, ShareHttp.PostParams postParams, ShareHttp.CallBackStringEvent BackEvent)
	{
		this.GetTextUrl = sUrl;
		this.postParams = postParams;
		this.BackEvent = BackEvent;
	}
	@Override
	protected String doInBackground(Void... params) 
	{
		String MsgStr = null;
		try 
		{
			MsgStr = ShareHttp.post(this.GetTextUrl, this.postParams);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return MsgStr;
	}

	@Override
	protected void onPostExecute(String sRet) 
	{
		// sRet is null when the post threw or the server answered with anything but HTTP 200, so
		// the callback must handle null.
		this.BackEvent.onEvent(sRet);
		super.onPostExecute(sRet);
	}
}
