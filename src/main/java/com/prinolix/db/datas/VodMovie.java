package com.prinolix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A movie of a list reply, stored under the query it came from (queryKey, the JSON of the list
 * query) in reply order; vodId is the server's vod_id. Stored by VodMovieDao.
 */
public class VodMovie implements Parcelable {
    public Long id;
    public int vodId;
    public String queryKey;
    public String title;
    public String img;
    public int playPos;

    public VodMovie() {
    }

    protected VodMovie(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        vodId = in.readInt();
        queryKey = in.readString();
        title = in.readString();
        img = in.readString();
        playPos = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(vodId);
        dest.writeString(queryKey);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeInt(playPos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VodMovie> CREATOR = new Creator<VodMovie>() {
        @Override
        public VodMovie createFromParcel(Parcel in) {
            return new VodMovie(in);
        }

        @Override
        public VodMovie[] newArray(int size) {
            return new VodMovie[size];
        }
    };

    @Override
    public String toString() {
        return "VodMovie{" + "id=" + id + ", " + "vodId=" + vodId + ", " + "queryKey=" + queryKey + ", " + "title=" + title + ", " + "img=" + img + ", " + "playPos=" + playPos + "}";
    }
}
