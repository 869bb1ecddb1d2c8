/*
 * Reads and writes one boolean per cup string, passing false as the default when reading.
 */
package com.lorrivex.smartshow.utils;

import com.lorrivex.smartshow.sharedll.s;

public class TestDataUtils {
	 static public boolean getCupNetConfig(String cup){
		return s.readBool(cup, false);
	 }
	 static public void setCupNetConfig(String cup, boolean bConnect){
		s.saveBool(cup, bConnect);
	 }
}
