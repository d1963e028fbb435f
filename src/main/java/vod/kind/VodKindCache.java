/*
 * Builds and holds, in one lazily created shared instance, the VOD kinds used for filtering.
 * reload reads three parallel resource arrays (type ids, UI names, server names) and fetches each
 * type id's VodKind row from the database. It renames and tags each row, then derives sub, area
 * and language kind lists keyed by the resource server name. It also builds a list of recent years
 * plus an "earlier" entry. The getters return Parcel-made copies of the cached kinds, so they
 * return empty lists until reload has run.
 */
package vod.kind;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import com.android.skytv.mobile.R;
import com.models.vod.db.gens.VodKindDao;
import com.prinolix.db.datas.VodKind;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import storage.DbHelper;

import androidx.collection.ArrayMap;

public final class VodKindCache {

    // 年份个数
    public final int yearCount = 9;

    /**
     * After reload, years holds yearCount year entries plus one "earlier" entry, 10 in all, which
     * matches the initial capacity.
     */
    public List<VodKind>
            allKinds = new ArrayList<>(),
            years = new ArrayList<>(10);

    /**
     * Keys are kind names after reload has replaced them with the server-name resource, not the
     * names stored in the database.
     */
    public ArrayMap<String, List<VodKind>>
            subKindsByType = new ArrayMap<>(),
            areaKinds = new ArrayMap<>(),
            languageKinds = new ArrayMap<>();

    public static VodKindCache instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static VodKindCache getInstance() {
        if (instance == null) {
            synchronized (VodKindCache.class) {
                if (instance == null) {
                    instance = new VodKindCache();
                }
            }
        }
        return instance;
    }

    public VodKindCache() {
    }

    /**
     * A null or empty name, or a name with no entry, gives a new empty list; otherwise each cached
     * kind is copied one by one.
     */
    public List<VodKind> getAreaKinds(String typeSerName) {
        List<VodKind> kinds = !TextUtils.isEmpty(typeSerName)
                ? areaKinds.getOrDefault(typeSerName, null) : null;
        if (kinds == null) {
            return new ArrayList<>();
        }
        int num = kinds.size();
        List<VodKind> dests = new ArrayList<>(num);
        for (int i = 0; i < num; i++) {
            VodKind kind = kinds.get(i);
            dests.add((VodKind) copy(kind));
        }
        return dests;
    }

    /**
     * Same lookup and copy as getAreaKinds, against the language map.
     */
    public List<VodKind> getLanguageKinds(String typeSerName) {
        List<VodKind> kinds = !TextUtils.isEmpty(typeSerName)
                ? languageKinds.getOrDefault(typeSerName, null) : null;
        if (kinds == null) {
            return new ArrayList<>();
        }
        int num = kinds.size();
        List<VodKind> dests = new ArrayList<>(num);
        for (int i = 0; i < num; i++) {
            VodKind kind = kinds.get(i);
            dests.add((VodKind) copy(kind));
        }
        return dests;
    }

    /**
     * Copies of every loaded top-level kind, in the order reload added them.
     */
    public List<VodKind> getAllKinds() {
        int num = allKinds.size();
        List<VodKind> kinds = new ArrayList<>(num);
        for (int i = 0; i < num; i++) {
            VodKind kind = allKinds.get(i);
            kinds.add((VodKind) copy(kind));
        }
        return kinds;
    }

    /**
     * Everything is cleared first, so calling reload again rebuilds the lists instead of appending
     * duplicates.
     */
    public void reload(Context context) {
        allKinds.clear();
        subKindsByType.clear();
        areaKinds.clear();
        languageKinds.clear();
        years.clear();

        Resources res = context.getResources();
        // The three arrays are read with the same index i, so the UI and server name arrays need
        // at least as many entries as typeIds or the loop throws.
        String[] typeIds = res.getStringArray(R.array.home_page_ex_kind_type_id_arr),
                uiTypeNames = res.getStringArray(R.array.home_page_ex_kind_ui_name_arr),
                serTypeNames = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);

        int typeN = typeIds.length;

        String yyServName = res.getString(R.string.kind_val_yy),
                netflixServName = res.getString(R.string.kind_val_netflix),
                dsnServName = res.getString(R.string.kind_val_dsn),
                dolbyServName = res.getString(R.string.kind_val_dolby),
                bdxServName = res.getString(R.string.kind_val_bdx);

        DbHelper db = DbHelper.getInstance();

        for (int i = 0; i < typeN; i++) {
            String typeId = typeIds[i];
            // A fresh query runs per type id; a type id with no matching row is skipped, so
            // allKinds can hold fewer entries than typeIds.
            QueryBuilder<VodKind> builder = db.database.session.vodKindDao.queryBuilder();
            builder.where(VodKindDao.Properties.TypeId.eq(typeId));
            VodKind kind = builder.unique();
            if (kind == null) {
                continue;
            }
            // 内容分类, 多级分级
            // the stored server name decides the tag, before it is replaced below
            String serTypeName = kind.name;
            // The resource names replace the stored ones; from here on name is the key used for
            // the sub, area and language maps.
            kind.name = serTypeNames[i];
            kind.displayName = uiTypeNames[i];
            kind.level = 2;
            // The tag is chosen by the stored server name. Three branches also mark the kind
            // special, and two add an extra tag. Example: a name matching none of the five
            // resources gives tagType "type_id" with tagName equal to the row's typeId.
            if (serTypeName.equals(yyServName)) {
                kind.tagType = "vod_language";
                kind.tagName = res.getString(R.string.home_kind_tag_yy_vod_lang);
            } else if (serTypeName.equals(netflixServName)) {
                kind.tagType = "type_class";
                kind.tagName = res.getString(R.string.home_kind_tag_netflix_class);
                kind.special = true;
            } else if (serTypeName.equals(dsnServName)) {
                kind.tagType = "type_class";
                kind.tagName = res.getString(R.string.home_kind_tag_dsn_class);
                kind.special = true;
            } else if (serTypeName.equals(dolbyServName)) {
                kind.tagType = "type_class";
                kind.tagName = res.getString(R.string.home_kind_tag_dolby_class);
                kind.addTag(res.getString(R.string.home_kind_tag_dy));
            } else if (serTypeName.equals(bdxServName)) {
                kind.tagType = "type_class";
                kind.tagName = res.getString(R.string.home_kind_tag_bdx_class);
                kind.special = true;
                kind.addTag(res.getString(R.string.home_kind_tag_dm));
            } else {
                kind.tagType = "type_id";
                kind.tagName = kind.typeId;
            }
            allKinds.add(kind);

            // 子分类
            int masterN = typeIds.length;
            List<VodKind> subKinds = new ArrayList<>();

            String subTypeIdsStr = kind.subTypeIds,
                    subTypeNamesStr = kind.subTypeNames;
            // An empty id or name string yields a null array and a count of 0, so that type still
            // gets an empty sub list stored below.
            String[] subTypeIds = TextUtils.isEmpty(subTypeIdsStr) ? null
                            : subTypeIdsStr.split(","),
                    subTypeNames = TextUtils.isEmpty(subTypeNamesStr) ? null
                            : subTypeNamesStr.split(",");
            int subN = subTypeIds == null ? 0 : subTypeIds.length,
                    namesN = subTypeNames == null ? 0 : subTypeNames.length;

            String typeName = kind.name;

            String yyKey = context.getString(R.string.kind_val_yy),
                    netflixKey = context.getString(R.string.kind_val_netflix),
                    netflixDy = context.getString(R.string.kind_val_netflix_dy),
                    netflixDsj = context.getString(R.string.kind_val_netflix_dsj),
                    dsnKey = context.getString(R.string.kind_val_dsn),
                    dsnDy = context.getString(R.string.kind_val_dsn_dy),
                    dsnDsj = context.getString(R.string.kind_val_dsn_dsj),
                    dolbyKey = context.getString(R.string.kind_val_dolby),
                    bdxKey = context.getString(R.string.kind_val_bdx),
                    seKey = context.getString(R.string.kind_val_se),
                    seName = context.getString(R.string.home_kind_tag_kt);

            // non-zero: the master's tag name is stripped from the sub kind names
            int strategy = typeName.equals(netflixKey) || typeName.equals(dsnKey)
                    ? 1 : 0;
            // Each comma-separated sub id becomes its own kind, with name set to the id and the
            // display name taken from the name list at the same position.
            for (int j = 0; j < subN; j++) {
                VodKind subKind = new VodKind();
                String id = subTypeIds[j];
                String name, tagName, tagType;
                if (id.equals(yyKey)) {
                    tagName = context.getString(R.string.home_kind_tag_yy_vod_lang);
                    tagType = "vod_language";
                } else if (id.equals(netflixKey)) {
                    tagName = context.getString(R.string.home_kind_tag_netflix_class);
                    tagType = "type_class";
                } else if (id.equals(dsnKey)) {
                    tagName = context.getString(R.string.home_kind_tag_dsn_class);
                    tagType = "type_class";
                } else if (id.equals(dolbyKey)) {
                    tagName = context.getString(R.string.home_kind_tag_dolby_class);
                    tagType = "type_class";
                } else if (id.equals(bdxKey)) {
                    tagName = context.getString(R.string.home_kind_tag_bdx_class);
                    tagType = "type_class";
                } else if (id.equals(netflixDy) || id.equals(dsnDy)) {
                    tagName = id;
                    tagType = "type_class";
                    subKind.addTag(context.getString(R.string.home_kind_tag_dy));
                } else if (id.equals(netflixDsj) || id.equals(dsnDsj)) {
                    tagName = id;
                    tagType = "type_class";
                    subKind.addTag(context.getString(R.string.home_kind_tag_dsj));
                } else if (id.equals(seKey)) {
                    tagName = seName;
                    tagType = "type_id";
                } else {
                    tagName = id;
                    tagType = "type_class";
                    for (int k = 0; k < masterN; k++) {
                        String masterId = typeIds[k],
                                masterName = serTypeNames[k];
                        if (masterName.equals(id)) {
                            tagName = masterId;
                            tagType = "type_id";
                            break;
                        }
                    }
                }
                // Fewer names than ids falls back to the id: ids "a,b,c" with names "x,y" give the
                // third sub kind the display name "c".
                name = j < namesN ? subTypeNames[j] : id;
                subKind.level = 2;
                subKind.name = id;
                subKind.displayName = name;
                // 要注意remove one
                String removeName = kind.tagName;
                if (strategy != 0) {
                    // Only for the two types that set strategy, the master's tagName is removed
                    // from the display name and the result trimmed; a name "T Films" with tagName
                    // "T" becomes "Films".
                    subKind.displayName = name.replace(removeName, "").trim();
                }
                kind.toString();
                subKind.tagType = tagType;
                subKind.tagName = tagName;
                subKinds.add(subKind);
            }
            // Stored under the resource server name, the same key the area and language lists use.
            subKinds(typeName, subKinds);

            // 地区
            String areaIdsStr = kind.areaIds,
                    areaNamesStr = kind.areaNames;
            String[] areaIds = TextUtils.isEmpty(areaIdsStr) ? null
                            : areaIdsStr.split(","),
                    areaNames = TextUtils.isEmpty(areaNamesStr) ? null
                            : areaNamesStr.split(",");
            int idN = areaIds == null ? 0 : areaIds.length,
                    nameN = areaNames == null ? 0 : areaNames.length;
            List<VodKind> areaList = new ArrayList<>(idN);
            // Area entries use the area id as both name and tagName, and fall back to the id for
            // the display name when names run short.
            for (int j = 0; j < idN; j++) {
                VodKind subKind = new VodKind();
                subKind.name = areaIds[j];
                subKind.displayName = j < nameN ? areaNames[j] : subKind.name;
                subKind.tagType = "area";
                subKind.tagName = subKind.name;
                subKind.level = 2;
                areaList.add(subKind);
            }
            areaKinds(kind.name, areaList);

            // 语言
            String languageIdsStr = kind.languageIds,
                    languageNamesStr = kind.languageNames;
            String[] languageIds = TextUtils.isEmpty(languageIdsStr) ? null
                            : languageIdsStr.split(","),
                    languageNames = TextUtils.isEmpty(languageNamesStr) ? null
                            : languageNamesStr.split(",");
            // idN and nameN are reused from the area step and must be recounted for the language
            // arrays.
            idN = languageIds == null ? 0 : languageIds.length;
            nameN = languageNames == null ? 0 : languageNames.length;

            List<VodKind> languageList = new ArrayList<>(idN);
            // Language entries follow the same pattern as areas, but with tagType "vod_language".
            for (int j = 0; j < idN; j++) {
                VodKind subKind = new VodKind();
                subKind.name = languageIds[j];
                subKind.displayName = j < nameN ? languageNames[j] : subKind.name;
                subKind.tagType = "vod_language";
                subKind.tagName = subKind.name;
                subKind.level = 2;
                languageList.add(subKind);
            }
            languageKinds(kind.name, languageList);
        }

        // 年份, 最近n年
        int now = Calendar.getInstance().get(Calendar.YEAR);
        // Counts back from the current year: with the year Y, the entries run from Y down to Y -
        // 8, newest first.
        for (int i = 0; i < yearCount; i++) {
            String yearStr = String.valueOf(now - i);
            VodKind kind = new VodKind();
            kind.name = yearStr;
            kind.displayName = yearStr;
            kind.tagType = "year";
            kind.tagName = yearStr;
            kind.level = 2;
            years.add(kind);
        }
        {
            // 更早
            String name = context.getString(R.string.gz);
            VodKind kind = new VodKind();
            kind.name = name;
            kind.displayName = name;
            kind.tagType = "earlier_year";
            // The earlier entry carries the oldest listed year as its tag, Y - 8 for yearCount 9,
            // so it relies on the year loop having added yearCount entries.
            kind.tagName = years.get(yearCount - 1).tagName;
            kind.level = 2;
            years.add(kind);
        }
    }

    /**
     * put replaces any earlier list under the same key, so two types that share a server name keep
     * only the later one's list.
     */
    private void subKinds(String typeServName, List<VodKind> kinds) {
        subKindsByType.put(typeServName, kinds);
    }

    private void areaKinds(String typeServName, List<VodKind> kinds) {
        areaKinds.put(typeServName, kinds);
    }

    private void languageKinds(String typeServName, List<VodKind> kinds) {
        languageKinds.put(typeServName, kinds);
    }

    /**
     * A deep copy made by writing the object to a Parcel and reading it back.
     */
    public static Parcelable copy(Parcelable source) {
        // The data position must be reset to 0 before reading, or readParcelable would start after
        // the written data; the finally block recycles the parcel even when reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(source.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
