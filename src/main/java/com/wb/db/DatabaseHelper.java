/*
 * Defines the app's SQLite database file and builds its schema. The first time a connection is
 * opened, onCreate makes a user table for login details and a userConfig table whose text columns
 * hold booking and shop state. The version is 2, and on a device that already has the file at a
 * lower version, onUpgrade runs instead of onCreate.
 */
package com.wb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "mydata.db";

	private static final int version = 2;
	
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null,version);
	}

	//创建包含数据库表的用户表和主数据库表的最新版本
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table user(" +
				"EGid INTER PRIMARY KEY," +////数据库唯一ID、主键
				   "userid text,"+///服务器用户ID
				  "mobile varchar(20) not null," +
				  "password varchar(20) ," +
				  "name text," +
				  "headpic text," +////用户头像
				  "kouhao text," +////用户口号
				  "dingdan text," ////用户订单号
				  +"sex text," ////用户性别
				  +"jiguangcode text," ////极光推送code
				  + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"+ //日期YYYY-MM-DD HH:MM:SS
				  ");";
		db.execSQL(sql);
		// Every column here is NOT NULL, so an insert must supply all of them, as
		// DataPool.insertAll does; SQLite does not enforce the varchar(20) length.
		String configSql = "create table userConfig(" +
				  "home_id varchar(20) not null," +
				  "beauty_id varchar(20) not null," +
				  "order_id varchar(20) not null," +
				  "apponin_id varchar(20) not null,"
				  + "rmm varchar(20) not null,"
				  + "beauty_title_name varchar(20) not null,"
				  +"request_id varchar(20) not null,"
				  +"near varchar(20) not null,"
				  + "address_id varchar(20) not null,"
				  + "date varchar(20) not null,"
				  + "time varchar(20) not null,"
				  + "paycode varchar(20) not null,"
				  + "beautician_id varchar(20) not null,"
				  + "beautician_name varchar(20) not null,"
				  + "beautician_avatar varchar(20) not null,"
				  + "service_name varchar(20) not null,"
				  + "service_adress varchar(20) not null,"
				  + "user_combo_id varchar(20) not null,"
				  +"success_pay varchar(20) not null,"
				  + "shop_arry varchar(20) not null,"
				  +"shopstatus varchar(20) not null"
				  + ");";
		db.execSQL(configSql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only writes a log line, so a database created under an older version keeps its existing
		// tables.
		Log.i("创建数据库", DB_NAME);
	}

}
