/*
 * Wraps one shared Smack XMPP TCP connection for the app: getConn_Normal lazily builds and
 * connects the static mConn, getConn_Logined logs it in with the stored user credentials, and
 * logout drops it so the next call builds a fresh one. Many public operations start a worker
 * thread, get a connection, then either send a custom IQ through sendDataStanza or use Smack's
 * roster, chat, vCard, offline-message or account helpers. Each result goes to a callback posted
 * to the UI thread through ShareContext. Errors travel through the static lastMsg field, which the
 * connection and send helpers overwrite and callers then read for tips and callback payloads.
 * Callbacks get a success flag, an int code (1 or 2 on success, a negative value naming the
 * failing branch) and a message or data object.
 */
package com.lorrivex.smartshow;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Xml;

import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.model.PersonInfo;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.FormatTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterGroup;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.iqregister.packet.Registration;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every member is static, so mConn and lastMsg are shared by the whole process and by every worker
 * thread these methods start.
 */
public class ShareXMPP {

	/**
	 * Roster group that addCupFriend puts new friends into and getCupFriends reads back; roster
	 * entries outside this group, such as the bound cup, are not listed as friends.
	 */
	private static final String FriendGroupName  = "friends"  ;

	/**
	 * Used as the connection host, the XMPP service name and the 'to' address of every custom IQ;
	 * sendDataStanza's reply filter also compares the reply's sender against this value, so a
	 * reply is matched only when it comes from this exact address.
	 */
	public  static final String ServerIP = "203.0.113.10";
	public  static final int    ServerPort = 5222     ;

	/**
	 * Single shared connection, created on demand by getConn_Normal. logout sets it to null so the
	 * next call builds a new configuration and connection; closeConn only disconnects, so a later
	 * getConn_Normal reconnects the same object.
	 */
	private static XMPPTCPConnection mConn;
	private static ConnectionConfiguration mConnConfig;
	/**
	 * Last status or error text. getConn_Normal, sendDataStanza and both setMsg overloads write
	 * it, and callers read it right after those calls to fill tips and callback payloads. It
	 * starts empty, so the length checks in updateShakeFriend and savePersonInfo see zero until a
	 * failure stores text.
	 */
	private static String lastMsg = "";

	/**
	 * Returns the cached connection while it is connected; otherwise checks the network, builds
	 * the configuration once, connects, and returns null after a UI tip on any failure. Being
	 * static synchronized, it shares the class lock with getConn_Logined, so concurrent worker
	 * threads cannot build two connections; the lock is reentrant when getConn_Logined calls in.
	 */
	public synchronized static XMPPTCPConnection getConn_Normal(final ShareContext t){
		if (mConn!=null && mConn.isConnected()){ 
			return mConn;
		}
		// With no network the method returns before touching mConn, so an earlier connection
		// object stays in place for the next attempt.
		if (!t.isNetConnected()){
			lastMsg = "手机未连接到网络!";
			t.tip_UIThread(lastMsg);
			return null;
		}else{
			try{
				// Runs before every connect attempt so the PLAIN SASL mechanism is registered by
				// the time login, loginAnonymously or getConn_Logined authenticate on this
				// connection.
				SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
				// The configuration is built only when mConn is null, meaning at first use or
				// after logout; after closeConn the existing object is simply reconnected below.
				if (mConn==null){
					// 配置连接
					XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();
					config.setHost(ServerIP);
					config.setServiceName(ServerIP);
					config.setPort(ServerPort);
					// TLS is required, so connecting to a server that does not offer it throws,
					// and the catch below reports it through setMsg.
					config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
					config.setSendPresence(true);
					config.setDebuggerEnabled(true);
					mConn = new XMPPTCPConnection(config.build());
					// 5000 ms reply timeout. It bounds every collector.nextResult() wait in
					// sendDataStanza, register and sendChatJson, which return null once it runs
					// out.
					mConn.setPacketReplyTimeout(5000);
				}
				mConn.connect();
				// Checks the state after connect, so a connect call that returns without an
				// exception but leaves the connection down still yields null with the network tip.
				if (!mConn.isConnected()){
					lastMsg = "手机未连接到网络!";
					t.tip_UIThread(lastMsg);
					return null;
				}
				return mConn;
			}catch (Exception ex){
				Log.e("getConn_Normal", "连接出错!" + ex.toString());
				setMsg(t, ex);
				return null;
			}
		}
	}


	/**
	 * Builds on getConn_Normal and adds login with ShareContext.user's stored name and password.
	 * An already authenticated connection is returned unchanged, and AlreadyLoggedInException also
	 * counts as success. Other login failures show a UI tip with the exception text and return
	 * null; this path does not call setMsg, so lastMsg keeps whatever it held before.
	 */
	public synchronized static XMPPTCPConnection getConn_Logined(final ShareContext t){
		XMPPTCPConnection aConn = getConn_Normal(t);
		if (aConn!=null){
			if (aConn.isAuthenticated()){
				Log.e("getConn_Logined", "isAuthenticated");
			}else{
				String sErr;
				try{
					aConn.login(ShareContext.user.readUserName(), ShareContext.user.readUserPass());
					return aConn;
				}catch (XMPPException e) {
					sErr = e.getMessage();
					e.printStackTrace();
				}catch (SmackException e) {
					// Compares exact classes, so only AlreadyLoggedInException itself is turned
					// into a successful return; every other SmackException falls through to the
					// failure tip.
					if (e.getClass()==SmackException.AlreadyLoggedInException.class){
						return aConn;
					}
					sErr = e.getMessage();
					e.printStackTrace();
				}catch (IOException e) {
					sErr = e.getMessage();
					e.printStackTrace();	
				}
				t.tip_UIThread("连接服务器失败("+sErr+")");
				aConn = null;
			}
		}	
		return aConn;
	}

	/**
	 * Prints the stack trace, stores the exception text in lastMsg (or the cannot-connect text
	 * when getMessage() is null) and shows it as a UI tip.
	 */
	private static void setMsg(final ShareContext t,final Exception e) {
		e.printStackTrace();
		String sMsg = e.getMessage();
		if (sMsg==null) sMsg = "无法连接到服务器!";
		lastMsg = sMsg;
		t.tip_UIThread(lastMsg);
	}

	/**
	 * Stores the caller's text as lastMsg before showing it, so a callback built right after this
	 * call carries the same text the user saw.
	 */
	private static void setMsg(final ShareContext t,final String sMessage) {
		lastMsg = sMessage;
		t.tip_UIThread(sMessage);
	}

	/**
	 * Disconnects but keeps mConn, unlike logout; the next getConn_Normal reconnects this same
	 * object.
	 */
	public static void closeConn(){
		if (mConn!=null) mConn.disconnect();
	}
	// 发送数据
	public  static IQ sendDataStanza(final ShareContext t,XMPPTCPConnection aConn,final boolean isGetData,final String sXmlContext){
		// Sends caller-supplied XML as a raw IQ and waits for the matching reply: it builds the
		// stanza, registers a collector, sends, waits up to the reply timeout, then returns the IQ
		// or null with lastMsg explaining why. For isGetData true and content "<register .../>"
		// the wire form is "<iq id='…' to='…' type='get'><register .../></iq>". The content is
		// appended as is, so it must already be well-formed XML; callers escape user input
		// themselves, as sendPhoneSms does with StringUtils.escapeForXML.
		Stanza aPacket = new Stanza(){
			@Override  
			public final XmlStringBuilder toXML() {
				XmlStringBuilder buf = new XmlStringBuilder();				
				buf.append("<iq");
				buf.attribute("id", getStanzaId());
				buf.attribute("to", getTo());  
				buf.attribute("type", isGetData? "get" : "set" );  
				buf.append('>');		
				buf.append(sXmlContext);
				buf.append("</iq>"); 
				return buf;
			}
		};
		aPacket.setTo(ServerIP);
		// A reply is accepted only when its sender equals the IQ's 'to' value and it carries the
		// same stanza id; replies from any other address are ignored and the wait ends in a
		// timeout.
		StanzaFilter aResultFilter = new StanzaFilter(){
			@Override  
			public boolean accept(Stanza packet){
				return aPacket.getTo().equals(packet.getFrom())
						&& aPacket.getStanzaId().equals(packet.getStanzaId());
			}
		};  
		try{					 
			// The collector is created before sending, so a reply that arrives immediately is
			// still captured.
			PacketCollector.Configuration configuration = PacketCollector.newConfiguration().setStanzaFilter(aResultFilter);
			PacketCollector collector = aConn.createPacketCollector(configuration);
			try {  
				aConn.sendStanza( aPacket );  
			} catch (RuntimeException | SmackException.NotConnectedException e) {
				collector.cancel();
				lastMsg = "未连接网络";
				return null;
			}			
			// Blocks until a matching stanza arrives or the 5000 ms reply timeout passes, in which
			// case it returns null.
			Stanza recvPacket = collector.nextResult();
			collector.cancel();		
			if (recvPacket == null ) {
				lastMsg = "服务器未响应";
				return null;				
			}				    			
			// Error-type replies are turned into null with the error's text in lastMsg, so a
			// non-null return always means a reply without an error element.
			XMPPError aResultError = recvPacket.getError();
			if (aResultError==null){
				return (IQ) recvPacket;
			}else{
				lastMsg = aResultError.toString();
				return null;
			}
		}catch (Exception e){
			lastMsg = e.getMessage();
			return null;
		}
	}

	/**
	 * Narrows the reply to UnparsedIQ, the form Smack uses for an IQ child element with no
	 * registered provider. Its getContent() gives the raw child XML that getXmlContext, PersonInfo
	 * and the friend-list parser read. A null result passes through the cast unchanged.
	 */
	public  static UnparsedIQ sendData(final ShareContext t,XMPPTCPConnection aConn,final boolean isGetData,final String sXmlContext){
			return (UnparsedIQ)sendDataStanza( t,aConn,  isGetData, sXmlContext);
	}


	/**
	 * Same flow as sendDataStanza, except that the cast to UnparsedIQ happens inside the try
	 * block, so a reply of another IQ type ends in the generic catch with its message in lastMsg
	 * instead of propagating.
	 */
	@Deprecated
	public  static UnparsedIQ sendData_del(final ShareContext t,XMPPTCPConnection aConn,final boolean isGetData,final String sXmlContext){
		Stanza aPacket = new Stanza(){
			@Override  
			public final XmlStringBuilder toXML() {
				XmlStringBuilder buf = new XmlStringBuilder();				
				buf.append("<iq");
				buf.attribute("id", getStanzaId());
				buf.attribute("to", getTo());  
				buf.attribute("type", isGetData? "get" : "set" );  
				buf.append('>');		
				buf.append(sXmlContext);
				buf.append("</iq>"); 
				return buf;
			}
		};
		aPacket.setTo(ServerIP);
		StanzaFilter aResultFilter = new StanzaFilter(){
			@Override  
			public boolean accept(Stanza packet){
				return aPacket.getTo().equals(packet.getFrom())
						&& aPacket.getStanzaId().equals(packet.getStanzaId());
			}
		};  
		try{					 
			PacketCollector.Configuration configuration = PacketCollector.newConfiguration().setStanzaFilter(aResultFilter);
			PacketCollector collector = aConn.createPacketCollector(configuration);
			try {  
				aConn.sendStanza( aPacket );  
			} catch (RuntimeException | SmackException.NotConnectedException e) {
				collector.cancel();
				lastMsg = "未连接网络";
				return null;
			}			
			Stanza recvPacket = collector.nextResult();
			collector.cancel();		
			if (recvPacket == null ) {
				lastMsg = "服务器未响应";
				return null;				
			}				    			
			XMPPError aResultError = recvPacket.getError();
			if (aResultError==null){
				return (UnparsedIQ) recvPacket;
			}else{
				lastMsg = aResultError.toString();
				return null;
			}
		}catch (Exception e){
			lastMsg = e.getMessage();
			return null;
		}
	}


	// 发送数据(需要登录),结果在UI主线程回调
	public static void sendData_Logined(final ShareContext t,final String sXmlText,final String sFailMsg,final callbackEvent aCallbackEvent){
		// Sends a get-type IQ on a logged-in connection from a worker thread. Code -2 means no
		// connection or not authenticated, -1 means the request failed (the UI tip combines
		// sFailMsg with lastMsg), and 1 means success with the reply's raw child XML as the
		// payload.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final XMPPTCPConnection aConn = getConn_Logined(t);
				if (aConn==null){
					callbackEvent_send(t,aCallbackEvent,false,-2,lastMsg);
					return;
				}
				if (!aConn.isAuthenticated()){
					setMsg(t, "你未登录账户!");
					callbackEvent_send(t,aCallbackEvent,false,-2,lastMsg);
					return;
				}
				UnparsedIQ result = sendData(t,aConn,true,sXmlText);
				if (result!=null){
					callbackEvent_send(t,aCallbackEvent,true,1,result.getContent().toString());
				}else{
					setMsg(t, sFailMsg + "(" + lastMsg + ")!");
					callbackEvent_send(t,aCallbackEvent,false,-1,lastMsg);
				}
			}
		}).start();
	}


	// UI主线程
	private static void callbackEvent_send(final ShareContext t,final callbackEvent aSendPhoneSmsEvent,
			final boolean isSuccess,final int iRet,final Object sRet){
		// Does nothing when the callback is null. Otherwise it posts onResult to the UI thread and
		// returns at once, so the worker thread never waits for the listener to run.
		if (aSendPhoneSmsEvent!=null){
			t.runAtMainUIThread(new Runnable() {
				@Override
				public void run() {
					aSendPhoneSmsEvent.onResult(isSuccess,iRet,sRet);								
				}
			});
		}
	}
	// 发送验证短信
	public static void sendPhoneSms(final ShareContext t,final String sUserPhone,final callbackEvent aSendPhoneSmsEvent){
		// Asks the server to send a verification SMS. An already authenticated connection is torn
		// down and rebuilt so the request goes out on an anonymous session, then a get-type
		// register IQ carrying the escaped phone number is sent. A failed anonymous login only
		// produces a tip; the request is still sent, and its outcome alone decides the callback: 1
		// on success, -1 on failure.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Normal(t);
				if (aConn==null){
					callbackEvent_send(t,aSendPhoneSmsEvent,false,-1,lastMsg);
				}else{
					try {
						boolean isAuthenticated = aConn.isAuthenticated();
						if (isAuthenticated){
							// Only a session that reports a user is dropped; logout clears mConn,
							// so getConn_Normal then opens a brand-new unauthenticated connection.
							String sUserName = aConn.getUser();
							 if (sUserName!=null)
								{ logout(t);
								aConn = getConn_Normal(t);}
						}
						// Authenticates the stream without an account, since this request comes
						// from a user who has not registered yet.
						aConn.loginAnonymously();
					}catch (Exception e) {
						setMsg(t, e);
					}
					UnparsedIQ result  =  ShareXMPP.sendData(t, aConn
							,true, "<register xmlns=\"cupserver:xmpp:cup\"><username>"+StringUtils.escapeForXML(sUserPhone)+"</username></register>");
					if (result!=null){
						setMsg(t,"发送验证码成功!");
						callbackEvent_send(t,aSendPhoneSmsEvent,true,1,lastMsg);
					}else{
						setMsg(t,"发送验证码失败(" + lastMsg + ")!");
						callbackEvent_send(t,aSendPhoneSmsEvent,false,-1,lastMsg);
					}
				}	
			}
		}).start();
	}

	// 用短信验证码注册,成功时返回服务器分配的密码
	public static void sendRegisterSms(final ShareContext t,final String sUserPhone,final String sSmsCode,final callbackEvent aSendPhoneSmsEvent){
		// Completes phone registration with a set-type register IQ holding the escaped phone
		// number and SMS code, on the connection as it is (no anonymous login here). Success needs
		// a <password> element in the reply; its text becomes the callback payload. A reply
		// without one is reported as a wrong code, and a failed request carries lastMsg; both use
		// code -1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Normal(t);
				if (aConn==null){
					callbackEvent_send(t,aSendPhoneSmsEvent,false,-1,lastMsg);
				}else{
					UnparsedIQ result  =  sendData(t, aConn
							,false, "<register xmlns='cupserver:xmpp:cup'><username>"+StringUtils.escapeForXML(sUserPhone)+"</username><icode>"+StringUtils.escapeForXML(sSmsCode)+"</icode></register>");
					if (result!=null){
						// For a reply such as "<register><password>ab12</password></register>" the
						// payload is "ab12"; a self-closing <password/> yields null and counts as
						// a wrong code.
						String sServerUserPass = getXmlContext(result,"password");
						if (sServerUserPass!=null){
							setMsg(t,"注册成功!");
							callbackEvent_send(t,aSendPhoneSmsEvent,true,1,sServerUserPass);
						}else{
							setMsg(t,"注册失败(验证码错误)!");
							callbackEvent_send(t,aSendPhoneSmsEvent,false,-1,lastMsg);
						}
					}else{
						setMsg(t,"注册失败(" + lastMsg + ")!");
						callbackEvent_send(t,aSendPhoneSmsEvent,false,-1,lastMsg);
					}
				}	
			}
		}).start();
	}

	// 得到xml中的值
	public static String getXmlContext(final UnparsedIQ aPacket,final String sName){
		// Runs the string search below on the packet's raw child XML; a null packet, as sendData
		// returns on failure, gives null.
		if (aPacket!=null)
			return getXmlContext(aPacket.getContent().toString(),sName);
		else
			return null;
	}

	// 得到xml中的值
	public static String getXmlContext(final String sText,final String sName){
		// Plain text search with no XML parsing: it takes the first "<name>" and the next
		// "</name>" after it. For "<register><password>ab12</password></register>" and "password",
		// the start tag is found at 10, the value starts at 20, the end tag is at 24, and
		// substring(20,24) is "ab12". A start tag with attributes or a self-closing tag does not
		// match and gives null; "<password></password>" gives an empty string.
		if (sText==null) return null;
		String sStartName ="<"+sName+">" ;
		int iStartPos = sText.indexOf(sStartName);
		if (iStartPos>-1){
			iStartPos = iStartPos + sStartName.length();
			String sEndName ="</"+sName+">";
			int iEndPos = sText.indexOf(sEndName,iStartPos);
			if (iEndPos>-1){
				return sText.substring(iStartPos,iEndPos);
			}
		}	
		return null;
	}
	// 登录
	public static interface loginEvent{
		// 回调,在Ui主线程
		void onResult(final boolean isSuccess,final int iRet,final String sRet,final String sUserID,final String sUserPassEx);
	}

	/**
	 * Posts the login outcome to the UI thread the same way callbackEvent_send does; login passes
	 * empty strings for sUserID and sUserPassEx on every path.
	 */
	private static void loginEvent_onResult(final ShareContext t,final loginEvent aLoginEvent,final boolean isSuccess,final int iRet,
			final String sRet,final String sUserID,final String sUserPassEx){
		if (aLoginEvent!=null){
			t.runAtMainUIThread(new Runnable() {
				@Override
				public void run() {
					aLoginEvent.onResult(isSuccess,iRet,sRet,sUserID,sUserPassEx);								
				}
			});
		}
	}

	/**
	 * Logs in with explicit credentials on a worker thread. Codes: 1 logged in, 2 already logged
	 * in, -1 no connection, -2 the server replied not-authorized, -3 other XMPP error, -4 other
	 * Smack error, -5 anything else. After a successful login an available presence is sent.
	 */
	public static void login(final ShareContext t,final String sUserName,final String sUserPass,final loginEvent aLoginEvent){
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Normal(t);
				if (aConn==null){
					loginEvent_onResult(t,aLoginEvent,false,-1,lastMsg,"","");
					return;
				}
				if (aConn.isAuthenticated()){														
					// When the s.e check on sUserName and the connection's current user returns
					// true, the call reports code 2 without logging in again.
					if (s.e(sUserName,aConn.getUser())){
						setMsg(t,"已经登录成功!");
						loginEvent_onResult(t,aLoginEvent,true,2,lastMsg,"","");
						return;
					}
					// An authenticated Smack connection cannot log in again, so the session is
					// dropped and a fresh unauthenticated connection is opened first.
					logout(t);
					aConn = getConn_Normal(t);
				}	
				try {
					// 尝试登录
					aConn.login(sUserName, sUserPass);
					// 登录成功
					Presence presence = new Presence(Presence.Type.available);  
					aConn.sendStanza(presence); 
					loginEvent_onResult(t,aLoginEvent,true,1,"登录成功!","","");
				} catch (XMPPException e) {
					// Wrong credentials are recognised by the "not-authorized" condition appearing
					// in the exception message.
					if (e.getMessage().contains("not-authorized")){
						setMsg(t,"用户名或密码错误!");
						loginEvent_onResult(t,aLoginEvent,false,-2,lastMsg,"","");
					}
					else
					{
						setMsg(t, e);
						loginEvent_onResult(t,aLoginEvent,false,-3,lastMsg,"","");
					}
				} catch (SmackException e) {
					if (e.getClass()==SmackException.AlreadyLoggedInException.class){
						setMsg(t,"已经登录成功!");
						loginEvent_onResult(t,aLoginEvent,true,2,lastMsg,"","");
					}else
					{
						setMsg(t, e);
						loginEvent_onResult(t,aLoginEvent,false,-4,lastMsg,"","");
					}
				}
				catch (Exception e) {
					setMsg(t, e);	
					loginEvent_onResult(t,aLoginEvent,false,-5,lastMsg,"","");
				}
			}
		}).start();	
	}

	// 注销
	public static void logout(final ShareContext t){
		// Disconnects and forgets mConn, ending any authenticated session; the next getConn_Normal
		// builds a completely new configuration and connection.
		if (mConn!=null){
			if (mConn.isConnected()) mConn.disconnect();
			mConn=null;
		}
	}
	// 注册
	public static interface registerEvent{
		// 回调,在Ui主线程
		void onResult(final boolean isSuccess,final int iRet,final String sRet,final String sUserID,final String sUserPassEx);
	}

	/**
	 * UI-thread dispatch for register results, the same pattern as loginEvent_onResult.
	 */
	private static void registerEvent_onResult(final ShareContext t,final registerEvent aRegisterEvent,final boolean isSuccess,final int iRet,
			final String sRet,final String sUserID,final String sUserPassEx){
		if (aRegisterEvent!=null){
			t.runAtMainUIThread(new Runnable() {
				@Override
				public void run() {
					aRegisterEvent.onResult(isSuccess,iRet,sRet,sUserID,sUserPassEx);								
				}
			});
		}
	}	

	/**
	 * Creates an account with the XMPP in-band registration IQ on a freshly opened,
	 * unauthenticated connection. The existing connection is always dropped first, even when it is
	 * not logged in. Codes: 1 registered, -1 no connection, -2 send failed, -3 no reply before the
	 * timeout, -4 the name already exists, -5 any other error reply.
	 */
	public static void register(final ShareContext t,final String sUserName,final String sUserPhoneCode, final String sUserPass,final registerEvent aRegisterEvent){
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Normal(t);
				if (aConn==null){
					registerEvent_onResult(t,aRegisterEvent,false,-1,lastMsg,"","");
					return;
				}
				logout(t);
				// 注销后重新建立未登录的连接
				aConn = getConn_Normal(t);
				if (aConn==null){
					registerEvent_onResult(t,aRegisterEvent,false,-1,lastMsg,"","");
					return;
				}
				// Each map entry becomes a field of the registration query; besides username and
				// password, the server gets the SMS code as icode and a fixed android marker
				// value.
				Map<String, String> attributes =  new HashMap<String, String>();
				attributes.put("username",sUserName);
				attributes.put("password",sUserPass);
				attributes.put("icode",sUserPhoneCode);
				attributes.put("android", "sample_createUser_android");
				Registration reg = new Registration(attributes);
				reg.setType(IQ.Type.set);
				reg.setTo(ServerIP);
				PacketCollector collector;
				try {
					// Smack registers the collector, filtered on this IQ's id, before sending, so
					// the reply cannot be missed.
					collector = aConn.createPacketCollectorAndSend(reg);
				} catch (SmackException.NotConnectedException e1) {
					setMsg(t, e1);
					registerEvent_onResult(t,aRegisterEvent,false,-2,lastMsg,"","");
					return;
				}
				IQ result = (IQ)collector.nextResult();
				collector.cancel();
				if ( result == null ) {
					setMsg(t,"服务器没有返回任何信息!");
					registerEvent_onResult(t,aRegisterEvent,false,-3,lastMsg,"","");
					return;
				} 
				else if ( result.getType() == IQ.Type.result) {
					setMsg(t,"注册成功");
					registerEvent_onResult(t,aRegisterEvent,true,1,lastMsg,"","");
				} 
				else if ( result.getType() == IQ.Type.error ) {

					// Raw reply XML is available only when Smack produced an UnparsedIQ; otherwise
					// the string is empty, and only the generic error message can be shown.
					String sResult = (result instanceof UnparsedIQ) ? ((UnparsedIQ)result).getContent().toString() : "";
					String sErr = result.getError().toString();


					// Name conflicts are detected by comparing the error's string form with
					// "conflict" or "conflict(409)", ignoring case.
					if (sErr.equalsIgnoreCase("conflict") || sErr.equalsIgnoreCase("conflict(409)")){
						setMsg(t,"用户名称已存在!");
						registerEvent_onResult(t,aRegisterEvent,false,-4,lastMsg,"","");
						return;
					}	
					else{
						// The SMS-code message is chosen only when the raw reply content is
						// exactly this 401 auth error element; any other content falls back to the
						// generic message with the error text.
						if (sErr!=null && sResult.equals("<error code=\"401\" type=\"auth\">"))
							setMsg(t,"注册失败(短信验证码错误)!");
						else
							setMsg(t,"注册失败(" + sErr + ")!");
						registerEvent_onResult(t,aRegisterEvent,false,-5,lastMsg,"","");
					}	
				}					
			}
		}).start();
	}
	// 忘记密码
	public static void forgetPassword(){

	}
	// 修改密码
	public static void changePassword(final ShareContext t, final String sUserName, final String sUserPass, final String sNewUserPass, final callbackEvent aChangePasswordEvent){
		// Changes the password of the account that getConn_Logined logs in with
		// ShareContext.user's stored credentials, using Smack's AccountManager. Codes: 1 changed,
		// -1 no connection, -2 no server response, -3 the server returned an error, -4 not
		// connected.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if (aConn==null){
					callbackEvent_send(t,aChangePasswordEvent,false,-1,lastMsg);
					return;
				}
				AccountManager am = AccountManager.getInstance(aConn);
				try {
					am.changePassword(sNewUserPass);
					setMsg(t, "修改密码成功!");
					callbackEvent_send(t,aChangePasswordEvent,true,1,lastMsg);
				}catch (SmackException.NoResponseException e) {
					e.printStackTrace();
					setMsg(t, "服务器无响应("+ e.getMessage() +")!");
					callbackEvent_send(t,aChangePasswordEvent,false,-2,lastMsg);					
				}catch (XMPPException.XMPPErrorException e) {
					e.printStackTrace();
					setMsg(t, "修改密码不成功("+ e.getMessage() +")!");
					callbackEvent_send(t,aChangePasswordEvent,false,-3,lastMsg);					
				}catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
					setMsg(t, "未连接到网络("+ e.getMessage() +")!");
					callbackEvent_send(t,aChangePasswordEvent,false,-4,lastMsg);					
				}
			}
		}).start();	
	}


	// 绑定cup
	public static void bindCupUid(final ShareContext t, final String cupUid, final callbackEvent callbackEvent){
		// Binds a cup id to the logged-in user in two steps: it adds cupUid@service to the roster
		// with no group (so getCupFriends never lists it), then sends a set-type setup IQ. Only
		// after that IQ succeeds is the binding stored in the app's PersonInfo. A failed IQ
		// reports -1 and leaves the roster entry in place.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if ( aConn == null){
					callbackEvent_send(t,callbackEvent,false,-2,ShareXMPP.lastMsg);
					return;
				}
				try {
					Roster roster = Roster.getInstanceFor(aConn);
					roster.createEntry(cupUid+"@"+aConn.getServiceName(), cupUid, null);

					// For cupUid "C1" this gives "<user type='setup'
					// xmlns='xmpp:cup:info'><cup>C1</cup></user>".
					String xml = String.format("<user type='setup'  xmlns='xmpp:cup:info'>%s</user>", "<cup>"+cupUid+"</cup>");
					UnparsedIQ unparsedIQ = sendData(t,aConn,false,xml);
					if (unparsedIQ != null){
						Application.getInstance().getPersonInfo().setBindingCup(cupUid);
						callbackEvent_send(t,callbackEvent,true,1,"");
					}else{
						callbackEvent_send(t,callbackEvent,false,-1,lastMsg);
					}
				}catch(Exception e){
					setMsg(t, e);
					callbackEvent_send(t,callbackEvent,false,-1,ShareXMPP.lastMsg);
					return;
				}
			}
		}).start();
	}

	// 解除绑定cup
	public static void unbindCupUid(final ShareContext t, final callbackEvent callbackEvent){
		// Reverses bindCupUid: it removes the roster entry of the cup id currently stored in
		// PersonInfo, sends the same setup IQ with an empty <cup></cup>, and on success stores the
		// empty id as the new binding.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if ( aConn == null){
					callbackEvent_send(t,callbackEvent,false,-2,ShareXMPP.lastMsg);
					return;
				}
				try {
					String cupUid = "";
					String oldUid = Application.getInstance().getPersonInfo().getBindingCup();
					Roster roster = Roster.getInstanceFor(aConn);
					roster.removeEntry(roster.getEntry(oldUid+"@"+aConn.getServiceName()));

					String xml = String.format("<user type='setup'  xmlns='xmpp:cup:info'>%s</user>", "<cup>"+cupUid+"</cup>");
					UnparsedIQ unparsedIQ = sendData(t,aConn,false,xml);
					if (unparsedIQ != null){
						Application.getInstance().getPersonInfo().setBindingCup(cupUid);
						callbackEvent_send(t,callbackEvent,true,1,"");
					}else{
						callbackEvent_send(t,callbackEvent,false,-1,lastMsg);
					}
				}catch(Exception e){
					setMsg(t, e);
					callbackEvent_send(t,callbackEvent,false,-1,ShareXMPP.lastMsg);
					return;
				}
			}
		}).start();
	}
	

	// 添加朋友
	public static void addCupFriend(final ShareContext t, final String mobile , final String sUserName, final callbackEvent aCallbackEvent){
		// Adds a friend by mobile number only when the server says that user has a bound cup. A
		// get IQ fetches the user's info, PersonInfo parses the raw reply, and an unbound user
		// raises an exception whose text reaches the callback with code -1. Otherwise a roster
		// entry named sUserName is created in the friends group, which also sends a subscription
		// request. The success payload is the full address.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if (aConn==null){
					callbackEvent_send(t,aCallbackEvent,false,-2,lastMsg);
					return;
				}
				try {
					String friendUser = mobile + "@" + aConn.getServiceName();


					UnparsedIQ iq = sendData(t,aConn,true, PersonInfo.getUserInfoXml(mobile));
					// A null reply from sendData makes getContent() throw here, and the catch
					// below turns that into code -1.
					PersonInfo personInfo = new PersonInfo(iq.getContent().toString());
					if(!personInfo.isBindingCup()) {
						throw new Exception("对方不是智汇秀水杯用户,或对方帐号未绑定水杯");
					}
					Roster roster = Roster.getInstanceFor(aConn);
					roster.createEntry(friendUser, sUserName, new String[]{FriendGroupName});
					callbackEvent_send(t,aCallbackEvent,true,1,friendUser);

				}catch(Exception e){
					setMsg(t, e);
					callbackEvent_send(t,aCallbackEvent,false,-1,ShareXMPP.lastMsg);
					return;
				}


			}
		}).start();
	}

	// 删除好友
	public static void removeFriend(final ShareContext t,final String mobile , final callbackEvent aCallbackEvent){
		// Accepts either a full address (anything containing '@') or a bare mobile number, which
		// gets "@" and the service name appended before the roster entry is removed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if (aConn==null){
					callbackEvent_send(t,aCallbackEvent,false,-2,lastMsg);
					return;
				}
				try {
					String user;
					if (mobile.contains("@")) user = mobile;
					else
						user = mobile + "@" + aConn.getServiceName();
					Roster roster = Roster.getInstanceFor(aConn);
					roster.removeEntry(roster.getEntry(user));
					callbackEvent_send(t,aCallbackEvent,true,1,lastMsg);
				}catch(Exception e){
					setMsg(t, e);
					callbackEvent_send(t,aCallbackEvent,false,-1,ShareXMPP.lastMsg);
				}
			}
		}).start();
	}


	// 取得cup好友
	public static void getCupFriends(final ShareContext t, final callbackEvent callbackEvent){
		// Builds the friend list in two phases. First a get IQ fetches the shake-reminder list,
		// and the text of each <item> is collected into mapShake. Then, for each entry of the
		// friends group, the user's info is fetched, and a display name, cup presence,
		// subscription status and shake flag are worked out. On success the payload is a
		// List<CupFriend>.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if ( aConn == null){
					callbackEvent_send(t,callbackEvent,false,-2,ShareXMPP.lastMsg);
					return;
				}
				try {
					//得到摇一摇好友
					String cmd = "<cup type=\"friend\" xmlns=\"cupserver:cup:drink\"/>";
					HashMap<String,String> mapShake = new HashMap<String, String>();
					UnparsedIQ unparsedIQ = sendData(t,aConn,true,cmd);
					// When the shake IQ fails, mapShake stays empty and the list is still built,
					// with every shake flag false.
					if (unparsedIQ != null){
						XmlPullParser parser = Xml.newPullParser();
						String content = unparsedIQ.getContent().toString();					            
						parser.setInput(new ByteArrayInputStream(content.getBytes("UTF-8")), "UTF-8");;
						for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								if (parser.getName().equals("item")) {
									// Steps from the <item> start tag to the next event and keeps
									// its text; only non-null text is stored, so an item that
									// yields no text adds nothing.
									parser.next();
									String string = parser.getText();
									if (string!=null) mapShake.put(string, string);
								}
								break;
							}
						}
					}
					Roster roster = Roster.getInstanceFor(aConn);
					List<CupFriend> friendList = new ArrayList<CupFriend>();
					RosterGroup friendGroup = roster.getGroup(FriendGroupName);
					// A missing friends group is treated as no friends, so the callback reports
					// success with an empty list.
					Collection<RosterEntry>  conlletions = friendGroup != null ? friendGroup.getEntries() : new ArrayList<RosterEntry>();
					// 遍历朋友
					for (Iterator<RosterEntry> it = conlletions.iterator(); it.hasNext();) {
						// Each entry is handled inside its own try, so a failed lookup or parse
						// drops only that friend and the rest of the list is still returned.
						try {
							RosterEntry rosterEntry = it.next();
							Presence presencePerson = roster.getPresence(rosterEntry.getUser());

							// 得到朋友帐号
							int index = rosterEntry.getUser().indexOf("@");
							String mobile = rosterEntry.getUser().substring(0, index);

							// 得到帐号信息
							UnparsedIQ iq = sendData(t,aConn,true, PersonInfo.getUserInfoXml(mobile));
							PersonInfo personInfo = new PersonInfo(iq.getContent().toString());


							// Display name order: the roster nickname; if that is null or empty,
							// the server nickname; if the result is "未设置", the mobile number.
							String friendName	= rosterEntry.getName();//友元昵称
							if(friendName==null) friendName = personInfo.getNickname();
							else if(friendName.equals("")) friendName = personInfo.getNickname();
							if(friendName.equals("未设置")) friendName = mobile; 


							CupFriend friend = new CupFriend();
							friend.setCupUid(personInfo.getBindingCup());
							// The cup's online state is looked up only for ids that
							// CommonUtils.checkCupUid accepts; other friends keep CupFriend's
							// default.
							if(CommonUtils.checkCupUid(friend.getCupUid())){
								friend.setCupOnline(roster.getPresence(friend.getCupUid()+"@"+aConn.getServiceName()).isAvailable());
							}
							friend.setDrinkDaily(personInfo.getDrinkDaily());
							friend.setFriendName(friendName);
							friend.setMobile(mobile);
							friend.setOnline(presencePerson.isAvailable());
							// Maps the roster subscription: both means mutual friends, from means
							// the other side asked to add this user, to means this user is waiting
							// for approval, and any other type (none or remove) means deleted or
							// rejected.
							RosterPacket.ItemType itemType = rosterEntry.getType();
							if (itemType == RosterPacket.ItemType.both) {
								friend.setFriendStatus(CupFriend.FriendStatus.好友);
							}else if (itemType == RosterPacket.ItemType.from) {
								friend.setFriendStatus(CupFriend.FriendStatus.请求添加好友);
							}else if (itemType == RosterPacket.ItemType.to) {
								friend.setFriendStatus(CupFriend.FriendStatus.等待验证);
							}else{			
								friend.setFriendStatus(CupFriend.FriendStatus.被删除或被拒绝);
							}
							friend.setShakeRemind(mapShake.containsKey(mobile));
							friend.setTodayDrink(30);//这里先写死
							friendList.add(friend);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					callbackEvent_send(t,callbackEvent,true,1,friendList);
				}catch(Exception e){
					setMsg(t, e);
					callbackEvent_send(t,callbackEvent,false,-1,ShareXMPP.lastMsg);
				}
			}
		}).start();
	}	

	/**
	 * Replaces the server's shake-reminder list with a set-type IQ holding one <item> per mobile.
	 * For ["a","b"] the body is "<cup type=\"friend\"
	 * xmlns=\"cupserver:cup:drink\"><item>a</item><item>b</item></cup>", and an empty list sends
	 * an empty cup element. It calls sendDataStanza directly, so a reply of any IQ type counts as
	 * success.
	 */
	public static void updateShakeFriend(final ShareContext t,final List<String> moblies, final callbackEvent callbackEvent){
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if ( aConn == null){
					callbackEvent_send(t,callbackEvent,false,-1,ShareXMPP.lastMsg);
					return;
				}
				try {
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("<cup type=\"friend\" xmlns=\"cupserver:cup:drink\">");
					for(int i=0;i<moblies.size();i++){
						stringBuilder.append("<item>"+moblies.get(i)+"</item>");
					}
					stringBuilder.append("</cup>");
					Stanza result = sendDataStanza(t,aConn,false,stringBuilder.toString());
					if (result != null){
						callbackEvent_send(t,callbackEvent,true,1,ShareXMPP.lastMsg);
					}else{
						// Shows the lastMsg detail in parentheses only when there is one, so an
						// empty lastMsg gives just the plain failure text.
						setMsg(t,lastMsg.length()>0? "保存信息失败("+lastMsg+")" : "保存信息失败" );
						callbackEvent_send(t,callbackEvent,false,-1,lastMsg);
						return;
					}
				}catch(Exception e){
					setMsg(t, e);
					callbackEvent_send(t,callbackEvent,false,-1,lastMsg);
					return;
				}
			}
		}).start();
	}




	/**
	 * Base class for roster event listeners; every callback is invoked on the UI thread.
	 * rosterListener holds the Smack listener that addFriendStatusChangedListener creates, so
	 * removeFriendStatusChangedListener can unregister that same object. Adding the same instance
	 * twice overwrites the field, and only the latest Smack listener can then be removed.
	 */
	public static abstract class FriendStatusChangedListener{
		// 由addFriendStatusChangedListener创建并注册到Roster
		RosterListener rosterListener;

		protected abstract void onEntriesAdded(Collection<String> addresses);
		protected abstract void onEntriesUpdated(Collection<String> addresses);
		protected abstract void onEntriesDeleted(Collection<String> addresses);
		protected abstract void onPresenceChanged(String mobile, boolean isOnLine, String status, Presence presence);
	}

	/**
	 * Logs in on a worker thread, registers a RosterListener whose callbacks are posted to the UI
	 * thread, then replays the current presence of every roster entry so the subscriber starts
	 * with a full picture. Failures only produce a tip; no callback tells the caller that
	 * registration did not happen.
	 */
	public static void addFriendStatusChangedListener(final ShareContext t,final FriendStatusChangedListener friendStatusChangedListener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if (aConn!=null){
					try {
						Roster roster = Roster.getInstanceFor(aConn);            
						friendStatusChangedListener.rosterListener = new RosterListener(){
							//在UI主线程
							@Override
							public void entriesAdded(final Collection<String> collection) {
								t.runAtMainUIThread(new Runnable() {
									@Override
									public void run() {
										friendStatusChangedListener.onEntriesAdded(collection);							
									}
								});
							}
							@Override
							public void entriesUpdated(final Collection<String> collection) {
								t.runAtMainUIThread(new Runnable() {
									@Override
									public void run() {
										friendStatusChangedListener.onEntriesUpdated(collection);							
									}
								});
							}
							@Override
							public void entriesDeleted(final Collection<String> collection) {
								t.runAtMainUIThread(new Runnable() {
									@Override
									public void run() {
										friendStatusChangedListener.onEntriesDeleted(collection);							
									}
								});
							}
							@Override
							public void presenceChanged(final Presence presence) {

								// Turns the presence type into the status text passed to
								// onPresenceChanged, e.g. available becomes the came-online text;
								// any type not listed falls back to its enum name.
								String change;
								if (presence.getType().equals(Presence.Type.available)) change = "上线了";
								else
									if (presence.getType().equals(Presence.Type.unavailable)) change = "下线了";
									else
										if (presence.getType().equals(Presence.Type.subscribe)) change = "申请添加好友";
										else
											if (presence.getType().equals(Presence.Type.unsubscribe)) change = "申请删除好友";
											else
												if (presence.getType().equals(Presence.Type.unsubscribed)) change = "拒绝添加好友";
												else
													if (presence.getType().equals(Presence.Type.subscribed)) change = "通过好友申请";
													else
														if (presence.getType().equals(Presence.Type.probe)) change = "probe";
														else
															if (presence.getType().equals(Presence.Type.error)) change = "包含错误";
															else
																change = presence.getType().name();
								// Only the local part of the sender is reported, e.g.
								// "u1@host/res" gives "u1".
								String from =  presence.getFrom(); 
								int index = from.indexOf("@");
								final String user = from.substring(0,index);

								// True only for available presences, so every other type,
								// subscription requests included, reports the contact as offline.
								final boolean online = presence.isAvailable();
								final String s1 = change;
								t.runAtMainUIThread(new Runnable() {
									@Override
									public void run() {
										friendStatusChangedListener.onPresenceChanged(user, online, s1, presence);							
									}
								});
							}};
							roster.addRosterListener(friendStatusChangedListener.rosterListener);

							// 初始状态
							for (Iterator<RosterEntry> it = roster.getEntries().iterator() ;it.hasNext();)
							{
								RosterEntry rosterEntry = it.next();
								friendStatusChangedListener.rosterListener.presenceChanged(roster.getPresence(rosterEntry.getUser()));
							}
					}catch (Exception e) {
						setMsg(t, e);
					}
				}
			}
		}).start();
	}


	/**
	 * Unregisters the Smack listener stored by addFriendStatusChangedListener. Its worker thread
	 * must already have set rosterListener; if this runs first, the field is still null.
	 */
	public static void removeFriendStatusChangedListener(final ShareContext t,final FriendStatusChangedListener friendStatusChangedListener){
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if (aConn!=null){
					try {
						Roster roster = Roster.getInstanceFor(aConn);     
						roster.removeRosterListener(friendStatusChangedListener.rosterListener);
					}catch (Exception e) {
						setMsg(t, e);
					}
				}
			}
		}).start();
	}

	/**
	 * Fetches a user's info with a get IQ and returns the raw reply XML as the payload; a null
	 * reply makes getContent() throw, which gives code -1 with the exception text.
	 */
	public static void getCupUserInfo(final ShareContext t,final String user,final callbackEvent callbackEvent){
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t); 
				if ( aConn == null){
					callbackEvent_send(t,callbackEvent,false,-1,ShareXMPP.lastMsg);
					return;
				}
				try {
					UnparsedIQ iq = sendData(t,aConn,true, PersonInfo.getUserInfoXml(user));
					callbackEvent_send(t,callbackEvent,true,1,iq.getContent().toString());
				}catch(Exception e){
					setMsg(t, e);
					callbackEvent_send(t,callbackEvent,false,-1,ShareXMPP.lastMsg);
				}
			}
		}).start();
	}

	/**
	 * Sends caller-built XML as a set-type IQ. On success the payload is the current lastMsg; on
	 * failure it is the failure text built just before.
	 */
	public static void savePersonInfo(final ShareContext t, final String xml, final callbackEvent callbackEvent){

		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if ( aConn == null){
					callbackEvent_send(t,callbackEvent,false,-1,ShareXMPP.lastMsg);
					return;
				}
				UnparsedIQ result = sendData(t,aConn,false,xml);
				if (result != null){
					callbackEvent_send(t,callbackEvent,true,1,lastMsg);
				}else{
					setMsg(t, lastMsg.length() > 0 ? "保存信息失败("+lastMsg+")" : "保存信息失败" );
					callbackEvent_send(t,callbackEvent,false,-1,lastMsg);
				}
			}
		}).start();
	}

	//获得个人信息
	public static void getUserVCard(final ShareContext t, final String user, final callbackEvent callbackEvent) {
		// Loads the vCard of user@service and hands the VCard object to the callback. If no
		// logged-in connection is available, no callback is made.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if (aConn!=null){
					try {

						VCard vcard = new VCard();
						vcard.load(aConn, user+"@"+aConn.getServiceName());	
						callbackEvent_send(t,callbackEvent,true,1,vcard);

					}catch (Exception e) {
						setMsg(t, e);
						callbackEvent_send(t,callbackEvent,false,-1,ShareXMPP.lastMsg);
					}
				}
			}
		}).start();	
	}

	//设置个人信息
	public static void setUserVCard(final ShareContext t, final PersonInfo vcard,final callbackEvent callbackEvent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t);
				if (aConn!=null){
					try {
						callbackEvent_send(t,callbackEvent,true,1,ShareXMPP.lastMsg);
					}catch (Exception e) {
						setMsg(t, e);
						callbackEvent_send(t,callbackEvent,false,-1,ShareXMPP.lastMsg);
					}
				}
			}
		}).start();	
	}

	//获得头像Drawable
	public static Drawable getUserImage(ShareContext t, String user){
		// Runs synchronously on the caller's thread and blocks on the network, so it must not be
		// called on the Android main thread, which rejects network I/O. It returns the avatar
		// decoded by FormatTools, or null when there is no avatar or any step throws.
		XMPPTCPConnection aConn = getConn_Normal(t); 
		ByteArrayInputStream bais = null;
		Drawable drawable = null;
		VCard vcard = new VCard();
		try {
			// Registers the vCard provider so the vcard-temp reply is parsed into the VCard fields
			// that load fills in.
			ProviderManager.addIQProvider("vCard","vcard-temp", new VCardProvider());
			vcard.load(aConn, user + "@" + aConn.getServiceName());
			
			if(vcard == null || vcard.getAvatar() == null)return drawable;
			bais = new ByteArrayInputStream(vcard.getAvatar());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bais != null){
			drawable = FormatTools.getInstance().InputStream2Drawable(bais);
		}
		return drawable;
	}


	//向多个好友发送消息
	public static void sendChatMsg(final ShareContext t,final String[] sSendFriend,final String sSendMsg,final callbackEvent aCallbackEvent){
		// Sends the same text to each friend in turn, opening a new chat to friend@service for
		// every one. The first failure stops the loop, so earlier recipients have already received
		// the message when -5 (not connected) or -6 (other error) is reported. On success the
		// payload is the current lastMsg.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t); 
				if (aConn==null){
					callbackEvent_send(t,aCallbackEvent,false,-2,lastMsg);
					return;
				}
				try {
					for(String friend : sSendFriend){
						Message aMsg = new Message();
						aMsg.setBody(sSendMsg);
						// Sent as normal-type messages, so a receiver using addMessageListener
						// below, which forwards only chat-type messages, does not see them.
						aMsg.setType(Message.Type.normal);

						Chat chat = ChatManager.getInstanceFor(aConn).createChat(friend + "@" +aConn.getServiceName());
						chat.sendMessage(aMsg);
					}
					callbackEvent_send(t,aCallbackEvent,true,1,lastMsg);
				}catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
					setMsg(t, "发送数据失败("+e.getMessage()+")!");
					callbackEvent_send(t,aCallbackEvent,false,-5,lastMsg);					
				}
				catch (Exception ex){
					ex.printStackTrace();
					setMsg(t, "发送数据失败("+ex.getMessage()+")!");
					callbackEvent_send(t,aCallbackEvent,false,-6,lastMsg);		
				}
			}
		}).start();
	}

	//向好友发送消息
	public static void sendChatMsg(final ShareContext t, final String sSendFriend, final String sSendMsg, final callbackEvent aCallbackEvent){
		// Sends one message and reports success only when a reply arrives in the created chat.
		// Each incoming message on that chat fires the callback again with its body, and a
		// successful send alone produces no callback. Send failures report -5 (not connected) or
		// -6 (other error).
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Logined(t); 
				if (aConn==null){
					callbackEvent_send(t,aCallbackEvent,false,-2,lastMsg);
					return;
				}
				Message aMsg = new Message();
				aMsg.setBody(sSendMsg);
				aMsg.setType(Message.Type.normal);
				Chat chat = ChatManager.getInstanceFor(aConn).createChat(sSendFriend+"@"+aConn.getServiceName(), new ChatMessageListener() {
					@Override
					public void processMessage(Chat chat, Message message) {
						callbackEvent_send(t,aCallbackEvent,true,1,message.getBody());
					}
				});
				try {
					chat.sendMessage(aMsg);
				}catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
					setMsg(t, "发送数据失败("+e.getMessage()+")!");
					callbackEvent_send(t,aCallbackEvent,false,-5,lastMsg);					
				}
				catch (Exception ex){
					ex.printStackTrace();
					setMsg(t, "发送数据失败("+ex.getMessage()+")!");
					callbackEvent_send(t,aCallbackEvent,false,-6,lastMsg);		
				}

			}
		}).start();
	}

	//得到离线消息
	public static void getOfflineMessage(final ShareContext t, final ProcessOfflineMessage processer){
		// Fetches offline messages, groups them by the sender's bare address and hands the map to
		// the processor on the UI thread. For example "u1@host/phone" becomes the key "u1@host".
		// Any exception, including one from getting the connection, ends the thread silently and
		// the processor is never called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					OfflineMessageManager offlineManager = new OfflineMessageManager(getConn_Logined(t));
					Iterator<Message> it = offlineManager.getMessages().iterator();
					final Map<String, ArrayList<Message>> offlineMsgs = new HashMap<String,ArrayList<Message>>();
					while (it.hasNext()) { 
						Message message = it.next(); 
						System.out.println("收到离线消息, Received from 【" + message.getFrom() + "】 message: "  
								+ message.getBody());  
						String fromUser = message.getFrom().split("/")[0];
						if(offlineMsgs.containsKey(fromUser)){
							offlineMsgs.get(fromUser).add(message);
						}else{
							ArrayList<Message> temp = new ArrayList<Message>();
							temp.add(message);
							offlineMsgs.put(fromUser, temp);
						}
					}
					t.runAtMainUIThread(new Runnable() {
						@Override
						public void run() {
							processer.processMessage(offlineMsgs);
						}
					});
				} catch (Exception e) { 

				} 
			}
		}).start();
	}

	//收到一条消息时触发此接口
	public interface OnMessageReceived {
		/**
		 * Receives the sender, recipient and body of each incoming chat-type message, always on
		 * the UI thread.
		 */
		void onMessage(String from, String to, String message);
	}



	/**
	 * Gets a map from each sender's bare address to its offline messages, in the order the server
	 * returned them.
	 */
	public static interface ProcessOfflineMessage{
		void processMessage(Map<String, ArrayList<Message>> offlineMsgs);
	}


	/**
	 * Runs on the caller's thread and may connect and log in there. It attaches a message listener
	 * to every chat the ChatManager creates from then on, and forwards chat-type messages to the
	 * UI thread. Each call adds another listener, so calling it twice delivers every message
	 * twice.
	 */
	public static void addMessageListener(final ShareContext t,final OnMessageReceived onMessageReceived){
		XMPPTCPConnection aConn = getConn_Logined(t);
		if (aConn==null) return;

		ChatManager chatManager = ChatManager.getInstanceFor(aConn);                                              
		chatManager.addChatListener(
				new ChatManagerListener() {  
					@Override  
					public void chatCreated(Chat chat, boolean b) {  
						chat.addMessageListener(new ChatMessageListener() {  
							@Override  
							public void processMessage(Chat chat, final Message message) {  
								if (message.getType() == Message.Type.chat){
									t.runAtMainUIThread(new Runnable() { // 主线程
										@Override
										public void run() {
											onMessageReceived.onMessage(message.getFrom(),message.getTo(), message.getBody());   
										}
									});		
								}
							}  
						});  
					}  
				}
				);    

	}

	// 发送Json串
	public static void sendChatJson(final ShareContext t,final String sSendJson,final callbackEvent aCallbackEvent){
		new Thread(new Runnable() {
			@Override
			public void run() {
				XMPPTCPConnection aConn = getConn_Normal(t);
				if (aConn==null){
					callbackEvent_send(t,aCallbackEvent,false,-2,lastMsg);
					return;
				}
				// Sends JSON in a set IQ on a connection that need not be logged in. Codes: 1
				// result reply, -2 no connection, -3 no reply, -5 error reply, -6 not connected,
				// -7 other exception.
				IQ aPacket = new IQ("wechat", "wechat")   
				{  
					@Override 	 
					protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml){  
						// The builder arrives with the child element's start tag still open; the
						// '>' closes it, and a second wechat element holding the JSON is nested
						// inside, giving "<wechat xmlns='wechat'><wechat
						// xmlns=\"wechat\"><json>…</json></wechat></wechat>". The JSON is inserted
						// without escaping.
						xml.append('>');
						xml.append("<wechat xmlns=\"wechat\"><json>"+sSendJson+"</json></wechat>");  
						return xml;  
					} 
				};  

				aPacket.setType(IQ.Type.set);									
				aPacket.setTo(ShareXMPP.ServerIP);
				try {
					PacketCollector collector = aConn.createPacketCollectorAndSend(aPacket);
					IQ result = (IQ) collector.nextResult(); 
					collector.cancel();		
					if ( result == null ) {
						setMsg(t,"服务器没有返回任何信息!");
						callbackEvent_send(t,aCallbackEvent,false,-3,lastMsg);
					} else if ( result.getType() == IQ.Type.result) {
						setMsg(t,"接收数据成功!");
						callbackEvent_send(t,aCallbackEvent,true,1,lastMsg);
					} else if ( result.getType() == IQ.Type.error ){
						String sErr = result.getError().toString();
						setMsg(t,"发送数据失败("+ sErr +")!");
						callbackEvent_send(t,aCallbackEvent,false,-5,lastMsg);
					}
				}
				catch (SmackException.NotConnectedException e) {
					setMsg(t, e);
					callbackEvent_send(t,aCallbackEvent,false,-6,lastMsg);
				}catch (Exception e) {
					setMsg(t, e);	
					callbackEvent_send(t,aCallbackEvent,false,-7,lastMsg);
				}
			}
		}).start();
	}

	/**
	 * Shared result callback: sRet holds a message string, raw reply XML, a List<CupFriend> or a
	 * VCard, depending on the operation that reports through it.
	 */
	public interface callbackEvent{
		// 回调,在Ui主线程
		void onResult(final boolean isSuccess,final int iRet,final Object sRet);
	}
}
