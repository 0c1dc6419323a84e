package com.belvarex.taskdo.model;

/**
 * Reminder kinds. These numbers are stored in the type column of TaskNotification and match the
 * 1-based positions of the reminder list (listNotifications).
 */
public enum NotificationType {
    FiveMinutesBefore(1),
    OneHourBefore(2),
    OneDayBefore(3),
    OneWeekBefore(4);

    private final int value;

    private NotificationType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static NotificationType[] allTypes() {
        return values();
    }
}
