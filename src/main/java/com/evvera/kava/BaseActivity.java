/*
 * Keeps the application-wide string map from BaseAppliaction across activity recreation:
 * onSaveInstanceState writes each entry into the outgoing Bundle, and onCreate lays each String
 * value of a restored Bundle back over that map. Subclasses supply findView and findShow. The
 * class also starts activities by class and shows messages through a single reused Toast. Every
 * activity built on it needs the application to be a BaseAppliaction, or the casts throw
 * ClassCastException.
 */
package com.evvera.kava;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity {

	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		saveInstance(savedInstanceState);

	};

	/**
	 * 从保存的状态中恢复 Application 中的键值
	 */
	private void saveInstance(Bundle savedInstanceState) {
		// Every string value of the bundle is read back, also into the fresh map of a new process;
		// the framework's own entries hold no strings.
		if (savedInstanceState != null) {
			BaseAppliaction myApp = (BaseAppliaction) getApplication();
			HashMap<String, String> hashmap = myApp.getSave();
			// Seeded with the current entries so bundle values win on equal keys, e.g. current
			// {uid=1}, bundle {uid=2, x=3} gives {uid=2, x=3}.
			HashMap<String, String> restored = new HashMap<String, String>(hashmap);
			Iterator<String> iter = savedInstanceState.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				// Values of other types in the bundle are skipped.
				if (savedInstanceState.get(key) instanceof String) {
					restored.put(key, savedInstanceState.getString(key));
					Log.e("GetInfomaction", key + "/" + savedInstanceState.getString(key));
				}
			}
			// Replaces the map with the saved values laid over the current ones.
			myApp.setSave(restored);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		BaseAppliaction myApp = (BaseAppliaction) getApplication();
		HashMap<String, String> hashmap = myApp.getSave();
		Iterator<Map.Entry<String, String>> iter = hashmap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Log.e("SaveInfomaction", entry.getKey() + "/"
					+ entry.getValue());
			// Entries go in before super adds its own state; a null value is stored as a null
			// string.
			outState.putString(entry.getKey(), entry.getValue());
		}
		super.onSaveInstanceState(outState);
	}

	public abstract void findView();

	public abstract void findShow();

	public <T> void startIntent(Class<T> clazz, Bundle bun) {
		Intent intent = new Intent();
		if (bun != null) {
			// Extras are copied into the intent only when a bundle is given.
			intent.putExtras(bun);
		}
		// The target is resolved by name inside this app's package.
		intent.setClassName(this, clazz.getCanonicalName());
		startActivity(intent);
	}

	public <T> void startIntent(Class<T> clazz) {
		Intent intent = new Intent();
		intent.setClassName(this, clazz.getCanonicalName());
		startActivity(intent);
	}

	/**
	 * 统一的Toast消息展示框
	 */
	public void show(String str) {
		// The first call creates the Toast, and later calls reuse it, so a new message replaces
		// the text on screen instead of queueing another toast.
		if (mToast == null) {
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(str);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();

	}

	/**
	 * 取消Toast
	 */
	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

}
