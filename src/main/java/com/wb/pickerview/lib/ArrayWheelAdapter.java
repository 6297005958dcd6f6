package com.wb.pickerview.lib;

import java.util.List;

/**
 * Wheel adapter over a list; each item shows its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private List<T> items;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			max = Math.max(max, String.valueOf(item).length());
		}
		return max;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return String.valueOf(items.get(index));
	}
}
