// Stand-in for Umeng update (com.umeng.update): listener for the update dialog's buttons.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
