package com.models.skygo.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A movie of the go VOD catalogue. The same entity is stored in go_data.db (the pages of a kind)
 * and in go_oth.db (favourite and history records), keyed by dbId; a movie is identified by pid,
 * kid (its kind) and mid.
 * playPos is the episode being played (-1 when none was chosen yet).
 * The screens read some values under other names: id = mid, favorite = isFav, and position,
 * index and currentEpisode = playPos.
 */
public class GoVODMovie implements Parcelable {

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

    public int playPos = -1;
    public int position = -1;
    public int index = -1;
    public int currentEpisode = -1;
    public boolean isFav;
    public boolean favorite;
    public boolean isHistory;

    // Carried over from a search result when it is opened (SearchResultFragment).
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

    public GoVODMovie() {
    }

    /**
     * Takes the episode the screen chose last: index (detail page) or currentEpisode (episode
     * window) when it differs from playPos, then makes all four names equal again.
     */
    public int syncEpisode() {
        if (index != playPos) {
            playPos = index;
        } else if (currentEpisode != playPos) {
            playPos = currentEpisode;
        } else if (position != playPos) {
            playPos = position;
        }
        setPlayPos(playPos);
        return playPos;
    }

    public void setPlayPos(int pos) {
        playPos = position = index = currentEpisode = pos;
    }

    public void setFav(boolean fav) {
        isFav = favorite = fav;
    }

    protected GoVODMovie(Parcel in) {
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
        playPos = in.readInt();
        position = in.readInt();
        index = in.readInt();
        currentEpisode = in.readInt();
        isFav = in.readByte() != 0;
        favorite = in.readByte() != 0;
        isHistory = in.readByte() != 0;
        movieNo = in.readInt();
        caption = in.readString();
        category = in.readString();
        prefix = in.readString();
        suffix = in.readString();
        facetime = in.readString();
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
        dest.writeInt(playPos);
        dest.writeInt(position);
        dest.writeInt(index);
        dest.writeInt(currentEpisode);
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (isHistory ? 1 : 0));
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
        return 0;
    }

    public static final Creator<GoVODMovie> CREATOR = new Creator<GoVODMovie>() {
        @Override
        public GoVODMovie createFromParcel(Parcel in) {
            return new GoVODMovie(in);
        }

        @Override
        public GoVODMovie[] newArray(int size) {
            return new GoVODMovie[size];
        }
    };

    @Override
    public String toString() {
        return "GoVODMovie{pid=" + pid + ", kid=" + kid + ", mid=" + mid + ", name=" + name
                + ", uuid=" + uuid + ", playPos=" + playPos + ", isFav=" + isFav
                + ", isHistory=" + isHistory + "}";
    }
}
