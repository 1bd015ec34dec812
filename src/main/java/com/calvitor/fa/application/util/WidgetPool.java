package com.calvitor.fa.application.util;

import java.util.ArrayList;

/**
 * Reuses widgets of one kind: getTemp hands out a released one, or a new one from
 * createInstance when none is free; releaseTemp takes it back.
 */
public abstract class WidgetPool<T>
{
	private ArrayList<T> freeWidgets = new ArrayList<T>();

	public abstract T createInstance();

	public T getTemp()
	{
		if (freeWidgets.isEmpty())
			return createInstance();
		return freeWidgets.remove(freeWidgets.size() - 1);
	}

	public void releaseTemp(T widget)
	{
		freeWidgets.add(widget);
	}
}
