/*
 * Wraps one SQLite database from DbOpenHelper behind a single process-wide instance and serves two
 * kinds of data: friend rows in the UserDao table and a three-level area hierarchy in the all_area
 * table. The generic query, insert, delete and update methods work on the UserDao table, and one
 * query overload takes any table. insertAFriend and getAFriend build an upsert and a lookup on top
 * of those methods, keyed by phone. addArea seeds all_area from a bundled SQL asset on a
 * background thread when no top-level rows exist, and the getAll* methods read that hierarchy one
 * level at a time.
 */
package com.lanrorex.enong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.easeui.domain.EaseUser;
import com.jalberel.enong.bean.BeanArea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DbUtils {
	
	private DbOpenHelper helper;
	/**
	 * Created lazily on the first getDbUtils call; later calls return this same object and ignore
	 * the context they pass.
	 */
	private static DbUtils dbUtils;
	private DbUtils(Context context) {
		helper = DbOpenHelper.getInstance(context);
	}
	
	public static DbUtils getDbUtils(Context context) {
		if(dbUtils == null) {
			dbUtils = new DbUtils(context);
			
		} 
		
		return dbUtils;
	}
	
	/**
	 * The query overloads return an open cursor that the caller must close; the database itself is
	 * left open here.
	 */
	public Cursor query(String[]  columns, String selection,String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		Cursor cursor = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		cursor = db.query(UserDao.TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
		return cursor;

	}
	
	public Cursor query(String[]  columns, String selection,String[] selectionArgs) {
		Cursor cursor = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		cursor = db.query(UserDao.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
		return cursor;
	}
	
	public Cursor query(String table_name,String[]  columns, String selection,String[] selectionArgs) {
		Cursor cursor = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		cursor = db.query(table_name, columns, selection, selectionArgs, null, null, null);
		return cursor;
	}
	
	/**
	 * Each write method closes the database handle after its call, and the next call reopens it
	 * through the helper.
	 */
	public void insert(ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert(UserDao.TABLE_NAME, null, values);

		db.close();

	}
	
	public void delete(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(UserDao.TABLE_NAME, whereClause, whereArgs);

		db.close();

	}
	
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(UserDao.TABLE_NAME, null, null);

		db.close();

	}
	
	public void update(ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.update(UserDao.TABLE_NAME, values, whereClause, whereArgs);
		
		db.close();
	
	}
	
	/**
	 * Returns the rows whose pid is '0', taking column 1 as pId and column 3 as name. Only the
	 * first item gets flag set to true, so rows A, B, C give flags true, false, false. An empty
	 * table gives an empty list.
	 */
	public ArrayList<BeanArea> getAllProvice() {
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<BeanArea> provices = new ArrayList<BeanArea>();
		Cursor cursor = db.rawQuery("select * from all_area where pid = '0'", null);
		int index = 0;
		while (cursor.moveToNext()) {
			BeanArea sp = new BeanArea();
			sp.pId = cursor.getString(1);
			sp.name = cursor.getString(3);
			if(index++==0)
			{
				sp.flag = true;
			}

			provices.add(sp);
		}
		cursor.close();
		db.close();
		return provices;
	}
	
	/**
	 * Lists the rows whose pid equals the given id, mapping column 1 to cId and column 2 to pId. A
	 * pId from getAllProvice can be passed straight in. The first item is flagged as in
	 * getAllProvice.
	 */
	public ArrayList<BeanArea> getAllCity(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<BeanArea> provices = new ArrayList<BeanArea>();
		Cursor cursor = db.rawQuery("select * from all_area where pid = ?",new String[]{id});
		int index=0;
		while (cursor.moveToNext()) {
			BeanArea sp = new BeanArea();
			sp.pId = cursor.getString(2);
			sp.cId = cursor.getString(1);
			sp.name = cursor.getString(3);
			if(index++==0)
			{
				sp.flag = true;
			}

			provices.add(sp);
		}
		cursor.close();
		db.close();
		return provices;
	}
	
	/**
	 * Third level: queries the children of area.cId, carries the caller's pId down, and maps
	 * column 2 to cId and column 1 to aId.
	 */
	public ArrayList<BeanArea> getAllCity(BeanArea area) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<BeanArea> provices = new ArrayList<BeanArea>();
		Cursor cursor = db.rawQuery("select * from all_area where pid = ?",new String[]{area.cId});
		int index=0;
		while (cursor.moveToNext()) {
			BeanArea sp = new BeanArea();
			sp.pId = area.pId;
			sp.cId = cursor.getString(2);
			sp.aId = cursor.getString(1);
			sp.name = cursor.getString(3);
			if(index++==0)
			{
				sp.flag = true;
			}

			provices.add(sp);
		}
		cursor.close();
		db.close();
		return provices;
	}
	
	/**
	 * 向表中插入一个好友，已存在则更新
	 */
	public synchronized void insertAFriend(String user_id,String nickName,String phone,String avatar,String oid){
			// Upsert keyed on the phone value stored in COLUMN_NAME_ID: an existing row is updated
			// in place, otherwise a new row is inserted. The method is synchronized, so concurrent
			// calls through this instance run the check and the write one at a time.
			ContentValues values = new ContentValues();
			values.put(UserDao.COLUMN_NAME_NICK, nickName);
			values.put(UserDao.COLUMN_NAME_AVATAR, avatar);
			values.put(UserDao.COLUMN_NAME_ID, phone);
			values.put(UserDao.COLUMN_NAME_USER_ID, user_id);
			values.put("oid", oid);
			Cursor cursor = this.query(null, UserDao.COLUMN_NAME_ID + "=?", new String[]{phone});
			if(cursor.moveToNext()){
				this.update(values, UserDao.COLUMN_NAME_ID+"=?", new String[]{phone});				
			} else{
				this.insert(values);
			}	
			cursor.close();	
		}
	
	/**
	 * Returns null when no row matches the phone; otherwise returns an EaseUser built from the
	 * nick, avatar, oid and user id columns. The cursor is closed on both branches.
	 */
	public synchronized EaseUser getAFriend(String phone){
		EaseUser user = null;
		Cursor cursor = this.query(null, UserDao.COLUMN_NAME_ID + "=?", new String[]{phone});
		if(cursor.moveToNext()){
			
			String nickName = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_NICK));
			String avatar = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_AVATAR));
			user  = new EaseUser(phone);
			user.setNick(nickName);
			user.setAvatar(avatar);
			user.onwerId =cursor.getString(cursor.getColumnIndex("oid"));
			user.app_user_id = cursor.getString(cursor.getColumnIndex(UserDao.COLUMN_NAME_USER_ID));
			cursor.close();
		}else{
			cursor.close();
		}
		return user;
	}
	
	/**
	 * Seeds all_area only when the count of pid '0' rows is zero, so calls made after a completed
	 * load do nothing.
	 */
	public void addArea(final Context context){
		final SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from all_area where pid = '0'",null);
		cursor.moveToNext();
		int i = cursor.getInt(0);
		cursor.close();
		if(i==0){
			// Takes an extra reference so the database stays open for the background thread even
			// while other methods close their handles; the finally block releases it.
			db.acquireReference();
			new Thread(){
				public void run() {
					Log.i("cursor", "addr_start_time="+System.currentTimeMillis());
					InputStream is = null;
					try {
						 is = context.getAssets().open("all_area.sql");
						 InputStreamReader isr = new InputStreamReader(is);
						 BufferedReader reader = new BufferedReader(isr);
						 // Runs all the statements in one transaction, which is committed at
						 // endTransaction because setTransactionSuccessful is called first.
						 db.beginTransaction();
						 String line = "";  
					     while((line=reader.readLine()) != null){  
					          // Each non-empty line is run as one statement; a line that fails is
					          // logged and skipped, and the load carries on.
					          try{
					        	  if(!TextUtils.isEmpty(line)){
					        		  Log.i("sql", line);
					        		  db.execSQL(line);
					        	  }
					          }catch(SQLException e){
					        	  e.printStackTrace();
					          }
					     }  
					     db.setTransactionSuccessful();
					     db.endTransaction();
					} catch (IOException e) {
						e.printStackTrace();
					} finally{
						db.releaseReference();
						if(is!=null){
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				    // Logs under the same tag as the start, so the two timestamps bracket the
				    // load.
				    Log.i("cursor", "addr_start_time="+System.currentTimeMillis());
				};
			}.start();
		}
		
	}
}
