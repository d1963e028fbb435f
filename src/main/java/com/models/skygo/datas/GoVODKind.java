package com.models.skygo.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kind (category) of the go VOD catalogue, stored in go_data.db by GoVODKindDao. A kind is
 * identified by pid (parent kind, 0 for top kinds, -1 for the search kind) and kid.
 * Paging: page is the shown page of 10 (8 for search) movies, -1 before the first page;
 * pageCount is the number of those pages; lastTvPage and tvPageCount count the server batches of
 * 100 (80 for search); total is the number of movies the server reports.
 * The screens read some values under other names: id = kid, rowId = pid, pageIndex = page and
 * totalPage = totalPages = pages = pageCount. The DAO and the setters below keep them equal.
 */
public class GoVODKind implements Parcelable {

    public int pid;
    public int kid;
    public int id;
    public int rowId;
    public int type;
    public int sort;
    public int home;
    public String name;
    public String icon;
    public long updateTime;

    public int total;
    public int page;
    public int pageIndex;
    public int pageCount;
    public int totalPage;
    public int totalPages;
    public int pages;
    public int lastTvPage;
    public int tvPageCount;
    public int tailNum;

    public int startIndex;
    public int flag;
    public int focusIndex;
    public int offset;
    public int count;

    public GoVODKind() {
    }

    /**
     * Sets pid and kid together with their other names.
     */
    public void setIds(int pid, int kid) {
        this.pid = rowId = pid;
        this.kid = id = kid;
    }

    /**
     * Takes pid and kid from rowId and id when only those were set (as for the search kind).
     */
    public void syncIds() {
        if (0 == pid && 0 == kid) {
            setIds(rowId, id);
        } else {
            setIds(pid, kid);
        }
    }

    public void setPage(int page) {
        this.page = pageIndex = page;
    }

    public void setPageCount(int count) {
        pageCount = totalPage = totalPages = pages = count;
    }

    protected GoVODKind(Parcel in) {
        pid = in.readInt();
        kid = in.readInt();
        id = in.readInt();
        rowId = in.readInt();
        type = in.readInt();
        sort = in.readInt();
        home = in.readInt();
        name = in.readString();
        icon = in.readString();
        updateTime = in.readLong();
        total = in.readInt();
        page = in.readInt();
        pageIndex = in.readInt();
        pageCount = in.readInt();
        totalPage = in.readInt();
        totalPages = in.readInt();
        pages = in.readInt();
        lastTvPage = in.readInt();
        tvPageCount = in.readInt();
        tailNum = in.readInt();
        startIndex = in.readInt();
        flag = in.readInt();
        focusIndex = in.readInt();
        offset = in.readInt();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeInt(kid);
        dest.writeInt(id);
        dest.writeInt(rowId);
        dest.writeInt(type);
        dest.writeInt(sort);
        dest.writeInt(home);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeLong(updateTime);
        dest.writeInt(total);
        dest.writeInt(page);
        dest.writeInt(pageIndex);
        dest.writeInt(pageCount);
        dest.writeInt(totalPage);
        dest.writeInt(totalPages);
        dest.writeInt(pages);
        dest.writeInt(lastTvPage);
        dest.writeInt(tvPageCount);
        dest.writeInt(tailNum);
        dest.writeInt(startIndex);
        dest.writeInt(flag);
        dest.writeInt(focusIndex);
        dest.writeInt(offset);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoVODKind> CREATOR = new Creator<GoVODKind>() {
        @Override
        public GoVODKind createFromParcel(Parcel in) {
            return new GoVODKind(in);
        }

        @Override
        public GoVODKind[] newArray(int size) {
            return new GoVODKind[size];
        }
    };

    @Override
    public String toString() {
        return "GoVODKind{pid=" + pid + ", kid=" + kid + ", name=" + name + ", type=" + type
                + ", sort=" + sort + ", total=" + total + ", page=" + page + "/" + pageCount
                + ", tvPage=" + lastTvPage + "/" + tvPageCount + "}";
    }
}
