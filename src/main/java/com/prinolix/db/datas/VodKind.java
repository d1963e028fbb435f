package com.prinolix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import v4.MovieBatchQuery;

/**
 * A VOD type as the server lists it (getTypeTags): name is the server name, displayName the
 * shown name, and the comma-joined lists give its sub types, areas and languages. level, tagType,
 * tagName (the request parameter and value that select this kind), special (the parent's own
 * parameter is dropped once a type_class is set) and tags are set in memory by VodKindCache.
 * Stored by VodKindDao.
 */
public class VodKind implements Parcelable {
    public Long id;
    public String typeId;
    public String name;
    public String displayName;
    public int sort;
    public String subTypeIds;
    public String subTypeNames;
    public String areaIds;
    public String areaNames;
    public String languageIds;
    public String languageNames;
    public int level;
    public String tagType;
    public String tagName;
    public boolean special;
    public ArrayList<String> tags = new ArrayList<>();

    public VodKind() {
    }

    protected VodKind(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        typeId = in.readString();
        name = in.readString();
        displayName = in.readString();
        sort = in.readInt();
        subTypeIds = in.readString();
        subTypeNames = in.readString();
        areaIds = in.readString();
        areaNames = in.readString();
        languageIds = in.readString();
        languageNames = in.readString();
        level = in.readInt();
        tagType = in.readString();
        tagName = in.readString();
        special = in.readByte() != 0;
        tags = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(typeId);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeInt(sort);
        dest.writeString(subTypeIds);
        dest.writeString(subTypeNames);
        dest.writeString(areaIds);
        dest.writeString(areaNames);
        dest.writeString(languageIds);
        dest.writeString(languageNames);
        dest.writeInt(level);
        dest.writeString(tagType);
        dest.writeString(tagName);
        dest.writeByte((byte) (special ? 1 : 0));
        dest.writeStringList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VodKind> CREATOR = new Creator<VodKind>() {
        @Override
        public VodKind createFromParcel(Parcel in) {
            return new VodKind(in);
        }

        @Override
        public VodKind[] newArray(int size) {
            return new VodKind[size];
        }
    };

    /**
     * Adds a type_class value that applyTo sends with this kind.
     */
    public void addTag(String tag) {
        if (tag != null && !tags.contains(tag)) {
            tags.add(tag);
        }
    }

    /**
     * Puts the added tags into the query as type_class values.
     */
    public void applyTo(MovieBatchQuery query) {
        for (String tag : tags) {
            query.addParam("type_class", tag);
        }
    }

    @Override
    public String toString() {
        return "VodKind{" + "id=" + id + ", " + "typeId=" + typeId + ", " + "name=" + name + ", " + "displayName=" + displayName + ", " + "sort=" + sort + ", " + "subTypeIds=" + subTypeIds + ", " + "subTypeNames=" + subTypeNames + ", " + "areaIds=" + areaIds + ", " + "areaNames=" + areaNames + ", " + "languageIds=" + languageIds + ", " + "languageNames=" + languageNames + ", " + "level=" + level + ", " + "tagType=" + tagType + ", " + "tagName=" + tagName + ", " + "special=" + special + ", " + "tags=" + tags + "}";
    }
}
