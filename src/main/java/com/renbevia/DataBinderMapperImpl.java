/*
 * Data-binding mapper that turns a layout resource id plus an inflated root view into the matching
 * generated binding class. The resource id is first translated through layoutIds into a small
 * local constant. The root view's tag is then checked against the expected "layout/<name>_0"
 * string before the binding is built, and a mismatch throws rather than binding the wrong class.
 * getLayoutId goes the other way, from tag to resource id, through LayoutTagMap. Layouts this
 * mapper does not know are left to the base-adapters mapper returned from collectDependencies.
 */
package com.renbevia;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.skytv.mobile.R;

import binding.BottomLayoutBinding;
import binding.CenterLoadLayoutBinding;
import binding.KindItemBinding;
import binding.ListLayoutBinding;
import binding.LoginLayoutBinding;
import binding.MyAnimBinding;
import binding.PlaybackKindItemBinding;
import binding.VodKindItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
     * means the layout is not handled here.
     */
    private static final int LAYOUT_BOTTOMLAYOUT = 1;
    private static final int LAYOUT_CENTERLOADLAYOUT = 2;
    private static final int LAYOUT_KINDITEM = 3;
    private static final int LAYOUT_LISTLAYOUT = 4;
    private static final int LAYOUT_LOGINLAYOUT = 5;
    private static final int LAYOUT_MYANIM = 6;
    private static final int LAYOUT_PALYBACKKINDITEM = 7;
    private static final int LAYOUT_VODKINDITEM = 8;

    /**
     * Keys are R.layout resource ids and values are the local constants above; the capacity of 8
     * matches the eight layouts registered below.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(8);

    static {
        layoutIds.put(R.layout.bottom_layout, LAYOUT_BOTTOMLAYOUT);
        layoutIds.put(R.layout.center_load_layout, LAYOUT_CENTERLOADLAYOUT);
        layoutIds.put(R.layout.kind_item, LAYOUT_KINDITEM);
        layoutIds.put(R.layout.list_layout, LAYOUT_LISTLAYOUT);
        layoutIds.put(R.layout.login_layout, LAYOUT_LOGINLAYOUT);
        layoutIds.put(R.layout.my_anim, LAYOUT_MYANIM);
        layoutIds.put(R.layout.palyback_kind_item, LAYOUT_PALYBACKKINDITEM);
        layoutIds.put(R.layout.vod_kind_item, LAYOUT_VODKINDITEM);
    }

    /**
     * Lets the data-binding runtime also try the base-adapters mapper for layouts this class
     * returns null for.
     */
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.kind_item maps to 3 and selects the kind_item case, while an
        // unregistered id gives 0 and falls through to return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // The root tag is the only check on which variant was inflated, so a root without a
            // tag is an error rather than a null result.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_BOTTOMLAYOUT: {
                    if ("layout/bottom_layout_0".equals(tag)) {
                        return new BottomLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_layout is invalid. Received: " + tag);
                }
                case LAYOUT_CENTERLOADLAYOUT: {
                    if ("layout/center_load_layout_0".equals(tag)) {
                        return new CenterLoadLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for center_load_layout is invalid. Received: " + tag);
                }
                case LAYOUT_KINDITEM: {
                    if ("layout/kind_item_0".equals(tag)) {
                        return new KindItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for kind_item is invalid. Received: " + tag);
                }
                case LAYOUT_LISTLAYOUT: {
                    if ("layout/list_layout_0".equals(tag)) {
                        return new ListLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for list_layout is invalid. Received: " + tag);
                }
                case LAYOUT_LOGINLAYOUT: {
                    if ("layout/login_layout_0".equals(tag)) {
                        return new LoginLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for login_layout is invalid. Received: " + tag);
                }
                case LAYOUT_MYANIM: {
                    if ("layout/my_anim_0".equals(tag)) {
                        // Unlike the other bindings, MyAnimBinding takes a View array, so the
                        // single root is wrapped to share the constructor used by the multi-root
                        // path in c.
                        return new MyAnimBinding(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + tag);
                }
                case LAYOUT_PALYBACKKINDITEM: {
                    if ("layout/palyback_kind_item_0".equals(tag)) {
                        return new PlaybackKindItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for palyback_kind_item is invalid. Received: " + tag);
                }
                case LAYOUT_VODKINDITEM: {
                    if ("layout/vod_kind_item_0".equals(tag)) {
                        return new VodKindItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for vod_kind_item is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final ViewDataBinding c(View[] views, int layoutId) {
        if (views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_MYANIM: {
                    if ("layout/my_anim_0".equals(tag)) {
                        return new MyAnimBinding(null, views);
                    }
                    throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        // A null tag yields 0, the same value an unknown tag gets, so callers see a single "not
        // found" result.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutTagMap.layoutTagIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    // Maps layout tags to their layout resource ids.
    public static final class LayoutTagMap {
        /**
         * Keys are tag strings and values are layout resource ids, in the form getLayoutId reads;
         * the map is built in a local variable and assigned at the end of the static block.
         */
        public static final HashMap<String, Integer> layoutTagIds;

        static {
            HashMap<String, Integer> map = new HashMap<String, Integer>(8);
            androidx.activity.b_2.l(R.layout.bottom_layout, map, "layout/bottom_layout_0", R.layout.center_load_layout,
                    "layout/center_load_layout_0", R.layout.kind_item, "layout/kind_item_0", R.layout.list_layout,
                    "layout/list_layout_0");
            androidx.activity.b_2.l(R.layout.login_layout, map, "layout/login_layout_0", R.layout.my_anim,
                    "layout/my_anim_0", R.layout.palyback_kind_item, "layout/palyback_kind_item_0",
                    R.layout.vod_kind_item, "layout/vod_kind_item_0");
            layoutTagIds = map;
        }

    }
}
