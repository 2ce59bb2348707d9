/*
 * Declares the custom permission string used for JPush messages.
 */
package com.lanrorex.enong;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lanrorex.enong.permission.JPUSH_MESSAGE";
    }
}
