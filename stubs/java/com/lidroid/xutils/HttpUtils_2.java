// Stand-in for xUtils 2 (com.lidroid.xutils): the name the rmm screens use for the same HTTP client.
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {
}
