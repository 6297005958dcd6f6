/*
 * Holds process-wide state: a string map of session values that BaseActivity saves to and restores
 * from instance state, and an ordered registry of open activities. The map is created in onCreate,
 * and setSave can swap it for another. A caller keeping a reference from getSave then sees the old
 * map.
 */
package com.evvera.kava;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseAppliaction extends Application{
	public HashMap<String, String> save;
	
	/**
	 * Keyed by name in insertion order. Adding an existing name replaces the activity but keeps
	 * its place.
	 */
	public LinkedHashMap<String, Activity> addView = new LinkedHashMap<String, Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		save = new HashMap<String, String>();
	}


	public HashMap<String, String> getSave() {
		return save;
	}


	public void setSave(HashMap<String, String> save) {
		this.save = save;
	}


	public String getshopUid() {

		// Returns null when no value has been stored under this key.
		return save.get("shopId");
	}

	public void setshopUid(String uid) {
		save.put("shopId", uid);
	}

	public String getId() {
		return save.get("uid");
	}

	public void setId(String id) {
		save.put("uid", id);
	}

	public String getuserId() {
		return save.get("userId");
	}

	public void setuserId(String id) {
		save.put("userId", id);
	}

	public void addActivity(String name, Activity activity) {
		addView.put(name, activity);
	}

	public void removeActivity(String name) {
		addView.remove(name);
	}

	/**
	 * Finishes each registered activity in insertion order. The entries stay in the map, so
	 * removeActivity must still drop them.
	 */
	public void clearActvity() {
		Iterator<Map.Entry<String, Activity>> iter = addView.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Activity> entry = iter.next();
			entry.getValue().finish();

		}
	}

}
