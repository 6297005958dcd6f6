/*
 * Opens a writable connection to the helper's database when constructed and runs user-table work
 * through it: userMobile checks whether a mobile number is stored, insertOrUpdate inserts only
 * when it is not, and userLogin reads the first stored user. Both userLogin and insertUser close
 * the connection when they finish, so each instance serves one such call.
 */
package com.wb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

	private DatabaseHelper helper;
	private SQLiteDatabase db;
	
	public DBManager(Context context) {
		helper = new DatabaseHelper(context);
		db=helper.getWritableDatabase();
	}

	public boolean userMobile(String mobile){
		Cursor c = db.rawQuery("select * from user where mobile=? ", new String[]{mobile});
		boolean res=false;
		if(c.getCount()>0)
			res=true;
		c.close();
		return res;
	}
	
    
    /**
     * 读取用户数据
     */
 public User userLogin(){
		User user=null;
		// Reads only the first row the query returns, and returns null when the table is empty.
		Cursor c = db.rawQuery("select * from user",new String[]{});
		if (c.moveToFirst()) {
			user=new User();
			user.setUserid(c.getString(c.getColumnIndex("userid")));
			user.setHeadpic(c.getString(c.getColumnIndex("headpic")));
			user.setMobile(c.getString(c.getColumnIndex("mobile")));
		}
		c.close();
		db.close();
		return user;
	}	
    /**
     * 插入用户数据
     * @param user
     */
    public void insertOrUpdate(User user){
    	if(!userMobile(user.getMobile())){
    		insertUser(user);
    	}
    }	
    public long insertUser(User user){
    	ContentValues values = new ContentValues();
    	values.put("mobile",user.getMobile());
    	values.put("userid", user.getUserid());
    	values.put("headpic",user.getHeadpic());
    	long res=db.insert("user",null, values);
		db.close();
    	return res;
    }
    
    
	public void DBclose(){
		db.close();
	}

	/**
	 * 删除所有的用户信息
	 */
	public int clearUser(){
		// A null where clause deletes every row, and the result is the number of rows removed.
		return db.delete("user", null, null);
	}


}
