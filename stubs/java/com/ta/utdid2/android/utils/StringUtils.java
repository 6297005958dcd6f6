// Stand-in for com.ta.utdid2.android.utils.StringUtils (UTDID library): isEmpty handed on to commons-lang3.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return org.apache.commons.lang3.StringUtils.isEmpty(str);
    }
}
