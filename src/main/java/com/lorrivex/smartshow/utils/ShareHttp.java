/*
 * Blocking HTTP helpers built on HttpURLConnection. GET and form posts encode an HttpParams map,
 * and multipart posts use a PostParams body. Every text call ends in GetBytes, which returns the
 * body only for HTTP 200 and null otherwise. GetText then turns that null, or any exception, into
 * a null string. The _Async variants move this blocking work into AsyncTasks so the result arrives
 * through a CallBackStringEvent.
 */
package com.lorrivex.smartshow.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ShareHttp {

	public static int getConnectTimeout() {
		return ConnectTimeout;
	}

	public static int getReadTimeout() {
		return ReadTimeout;
	}

	static int BUFFER_SIZE = 4096;

	/**
	 * The getters return these values, but GetBytes passes its own 3000 and 8000 literals to the
	 * connection, so changing these fields does not alter the timeouts used.
	 */
	static int ConnectTimeout = 3000;
	static int ReadTimeout = 8000;

	public static class HttpParams extends HashMap<String, String> {

		@Override
		public String put(String k, String v) {
			return super.put(k, v);
		}
	}

	/**
	 * Reads in BUFFER_SIZE chunks until read returns -1 and returns everything read.
	 */
	public static byte[] InputStreamTOByte(InputStream in) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		int count = -1;
		while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
			outStream.write(data, 0, count);

		data = null;
		return outStream.toByteArray();
	}

	/**
	 * Builds key=value pairs joined by "&". Only values are URL-encoded as UTF-8, so {q:"a b"}
	 * becomes "q=a+b". Pair order follows HashMap iteration and is not fixed. Any exception, such
	 * as a null value reaching URLEncoder, yields an empty array, which later means no query and
	 * no body.
	 */
	private static byte[] getParamsBytes(HttpParams params) {
		byte[] bytes = null;
		try {
			// 拼接字符串
			String data = "";
			int i = 0;
			// 开始拼接参数
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (i > 0)
					data += "&";
				data += entry.getKey() + "="+ URLEncoder.encode(entry.getValue(), "UTF-8");
				i++;
			}
			bytes = data.getBytes();
		} catch (Exception e) {
			bytes = new byte[0];
		}
		return bytes;
	}


	public static String GetText(String sUrl)
	{
		HttpParams httpParams = new HttpParams();
		return GetText(sUrl, httpParams);
	}

	public static String GetText(String sUrl, HttpParams params)
	{
		params = params != null ? params : new HttpParams();
		byte[] data = getParamsBytes(params);
		// For a GET, non-empty params are appended to the URL as a query string.
		if (data.length > 0)
			sUrl += (sUrl.contains("?") ? "&" : "?") + new String(data);
		return GetText("GET", sUrl, new byte[0], "application/x-www-form-urlencoded");
	}

	/**
	 * A null from GetBytes makes the String constructor throw, so any non-200 reply or network
	 * error comes back here as null.
	 */
	public static String GetText(String RequestMethod, String sUrl, byte[] requestDatas, String ContentType)
	{

		String sRetText = null;
		try
		{
			sRetText = new String(GetBytes(RequestMethod, sUrl, requestDatas, ContentType), "UTF-8");
			Log.i("ShareHttp.GetText", sRetText);
		}
		catch (Exception e)
		{
			sRetText = null;
			e.printStackTrace();
		}
		return sRetText;
	}

	public static byte[] GetBytes(String sUrl)
	{
		// An empty HttpParams encodes to zero bytes, so this sends a GET with no body.
		return GetBytes("GET", sUrl, getParamsBytes(new HttpParams()), "application/octet-stream");
	}

	public static byte[] GetBytes(String RequestMethod, String sUrl, byte[] requestDatas, String ContentType)
	{

		URL cmdUrl = null;
		HttpURLConnection Conn = null;
		InputStream inputStream = null;
		try
		{
			cmdUrl = new URL(sUrl);
			Conn = (HttpURLConnection) cmdUrl.openConnection();
			// Caching is turned off so each call reaches the server.
			Conn.setUseCaches(false);
			Conn.setDoInput(true);
			Conn.setConnectTimeout(3000);
			Conn.setReadTimeout(8000);
			Conn.setRequestMethod(RequestMethod);
			Conn.setRequestProperty("Content-Type", ContentType);
			// Content-Length and doOutput are set only for a non-empty body, and before connect(),
			// because the connection rejects those changes once it is connected.
			if (requestDatas.length > 0)
				Conn.setRequestProperty("Content-Length", String.valueOf(requestDatas.length));
			Conn.setDoOutput(requestDatas.length > 0);
			Conn.connect();

			if (requestDatas.length > 0)
			{
				OutputStream os = Conn.getOutputStream();
				os.write(requestDatas);
				os.flush();
			}

			int iRetCode = Conn.getResponseCode();
			Log.i("CamCmd.SendCmd", "responseCode = " + iRetCode);

			// Only HTTP 200 returns data. Every other status falls through to the final return
			// null.
			if(iRetCode == HttpURLConnection.HTTP_OK)
			{
				byte[] bytes = InputStreamTOByte(Conn.getInputStream());
				return bytes;
			}
			else {
				// the error body is read and discarded; failures here are ignored
				try {
					inputStream = Conn.getErrorStream();
					StringWriter writer = new StringWriter();
					try {
						Reader dReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
						char[] buffer = new char[1024];
						int n = 0;
						while (-1 != (n = dReader.read(buffer)))
						{
							writer.write(buffer, 0, n);
						}
					}
					finally {
						inputStream.close();
					}
					String retMsg = writer.toString();
				}
				catch (Exception e) {
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

		} finally {
			// Disconnects in every case, including after returning the success body, which has
			// already been fully read into memory.
			if (Conn != null)
				Conn.disconnect();
		}

		return null;
	}




	public static void GetText_Async(String sUrl, CallBackStringEvent BackEvent)
	{
		GetHttpTextTask task = new GetHttpTextTask(sUrl, BackEvent);
		task.execute();
	}

	/**
	 * Copies each entry into a multipart PostParams, so this overload sends multipart/form-data
	 * rather than a URL-encoded form.
	 */
	public static void post_Async(String sUrl, HttpParams httpParams, CallBackStringEvent BackEvent)
	{
		PostParams postParams = new PostParams();
		try {
			for (Map.Entry<String, String> entry : httpParams.entrySet()) {
				postParams.putString(entry.getKey(), entry.getValue());
			}
		}
		catch (Exception e)
		{
			// If copying the params fails, the callback fires with null here and the request is
			// not sent.
			BackEvent.onEvent(null);
			return;
		}
		post_Async(sUrl, postParams, BackEvent);
	}
	
	/**
	 * AsyncTask.execute must be called on the UI thread. The callback then runs there too, from
	 * onPostExecute.
	 */
	public static void post_Async(String sUrl, PostParams postParams, CallBackStringEvent BackEvent)
	{
		PostHttpTask task = new PostHttpTask(sUrl, postParams, BackEvent);
		task.execute();
	}

	/**
	 * Sends the map as an application/x-www-form-urlencoded body. A null map gives an empty body,
	 * so no output stream is opened.
	 */
	public static String post(String url, HttpParams postParams) {
		String s = null;
		try {
			postParams = postParams != null ? postParams : new HttpParams();
			byte[] data = getParamsBytes(postParams);
			s = GetText("POST", url, data, "application/x-www-form-urlencoded");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	public static String post(String sUrl, PostParams postParams) 
	{
		String s = null;
		try 
		{
			// getBytes closes off the body, so each PostParams instance can be sent only once.
			s = GetText("POST", sUrl, postParams.getBytes(), "multipart/form-data; boundary="+ postParams.getBoundary());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public interface CallBackStringEvent
	{
		public void onEvent(String sText);
	}

	/**
	 * Accumulates a multipart/form-data body in memory, with parts written in the order they are
	 * added. The boundary is "SwA" plus the creation time in milliseconds plus "SwA", and the part
	 * delimiters are "--" followed by that boundary.
	 */
	public static class PostParams
	{
		String charSet = "UTF-8";

		private String PREFIX = "--";
		private String BOUNDARY = "SwA"+ Long.toString(System.currentTimeMillis()) +"SwA";
		private ByteArrayOutputStream baos = new ByteArrayOutputStream();
		public PostParams() {}

		public PostParams(String charSet) {
			this.charSet = charSet;
		}

		public void putString(String paramName, String value)
		{
			try 
			{
				// Each text part is a delimiter line, two header lines, a blank line, and the
				// value followed by CRLF, all encoded in charSet.
				baos.write((PREFIX + BOUNDARY + "\r\n").getBytes(charSet));
				baos.write("Content-Type: text/plain\r\n".getBytes(charSet));
				baos.write(("Content-Disposition: form-data; "+ "name=\""+ paramName +"\"\r\n").getBytes(charSet));
				baos.write(("\r\n" + value + "\r\n").getBytes(charSet));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		/**
		 * Writes raw bytes as an octet-stream part. Any write error is dropped without a trace.
		 */
		public void putFile(String paramName, String fileName, byte[] data)
		{
			try {
				baos.write((PREFIX + BOUNDARY + "\r\n").getBytes(charSet));
				baos.write(("Content-Disposition: form-data; "+"name=\""+ paramName +"\"; filename=\""+ fileName +"\"\r\n").getBytes(charSet));
				baos.write("Content-Type: application/octet-stream\r\n".getBytes(charSet));
				baos.write("Content-Transfer-Encoding: binary\r\n".getBytes(charSet));
				baos.write("\r\n".getBytes(charSet));
				baos.write(data);
				baos.write("\r\n".getBytes(charSet));
			} catch (Exception e) {
			}
		}

		private void appendEnd() {
			try {
				// The closing delimiter adds a trailing "--". It is encoded with the platform
				// charset rather than charSet, which makes no difference for this ASCII text.
				baos.write((PREFIX + BOUNDARY + PREFIX + "\r\n").getBytes());
			} catch (Exception e) {
			}
		}

		/**
		 * Each call appends another closing delimiter, so call it once, after all put calls.
		 */
		public byte[] getBytes() {
			appendEnd();
			byte[] bytes = baos.toByteArray();
			try {
				baos.close();
			} catch (Exception ex) {
			}
			return bytes;
		}
		
		public String getBoundary()
		{
			return this.BOUNDARY;
		}

	}
}
