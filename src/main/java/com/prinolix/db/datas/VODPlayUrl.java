/*
 * Carries one episode's fields between Android components by writing them to a Parcel and
 * rebuilding them from it through CREATOR. A Parcel holds only positional values, so the Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them. A new field has
 * to be added at the same spot in both, or every later field is read into the wrong place.
 */
package com.prinolix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One play url (episode) of a movie from the detail reply. Stored by VODPlayUrlDao.
 */
public class VODPlayUrl implements Parcelable {
    /**
     * Boxed, so it can be null; writeValue and readValue carry that null across the Parcel, which
     * a plain long write could not.
     */
    public Long id;
    public int vodId;
    public int setOrder;
    public String title;
    public String url;
    public int urlIndex;
    public int playProgress;
    public int playTotalProgress;

    public VODPlayUrl() {
    }

    protected VODPlayUrl(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        vodId = in.readInt();
        setOrder = in.readInt();
        title = in.readString();
        url = in.readString();
        urlIndex = in.readInt();
        playProgress = in.readInt();
        playTotalProgress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(vodId);
        dest.writeInt(setOrder);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(urlIndex);
        dest.writeInt(playProgress);
        dest.writeInt(playTotalProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds single instances and arrays of this class from a Parcel through this field,
     * which must stay public, static and named CREATOR.
     */
    public static final Creator<VODPlayUrl> CREATOR = new Creator<VODPlayUrl>() {
        @Override
        public VODPlayUrl createFromParcel(Parcel in) {
            return new VODPlayUrl(in);
        }

        @Override
        public VODPlayUrl[] newArray(int size) {
            return new VODPlayUrl[size];
        }
    };

    @Override
    public String toString() {
        return "VODPlayUrl{" + "id=" + id + ", " + "vodId=" + vodId + ", " + "setOrder=" + setOrder + ", " + "title=" + title + ", " + "url=" + url + ", " + "urlIndex=" + urlIndex + ", " + "playProgress=" + playProgress + ", " + "playTotalProgress=" + playTotalProgress + "}";
    }
}
