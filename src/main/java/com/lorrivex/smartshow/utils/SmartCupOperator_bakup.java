/*
 * Sends smart-cup queries over ShareXMPP and turns the replies into callback values. getState
 * sends a chat message and parses a JSON array of device readings. The two load methods send XML
 * queries and parse XML replies, either into hourly totals for one day or into a list of dated
 * totals. getState and loadWaterDrankByDate each remember the last raw reply they applied and
 * ignore an identical one, and setResume clears both. An invalid cup uid, a failed send or a parse
 * error means the callback is not called.
 */
package com.lorrivex.smartshow.utils;

import android.util.Log;
import android.util.Xml;

import com.lorrivex.smartshow.ShareXMPP;
import com.lorrivex.smartshow.model.DrankDateValue;
import com.lorrivex.smartshow.sharedll.ShareContext;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class SmartCupOperator_bakup {
	final String TAG = "SmartCupOperator";
	ShareContext context;
	
	public SmartCupOperator_bakup(ShareContext context) {
		this.context = context;
	}
	
	/**
	 * Clears both reply caches, so the next reply from getState or loadWaterDrankByDate is parsed
	 * even if it matches the one before the pause.
	 */
	public void setResume() {
		lastestWaterDrankToday = "";
		lastestGetState = "";
	}
	
	public void setPause() {
	}
	
	/**
	 * Raw text of the last getState reply that was parsed and delivered. It is used only to skip
	 * unchanged replies.
	 */
	String lastestGetState = "";
	
	/**
	 * batteryLavel arrives as a percentage from 0 to 100, already adjusted for the charging state.
	 */
	public interface OnGetStateResult {
		void onResult(int waterTemperature, int waterLavel, int waterTDS, int batteryLavel, boolean isCharging);
	}
	
	public void getState(String cupUid, final OnGetStateResult onGetStateResult){
		// If the uid fails the check, the method returns without sending anything or calling back.
		if(!CommonUtils.checkCupUid(cupUid)) return;
		String sSendData =  "{\"get\",\"state\"}";
		ShareXMPP.sendChatMsg(context, cupUid, sSendData, new ShareXMPP.callbackEvent() {

			@Override
			public void onResult(boolean success, int iRet, Object sRet) {
				if(success) {
					if(sRet!=null){
						context.tip("获取到测试数据:" + sRet);
						Log.d("sendChatMsg.onResult1", sRet.toString());
						// A reply identical to the last delivered one is dropped, so the UI is not
						// redrawn with the same values.
						if(lastestGetState.equals(sRet)) {
							Log.d(TAG, "getState无变化,放弃更新");
							return;
						}
						
						// The expected reply looks like {"getState",["25","80","120","600","1"]}.
						// For that reply, sJsonData becomes the array between the 12-character
						// prefix and the first closing brace.
						int iPosStart = sRet.toString().indexOf("{\"getState");
						if(iPosStart >= 0){
							int iPosEnd = sRet.toString().indexOf("}") + 1;
							if(iPosEnd >= iPosStart){
								// skip the leading {"getState", and the closing brace
								String sJsonData = sRet.toString().substring(iPosStart + 12, iPosEnd - 1);
								
								JSONArray aAttr;
								try {
									aAttr = new JSONArray(sJsonData);
								} catch (JSONException e) {
									e.printStackTrace();
									return;
								}
								try {
									// All five elements are read with getString and then
									// converted, so the array must hold at least five entries.
									int waterTemperature = Integer.valueOf(aAttr.getString(0)); //水温
									int waterLevel = Integer.valueOf(aAttr.getString(1)); //水线
									int waterTDS = Integer.valueOf(aAttr.getString(2)); //水TDS值
									double batteryLevel = Double.valueOf(aAttr.getString(3)); //电池电量值
									// raw value is clamped to 540..640 and mapped to a percentage
									if(batteryLevel < 540) batteryLevel = 540;
									if(batteryLevel > 640) batteryLevel = 640;
									// Worked example: a raw reading of 600 gives (600-540)/100*100
									// = 60 percent. A reading of 700 is clamped to 640 and gives
									// 100.
									batteryLevel = (batteryLevel - 540) / 100 * 100;
									String ischarging = aAttr.getString(4); //是否充电
									// The charging flag is "1" or "2". Any other value means not
									// charging.
									boolean isCharging = ischarging.equals("1") || ischarging.equals("2");
									
									// A full battery shows 99 while the flag is "1" and 100 only
									// when the flag is "2". For example, a raw 650 with flag "1"
									// is reported as 99.
									if(isCharging && batteryLevel == 100) {
										if(!ischarging.equals("2"))
											batteryLevel = 99;
									}

									onGetStateResult.onResult(waterTemperature, waterLevel, waterTDS, (int)batteryLevel, isCharging);
									// The cache is updated only after the callback returns, so a
									// reply that failed to parse is not remembered.
									lastestGetState = sRet.toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
						
					}
				}else {
					context.tip("服务器连接已被断开");
				}
			}});
		
	}
	
	public interface OnWaterDrankByDate {
		void onResult(int[] waterValues, int maxValue, int todayTotal);
	}
	
	/**
	 * Raw text of the last day reply handled by loadWaterDrankByDate. Unlike lastestGetState, it
	 * is set before parsing starts.
	 */
	String lastestWaterDrankToday = "";
	
	/**
	 * Queries one day's drinking records for sGetDate. The callback gets 24 hourly sums in ml, the
	 * largest hourly sum and the day's total.
	 */
	public void loadWaterDrankByDate(String cupUid,String sGetDate, final OnWaterDrankByDate onWaterValues){
		if(!CommonUtils.checkCupUid(cupUid)) return;
		ShareXMPP.sendData_Logined(context,
			 "<cup type='one' xmlns='zoujq:cup:drink'><UID>" + cupUid + "</UID><date>" + sGetDate + "</date></cup>",
			 "获取服务器数据失败!", new ShareXMPP.callbackEvent() {
				 
				@Override
				public void onResult(boolean success, int iRet, Object sRet) {
					Log.d("ShareXMPP.GetOneDay", "onResult: " + sRet);
					if(success) {
						if(lastestWaterDrankToday.equals(sRet)) {
							Log.d(TAG, "GetOneDay无变化,放弃更新");
							return;
						}
						int[] hourDrankValues = new int[24];
						int maxHourDrankValue = 0;
						int todayTotalWater = 0;
						// Because the cache is set before parsing, an identical reply that later
						// fails to parse is ignored on the next call.
						lastestWaterDrankToday = sRet.toString();
						
						
						
						try {
							XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
							parser.setInput(new ByteArrayInputStream(sRet.toString().getBytes("UTF-8")), "UTF-8");
							int eventType = parser.getEventType(); //获取事件类型
							while (eventType != XmlPullParser.END_DOCUMENT){ //通过while循环不断读取标签内容，直至文档结束，才会退出循环
							switch(eventType) {
								case XmlPullParser.START_DOCUMENT:
									for(int i=0;i < hourDrankValues.length;i++)
										hourDrankValues[i] = 0;
								break;
								case XmlPullParser.START_TAG:
									String tagName = parser.getName(); //获取解析器当前指向的元素的名称
									// Each <dateTime value="millis">ml</dateTime> element adds its
									// ml to the day total and to the bucket for its local hour.
									// For example, 200 ml at 08:15 and 150 ml at 08:40 give bucket
									// 8 = 350, max 350 and total 350.
									if ("dateTime".equals(tagName)) {
										long drinkTime = Long.valueOf(parser.getAttributeValue(null, "value"));
										int drinkWater = Integer.valueOf(parser.nextText()); // 获取当前解析器所指向的结束标签的内容即ml值
										
										todayTotalWater += drinkWater;
										
										Calendar calendar = Calendar.getInstance();
										// The hour comes from Calendar.getInstance(), so records
										// are bucketed in the device's default time zone.
										calendar.setTimeInMillis(drinkTime);
										
										int hour = calendar.get(Calendar.HOUR_OF_DAY);
										hourDrankValues[hour] += drinkWater;
										if(hourDrankValues[hour] > maxHourDrankValue)
											maxHourDrankValue = hourDrankValues[hour];
									} 
								break;
								case XmlPullParser.END_TAG: //跳出子标签
									if ("dateTime".equals(parser.getName())) {
										
									}
									break;
								default:
									break;
								}
								eventType = parser.next();
							}
							// The callback runs only once the whole document has been read. Any
							// exception, such as a non-numeric value or a missing attribute, drops
							// the whole result.
							onWaterValues.onResult(hourDrankValues, maxHourDrankValue, todayTotalWater);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("SmartCupOperator", "xml格式错误,在loadWaterDrankByDate()" + e.getMessage());
						}						
						
					}
				}});
		
	}
	
	
	public interface OnWaterDrankByDuringDates {
		void onResult(List<DrankDateValue> waterDrankDuringDates);
	}
	
	/**
	 * Queries a date range. Each <date value="millis">ml</date> in the reply becomes one
	 * DrankDateValue, in document order. No reply cache is kept here, so every successful reply is
	 * delivered.
	 */
	public void loadWaterDrankByDuringDates(String cupUid,
			String fromDate, String endDate,
			final OnWaterDrankByDuringDates onWaterDrankByDuringDates){

		if(!CommonUtils.checkCupUid(cupUid)) return;
		ShareXMPP.sendData_Logined(context,
			 "<cup type='some' xmlns='zoujq:cup:drink'><UID>" + cupUid + "</UID><dateStart>" + fromDate
			 + "</dateStart><dateEnd>" + endDate
			 + "</dateEnd></cup>",
			 "获取服务器数据失败!", new ShareXMPP.callbackEvent() {
				 
				@Override
				public void onResult(boolean success, int iRet, Object sRet) {
					Log.d("ShareXMPP.GetSomeDay", "onResult: " + sRet);
					if(success) {
						List<DrankDateValue> listDrankDateValue = new ArrayList<DrankDateValue>();

						try {
							// A single Calendar is reused for all entries. getTime returns a new
							// Date each call, so the entries don't share a Date object.
							Calendar calendar = Calendar.getInstance();
							XmlPullParser parser = Xml.newPullParser();
							parser.setInput(new ByteArrayInputStream(sRet.toString().getBytes("UTF-8")), "UTF-8");
							int eventType = parser.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT){ //通过while循环不断读取标签内容，直至文档结束，才会退出循环
								switch(eventType) {
									case XmlPullParser.START_TAG:
										String tagName = parser.getName();
										if ("date".equals(tagName)) {
											long drinkTime = Long.valueOf(parser.getAttributeValue(null, "value"));
											calendar.setTimeInMillis(drinkTime);
											int drinkWater = Integer.valueOf(parser.nextText()); // 获取当前解析器所指向的结束标签的内容即ml值
											DrankDateValue dateValue = new DrankDateValue(calendar.getTime(), drinkWater
													);
											listDrankDateValue.add(dateValue);
										} 
									break;
									case XmlPullParser.END_TAG: //跳出子标签
										if ("dateTime".equals(parser.getName())) {
											
										}
										break;
								}
								eventType = parser.next();
							}
							onWaterDrankByDuringDates.onResult(listDrankDateValue);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("SmartCupOperator", "xml格式错误,在loadWaterDrankByDate()" + e.getMessage());
						}						
						
					}
				}});
		
	}
}
