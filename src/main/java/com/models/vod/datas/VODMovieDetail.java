/*
 * Entity holding the descriptive text of one movie, its image url, a count of play urls and the
 * list of episode page titles. All text is kept as String, year and duration included, so nothing
 * is parsed or checked here. A parcel carries the id via writeValue, nine strings, one int and the
 * string list, and the constructor reads them back in that order.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The detail of the movie being shown; pageTitles names the episode pages ("1-40", ...).
 * Stored by VODMovieDetailDao.
 */
public class VODMovieDetail implements Parcelable {
    /**
     * Boxed row id, null until the row is stored.
     */
    private Long id;
    private String title;
    private String area;
    private String language;
    private String year;
    private String duration;
    private String director;
    private String actor;
    private String content;
    private String imgUrl;
    /**
     * A stored count; nothing here derives it from pageTitles or any url list.
     */
    private int playUrlNum;
    /**
     * Held by reference: the setter stores the caller's list and the getter returns it, so a
     * change through either side shows in this object.
     */
    private List<String> pageTitles;

    public VODMovieDetail() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPlayUrlNum() {
        return playUrlNum;
    }

    public void setPlayUrlNum(int playUrlNum) {
        this.playUrlNum = playUrlNum;
    }

    public List<String> getPageTitles() {
        return pageTitles;
    }

    public void setPageTitles(List<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    protected VODMovieDetail(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        area = in.readString();
        language = in.readString();
        year = in.readString();
        duration = in.readString();
        director = in.readString();
        actor = in.readString();
        content = in.readString();
        imgUrl = in.readString();
        playUrlNum = in.readInt();
        // createStringArrayList builds a new ArrayList, so the receiver gets its own list; a null
        // list written by writeStringList comes back as null.
        pageTitles = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(area);
        dest.writeString(language);
        dest.writeString(year);
        dest.writeString(duration);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeInt(playUrlNum);
        dest.writeStringList(pageTitles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VODMovieDetail> CREATOR = new Creator<VODMovieDetail>() {
        @Override
        public VODMovieDetail createFromParcel(Parcel in) {
            return new VODMovieDetail(in);
        }

        @Override
        public VODMovieDetail[] newArray(int size) {
            return new VODMovieDetail[size];
        }
    };

    @Override
    public String toString() {
        // pageTitles prints through the list's own toString.
        return "VODMovieDetail{" + "id=" + id + ", " + "title=" + title + ", " + "area=" + area + ", " + "language=" + language + ", " + "year=" + year + ", " + "duration=" + duration + ", " + "director=" + director + ", " + "actor=" + actor + ", " + "content=" + content + ", " + "imgUrl=" + imgUrl + ", " + "playUrlNum=" + playUrlNum + ", " + "pageTitles=" + pageTitles + "}";
    }
}
