/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorrivex.smartshow;

public class ShareRealtekConfig {
}
