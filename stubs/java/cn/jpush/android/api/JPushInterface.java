// Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push server here. init() makes a random
// registration id once per install and keeps it in SharedPreferences; no message ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "cn.jpush.android.stub";
    private static final String KEY_ID = "registration_id";
    private static boolean debug;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getString(KEY_ID, "").isEmpty()) {
            sp.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
        if (debug) Log.d("JPush", "registration id " + getRegistrationID(context));
    }

    /** The id made by init(), or "" before the first init (as the SDK before registering). */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }
}
