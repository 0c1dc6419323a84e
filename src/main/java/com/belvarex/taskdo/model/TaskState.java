/*
 * Task states paired with the integer codes stored in the Task table's State column.
 */
package com.belvarex.taskdo.model;

public enum TaskState {
    Pending(1),
    Finished(2),
    Notified(3);

    private final int value;

    private TaskState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
