/*
 * Carries a single string through a Parcel: writeToParcel writes the text and the package-private
 * Parcel constructor, called by ParcelableStringCreator, reads it back.
 */
package com.belvarex.taskdo.cross;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableString implements Parcelable {
	
	public static final Creator<ParcelableString> CREATOR = new ParcelableStringCreator();
    private String text;
	
	ParcelableString(Parcel parcel) {
		this.text = parcel.readString();
	}
	
	public ParcelableString(String text) {
		this.text = text;
	}
	
	public final String getText() {
		return this.text;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.text);
	}
}
