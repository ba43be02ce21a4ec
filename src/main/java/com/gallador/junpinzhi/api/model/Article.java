/*
 * Article record that Gson fills from its exposed fields, some of them under snake_case JSON
 * names, and that is passed between components as a Parcelable. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them. Any new parcelled field has to go into
 * both methods at the same place, or every field after it is read wrongly. Equality rests on the
 * id alone, and getPublishDate turns the seconds timestamp into display text.
 */
package com.gallador.junpinzhi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallador.junpinzhi.util.DateUtils;

import java.util.ArrayList;

public class Article extends BaseModel {

    public static final String FORMAT_LITE = "lite";
    public static final String FORMAT_NORMAL = "normal";
    public static final String FORMAT_FULL = "full";
    public final static int DISPLAY_STYLE_DEFAULT = 10000;
    public final static int DISPLAY_STYLE_TEXT_ONLY = 10001;
    public final static int DISPLAY_STYLE_TEXT_WITH_ONE_IMG = 10002;
    public final static int DISPLAY_STYLE_IMG_ONLY = 10003;
    public final static int DISPLAY_STYLE_TEXT_WITH_IMG_LIST = 10004;

    /**
     * Numeric id; the only field equals compares.
     */
    @Expose
    public int id;
    @Expose
    public String title;
    @Expose
    public String contentlist;
    @Expose
    public String username;
    @Expose
    public String userimage;
    /**
     * Posting time in seconds, as getPublishDate multiplies it by 1000 to get milliseconds.
     */
    @Expose
    public int posttime;
    @Expose
    public ArrayList<String> tags;
    @Expose
    public int userid;
    @Expose
    public int rcount;
    @Expose
    public int dcount;
    @Expose
    public int ccount;
    @Expose
    public String from;
    @Expose
    public String forum;
    /**
     * Mapped from the JSON key is_liked, and parcelled as an int.
     */
    @Expose
    @SerializedName("is_liked")
    public boolean isLiked;
    @Expose
    @SerializedName("like_count")
    public int likeCount;
    @Expose
	public String author;
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("original_url")
	public String originalUrl;
    
    
    
    public Article() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them. tags gets a new list first because
     * readStringList fills an existing list.
     */
    private Article(Parcel source) {
        id = source.readInt();
        userid = source.readInt();
        username = source.readString();
        userimage = source.readString();
        posttime = source.readInt();
        title = source.readString();
        rcount = source.readInt();
        dcount = source.readInt();
        ccount = source.readInt();
        tags = new ArrayList<String>();
        source.readStringList(tags);
        contentlist = source.readString();
        from = source.readString();
        forum = source.readString();
        // The boolean travels as an int, and only 1 reads back as true.
        isLiked = source.readInt() == 1;
        likeCount = source.readInt();
        originalUrl= source.readString();
    }

    /**
     * Two articles are equal only if they are of exactly the same class, so a subclass never
     * equals an Article, and their ids match. Every other field is ignored.
     */
    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || Article.class != o.getClass()) {
            result = false;
        } else {
            Article other = (Article) o;
            result = id == other.id;
        }
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Post{");
        sb.append("id='").append(id).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", isLiked=").append(isLiked);
        sb.append(", likeCount=").append(likeCount);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userid);
        dest.writeString(username);
        dest.writeString(userimage);
        dest.writeInt(posttime);
        dest.writeString(title);
        dest.writeInt(rcount);
        dest.writeInt(dcount);
        dest.writeInt(ccount);
        dest.writeStringList(tags);
        dest.writeString(contentlist);
        dest.writeString(from);
        dest.writeString(forum);
        dest.writeInt(isLiked ? 1 : 0);
        dest.writeInt(likeCount);
        dest.writeString(originalUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild an Article through the private parcel constructor.
     */
    public static Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /**
     * Returns null when posttime is zero or negative. The 1000L makes the product a long, since
     * 1,500,000,000 seconds times 1000 would overflow an int.
     */
    public String getPublishDate() {
        if (posttime <= 0)
            return null;
        return DateUtils.getTime(posttime * 1000L);
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }


}
