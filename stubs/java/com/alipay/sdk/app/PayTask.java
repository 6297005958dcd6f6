// Stand-in for Alipay (com.alipay.sdk.app.PayTask): there is no payment service behind it, so every
// pay() call answers "not paid" (resultStatus 6001) in Alipay's result-string form.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Synchronous; call it off the main thread. 9000 would mean paid; this never pays. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
