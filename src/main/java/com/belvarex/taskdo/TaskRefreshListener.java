/*
 * Declares two callbacks: refresh(), and setRefreshing taking a boolean flag.
 */
package com.belvarex.taskdo;

public interface TaskRefreshListener
{
	public void refresh();

	public void setRefreshing(boolean forceRefresh);
}
