/*
 * Represents one feed post. fromJson builds it from a JSON object, toJson writes it back, and it
 * travels between Android components through a Parcel. The JSON path covers only the core fields,
 * while the Parcel path also carries displayStyle, isLiked, likeCount and originalUrl, so those
 * survive a parcel round trip but not a JSON one. Identity is the numeric id alone, used by equals
 * and hashCode. Like state is read from and written to the app's data controller, reached through
 * AppContext, rather than kept only in the isLiked field.
 */
package com.gallador.junpinzhi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post extends BaseModel {
    public static final String FORMAT_LITE = "lite";
    public static final String FORMAT_NORMAL = "normal";
    public static final String FORMAT_FULL = "full";
    public static final String AUTHOR_AVATAR_KEY = "author_avatar";
    public static final int DISPLAY_STYLE_DEFAULT = 10000;
    public static final int DISPLAY_STYLE_TEXT_ONLY = 10001;
    public static final int DISPLAY_STYLE_TEXT_WITH_ONE_IMG = 10002;
    public static final int DISPLAY_STYLE_IMG_ONLY = 10003;
    public static final int DISPLAY_STYLE_TEXT_WITH_IMG_LIST = 10004;
    public static final int COLUMN_ID_DEFAULT = 1;

    @Expose
    public int id;
    @Expose
    public int userid;
    @Expose
    public String username;
    @Expose
    public String userimage;
    @Expose
    public int posttime;
    @Expose
    public String title;
    @Expose
    public String summary;
    @Expose
    public int rcount;
    @Expose
    public int dcount;
    @Expose
    public int ccount;
    @Expose
    public String img;
    @Expose
    public String from;
    @Expose
    public String forum;
    @Expose
    public ArrayList<String> tags;
    @Expose
    public String author;
    @Expose
    public String contentlist;

    @Expose
    @SerializedName("display_style")
    public int displayStyle;
    @Expose
    @SerializedName("is_liked")
    public boolean isLiked;
    @Expose
    @SerializedName("like_count")
    public int likeCount;
    @Expose
    @SerializedName("original_url")
    public String originalUrl;

    /**
     * Through the opt methods, missing keys fall back to 0 for ints and to the empty string for
     * strings. tags stays null when the key is absent or not an array. display_style, is_liked,
     * like_count and original_url are not read here.
     */
    public static Post fromJson(JSONObject json) throws JSONException {
        Post post = new Post();
        post.id = json.optInt("id", 0);
        post.userid = json.optInt("userid");
        post.username = json.optString("username");
        post.userimage = json.optString("userimage");
        post.posttime = json.optInt("posttime", 0);
        post.title = json.optString("title");
        post.summary = json.optString("summary");
        post.rcount = json.optInt("rcount");
        post.dcount = json.optInt("dcount");
        post.ccount = json.optInt("ccount");
        post.img = json.optString("img");
        post.from = json.optString("from");
        post.forum = json.optString("forum");
        JSONArray jsonArrayTag = json.optJSONArray("tags");
        if (jsonArrayTag != null) {
            ArrayList<String> tags = new ArrayList<String>();
            // Element order is kept, so the list holds tags in the same order as the JSON array.
            for (int i = 0; i < jsonArrayTag.length(); i++) {
                String tag = jsonArrayTag.getString(i);
                tags.add(tag);
            }
            post.tags = tags;
        }
        post.author = json.optString("author");
        post.contentlist = json.optString("contentlist");
        return post;
    }

    /**
     * Writes only the fields fromJson reads, so a toJson then fromJson round trip restores them.
     * tags is always written, as an empty array when the list is null. A null string field removes
     * its key instead of storing null, and fromJson then reads it back as an empty string.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("userid", userid);
        json.put("username", username);
        json.put("userimage", userimage);
        json.put("posttime", posttime);
        json.put("title", title);
        json.put("summary", summary);
        json.put("rcount", rcount);
        json.put("dcount", dcount);
        json.put("ccount", ccount);
        json.put("img", img);
        json.put("from", from);
        json.put("forum", forum);
        JSONArray jsonArrayTag = new JSONArray();
        if (tags != null) {
            for (String tag : tags) {
                jsonArrayTag.put(tag);
            }
        }
        json.put("tags", jsonArrayTag);
        json.put("author", author);
        json.put("contentlist", contentlist);
        return json;
    }

    public Post() {
    }

    /**
     * Reads in the same order writeToParcel writes. Note that tags comes right after img and
     * before from and forum, and that isLiked is stored as an int where 1 means true. Any change
     * to the order in one method must be made in the other.
     */
    private Post(Parcel in) {
        id = in.readInt();
        userid = in.readInt();
        username = in.readString();
        userimage = in.readString();
        posttime = in.readInt();
        title = in.readString();
        summary = in.readString();
        rcount = in.readInt();
        dcount = in.readInt();
        ccount = in.readInt();
        img = in.readString();
        tags = in.createStringArrayList();
        from = in.readString();
        forum = in.readString();
        displayStyle = in.readInt();
        isLiked = in.readInt() == 1;
        likeCount = in.readInt();
        originalUrl = in.readString();
        author = in.readString();
        contentlist = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(userid);
        out.writeString(username);
        out.writeString(userimage);
        out.writeInt(posttime);
        out.writeString(title);
        out.writeString(summary);
        out.writeInt(rcount);
        out.writeInt(dcount);
        out.writeInt(ccount);
        out.writeString(img);
        out.writeStringList(tags);
        out.writeString(from);
        out.writeString(forum);
        out.writeInt(displayStyle);
        out.writeInt(isLiked ? 1 : 0);
        out.writeInt(likeCount);
        out.writeString(originalUrl);
        out.writeString(author);
        out.writeString(contentlist);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two posts are equal when their classes match exactly and their ids match, whatever the other
     * fields hold. hashCode returns the id itself, so equal posts always share a hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || Post.class != obj.getClass()) {
            return false;
        }

        Post other = (Post) obj;
        return id == other.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Derives the style from img only and ignores the displayStyle field. A non-empty img gives
     * DISPLAY_STYLE_TEXT_WITH_ONE_IMG (10002), while a null or empty img gives
     * DISPLAY_STYLE_TEXT_ONLY (10001).
     */
    public int getDisplayStyle() {
        int style = DISPLAY_STYLE_TEXT_ONLY;
        if (img != null && !img.isEmpty()) {
            style = DISPLAY_STYLE_TEXT_WITH_ONE_IMG;
        }
        return style;
    }

    /**
     * posttime is treated as seconds and multiplied by 1000L so the product is computed as a long.
     * For example, 1,500,000,000 seconds gives 1,500,000,000,000 milliseconds, which would
     * overflow an int. A zero or negative time yields null instead of a formatted date.
     */
    public String getPublishDate() {
        if (posttime <= 0) {
            return null;
        }
        return DateUtils.getTime(posttime * 1000L);
    }

    /**
     * Asks the data controller by id and does not read the isLiked field.
     */
    public boolean isLiked() {
        return AppContext.get().getDataController().isLiked(id);
    }

    /**
     * Updates the field first, then records the change with the data controller, passing the whole
     * post to like or unLike.
     */
    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
        if (isLiked) {
            AppContext.get().getDataController().like(this);
        } else {
            AppContext.get().getDataController().unLike(this);
        }
    }

    public static Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {

        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Post{");
        sb.append("id='").append(id).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", summary='").append(summary).append('\'');
        sb.append(", displayStyle=").append(displayStyle);
        sb.append(", isLiked=").append(isLiked);
        sb.append(", likeCount=").append(likeCount);
        sb.append('}');
        return sb.toString();
    }
}
