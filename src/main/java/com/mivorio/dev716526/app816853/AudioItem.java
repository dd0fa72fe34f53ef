/*
 * A Parcelable that carries no state: writing adds nothing to the parcel, and reading consumes
 * nothing and returns a new instance, so every unparcelled copy is alike.
 */
package com.mivorio.dev716526.app816853;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	
	// Standard parcellable creator for our class
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		public AudioItem createFromParcel(final Parcel src) {
			return new AudioItem();
		}
		public AudioItem[] newArray(final int size) {
			return new AudioItem[size];
		}
	};
	
	/**
	 * Private constructor.
	 */
	private AudioItem() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
	}
	
}
