/*
 * Date buckets used to classify tasks, each declared with a numeric code.
 */
package com.belvarex.taskdo.cross;

public enum DateRange {
    Expired(0), Today(1), Future(2), AnyTime(3);

    DateRange(int value) {
    }
}
