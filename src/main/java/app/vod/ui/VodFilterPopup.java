/*
 * Builds a full-width, fixed-height popup holding a horizontal year list under a title. It also
 * keeps filter state for four categories and a VODKind that describes the filter. The constructor
 * only builds the window; whoever holds popupWindow must show it.
 */
package app.vod.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;

import java.util.Arrays;

import adapters.FilterYearAdapter;

public final class VodFilterPopup
{
    public PopupWindow popupWindow;

    public VODKind kind;

    public String [] filterValues;

    /**
     * The size of filterValues; each slot starts as the localized "all" string.
     */
    private static final int CATEGORY_COUNT = 4;

    public LinearLayout rootLayout;

    public RecyclerView recyclerView;

    public Handler handler;

    public VodFilterPopup(final Fragment _f, final Handler _h)
    {
        final String all = _f.getString(R.string.all);
        this.filterValues = new String[VodFilterPopup.CATEGORY_COUNT];
        Arrays.fill(this.filterValues, all);
        this.kind = new VODKind();
        // kind is built here but is not attached to any view in this constructor.
        this.kind.setPid(-4);
        this.kind.setKid(-4);
        this.kind.setName(_f.getString(R.string.filter));
        Context context = _f.f();
        // Assigned before the RecyclerView setup below, which adds it; the field itself is
        // declared at the end of the class.
        this.decoration = new FilterCategoryDecoration(context);
        this.handler = _h;

        final View view = LayoutInflater.from(_f.f()).inflate(R.layout.vod_filter_window, null);
        TextView title = view.findViewById(R.id.vod_filter_year_head_v);
        title.setText(_f.getString(R.string.year_head));

        // Item width in pixels, truncated to int and handed to FilterYearAdapter.
        int ws = (int) _f.getResources().getDimension(R.dimen.cr_vod_filter_category_item_width);

        this.rootLayout = view.findViewById(R.id.vod_filter_year_root_v);
        this.recyclerView = view.findViewById(R.id.vod_filter_year_rv);
        this.recyclerView.addItemDecoration(this.decoration);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(_f.c(), LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.setAdapter(new FilterYearAdapter(ws));
        // Window height in pixels; the width matches the parent.
        final int h = (int) _f.getResources().getDimension(R.dimen.cr_vod_filter_category_window_height);

        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, h);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the window takes key input; the background drawable lets outside touches
        // and back dismiss it.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
    }

    /**
     * Used by the year list to give each item a right-side gap.
     */
    public FilterCategoryDecoration decoration;
}
