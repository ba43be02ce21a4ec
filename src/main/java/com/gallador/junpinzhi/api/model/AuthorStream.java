/*
 * A Stream that also carries its Author. writeToParcel writes the superclass's fields first and
 * the author after them, and the parcel constructor reads them back in that order.
 */
package com.gallador.junpinzhi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AuthorStream extends Stream implements Parcelable {

	@Expose
	public Author author;
		
	public AuthorStream() {
		super();
	}
	
	public AuthorStream(Parcel source) {
		super(source);
		// Author's class loader lets readParcelable find Author's CREATOR when it rebuilds the
		// author.
		author = source.readParcelable(Author.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(author, flags);
	}

	public static final Parcelable.Creator<AuthorStream> CREATOR
			= new Parcelable.Creator<AuthorStream>() {

		public AuthorStream createFromParcel(Parcel in) {
			return new AuthorStream(in);
		}

		public AuthorStream[] newArray(int size) {
			return new AuthorStream[size];
		}
	};
	
}
