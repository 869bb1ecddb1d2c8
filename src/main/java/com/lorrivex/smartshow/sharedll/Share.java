/*
 * Static helpers and shared global state: null-safe string comparisons, emptiness and format
 * checks, finding a value's position among arguments, and integer conversions that fall back to
 * zero. The public static fields act as process-wide slots, and the base activities in this
 * package raise PauseCount on resume and lower it on pause.
 */
package com.lorrivex.smartshow.sharedll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Share {

	public final static String CharEmpty = "";
	public static int PauseCount=0;
	public static boolean isCN=false;
	public static boolean isEN=false;
	public static String AppErr;
	public static ShareContext last=null;
	public static Activity lastActivity=null;
	public static Context lastContext=null;
    public static Application application=null;

	public static Activity getActivity(){
		return lastActivity;
	}
	public static Context getContext(){
		return lastContext;
	}
    /**
     * A null first argument yields false even when the second is also null.
     */
    public static boolean e(String sText1, String sText2){
        if(sText1!=null)return sText1.equals(sText2);
        else return false;
    }
    public static boolean e(Object sText1, String sText2){
        if(sText1!=null)return sText1.toString().equals(sText2);
        else return false;
    }
    public static boolean eCase(String sText1, String sText2){
        if(sText1!=null)return sText1.equalsIgnoreCase(sText2);
        else return false;
    }
    public static boolean eCase(Object sText1, String sText2){
        if(sText1!=null)return sText1.toString().equalsIgnoreCase(sText2);
        else return false;
    }
    /**
     * The pattern allows zero digits, so an empty string counts as numeric, and a null argument
     * throws.
     */
    public static boolean isNumStr(String sText){
		Pattern pattern = Pattern.compile("[0-9]*"); 
		Matcher isNum = pattern.matcher(sText);
		return isNum.matches();
	}
	/**
	 * Whitespace-only text counts as empty, and isHas below is its exact negation.
	 */
	public static boolean isEmpty(String sText) {
		return sText == null || sText.length() < 1 || sText.trim().length() < 1;
	}
	public static boolean isHas(String sText) {
		return sText != null && sText.length() > 0 && sText.trim().length() > 0;
	}
    public static boolean isTypePhone(String sPhoneNO){
    	// Accepts exactly eleven digits with a leading 1, because isNumStr rejects signs and
    	// spaces.
    	return (sPhoneNO!= null)&&(sPhoneNO.length()==11)&&isNumStr(sPhoneNO)&&sPhoneNO.startsWith("1");
    }
    public static boolean isTypeEmail(String email) {
    	String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"; 
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		boolean isMatched = matcher.matches();
		return isMatched;
    }
	/**
	 * Returns the index of the first argument equal to sCheckValue, or -1; for example,
	 * valueOf("b", "a", "b") gives 1. A null sCheckValue throws.
	 */
	public static int valueOf(String sCheckValue, String ... args) {
		int i=0;
		for (String aValue : args) {
			if (sCheckValue.equals(aValue)) {
				return i;
			}
			++i;
		}
		return -1;
	}
    public static String intToStr(int iValue){
        return Integer.toString(iValue);
    }	
	/**
	 * Any parse failure, including null or overflow, returns 0, so a caller cannot tell "0" from
	 * bad input.
	 */
	public static int strToInt(String sText){
		int i=0;
		try{
			i=Integer.parseInt(sText);
		}catch(Exception ex){
			
		}
		return i;
	}
}
