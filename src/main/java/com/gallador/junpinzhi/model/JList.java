/*
 * Parcelable base for list models. The base writes nothing and reads nothing, so each subclass
 * must write and read its own fields in matching order. describeContents is 0 because no file
 * descriptors are written.
 */
package com.gallador.junpinzhi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base of the JSON list models. It holds no fields of its own, so its part of the
 * parcel is empty and subclasses write their own lists after it.
 */
public abstract class JList implements Parcelable {

    public JList() {
    }

    public JList(Parcel source) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String toString() {
        return "JList{}";
    }
}
