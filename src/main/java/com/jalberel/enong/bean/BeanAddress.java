/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.jalberel.enong.bean;

public class BeanAddress {
	
	
}
