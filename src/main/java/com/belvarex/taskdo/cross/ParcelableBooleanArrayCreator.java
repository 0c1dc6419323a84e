/*
 * Rebuilds a ParcelableBooleanArray from a Parcel by reading the count, the keys and the values in
 * the order writeToParcel wrote them, then putting each pair back.
 */
package com.belvarex.taskdo.cross;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableBooleanArrayCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        int size = source.readInt();
        int[] keys = new int[size];
        // readIntArray fills a pre-sized array, which is why the count is read first.
        source.readIntArray(keys);
        boolean[] values = new boolean[size];
        source.readBooleanArray(values);
        
        ParcelableBooleanArray res = new ParcelableBooleanArray(size);
        for (int i=0;i<size;i++) {
        	res.put(keys[i], values[i]);
        }
        
        return res;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableBooleanArray[size];
    }
}
