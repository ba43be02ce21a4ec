/*
 * Column record that Gson fills from JSON, reading post_total into total, and that can be passed
 * through a Parcel. Fields are parcelled in the fixed order id, name, description, icon, total,
 * and the private parcel constructor reads them in that same order.
 */
package com.gallador.junpinzhi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Column extends BaseModel {

    @Expose
    public int id;
    @Expose
    public String name;
    @Expose
    public String description;
    @Expose
    public String icon;
    /**
     * Mapped from the JSON key post_total.
     */
    @Expose
    @SerializedName("post_total")
    public int total;

    public Column() {
    }

    /**
     * Private, so a parcel is turned back into a Column only through CREATOR.
     */
    private Column(Parcel source) {
        id = source.readInt();
        name = source.readString();
        description = source.readString();
        icon = source.readString();
        total = source.readInt();
    }

    @Override
    public String toString() {
        return "Column{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", description='" + description + '\''
                + ", icon='" + icon + '\''
                + ", total=" + total
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeInt(total);
    }

    /**
     * ColumnList passes this creator to readTypedList to rebuild each column in its list.
     */
    public static final Parcelable.Creator<Column> CREATOR
            = new Parcelable.Creator<Column>() {

        public Column createFromParcel(Parcel in) {
            return new Column(in);
        }

        public Column[] newArray(int size) {
            return new Column[size];
        }
    };

}
