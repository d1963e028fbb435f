/*
 * Entity for one playable url of a movie, tied to it by mid and placed by urlIndex, with a saved
 * play position and total. It is passed as a Parcelable; the constructor reads id, mid, url,
 * urlIndex and both progress values in the order writeToParcel writes them.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One play url of a movie (mid) with its play progress. Stored by VODMovieUrlDao.
 */
public class VODMovieUrl implements Parcelable {
    /**
     * Boxed row id, null until stored; writeValue keeps the null across a parcel.
     */
    private Long id;
    private int mid;
    private String url;
    private int urlIndex;
    /**
     * Both progress values are plain ints set by callers; nothing here keeps progress within the
     * total.
     */
    private int playProgress;
    private int playTotalProgress;

    public VODMovieUrl() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public int getPlayTotalProgress() {
        return playTotalProgress;
    }

    public void setPlayTotalProgress(int playTotalProgress) {
        this.playTotalProgress = playTotalProgress;
    }

    /**
     * Field order must match writeToParcel exactly, or every later value lands in the wrong field.
     */
    protected VODMovieUrl(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        mid = in.readInt();
        url = in.readString();
        urlIndex = in.readInt();
        playProgress = in.readInt();
        playTotalProgress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(mid);
        dest.writeString(url);
        dest.writeInt(urlIndex);
        dest.writeInt(playProgress);
        dest.writeInt(playTotalProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VODMovieUrl> CREATOR = new Creator<VODMovieUrl>() {
        @Override
        public VODMovieUrl createFromParcel(Parcel in) {
            return new VODMovieUrl(in);
        }

        @Override
        public VODMovieUrl[] newArray(int size) {
            return new VODMovieUrl[size];
        }
    };

    @Override
    public String toString() {
        // Includes the full url text.
        return "VODMovieUrl{" + "id=" + id + ", " + "mid=" + mid + ", " + "url=" + url + ", " + "urlIndex=" + urlIndex + ", " + "playProgress=" + playProgress + ", " + "playTotalProgress=" + playTotalProgress + "}";
    }
}
