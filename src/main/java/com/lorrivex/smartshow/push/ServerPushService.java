/*
 * A service that keeps a background thread reading lines from a TCP socket and hands each line to
 * a main-thread Handler. The Handler toasts each line, and when a line carries a connect_success
 * JSON object it registers the received client_id over HTTP, together with the static authID and
 * userToken. onStartCommand sets up the shared notification builder, manager and PendingIntent,
 * then starts the reader through kmfs. The reading flag blocks a second reader, and onDestroy
 * clears it and closes the socket to end the loop. startSocketNow starts a second path, MyThread,
 * which reads from SocetUtils.in instead, posts a notification with a new ID for each line, and
 * passes the line to the same Handler.
 */
package com.lorrivex.smartshow.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.UI.TabMain;
import com.lorrivex.smartshow.utils.ShareHttp;
import com.lorrivex.smartshow.utils.SocetUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.json.JSONObject;

public class ServerPushService extends Service {
	private MessageThread messageThread=null;				//定义消息通知遍历所用的Thread
    private Intent messageIntent=null;			            //定义消息通知点击以后所调转的意图
    private PendingIntent messagePendingIntent=null;		//定义消息通知中心所用的PendingIntent
    
    /**
     * These are shared by all instances; startSocketNow reads them when it first builds MyThread,
     * and attestationUseFromService reads them for each registration.
     */
    public static String authID = null;
    public static String userToken = null;
    public static String userCup = null;
    
    /**
     * Incremented after each notify, starting at 1000, so every notification gets a fresh ID and a
     * later one does not replace an earlier one.
     */
    private int messageNotificationID=1000;		  		    //消息通知ID，每条新消息ID都不同，确保每条消息都能正确的提醒用户
	private Notification.Builder messageNotification=null;  //实例化消息通知消息
	private NotificationManager messageNotificationManager=null;  // 通知管理器
 
	public MyThread thread;
	
    @Override
    public void onCreate() {
        super.onCreate();

        Daemon.run(this, ServerPushService.class, 120);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        // MyThread and MessageThread use the builder and manager fields, so these must be set
        // before either thread runs.
        messageNotification=new Notification.Builder(this);
        //设置消息通知的图标
        messageNotification.setSmallIcon(R.drawable.index_logo);
        //设置消息通知的滚动显示字符串
        messageNotification.setTicker("新消息");
        //实例化消息通知服务
		messageNotificationManager =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		//点击通知转向获取意图裕兴构造
		messageIntent = new Intent(ServerPushService.this,TabMain.class);
		messagePendingIntent = PendingIntent.getActivity(ServerPushService.this, 0,messageIntent,0);
        
        // 开启推送
        kmfs();
        
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
    public IBinder onBind(Intent intent) 
    {
        // Returning null means clients cannot bind, so the service runs only in started mode.
        return null;
    }
	
	/**
	 * Created when the service is constructed on the main thread, so handleMessage runs there and
	 * can show toasts; both reader threads post their lines here with what set to 1.
	 */
	Handler handler=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			String content=(String) msg.obj;
			Toast.makeText(ServerPushService.this,"收到的是什么信息:"+content,Toast.LENGTH_LONG).show();
			//收到长连接返回的消息
			if(content!=null){
				// Only lines containing connect_success are parsed; for
				// {"client_id":"abc","type":"connect_success"} this registers "abc", while a line
				// that is not a JSON object or lacks client_id throws and is only logged.
				if(content.contains("connect_success")){
					try {
						Toast.makeText(ServerPushService.this,"什么东西:"+content,Toast.LENGTH_LONG).show();
						JSONObject jsonObject=new JSONObject(content);
						//消息id
						String cleint_id=jsonObject.getString("client_id");
						//本地通过http请注册
						attestationUseFromService(cleint_id);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		};
		
	};
	
	
	
	
    public String getServerMessage() {
    	
    	return "yes";
    }

    /**
     * 开启后台通知主线程
     */
    public void startSocketNow()
    {
    	// MyThread is built once with the authID and userToken present at that moment, so later
    	// changes to those statics do not reach it; isStarted prevents a second start(), which
    	// Thread would reject.
    	if(thread == null)
    		thread = new MyThread(authID, userToken);
		if ( !thread.getIsStarted() )
		{
    		thread.start();
		}
    }
    
    private class MyThread extends Thread
	{
		private String mobile;
		private String token;
		private boolean isPaused = false;
		private boolean isStarted = false;
		
		public MyThread(String mobile, String token)
		{
			this.mobile = mobile;
			this.token = token;
		}
		public void setPaused()
		{
			this.isPaused = true;
		}
		public void setResume()
		{
			this.isPaused = false;
		}
		public boolean getIsStarted()
		{
			return this.isStarted;
		}
		@Override
		public synchronized void start()
		{
			// The flags are set before super.start so that getIsStarted already returns true when
			// start returns.
			this.isStarted = true;
			this.isPaused = false;
			super.start();
		}
		@Override
		public void run()
		{
			super.run();
			// Connects once before the loop; a null readLine means the stream ended, and the loop
			// then reconnects with the same credentials.
			SocetUtils.socketInit(mobile, token);
			while (true)
			{
				try
				{
					// Each round sleeps ten seconds before a blocking read, so at most one line is
					// handled per round.
					Thread.sleep(10000);
					String temp= SocetUtils.in.readLine();
					if(temp!=null){
						messageNotification.setContentText("内容");
						//设置消息通知显示的标题
						messageNotification.setContentTitle("新消息");
						//设置同时使用默认铃声和震动
						messageNotification.setDefaults(-1);
						Notification notification=messageNotification.build();
						//发送通知
						messageNotificationManager.notify(messageNotificationID, notification);
						//改变消息ID
						messageNotificationID++;
						// readLine strips the line terminator, so a newline is appended before the
						// line is passed to the Handler.
						temp=temp+"\n";
						handler.sendMessage(handler.obtainMessage(1,temp));
					}else{
						SocetUtils.socketInit(mobile, token);
					}
					
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
    
	  
	/** 
     * 一直在执行该线程，该线程会调用getServerMessage()方法来检测是否发布了消息。
     * 如果有的话，则会发布一个通知消息至信息中心
     *
     */
	class MessageThread extends Thread 
	{
		/**
		 * Clearing this ends the loop once the current sleep and check finish.
		 */
		public boolean isRunning=true;
		@Override
		public void run() 
		{
			while(isRunning) 
			{
				try {
					Thread.sleep(10000);
					//加入调用判断
					if(getServerMessage().equals("yes")) {//如果有消息通知
						//设置消息通知显示的内容
						messageNotification.setContentText("内容");
						//设置消息通知显示的标题
						messageNotification.setContentTitle("新消息");
						//设置同时使用默认铃声和震动
						messageNotification.setDefaults(-1);
						Notification notification=messageNotification.build();
						//发送通知
						messageNotificationManager.notify(messageNotificationID, notification);
						//改变消息ID
						messageNotificationID++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

    /**
     * 注册token 和 clientid
     * @param client_id
     */

	public void attestationUseFromService(String client_id){

        // The client_id from the connect_success message is sent with the static credentials and
        // fixed platform and user-type values.
        WebSiteParamsNoToken params = new WebSiteParamsNoToken();
        String url="https://push.cupnotice.example/Auth/auth.php";
        params.put("client_id",client_id);
        params.put("auth_id",authID);
        params.put("token",userToken);
        params.put("platform","android");
        params.put("user_type","app");
        params.put("ids","111");

        // The reply is only toasted and parsed as JSON, and the parsed object is not kept; a reply
        // that is not JSON just logs a stack trace.
        ShareHttp.post_Async(url, params, new ShareHttp.CallBackStringEvent(){
            public void onEvent(String sRet)
            {
            	Toast.makeText(ServerPushService.this,"什么东西:",Toast.LENGTH_LONG).show();

                try {

                    new JSONObject(sRet);

                } catch (Exception e) {


                    e.printStackTrace();

                }
            }
        });

    }
	
	
	////////////////////////////////////////////////////////////////////接收消息
	
	
	
	
	
	// 读写
	BufferedReader in = null;
	/**
	 * These three are owned by the kmfs reader thread, which opens them together when all are null
	 * and clears them together when the server ends the stream, so the next round reconnects.
	 */
	PrintWriter out = null;
	Socket socket = null;
	/**
	 * The field is volatile so the reader thread sees the false written by onDestroy on another
	 * thread.
	 */
	volatile boolean reading = false;  // one reader thread at a time; onDestroy stops it
	
	/**
	 * 开启读内容
	 */
	private void kmfs() {
        // Returning early stops repeated onStartCommand calls from starting a second reader while
        // one is running.
        if (reading)
            return;
        reading = true;
        new Thread() {
            public void run() {
                while (reading) {
                    try {
                        // The five-second pause also comes before the first connect; if the Socket
                        // constructor throws, all three fields stay null and the next round tries
                        // to connect again.
                        sleep(5000);
                        if (socket == null && in == null && out == null) {
                            String ip = "192.168.0.111";//服务器端的地址
                            socket = new Socket(ip, 5600);
                            in = new BufferedReader(new InputStreamReader(
                                    socket.getInputStream(), "UTF-8"));
                            out = new PrintWriter(new BufferedWriter(
                                    new OutputStreamWriter(
                                            socket.getOutputStream())), true);
                        }
                        // readLine blocks until a whole line arrives or the stream ends; null
                        // means the server closed its side.
                        String temp = in.readLine();// 服务器端的数据
                        if (temp != null) {
                            temp = temp + "\n";
                            handler.sendMessage(handler.obtainMessage(1,
                                    temp));
                        } else { // the server closed the stream: connect again next round
                            socket.close();
                            socket = null;
                            in = null;
                            out = null;
                        }
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag ends the loop after the current round, and closing the socket makes a
        // blocked readLine throw, so the thread gets there sooner.
        reading = false;
        try {
            if (socket != null)
                socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
	
	
	/**
	 * Adds nothing to ShareHttp.HttpParams; it only gives the registration parameters their own
	 * type.
	 */
	static class WebSiteParamsNoToken extends ShareHttp.HttpParams {
	  public WebSiteParamsNoToken()
	  {
		  super();
	  }
	 }
 
}
