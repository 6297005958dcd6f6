// Stand-in for Umeng update (com.umeng.update.UmengUpdateAgent): there is no update server, so every
// check finds no update: no dialog is shown and the dialog listener is never called.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
        // No newer version is known: nothing to offer.
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }
}
