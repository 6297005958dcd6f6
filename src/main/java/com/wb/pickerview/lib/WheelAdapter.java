package com.wb.pickerview.lib;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    /**
     * @return the item count
     */
    int getItemsCount();

    /**
     * @return the maximum item length
     */

    int getMaximumLength();

    /**
     * @param index the item index
     * @return the item text at index
     */
    String getItem(int index);
}
