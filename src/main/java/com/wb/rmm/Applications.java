package com.wb.rmm;

import android.app.Activity;

import com.wb.db.DataPool;
import com.wb.db.User;
import com.wb.rmm.bean.InfoDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The application class named in the manifest. It extends MyAppliaction, so the casts to
 * MyAppliaction, BaseAppliaction and Applications all hold, and it keeps the one login state of
 * MyAppliaction: save "userId" (the string "null" = logged out), "name" (the mobile) and
 * "headpic" (the avatar), stored in DataPool the same way LoginActivity does.
 */
public class Applications extends MyAppliaction {

	private static Applications instance;

	/** Activities of one booking/payment flow, finished together by quitATActivity_JB. */
	private List<Activity> activity_JB = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Applications getInstance() {
		return instance;
	}

	public void addActivity_JB(Activity activity) {
		if (!activity_JB.contains(activity)) {
			activity_JB.add(activity);
		}
	}

	/** Finishes every activity added with addActivity_JB and forgets them. */
	public void quitATActivity_JB() {
		for (Activity activity : activity_JB) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activity_JB.clear();
	}

	/** Finishes the added activities whose simple class name is name, e.g. "MyOrderActivity". */
	public void finshActivity_JB(String name) {
		for (int i = activity_JB.size() - 1; i >= 0; i--) {
			Activity activity = activity_JB.get(i);
			if (activity.getClass().getSimpleName().equals(name)) {
				activity.finish();
				activity_JB.remove(i);
			}
		}
	}

	public boolean isLogin() {
		String uid = getuserId();
		return uid != null && !"null".equals(uid);
	}

	public String getLoginUid() {
		return getuserId();
	}

	public String getMobile() {
		return getName();
	}

	public String getAvatar() {
		return getHeadpic();
	}

	public void setAvatar(String avatar) {
		setHeadpic(avatar);
	}

	/** Only "user.avatar" is a login property; it is the same value as getAvatar. */
	public void setProperty(String key, String value) {
		if ("user.avatar".equals(key)) {
			setHeadpic(value);
		}
	}

	/** Logs in: the same state and DataPool row that LoginActivity writes. */
	public void saveLoginInfo(InfoDataBean info) {
		setName(info.getMobile());
		setuserId(info.getUser_id());
		setHeadpic(info.getAvatar());
		User u = new User();
		u.setUserid(info.getUser_id());
		u.setMobile(info.getMobile());
		u.setHeadpic(info.getAvatar());
		DataPool pool = DataPool.getInstance();
		pool.openPool();
		pool.clearUser();
		pool.insertOrUpdate(u);
		pool.closePool();
	}

	/** Logs out as MyselfAdapter does: the stored user is deleted and userId becomes "null". */
	public void Logout() {
		DataPool pool = DataPool.getInstance();
		pool.openPool();
		pool.clearUser();
		pool.closePool();
		setuserId("null");
		setName("null");
		setHeadpic("null");
	}
}
