/*
 * Author record that Gson fills from JSON, mapping url to alt and reading large_avatar and
 * is_suicide, and that can be passed through a Parcel. The parcel constructor and writeToParcel
 * use the same fixed field order. equals and hashCode both use id, uid, name and type, so equal
 * authors hash alike. id and uid are dereferenced directly, so both must be non-null before the
 * author is compared or hashed.
 */
package com.gallador.junpinzhi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallador.junpinzhi.model.JData;

public class Author extends JData implements Parcelable {

    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String avatar;
    @Expose
    public String uid;
    @Expose
    public String type;
    @Expose
    @SerializedName("url")
    public String alt;
    @Expose
    @SerializedName("large_avatar")
    public String largeAvatar;
    @Expose
    @SerializedName("is_suicide")
    public boolean isSuicide;

    public Author() {

    }

    /**
     * Reads in writeToParcel order: id, uid, name, alt, avatar, largeAvatar, type, then isSuicide
     * as an int.
     */
    public Author(Parcel source) {
        id = source.readString();
        uid = source.readString();
        name = source.readString();
        alt = source.readString();
        avatar = source.readString();
        largeAvatar = source.readString();
        type = source.readString();
        isSuicide = source.readInt() == 1;
    }

    /**
     * Uses instanceof, so an instance of a subclass can equal an Author. id and uid are compared
     * without a null check, while name and type treat two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || !(o instanceof Author)) {
            result = false;
        } else {
            final Author author = (Author) o;
            if (!id.equals(author.id)) {
                result = false;
            } else if (!uid.equals(author.uid)) {
                result = false;
            } else if (name != null ? !name.equals(author.name) : author.name != null) {
                result = false;
            } else {
                result = type != null ? type.equals(author.type) : author.type == null;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result;
        result = id.hashCode();
        result = 31 * result + uid.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Appends the superclass's toString inside the braces, and adds a trailing space after the
        // closing brace.
        return "Author{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", alt='" + alt + '\'' +
                ", avatar='" + avatar + '\'' +
                ", largeAvatar='" + largeAvatar + '\'' +
                ", type='" + type + '\'' +
                ", isSuicide='" + isSuicide + '\'' +
                super.toString() +
                '}' + ' ';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(alt);
        dest.writeString(avatar);
        dest.writeString(largeAvatar);
        dest.writeString(type);
        // True is written as 1, matching the == 1 check in the parcel constructor.
        dest.writeInt(isSuicide ? 1 : 0);
    }

    public static final Parcelable.Creator<Author> CREATOR
            = new Parcelable.Creator<Author>() {

        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
