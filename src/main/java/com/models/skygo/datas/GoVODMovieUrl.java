package com.models.skygo.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode's play address of a movie (pid, kid, mid), in play order urlIndex. go_data.db holds
 * the episodes of the movie being shown; go_oth.db holds the saved progress (position and
 * duration, in ms). path is the other name of url: the address relative to the VOD host.
 */
public class GoVODMovieUrl implements Parcelable {

    public Long dbId;
    public int pid;
    public int kid;
    public int mid;
    public String url;
    public String path;
    public int urlIndex;
    public int position;
    public int duration;

    public GoVODMovieUrl() {
    }

    public void setUrl(String url) {
        this.url = path = url;
    }

    protected GoVODMovieUrl(Parcel in) {
        dbId = in.readByte() == 0 ? null : in.readLong();
        pid = in.readInt();
        kid = in.readInt();
        mid = in.readInt();
        url = in.readString();
        path = in.readString();
        urlIndex = in.readInt();
        position = in.readInt();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dbId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(dbId);
        }
        dest.writeInt(pid);
        dest.writeInt(kid);
        dest.writeInt(mid);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeInt(urlIndex);
        dest.writeInt(position);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoVODMovieUrl> CREATOR = new Creator<GoVODMovieUrl>() {
        @Override
        public GoVODMovieUrl createFromParcel(Parcel in) {
            return new GoVODMovieUrl(in);
        }

        @Override
        public GoVODMovieUrl[] newArray(int size) {
            return new GoVODMovieUrl[size];
        }
    };

    @Override
    public String toString() {
        return "GoVODMovieUrl{pid=" + pid + ", kid=" + kid + ", mid=" + mid + ", urlIndex="
                + urlIndex + ", url=" + url + ", position=" + position + "/" + duration + "}";
    }
}
