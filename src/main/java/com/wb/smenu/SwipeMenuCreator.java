/*
 * Callback that fills a given SwipeMenu with its items, such as AddressList's delete button.
 */
package com.wb.smenu;

public interface SwipeMenuCreator {
    public void create(SwipeMenu menu);
}
