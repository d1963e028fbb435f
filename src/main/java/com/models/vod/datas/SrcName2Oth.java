/*
 * Plain entity that pairs a source name with an English name under a nullable Long row id, and can
 * be passed between Android components as a Parcelable.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Maps a source name to its other (English) name. Stored by SrcName2OthDao.
 */
public class SrcName2Oth implements Parcelable {
    /**
     * Boxed so a row not yet stored can carry null; writeValue and readValue keep that null across
     * a parcel.
     */
    private Long id;
    private String srcName;
    private String enName;

    public SrcName2Oth() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSrcName() {
        return srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    protected SrcName2Oth(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        srcName = in.readString();
        enName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(srcName);
        dest.writeString(enName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SrcName2Oth> CREATOR = new Creator<SrcName2Oth>() {
        @Override
        public SrcName2Oth createFromParcel(Parcel in) {
            return new SrcName2Oth(in);
        }

        @Override
        public SrcName2Oth[] newArray(int size) {
            return new SrcName2Oth[size];
        }
    };

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "SrcName2Oth{" + "id=" + id + ", " + "srcName=" + srcName + ", " + "enName=" + enName + "}";
    }
}
