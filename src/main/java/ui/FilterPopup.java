/*
 * Builds a full-width popup that holds a horizontal year list for filtering. Each of the four
 * categories slots starts with the same fragment.r value, and filterKind is a VODKind with pid and
 * kid of -4 and a name from fragment.r. The year RecyclerView gets a YearItemDecoration, a
 * horizontal LinearLayoutManager and a FilterYearAdapter whose item width comes from a dimension.
 * The handler passed in is stored unchanged.
 */
package ui;

import android.annotation.SuppressLint;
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

import adapters.FilterYearAdapter;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;

import java.util.Arrays;

public final class FilterPopup {
    public String[] categories = new String[3 + 1];
    public PopupWindow popup;
    public RecyclerView yearList;
    public LinearLayout yearRoot;
    public VODKind filterKind;
    public YearItemDecoration itemDecoration;
    public Handler handler;

    public FilterPopup(Fragment fragment, Handler handler) {
        Arrays.fill(categories, fragment.r(R.string.all));

        filterKind = new VODKind();
        filterKind.setPid(-4);
        filterKind.setKid(-4);
        filterKind.setName(fragment.r(R.string.filter));
        itemDecoration = new YearItemDecoration(fragment.f());
        this.handler = handler;
        @SuppressLint("InflateParams") View popupView = LayoutInflater.from(fragment.f()).inflate(R.layout.vod_filter_window, null);
        TextView yearHead = popupView.findViewById(R.id.vod_filter_year_head_v);
        yearHead.setText(fragment.r(R.string.year_head));
        final int itemWidth = (int) fragment.o().getDimension(R.dimen.cr_vod_filter_category_item_width);
        yearRoot = popupView.findViewById(R.id.vod_filter_year_root_v);
        yearList = popupView.findViewById(R.id.vod_filter_year_rv);
        yearList.f(itemDecoration);
        yearList.setLayoutManager(new LinearLayoutManager(fragment.c(), LinearLayoutManager.HORIZONTAL, false));
        FilterYearAdapter adapter = new FilterYearAdapter(itemWidth);
        yearList.setAdapter(adapter);
        final int windowHeight = (int) fragment.o().getDimension(R.dimen.cr_vod_filter_category_window_height);
        // The width is MATCH_PARENT and the height is fixed by a dimension; the int cast truncates
        // fractional pixels, so 120.6 becomes 120.
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // setFocusable(true) lets the popup take focus, so key events go to it while it is shown.
        popup.setFocusable(true);
        popup.setTouchable(true);
    }
}
