/*
 * Reads and writes friend and chat_message rows through one SQLiteDatabase and one DBHelper kept
 * in static fields, so every caller shares the same handle. Each static operation first calls
 * openDB, which builds a new helper and writable database and overwrites those fields, then runs
 * its SQL. Inserts and deletes close the database when done. The query methods turn cursors into
 * Friend and ChatMsgEntity lists and close the cursor but leave the database open.
 */
package com.lorrivex.smartshow.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrivex.smartshow.chat.ChatMsgEntity;
import com.lorrivex.smartshow.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class DBManager 
{
	private static SQLiteDatabase db;
	private static DBHelper helper;
	public DBManager(Context context) 
	{
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();     
	}
	
	/**
	 * Replaces both shared fields, so after this call db no longer points to the handle from an
	 * earlier call.
	 */
	public static void openDB(Context c){
		helper = new DBHelper(c);
		db = helper.getWritableDatabase();
	}
	
	public static void add(Context context ,List<Friend> persons) 
	{  
		openDB(context);
	   // All inserts share one transaction. If any execSQL throws, endTransaction runs without
	   // setTransactionSuccessful and no row from the list is kept. An empty list commits nothing.
	   db.beginTransaction();
	   try 
	   {  
	       for (Friend person : persons) 
	       {  
	           // Values are positional and follow the CREATE TABLE column order after _id. The
	           // leading null lets AUTOINCREMENT assign _id.
	           db.execSQL("INSERT INTO friend VALUES(null, ?, ?, ?, ?, ?, ?,?)", new Object[]{person.getNick_name(),person.getAuth_id(),person.getPicture_url(),person.getPhone(),person.getAddress(),person.getSync(),person.getRemark()});  
	       }  
	       db.setTransactionSuccessful();
		} 
	   finally  
		{  
	       db.endTransaction();
	       db.close();
		}  
	} 
	
	public static void addChat(Context context ,List<ChatMsgEntity> chatMsgEntities) 
	{  
		openDB(context);
	   db.beginTransaction();
	   try 
	   {  
	       for (ChatMsgEntity msg : chatMsgEntities) 
	       {  
	           db.execSQL("INSERT INTO chat_message VALUES(null, ?,?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{msg.getDate(),msg.getDateTime(),msg.getMsg_type(),msg.getFrom_to(),msg.getText_content(),msg.getTitle(),msg.getLink_url(),msg.getPicture_url(),msg.getSync()});  
	       }  
	       db.setTransactionSuccessful();
		} 
	   finally  
		{  
	       db.endTransaction();
	       db.close();
		}  
	} 
	public static void deleteFriend(Context context ,String sync) 
	{  
		openDB(context);
	   // String.valueOf turns a null sync into the text "null", so the delete then matches rows
	   // that store that text.
	   db.delete("friend","sync= ?", new String[]{String.valueOf(sync)});  
	   db.close();
	} 
	public static void deleteChatMsg(Context context ,String sync) 
	{  
		openDB(context);
	   db.delete("chat_message","sync= ?", new String[]{String.valueOf(sync)});  
	   db.close();
	} 	
	
	public static List<Friend> query(Context context) 
	{  
	   ArrayList<Friend> persons = new ArrayList<Friend>();  
	   Cursor c = queryTheCursor(context);  
	   while (c.moveToNext())
	   {  
		   Friend person = new Friend();  
	       person.set_id(c.getInt(c.getColumnIndex("_id")));  
	       person.setNick_name(c.getString(c.getColumnIndex("nick_name")));  
	       person.setAuth_id(c.getString(c.getColumnIndex("auth_id")));  
	       person.setPicture_url(c.getString(c.getColumnIndex("picture_url")));  
	       person.setPhone(c.getString(c.getColumnIndex("phone")));  
	       person.setAddress(c.getString(c.getColumnIndex("address")));  
	       person.setSync(c.getString(c.getColumnIndex("sync")));  
	       person.setRemark(c.getString(c.getColumnIndex("remark")));  
	       persons.add(person);  
	   } 
	   c.close(); 
	   
	   return persons;  
	} 
	
	public static List<ChatMsgEntity> queryChatMsg(Context context,int endD) 
	{  
	   ArrayList<ChatMsgEntity> chatMsgEntities = new ArrayList<ChatMsgEntity>();  
	   Cursor c = queryTheCursorChatMsg(context,endD);  
	   while (c.moveToNext())
	   {  
		   ChatMsgEntity chatMsgEntity = new ChatMsgEntity();  
		   chatMsgEntity.set_id(c.getInt(c.getColumnIndex("_id")));
		   chatMsgEntity.setDate(c.getString(c.getColumnIndex("date")));
		   chatMsgEntity.setDateTime(c.getString(c.getColumnIndex("dateTime")));
		   // msg_type and from_to are stored as text but read with getInt, so SQLite converts
		   // them, and text that is not a number reads as 0.
		   chatMsgEntity.setMsg_type(c.getInt(c.getColumnIndex("msg_type")));
		   chatMsgEntity.setFrom_to(c.getInt(c.getColumnIndex("from_to")));
		   chatMsgEntity.setText_content(c.getString(c.getColumnIndex("text_content")));
		   chatMsgEntity.setTitle(c.getString(c.getColumnIndex("title")));
		   chatMsgEntity.setLink_url(c.getString(c.getColumnIndex("link_url")));
		   chatMsgEntity.setPicture_url(c.getString(c.getColumnIndex("picture_url")));
		   chatMsgEntity.setSync(c.getString(c.getColumnIndex("sync")));
	       chatMsgEntities.add(chatMsgEntity);  
	   } 
	   c.close(); 
	   return chatMsgEntities;  
	} 
	 
	public static Cursor queryTheCursor(Context c) 
	{  
		openDB(c);
		Cursor c1 = db.rawQuery("SELECT * FROM friend", null);
	   return c1;  
	} 
	
	public static Cursor queryTheCursorChatMsg(Context c,int endD) 
	{  
		openDB(c);
		// The inner query keeps the endD rows with the largest sync values, and the outer query
		// returns them in ascending order. With endD = 20 and 50 rows, rows ranked 1 to 20 by
		// descending sync come out ranked 20 down to 1. sync is text, so this is text order.
		Cursor c1 = db.rawQuery("SELECT * FROM ( SELECT * FROM ( SELECT * FROM chat_message ORDER BY sync DESC  LIMIT 0 , "+endD+" )A )B  ORDER BY sync ASC", null);
	   return c1;  
	}
	
	
	/**
	 * Closes the static handle, which also closes the database for every other caller still using
	 * db.
	 */
	public void closeDB() 
	{  
	   db.close();  
	} 
	
	
	public static void deleteDatabase(Context c){
		openDB(c);
		db.execSQL("DELETE FROM friend");
		db.execSQL("DELETE FROM chat_message");
		db.close();
	}
}
