package com.calvitor.fa.application.model.data;

/**
 * Base of the screens' data managers: a refresh flag the manager raises when its data changes and
 * the view that shows the data polls once a frame and clears after redrawing.
 */
public class BaseDataManager
{
	private volatile boolean refreshViewFlag;

	/**
	 * Raises the flag and returns its new value.
	 */
	public boolean setRefreshViewFlagOn()
	{
		refreshViewFlag = true;
		return refreshViewFlag;
	}

	public boolean isRefreshViewFlagOn()
	{
		return refreshViewFlag;
	}

	public void resetRefreshViewFlag()
	{
		refreshViewFlag = false;
	}
}
