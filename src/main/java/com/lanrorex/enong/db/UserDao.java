/*
 * Table and column name constants shared by DbUtils; COLUMN_NAME_ID holds the phone value used as
 * the friend key.
 */
package com.lanrorex.enong.db;

public class UserDao {
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_USER_ID = "user_id";
	public static final String COLUMN_NAME_ID = "username";
}
