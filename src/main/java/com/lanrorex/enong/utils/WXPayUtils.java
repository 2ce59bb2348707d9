/*
 * Declares a public class with no fields or methods.
 */
package com.lanrorex.enong.utils;

public class WXPayUtils {
}
