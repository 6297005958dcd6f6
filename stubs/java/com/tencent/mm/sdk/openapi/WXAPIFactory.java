// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): there is no WeChat app
// here. The stand-in counts as installed and supported so the app's WeChat paths run; every request
// passed to sendReq is accepted and kept in a static list (sent(), for tests) and goes no further:
// nothing is shared and a PayReq is never paid (no response ever comes back).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    private static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());
    private static volatile String registeredAppId;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api();
    }

    /** Every request accepted by sendReq, oldest first (test hook; clear() to reset). */
    public static List<BaseReq> sent() {
        return SENT;
    }

    /** The app id last passed to registerApp, or null (test hook). */
    public static String registeredAppId() {
        return registeredAppId;
    }

    private static class Api implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            SENT.add(req);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }
    }
}
