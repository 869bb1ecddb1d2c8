/*
 * Utility class with no members.
 */
package com.lorrivex.smartshow.utils;

public class ViewUtils {
}
