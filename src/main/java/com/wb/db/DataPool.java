/*
 * Keeps one shared connection to the app's SQLite database for the whole process and offers reads
 * and writes on the user table, plus a settings store that is a single row in userConfig. Callers
 * get the shared object from getInstance, pass a Context to initializeInstance, call openPool
 * before any query and call closePool when done. The helper and connection sit in static fields,
 * so every caller uses the same ones. insertAll creates the settings row once, with a fixed marker
 * in its rmm column; each field then has a uX setter that rewrites its column in the marker row
 * and a findX getter that reads it back.
 */
package com.wb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DataPool {

	/**
	 * These fields are static, so initializeInstance and openPool replace them for every holder of
	 * the instance at once.
	 */
	private static DatabaseHelper helper;
	private static SQLiteDatabase db;
	/**
	 * volatile makes sure the unlocked first check in getInstance sees a fully built object.
	 */
	private static volatile DataPool instance;
	
    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops a second instance when two threads both pass the outer test.
     */
    public static DataPool getInstance(){
        if(instance==null){
            synchronized (DataPool.class){
                if(instance==null){
                    Log.e("第一次","创建数据库");
                    instance=new DataPool();//第一次创建
                }
            }
        }
        return instance;
    }
	protected DataPool() {
	}
 
    /**
     * This must run before openPool, because until then helper is null and openPool throws a
     * NullPointerException; calling it again swaps in a new helper for the next openPool.
     */
    public void initializeInstance(Context context) {
    	helper = new DatabaseHelper(context);
        }
    /**
     * On first use, getWritableDatabase creates the file and both tables through
     * DatabaseHelper.onCreate; every query method below reads db, so it throws a
     * NullPointerException if this has not run.
     */
    public synchronized void openPool(){
    			db = helper.getWritableDatabase();
    		}
     /**
      * The field still points at the closed connection, so openPool has to run again before the
      * next query.
      */
     public synchronized void closePool(){
    			db.close();
    			}

	public boolean userMobile(String mobile){
		// getCount runs the query and returns the number of matching rows, so a mobile stored more
		// than once still gives true.
		Cursor c = db.rawQuery("select * from user where mobile=? ", new String[]{mobile});
		boolean res=false;
		if(c.getCount()>0)
			res=true;
		if (c != null && !c.isClosed()) {//close cursor
			c.close();
        }
		return res;
	}
    
    /**
     * 读取用户数据
     */
 public User userLogin(){
		User user=null;
		// Only the first row the query yields is used, and there is no ORDER BY, so when several
		// users are stored, SQLite decides which one comes back; an empty table gives null.
		Cursor c = db.rawQuery("select * from user",new String[]{});
		if (c.moveToFirst()) {
			user=new User();
			user.setUserid(c.getString(c.getColumnIndex("userid")));
			user.setHeadpic(c.getString(c.getColumnIndex("headpic")));
			user.setMobile(c.getString(c.getColumnIndex("mobile")));
		}
		if (c != null && !c.isClosed()) {//close cursor
			c.close();
        }
		return user;
	}	
    /**
     * 插入用户数据
     * @param user
     */
    public void insertOrUpdate(User user){
    	// Never updates. When the mobile already exists, nothing is written. A null mobile goes to
    	// insertUser, whose insert fails with -1.
    	if(user.getMobile()==null||!userMobile(user.getMobile())){
    		insertUser(user);
    	}
    }	
    /**
     * Returns the new row ID, or -1 if SQLite rejects the row; insertOrUpdate ignores this value.
     */
    public long insertUser(User user){
    	ContentValues values = new ContentValues();
    	values.put("mobile",user.getMobile());
    	values.put("userid", user.getUserid());
    	values.put("headpic",user.getHeadpic());
    	return db.insert("user",null, values);
    }
    

	/**
	 * 删除所有的用户信息
	 */
	public int clearUser(){
		// A null where clause removes every user row, and the result is how many were removed.
		return db.delete("user", null, null);
	}

	
	
	/**
	 * moveToFirst succeeds only when userConfig has at least one row, whatever its rmm value; the
	 * cursor is closed on both branches before the answer is returned.
	 */
	public Boolean hasConfigRow(){
		Cursor c = db.rawQuery("select * from userConfig", new String[]{});
        Boolean res;
		if (c.moveToFirst()){
			 res=true;
			if (c != null && !c.isClosed()) {//close cursor
				c.close();
	        }
		}else{
			res=false;
			if (c != null && !c.isClosed()) {//close cursor
				c.close();
	        }
		}
         return res;
	}
	
	
////插入唯一一行
	public void insertAll(){
		// Each call adds one more row. Every setter and getter selects by the rmm marker, so with
		// two rows each setter changes both and each getter reads whichever row SQLite returns
		// first; call this only while hasConfigRow() is false. Every column gets a value because
		// DatabaseHelper declares all of them NOT NULL: order_id starts as its own column name,
		// rmm gets the marker, and the rest share one fixed string.
		ContentValues values = new ContentValues();
    	values.put("home_id","enpty");
    	values.put("beauty_id","enpty");
    	values.put("order_id", "order_id");
    	values.put("apponin_id", "enpty");
    	values.put("beauty_title_name", "enpty");
    	values.put("request_id", "enpty");
    	values.put("near", "enpty");
    	values.put("address_id", "enpty");
    	values.put("date", "enpty");
    	values.put("time", "enpty");
    	values.put("paycode", "enpty");
    	values.put("beautician_id", "enpty");
    	values.put("beautician_name", "enpty");
    	values.put("beautician_avatar", "enpty");
    	values.put("service_name", "enpty");
    	values.put("service_adress", "enpty");
    	values.put("user_combo_id", "enpty");
    	values.put("success_pay", "enpty");
    	values.put("shop_arry", "enpty");
    	values.put("shopstatus", "enpty");
    	values.put("rmm", "Jinhai");
    	db.insert("userConfig",null, values);
	}

	////更新home_id
	public void uHoneId(String home_id){
		 // Rewrites one column of the row whose rmm holds the marker written by insertAll. If
		 // insertAll never ran, no row matches and nothing changes, and nobody is told, because
		 // the count returned by update is dropped. A null argument writes NULL into a NOT NULL
		 // column, and SQLite refuses it. Every uX setter below follows this pattern.
		 ContentValues cv = new ContentValues();  
	     cv.put("home_id",home_id);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	
	////更新beauty_id
	public void uBeautyId(String beauty_id){
		 ContentValues cv = new ContentValues();  
	     cv.put("beauty_id",beauty_id);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新order_id
	public void uOrderId(String order_id){
		 // Replaces the column name that insertAll stored in order_id; no getter in this class
		 // reads order_id back.
		 ContentValues cv = new ContentValues();  
	     cv.put("order_id",order_id);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新beauty_title_name
	public void uBeautyTN(String beauty_title_name){
		 ContentValues cv = new ContentValues();  
	     cv.put("beauty_title_name",beauty_title_name);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新request_id
	public void uRequestId(String request_id){
		 ContentValues cv = new ContentValues();  
	     cv.put("request_id",request_id);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新near
	public void uNear(String near){
		 ContentValues cv = new ContentValues();  
	     cv.put("near",near);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新address_id
	public void uAddressId(String address_id){
		 ContentValues cv = new ContentValues();  
	     cv.put("address_id",address_id);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新date
	public void uDate(String date){
		 // The string is stored exactly as given, with no format check, so finDate returns the
		 // same text.
		 ContentValues cv = new ContentValues();  
	     cv.put("date",date);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新time
	public void uTime(String time){
		 // Like uDate, this value is stored as plain text, and finTime returns it unchanged.
		 ContentValues cv = new ContentValues();  
	     cv.put("time",time);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新paycode
	public void uPayCode(String paycode){
		 ContentValues cv = new ContentValues();  
	     cv.put("paycode",paycode);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新beautician_id
	public void uBeauticianId(String beautician_id){
		 ContentValues cv = new ContentValues();  
	     cv.put("beautician_id",beautician_id);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新beautician_name
	public void uBeauticianName(String beautician_name){
		 ContentValues cv = new ContentValues();  
	     cv.put("beautician_name",beautician_name);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新beautician_avatar
	public void uBeauticianAvatar(String beautician_avatar){
		 ContentValues cv = new ContentValues();  
	     cv.put("beautician_avatar",beautician_avatar);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新service_name
	public void uServiceName(String service_name){
		 ContentValues cv = new ContentValues();  
	     cv.put("service_name",service_name);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新service_adress
	public void uServiceAdress(String service_adress){
		 ContentValues cv = new ContentValues();  
	     cv.put("service_adress",service_adress);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新user_combo_id
	public void uUserComboId(String user_combo_id){
		 ContentValues cv = new ContentValues();  
	     cv.put("user_combo_id",user_combo_id);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新success_pay
	public void uSuccesPay(String success_pay){
		 ContentValues cv = new ContentValues();  
	     cv.put("success_pay",success_pay);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新shop_arry
	public void uShopArry(String shop_arry){
		 // The caller's string is stored as one value; SQLite does not enforce the varchar(20)
		 // length, so longer text is kept whole.
		 ContentValues cv = new ContentValues();  
	     cv.put("shop_arry",shop_arry);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	////更新shopstatus
	public void uShopStatus(String shopstatus){
		 ContentValues cv = new ContentValues();  
	     cv.put("shopstatus",shopstatus);  
	     String whereClause = "rmm=?";  
	     String[] whereArgs={"Jinhai"};  
	     db.update("userConfig", cv, whereClause, whereArgs);  
	}
	

	////查询home_id
	public String findHoneId(){
		String result;
		// Loads the whole marker row and reads one column by name. It returns null when there is
		// no marker row; otherwise it returns the last value passed to uHoneId, or insertAll's
		// starting string if that setter never ran. Every findX getter below works the same way
		// for its own column.
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("home_id"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	////查询beauty_title_name
	public String findTitleName(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("beauty_title_name"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	////查询request_id
	public String findRequestId(){
		String result;
		// If insertAll was never called, this gives null while hasConfigRow() is also false, so
		// the two checks agree.
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("request_id"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	////查询beauty_id
	public String findBeautyId(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("beauty_id"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	
	////查询near
	public String findNear(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("near"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	////查询address_id
	public String findAddressId(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("address_id"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	
	////查询date
	public String finDate(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("date"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	
	////查询time
	public String finTime(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("time"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	
	////查询paycode
	public String findPaCode(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("paycode"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	
	////查询beautician_id
	public String findBeauticianId(){
		// getColumnIndex finds the column by name, so if beautician_id is renamed in
		// DatabaseHelper without changing it here, the lookup returns -1.
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("beautician_id"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
		
	
	////查询beautician_name
	public String findBeauticianName(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("beautician_name"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	
	////查询beautician_avatar
	public String findBeauticianAvatar(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("beautician_avatar"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	
	////查询service_name
	public String findServiceName(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("service_name"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	
	////查询service_adress
	public String findServiceAdress(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("service_adress"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	
	
	
	
	
	////查询user_combo_id
	public String findUserComboId(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("user_combo_id"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	
	////查询success_pay
	public String findSuccessPay(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("success_pay"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	////查询shop_arry
	public String findShopArry(){
		String result;
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("shop_arry"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	////查询shopstatus
	public String findShopStatus(){
		String result;
		// The result is null only when the marker row is missing, because shopstatus is NOT NULL
		// and cannot store a null.
		Cursor c = db.rawQuery("select * from userConfig where rmm =?", 
				new String[] {"Jinhai"});
		if (c.moveToFirst()) {  
            result=c.getString(c.getColumnIndex("shopstatus"));  
            c.close();  
        } else {  
    		c.close(); 
            result=null;  
        } 
		return result;
	}
	



}
