package com.belvarex.taskdo;

/**
 * Card data. dateTime is read as "yyyy-MM-dd HH:mm"; id is the task row id used for state updates
 * and for cancelling its notification.
 */
final class TaskInfo {
	// Class to display content on card	
	public String title;
	public String dateTime;
	public int	   id;
}
