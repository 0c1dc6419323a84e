/*
 * A SparseBooleanArray that can travel in a Parcel: writeToParcel writes the entry count, then the
 * keys, then the values in index order, and ParcelableBooleanArrayCreator reads them back in that
 * same order.
 */
package com.belvarex.taskdo.cross;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public final class ParcelableBooleanArray extends SparseBooleanArray implements Parcelable {

	public static final Creator<ParcelableBooleanArray> CREATOR = new ParcelableBooleanArrayCreator();
	
	public ParcelableBooleanArray() {
		super();
	}
	
	public ParcelableBooleanArray(int capacity) {
		super(capacity);
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int size = this.size();
		int[] keys = new int[size];
		boolean[] values = new boolean[size];
		
		for (int i=0;i<size;i++) {
			keys[i] = this.keyAt(i);
			values[i] = this.valueAt(i);
		}

		// The count goes first so the reader can size its arrays.
		dest.writeInt(size);
		dest.writeIntArray(keys);
		dest.writeBooleanArray(values);
	}
}
