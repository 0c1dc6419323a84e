package com.belvarex.taskdo;

/**
 * Implementations receive a refresh request and a single refreshing flag.
 */
public abstract interface TaskRefreshListener
{
	public abstract void refresh();

	public abstract void setRefreshing(boolean forceRefresh);
}
