/*
 * Runs ShareHttp.GetText for one URL on a background thread and passes the result to the callback
 * on the UI thread, printing any exception the callback throws instead of propagating it.
 */
package com.lorrivex.smartshow.utils;

import android.os.AsyncTask;

class GetHttpTextTask extends AsyncTask<Void, Void, String> {
    String GetTextUrl;
    ShareHttp.CallBackStringEvent BackEvent;

    public GetHttpTextTask(String sUrl, ShareHttp.CallBackStringEvent backEvent) {
        GetTextUrl = sUrl;
        BackEvent = backEvent;
    }

    @Override
    protected String doInBackground(Void... params) {
        return ShareHttp.GetText(GetTextUrl);
    }

    @Override
    protected void onPostExecute(String sRet) {
        try {
            BackEvent.onEvent(sRet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(sRet);
    }
}
