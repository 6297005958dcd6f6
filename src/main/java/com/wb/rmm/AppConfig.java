/*
 * Keeps one shared AppConfig per process and a small key/value store, saved as a Java Properties
 * file named "config" inside the private directory returned by getDir("config"). Every write reads
 * the whole file through get(), changes the map in memory and writes the full set back through
 * setProps, so the file always holds the complete map. The first getAppConfig call also fills the
 * static APPID and APPKEY from the package name and the manifest meta-data.
 */
package com.wb.rmm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.wb.rmm.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig {
	private static final String APP_CONFIG = "config";

	public final static String CONF_APP_UNIQUEID = "APP_UNIQUEID";

	//appId
	public final static String CONF_AUTHPARAMS_APPID            = "appId";
	//Token值
	public final static String CONF_AUTHPARAMS_APPTOKEN         = "token";
	//SDK版本
	public final static String CONF_AUTHPARAMS_SDKVERSION       = "sdkVersion";
	//当前时间戳
	public final static String CONF_AUTHPARAMS_CURRENT_TIME_ST  = "ts";
	private static String SDK_VERSION = "1.0";
	private static String APPID ;
	private static String APPKEY= null;

	private Context mContext;
	private static AppConfig appConfig;

	/**
	 * Creates the instance lazily; only the context from the first call is kept, and contexts
	 * passed in later calls are ignored.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
			initAppIdAndAppKey(context);
		}
		return appConfig;
	}

	/**
	 * Runs only while APPID is empty, so it works once per process. APPKEY comes from the manifest
	 * meta-data "Airport_SDK_Key". If the package lookup fails or there is no meta-data, APPKEY
	 * becomes "".
	 */
	private static void initAppIdAndAppKey(Context context) {
	    	if(StringUtil.empty(APPID)){
				APPID = context.getPackageName();
				ApplicationInfo appInfo;
				try {
					appInfo = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					APPKEY = appInfo.metaData == null ? "" : appInfo.metaData.getString("Airport_SDK_Key");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					APPKEY = "";
				}
            }
	}
	
	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * get app_config
	 */
	public String get(String key) {
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}
	/**
	 * A missing or unreadable file is not an error: the exception is swallowed and an empty
	 * Properties comes back, so get(key) then returns null.
	 */
	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			File dirConf =  mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator
					+ APP_CONFIG);
			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			// 把config建在(自定义)files目录下
			File dirConf =  mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			// Opening the stream truncates the file, so store writes the whole map afresh rather
			// than appending.
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Merges into what is already stored: with a=1 on disk, set({b=2}) leaves a=1 and b=2 in the
	 * file.
	 */
	public void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	/**
	 * Replaces any earlier value for the key and keeps every other stored entry.
	 */
	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}


	/**
	 * Keys that are not stored are skipped without error, and the file is rewritten even when
	 * nothing was removed.
	 */
	public void remove(String... key) {
		Properties props = get();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}

}
