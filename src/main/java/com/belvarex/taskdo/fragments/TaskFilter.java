package com.belvarex.taskdo.fragments;

/**
 * Filters of the pending list. Every filter but All has the name of the DateRange it shows.
 */
public enum TaskFilter {
    All(0),
    Expired(1),
    Today(2),
    Future(3),
    AnyTime(4);

    private final int value;

    private TaskFilter(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * An unknown value gives All.
     */
    public static TaskFilter fromValue(int value) {
        for (TaskFilter filter : values()) {
            if (filter.value == value) {
                return filter;
            }
        }
        return All;
    }
}
