/*
 * Holds one search result and lets it pass between Android components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and the Parcel constructor reads them back in
 * exactly that order. CREATOR builds single instances and arrays for the platform. The nullable
 * dbId travels as a presence byte followed by the long only when present, and each boolean travels
 * as one byte. toString prints only the identifying fields.
 */
package com.models.skygo.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search result, stored in go_data.db by GoSearchMovieDao under the search kind (pid -1,
 * kid -1). It holds the same values as GoVODMovie; id is the other name of mid.
 */
public class GoSearchMovie implements Parcelable {

    public Long dbId;
    public int pid;
    public int kid;
    public int mid;
    public int id;
    public String uuid;
    public String name;
    public String imageUrl;
    public String director;
    public String actor;
    public String content;
    public String year;
    public String tag;
    public String remark;
    /**
     * -1 is the default when no position was set, and parcelling keeps it because position is
     * written unchanged.
     */
    public int position = -1;

    public int movieNo;
    public String caption;
    public String category;
    public String prefix;
    public String suffix;
    public String facetime;
    public boolean allShow;
    public int libraryId;
    public boolean preDownload;
    public int sourceId;
    public String sourceFile;
    public String thumbnail;
    public boolean newViewMovie;

    public GoSearchMovie() {
    }

    /**
     * Reads must follow writeToParcel field for field. A field added to only one side shifts every
     * later value, for example putting a string where an int is expected.
     */
    protected GoSearchMovie(Parcel in) {
        // A flag byte of 0 means dbId was null and no long follows. Reading the long anyway would
        // misalign every field after it.
        dbId = in.readByte() == 0 ? null : in.readLong();
        pid = in.readInt();
        kid = in.readInt();
        mid = in.readInt();
        id = in.readInt();
        uuid = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        director = in.readString();
        actor = in.readString();
        content = in.readString();
        year = in.readString();
        tag = in.readString();
        remark = in.readString();
        position = in.readInt();
        movieNo = in.readInt();
        caption = in.readString();
        category = in.readString();
        prefix = in.readString();
        suffix = in.readString();
        facetime = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        allShow = in.readByte() != 0;
        libraryId = in.readInt();
        preDownload = in.readByte() != 0;
        sourceId = in.readInt();
        sourceFile = in.readString();
        thumbnail = in.readString();
        newViewMovie = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte is written first so the reader knows whether a long follows.
        if (dbId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(dbId);
        }
        dest.writeInt(pid);
        dest.writeInt(kid);
        dest.writeInt(mid);
        dest.writeInt(id);
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(content);
        dest.writeString(year);
        dest.writeString(tag);
        dest.writeString(remark);
        dest.writeInt(position);
        dest.writeInt(movieNo);
        dest.writeString(caption);
        dest.writeString(category);
        dest.writeString(prefix);
        dest.writeString(suffix);
        dest.writeString(facetime);
        dest.writeByte((byte) (allShow ? 1 : 0));
        dest.writeInt(libraryId);
        dest.writeByte((byte) (preDownload ? 1 : 0));
        dest.writeInt(sourceId);
        dest.writeString(sourceFile);
        dest.writeString(thumbnail);
        dest.writeByte((byte) (newViewMovie ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<GoSearchMovie> CREATOR = new Creator<GoSearchMovie>() {
        @Override
        public GoSearchMovie createFromParcel(Parcel in) {
            return new GoSearchMovie(in);
        }

        @Override
        public GoSearchMovie[] newArray(int size) {
            // Java creates the array with every element null. The caller fills it.
            return new GoSearchMovie[size];
        }
    };

    @Override
    public String toString() {
        return "GoSearchMovie{pid=" + pid + ", kid=" + kid + ", mid=" + mid + ", name=" + name
                + ", uuid=" + uuid + "}";
    }
}
