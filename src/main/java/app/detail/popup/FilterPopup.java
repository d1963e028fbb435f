/*
 * Builds a popup of four horizontal lists (category, area, language and year) and turns each pick
 * into a filter for the grid. The three kind lists are KindListAdapter rows filled through
 * setData, and the year list is a YearAdapter counting down from startYear. A click in any list
 * stores the pick and calls apply, which joins the picks into filterKey, moves filterKind to the
 * chosen category and sends message 5 to the fragment's handler. release empties the kind lists
 * and dismisses the window if it is showing.
 */
package app.detail.popup;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.skygo.datas.GoVODKind;
import com.rendara.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.DpadAdapter;
import app.focus.MainFragment;
import app.vod.loader.VodLoader;

/**
 * The filter panel of the go main screen: category, area and language kinds (asked for when it is
 * made, filled by message 23; the first area and language is "all") and years counted back from
 * startYear. A pick becomes filterKind and filterKey ("category|
 * area|language|year", empty parts for no choice), and message 5 reloads the grid with it.
 */
public final class FilterPopup {

    public MainFragment fragment;
    public PopupWindow popupWindow;
    public View contentView;
    public View anchorView;
    public String filterKey = "";
    public GoVODKind filterKind;
    /**
     * Year picked in the year list, copied from YearAdapter on click; -1 means no year and leaves
     * the last part of filterKey empty.
     */
    public int selectedYear = -1;

    public KindListAdapter categoryAdapter;
    public KindListAdapter areaAdapter;
    public KindListAdapter languageAdapter;
    public YearAdapter yearAdapter;

    public FilterPopup(MainFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
        contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.go_filter_layout, null);
        categoryAdapter = new KindListAdapter(this);
        areaAdapter = new KindListAdapter(this);
        languageAdapter = new KindListAdapter(this);
        yearAdapter = new YearAdapter(this);
        bind(R.id.vod_filter_category_rv, categoryAdapter);
        bind(R.id.go_filter_area_rv, areaAdapter);
        bind(R.id.vod_filter_lang_rv, languageAdapter);
        bind(R.id.go_filter_year_rv, yearAdapter);
        // Full screen width, and as tall as the content.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the lists inside receive D-pad keys while the popup shows.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Until a pick the filter stands for the kind on show; the choices arrive as message 23.
        filterKind = fragment.currentKind;
        VodLoader.getInstance().loadFilterKinds(fragment.getContext(), fragment.currentKind, fragment.messageHandler);
    }

    private void bind(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = contentView.findViewById(id);
        // Every list scrolls horizontally, one row per filter dimension.
        rv.setLayoutManager(new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
    }

    /**
     * Rebinds the lists and gives focus to the selected entry of focusAdapter (the category list
     * when null).
     */
    public void updateViews(View focusView, String key, View anchor, View content, KindListAdapter focusAdapter, GoVODKind kind) {
        categoryAdapter.notifyDataSetChanged();
        areaAdapter.notifyDataSetChanged();
        languageAdapter.notifyDataSetChanged();
        yearAdapter.notifyDataSetChanged();
        KindListAdapter target = focusAdapter == null ? categoryAdapter : focusAdapter;
        // A list with nothing selected (selectedPos -1) focuses its first entry instead.
        target.focusAt(Math.max(target.selectedPos, 0));
    }

    /**
     * Builds the filter from the current picks and asks the screen to reload.
     */
    public void apply() {
        GoVODKind category = categoryAdapter.getSelected();
        if (category != null) {
            // A null category (nothing selected or index out of range) leaves filterKind as it
            // was: the kind on show from the constructor or an earlier pick.
            filterKind = category;
        }
        // The first area and language is "all": no choice.
        GoVODKind area = areaAdapter.selectedPos > 0 ? areaAdapter.getSelected() : null;
        GoVODKind language = languageAdapter.selectedPos > 0 ? languageAdapter.getSelected() : null;
        // Names are joined with bars; e.g. category Drama, area at index 0, language English at
        // index 2 and no year give Drama||English|.
        filterKey = (category == null ? "" : category.name) + "|" + (area == null ? "" : area.name) + "|"
                + (language == null ? "" : language.name) + "|" + (selectedYear < 0 ? "" : String.valueOf(selectedYear));
        if (fragment != null) {
            // The message carries no data; the filter itself stays in filterKey and filterKind.
            Utils.sendMsg(fragment.messageHandler, 5);
        }
    }

    public void release() {
        // Kind lists are emptied with no selection, while the year list keeps its count and pick.
        categoryAdapter.setData(null, -1);
        areaAdapter.setData(null, -1);
        languageAdapter.setData(null, -1);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * One row of filter kinds; a click picks the kind.
     */
    public static final class KindListAdapter extends DpadAdapter<DpadAdapter.TextHolder> {
        public FilterPopup popup;
        public RecyclerView recyclerView;
        /**
         * Never null, because setData replaces null with an empty list, so getItemCount and
         * getSelected need no null check.
         */
        public List<GoVODKind> kinds = new ArrayList<>();
        public int selectedPos = -1;

        public KindListAdapter(FilterPopup popup) {
            this.popup = popup;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        @Override
        public RecyclerView list() {
            return recyclerView;
        }

        public void setData(List<GoVODKind> data, int selected) {
            kinds = data == null ? new ArrayList<GoVODKind>() : data;
            // selected is kept as given even if it lies beyond the list, since getSelected
            // bounds-checks it; an empty list always gets -1.
            selectedPos = kinds.isEmpty() ? -1 : selected;
            notifyDataSetChanged();
        }

        public GoVODKind getSelected() {
            return selectedPos >= 0 && selectedPos < kinds.size() ? kinds.get(selectedPos) : null;
        }

        @Override
        public int getItemCount() {
            return kinds.size();
        }

        @Override
        public TextHolder createHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_text_item, parent, false);
            return new TextHolder(v, v.findViewById(R.id.kind_item_text));
        }

        @Override
        public void bindHolder(TextHolder holder, int position) {
            holder.text.setText(kinds.get(position).name);
            // The selected entry gets the marked colour, the others white.
            holder.text.setTextColor(position == selectedPos ? 0xFFFEF4A4 : Color.WHITE);
        }

        @Override
        public void onItemClicked(TextHolder holder, int position) {
            selectedPos = position;
            // Rebinds all rows so the previous pick loses its colour, then applies the filter at
            // once with no separate confirm step.
            notifyDataSetChanged();
            if (popup != null) popup.apply();
        }
    }

    /**
     * The years startYear, startYear - 1, ... (yearCount of them); a click picks the year.
     */
    public static final class YearAdapter extends DpadAdapter<DpadAdapter.TextHolder> {
        public FilterPopup popup;
        public RecyclerView recyclerView;
        /**
         * Year shown highlighted; rows compare their year, not their position, so the highlight
         * follows the year if startYear changes.
         */
        public int selectedYear = -1;
        /**
         * startYear and yearCount are set from outside; until then yearCount is 0 and no rows
         * show.
         */
        public int startYear;
        public int yearCount;
        public int selectedPos = -1;

        public YearAdapter(FilterPopup popup) {
            this.popup = popup;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        @Override
        public RecyclerView list() {
            return recyclerView;
        }

        @Override
        public int getItemCount() {
            return yearCount;
        }

        @Override
        public TextHolder createHolder(ViewGroup parent) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_text_item, parent, false);
            return new TextHolder(v, v.findViewById(R.id.kind_item_text));
        }

        @Override
        public void bindHolder(TextHolder holder, int position) {
            // Counts down: with startYear S, position 0 is S and position 3 is S - 3.
            int year = startYear - position;
            holder.text.setText(String.valueOf(year));
            holder.text.setTextColor(year == selectedYear ? 0xFFFEF4A4 : Color.WHITE);
        }

        @Override
        public void onItemClicked(TextHolder holder, int position) {
            selectedPos = position;
            selectedYear = startYear - position;
            notifyDataSetChanged();
            if (popup != null) {
                // The popup keeps its own copy because apply reads popup.selectedYear, not the
                // adapter's field.
                popup.selectedYear = selectedYear;
                popup.apply();
            }
        }
    }
}
