/*
 * Keeps one static socket connection and writes JSON lines to it. socketInit must run first: it
 * stores the user name and token and opens the socket. userLogin and loginOut each send a single
 * JSON line, but only while the socket is connected and its output is open. isServerClose probes
 * the connection by sending one urgent byte.
 */
package com.lorrivex.smartshow.utils;

import android.util.Log;

import com.pgyersdk.crash.PgyCrashManager;
import com.lorrivex.smartshow.sharedll.s;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocetUtils {
	/**
	 * The smartshow.socket system property is read as host:port and split at the colon, the same
	 * way for HOST and PORT.
	 */
	private static final String HOST = System.getProperty("smartshow.socket", "203.0.113.10:5000").split(":")[0];
	private static final int PORT = Integer.parseInt(System.getProperty("smartshow.socket", "203.0.113.10:5000").split(":")[1]);
	public static Socket socket = null;
	public static BufferedReader in = null;
	public static PrintWriter out = null;
	private static final String TAG = "SocetUtils";
	private static String mUserName;
	private static String mToken;

	public static void socketInit(String userNmae,String token){
		mUserName = userNmae;
		mToken = token;
		try {
			// The socket is opened only once. Later calls just replace the stored user name and
			// token.
			if(socket ==null){
				socket = new Socket(HOST, PORT);
				in = new BufferedReader(new InputStreamReader(
						socket.getInputStream(),"UTF-8"));
				// The PrintWriter autoflushes, so each println is sent at once.
				out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream())),true);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.i(TAG, e.getMessage());
			// When connecting fails, socket stays null, and userLogin and loginOut then do
			// nothing.
			PgyCrashManager.reportCaughtException(s.lastContext, e);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, e.getMessage());
			PgyCrashManager.reportCaughtException(s.lastContext, e);
		}
	}

	public static void userLogin(){
		if(socket != null && socket.isConnected() && !socket.isOutputShutdown()){
			JSONObject ob = new JSONObject();
			try {
				ob.put("type","login");
				ob.put("uid",mUserName);
				ob.put("token",mToken);
				ob.put("client","app");
				ob.put("product","smartcup");
				ob.put("id","01");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The login line carries the uid and token saved by the last socketInit call.
			out.println(ob.toString());
		}

	}

	public static void loginOut(){
		if(socket != null && socket.isConnected() && !socket.isOutputShutdown()){
			JSONObject ob = new JSONObject();
			try {
				ob.put("type","logout");
				ob.put("uid",mUserName);
				ob.put("client","app");
				ob.put("id","99");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			out.println(ob.toString());
		}
	}

	/**
	 * Any exception gives true, including the case where socket is still null because socketInit
	 * never connected.
	 */
	public static Boolean isServerClose(){
		try{
			//发送一个字节的数据，看是否会抛出异常
            socket.sendUrgentData(0);
			return false;
		}catch(Exception se){
			return true;
		}
	}

}
