/*
 * Entity for one VOD kind, identified by the pair pid and kid, holding its name, sort value,
 * counts and two paging cursors. Getters and setters are plain. The Parcel constructor and
 * writeToParcel must list the twelve fields in the same order. equals and hashCode use only pid
 * and kid, so two copies of a kind with different paging state count as one in sets and maps.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A VOD kind (category) and its paging state: UI pages are shown to the user, cache pages are
 * the batches fetched from the server. Stored by VODKindDao.
 */
public class VODKind implements Parcelable {
    /**
     * Row id, boxed so it can be null before the row is stored.
     */
    private Long id;
    private int pid;
    private int kid;
    private int sort;
    private String name;
    private int uiPageIndex;
    private int uiPageTotalNum;
    private int cachePageIndex;
    private int cachePageMod;
    private int cachePageTotalNum;
    private int totalMovieNum;
    private int hotNum;

    public VODKind() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUiPageIndex() {
        return uiPageIndex;
    }

    public void setUiPageIndex(int uiPageIndex) {
        this.uiPageIndex = uiPageIndex;
    }

    public int getUiPageTotalNum() {
        return uiPageTotalNum;
    }

    public void setUiPageTotalNum(int uiPageTotalNum) {
        this.uiPageTotalNum = uiPageTotalNum;
    }

    public int getCachePageIndex() {
        return cachePageIndex;
    }

    public void setCachePageIndex(int cachePageIndex) {
        this.cachePageIndex = cachePageIndex;
    }

    public int getCachePageMod() {
        return cachePageMod;
    }

    public void setCachePageMod(int cachePageMod) {
        this.cachePageMod = cachePageMod;
    }

    public int getCachePageTotalNum() {
        return cachePageTotalNum;
    }

    public void setCachePageTotalNum(int cachePageTotalNum) {
        this.cachePageTotalNum = cachePageTotalNum;
    }

    public int getTotalMovieNum() {
        return totalMovieNum;
    }

    public void setTotalMovieNum(int totalMovieNum) {
        this.totalMovieNum = totalMovieNum;
    }

    public int getHotNum() {
        return hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    protected VODKind(Parcel in) {
        // id goes through readValue so a null id survives; then ten ints and the name follow in
        // writeToParcel's order.
        id = (Long) in.readValue(Long.class.getClassLoader());
        pid = in.readInt();
        kid = in.readInt();
        sort = in.readInt();
        name = in.readString();
        uiPageIndex = in.readInt();
        uiPageTotalNum = in.readInt();
        cachePageIndex = in.readInt();
        cachePageMod = in.readInt();
        cachePageTotalNum = in.readInt();
        totalMovieNum = in.readInt();
        hotNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added here and in the Parcel constructor at the same position.
        dest.writeValue(id);
        dest.writeInt(pid);
        dest.writeInt(kid);
        dest.writeInt(sort);
        dest.writeString(name);
        dest.writeInt(uiPageIndex);
        dest.writeInt(uiPageTotalNum);
        dest.writeInt(cachePageIndex);
        dest.writeInt(cachePageMod);
        dest.writeInt(cachePageTotalNum);
        dest.writeInt(totalMovieNum);
        dest.writeInt(hotNum);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<VODKind> CREATOR = new Creator<VODKind>() {
        @Override
        public VODKind createFromParcel(Parcel in) {
            return new VODKind(in);
        }

        @Override
        public VODKind[] newArray(int size) {
            return new VODKind[size];
        }
    };

    /**
     * Kinds are the same when pid and kid match, whatever their name or paging state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and a subclass instance with the same pid and kid compares
        // equal.
        if (!(o instanceof VODKind)) {
            return false;
        }
        VODKind other = (VODKind) o;
        return pid == other.pid && kid == other.kid;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal kinds share a hash; pid 2 and kid 5 give
        // 31*2+5 = 67. Different pairs can collide, such as pid 0 and kid 67.
        return 31 * pid + kid;
    }

    @Override
    public String toString() {
        // Lists every field, including the paging state that equals ignores.
        return "VODKind{" + "id=" + id + ", " + "pid=" + pid + ", " + "kid=" + kid + ", " + "sort=" + sort + ", " + "name=" + name + ", " + "uiPageIndex=" + uiPageIndex + ", " + "uiPageTotalNum=" + uiPageTotalNum + ", " + "cachePageIndex=" + cachePageIndex + ", " + "cachePageMod=" + cachePageMod + ", " + "cachePageTotalNum=" + cachePageTotalNum + ", " + "totalMovieNum=" + totalMovieNum + ", " + "hotNum=" + hotNum + "}";
    }
}
