/*
 * Entity for one movie in a kind's list, holding a row id, the server id, the owning kind's pid
 * and kid, title, image, last played index and favourite and history flags. It moves between
 * components as a Parcelable; the constructor reads the fields back in the order writeToParcel
 * writes them.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A movie listed under a kind (pid, kid); mid is the server's id and playPos the index of the
 * last played url (-1 when none). Stored by VODMovieDao.
 */
public class VODMovie implements Parcelable {
    /**
     * Boxed row id, null until stored; writeValue keeps the null across a parcel.
     */
    private Long id;
    private int mid;
    private int pid;
    private int kid;
    private String title;
    private String img;
    private int playPos;
    private boolean isFav;
    private boolean isHistory;

    public VODMovie() {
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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public boolean getIsFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public boolean getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    protected VODMovie(Parcel in) {
        // Order must match writeToParcel: id, mid, pid, kid, title, img, playPos, then the two
        // flags.
        id = (Long) in.readValue(Long.class.getClassLoader());
        mid = in.readInt();
        pid = in.readInt();
        kid = in.readInt();
        title = in.readString();
        img = in.readString();
        playPos = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isFav = in.readByte() != 0;
        isHistory = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(mid);
        dest.writeInt(pid);
        dest.writeInt(kid);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeInt(playPos);
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeByte((byte) (isHistory ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VODMovie> CREATOR = new Creator<VODMovie>() {
        @Override
        public VODMovie createFromParcel(Parcel in) {
            return new VODMovie(in);
        }

        @Override
        public VODMovie[] newArray(int size) {
            return new VODMovie[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field, flags included.
        return "VODMovie{" + "id=" + id + ", " + "mid=" + mid + ", " + "pid=" + pid + ", " + "kid=" + kid + ", " + "title=" + title + ", " + "img=" + img + ", " + "playPos=" + playPos + ", " + "isFav=" + isFav + ", " + "isHistory=" + isHistory + "}";
    }
}
