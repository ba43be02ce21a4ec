/*
 * List response holding the columns read from the JSON key columns, built on top of JList.
 * writeToParcel writes the superclass's data first and the typed column list after it, and the
 * parcel constructor reads them back in the same order.
 */
package com.gallador.junpinzhi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallador.junpinzhi.model.JList;

import java.util.ArrayList;
import java.util.List;

public class ColumnList extends JList {

	@Expose
	@SerializedName("columns")
	public List<Column> columns;

	public ColumnList() {
	}

	public ColumnList(Parcel source) {
		super(source);
		columns = new ArrayList<Column>();
		// readTypedList fills an existing list, so a new list is made first, and it builds each
		// element with Column.CREATOR.
		source.readTypedList(columns, Column.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Writes the typed column list after the superclass data, where the parcel constructor
		// expects it.
		dest.writeTypedList(columns);
	}

	public static final Parcelable.Creator<ColumnList> CREATOR = new Parcelable.Creator<ColumnList>() {

		public ColumnList createFromParcel(Parcel in) {
			return new ColumnList(in);
		}

		public ColumnList[] newArray(int size) {
			return new ColumnList[size];
		}
	};

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ColumnList{");
		sb.append(", columns=").append(columns);
		sb.append(super.toString());
		sb.append('}');
		return sb.toString();
	}

}
