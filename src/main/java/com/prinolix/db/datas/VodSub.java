/*
 * Holds one subtitle row and moves it through a Parcel. writeToParcel flattens the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order. Android finds that
 * constructor through CREATOR.
 */
package com.prinolix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subtitle file of an episode (setOrder) in one language. Stored by VodSubDao.
 */
public class VodSub implements Parcelable {
    /**
     * Written with writeValue rather than writeLong so that a null id survives the round trip.
     */
    public Long id;
    public int vodId;
    public int setOrder;
    public String language;
    public String subtitleUrl;

    public VodSub() {
    }

    /**
     * Reads the boxed id, then vodId, setOrder, language and subtitleUrl, matching writeToParcel;
     * changing one side alone shifts every later field.
     */
    protected VodSub(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        vodId = in.readInt();
        setOrder = in.readInt();
        language = in.readString();
        subtitleUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(vodId);
        dest.writeInt(setOrder);
        dest.writeString(language);
        dest.writeString(subtitleUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay public, static and named CREATOR for Android to unparcel this class.
     */
    public static final Creator<VodSub> CREATOR = new Creator<VodSub>() {
        @Override
        public VodSub createFromParcel(Parcel in) {
            return new VodSub(in);
        }

        @Override
        public VodSub[] newArray(int size) {
            return new VodSub[size];
        }
    };

    @Override
    public String toString() {
        return "VodSub{" + "id=" + id + ", " + "vodId=" + vodId + ", " + "setOrder=" + setOrder + ", " + "language=" + language + ", " + "subtitleUrl=" + subtitleUrl + "}";
    }
}
