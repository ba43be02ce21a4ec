/*
 * Holds one tagged picture in three sizes. Each size is an Image with a url and pixel dimensions.
 * The object is filled from JSON through the Gson annotations and passed between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor form a pair that
 * must stay in step field by field. CREATOR is the entry point Android uses to rebuild objects.
 * The nested Image uses the same write/read pairing for its three fields.
 */
package com.gallador.junpinzhi.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageBox extends BaseModel implements Comparable<ImageBox> {
    @Expose
    public long id;
    @Expose
    @SerializedName("tag_name")
    public String tag;
    @Expose
    public String description;
    @Expose
    public Image medium;
    @Expose
    public Image small;
    @Expose
    public Image large;

    public ImageBox() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, tag, description, then
     * medium, small and large. Reordering either side shifts every later value. Passing the Image
     * class loader lets readParcelable find Image.CREATOR.
     */
    private ImageBox(Parcel parcel) {
        id = parcel.readLong();
        tag = parcel.readString();
        description = parcel.readString();
        medium = parcel.readParcelable(Image.class.getClassLoader());
        small = parcel.readParcelable(Image.class.getClassLoader());
        large = parcel.readParcelable(Image.class.getClassLoader());
    }

    /**
     * Compares the argument's tag with this one, which reverses natural order, so sorting puts
     * tags in descending order; for example, "b" sorts before "a". Both tags must be non-null.
     */
    @Override
    public int compareTo(ImageBox image) {
        return image.tag.compareTo(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Image{");
        sb.append("id=").append(id);
        sb.append(", tag='").append(tag).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", medium=").append(medium);
        sb.append(", small=").append(small);
        sb.append(", large=").append(large);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(tag);
        out.writeString(description);
        out.writeParcelable(medium, flags);
        out.writeParcelable(small, flags);
        out.writeParcelable(large, flags);
    }

    /**
     * Android looks up the static field named CREATOR to rebuild ImageBox instances and arrays
     * from a Parcel.
     */
    public static Parcelable.Creator<ImageBox> CREATOR = new Parcelable.Creator<ImageBox>() {

        @Override
        public ImageBox createFromParcel(Parcel source) {
            return new ImageBox(source);
        }

        @Override
        public ImageBox[] newArray(int size) {
            return new ImageBox[size];
        }
    };

    public static class Image extends BaseModel {
        @Expose
        public String url;
        @Expose
        public int width;
        @Expose
        public int height;

        public Image() {
        }

        /**
         * Must mirror Image.writeToParcel: url, then width, then height.
         */
        private Image(Parcel in) {
            url = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Item{");
            sb.append("url='").append(url).append('\'');
            sb.append(", width=").append(width);
            sb.append(", height=").append(height);
            sb.append('}');
            return sb.toString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(url);
            out.writeInt(width);
            out.writeInt(height);
        }

        public static Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {

            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }
}
