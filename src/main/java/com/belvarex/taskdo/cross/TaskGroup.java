/*
 * Pairs a DateRange with a display label; items stays null until a caller assigns it.
 */
package com.belvarex.taskdo.cross;

import java.util.List;

public final class TaskGroup {

    public TaskGroup(DateRange dateRange, String label) {
        this.range = dateRange;
        this.label = label;
    }
    public DateRange range;
    public String label;
    public List items;
}
