/*
 * Creates ParcelableString instances from a Parcel by handing it to their package-private
 * constructor, which reads the one string.
 */
package com.belvarex.taskdo.cross;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableStringCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source) {
		return new ParcelableString(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ParcelableString[size];
	}
}
