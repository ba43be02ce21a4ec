/*
 * Holds one page of posts with its count and index range. fromJson builds it from JSON, toJson
 * writes it back, and it is parceled for Android. fromCache has no Gson annotation and is carried
 * only through the Parcel.
 */
package com.gallador.junpinzhi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stream extends BaseModel {
    @Expose
    public int count;
    @Expose
    public List<Post> posts;
    @Expose
    public String date;
    @Expose
    public int fromindex;
    @Expose
    public int toindex;
    public boolean fromCache;

    /**
     * Starts with an empty list and an empty date, so toJson and toString work before any data is
     * set.
     */
    public Stream() {
        count = 0;
        posts = new ArrayList<Post>();
        date = "";
        fromindex = 0;
        toindex = 0;
    }

    /**
     * Reads in writeToParcel's order: count, posts, date, fromCache as a byte, fromindex, then
     * toindex. readTypedList fills the fresh list using Post.CREATOR.
     */
    public Stream(Parcel in) {
        count = in.readInt();
        posts = new ArrayList<Post>();
        in.readTypedList(posts, Post.CREATOR);
        date = in.readString();
        fromCache = in.readByte() != 0;
        fromindex = in.readInt();
        toindex = in.readInt();
    }

    /**
     * The list key is required: getJSONArray throws JSONException when it is missing, while count,
     * fromindex and toindex default to 0. date and fromCache keep their constructor values.
     */
    public static Stream fromJson(JSONObject json) throws JSONException {
        Stream stream = new Stream();
        stream.count = json.optInt("count", 0);
        stream.fromindex = json.optInt("fromindex", 0);
        stream.toindex = json.optInt("toindex", 0);
        ArrayList<Post> posts = new ArrayList<Post>();
        JSONArray arr = json.getJSONArray("list");
        for (int i = 0; i < arr.length(); i++) {
            Post post = Post.fromJson(arr.getJSONObject(i));
            posts.add(post);
        }
        stream.posts = posts;
        return stream;
    }

    /**
     * Writes only count and list. fromindex, toindex and date are not written, so after fromJson
     * they come back as 0 and the constructor's empty date.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("count", count);
        JSONArray arr = new JSONArray();
        for (Post post : posts) {
            arr.put(post.toJson());
        }
        json.put("list", arr);
        return json;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeTypedList(posts);
        dest.writeString(date);
        dest.writeByte((byte) (fromCache ? 1 : 0));
        dest.writeInt(fromindex);
        dest.writeInt(toindex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Stream{");
        sb.append("date='").append(date).append('\'');
        sb.append(", count=").append(count);
        sb.append(", fromCache=").append(fromCache);

        // Posts are appended one after another with no separator between them.
        if (posts != null) {
            sb.append(", posts=");
            for (int i = 0; i < posts.size(); i++) {
                sb.append(posts.get(i));
            }
        }
        sb.append('}');
        return sb.toString();
    }

    public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel source) {
            return new Stream(source);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };
}
