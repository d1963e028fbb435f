/*
 * Drives a focusable popup of three horizontal rows (area, language, year) that narrows a VOD
 * category, keeping the choices in selections as {menu name, area, language, year}. applyKind
 * fills the rows and restores earlier choices from a pipe-joined name. A click updates one slot
 * and moves the selected highlight, and publishFilterName then writes "menu|area|lang|year" into
 * filterKind and sends message 32 to the handler. D-pad up and down move between rows through
 * updateColumnFocus, which blocks the row being left and posts a FocusTask for the row being
 * entered. Any slot with no match falls back to the all label.
 */
package app.vod.ui3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import adapter.CategoryAdapter;
import adapter.YearAdapter;
import app.ui.callback.ListCallback;
import helpers.ViewUtils;

/**
 * 影视库筛选列表：
 */

public final class VodFilterWindow{

    //全部;
    public String allLabel;

    //筛选项缓存;{类型，区域，语言，年代}
    public String[] selections;

    //筛选的VODKinds
    public VODKind filterKind ;

    //菜单;
    public VODKind currentKind;

    //区域橱窗
    public CategoryAdapter areaAdapter ;
    //语言橱窗
    public CategoryAdapter langAdapter ;
    //年代橱窗
    public YearAdapter yearAdapter ;

    /**
     * Each list sits inside the matching root container. updateColumnFocus needs both: it blocks
     * the root and unfocuses the list.
     */
    public RecyclerView areaList;
    public RecyclerView langList;
    public RecyclerView yearList;

    /**
     * One instance serves all three lists; it holds only a fixed offset, so every row gets the
     * same gap.
     */
    public FilterCategoryDecoration categoryDecoration;

    /**
     * Decimal text of the current kind's kid, set by applyKind and refreshSelectionLabels; null
     * until one of them runs with a non-null kind.
     */
    public String kidKey;


    //每个橱窗的Root容器;
    public LinearLayout areaRoot ;
    public LinearLayout langRoot;
    public LinearLayout yearRoot;


    public PopupWindow popup ;


    /**
     * Receives message 32 from publishFilterName each time a slot is published.
     */
    public Handler handler;

    // The fragment that shows this window; its owner clears it when dropping the window.
    public Fragment host;


    /**
     * Builds all three rows with the same item width and horizontal linear layouts, then attaches
     * one listener per adapter. Nothing is selected until applyKind runs.
     */
    public VodFilterWindow(Fragment hostFrag, Handler handler){
        this.allLabel=hostFrag.getString(R.string.all);
        //全部;
        selections=new String[4];
        // Every slot reads as the all label before applyKind fills it.
        Arrays.fill(this.selections, allLabel);

        filterKind=new VODKind();
        // A pid of -4 marks this synthetic filter entry. applyKind treats a -4 kind as this one
        // and swaps in the previously shown real kind.
        filterKind.setPid(-4);
        filterKind.setKid(-4);
        filterKind.setName(hostFrag.getString(R.string.filter));

        Context context=hostFrag.getContext();

        categoryDecoration=new FilterCategoryDecoration(context);

        this.handler=handler;


        View contentView=LayoutInflater.from(hostFrag.getActivity()).inflate(R.layout.vod_filter_window,null);


//        三个头部标题
        TextView areaHead= contentView.findViewById(R.id.vod_filter_area_head_v);
        TextView langHead=  contentView.findViewById(R.id.vod_filter_lang_head_v);
        TextView yearHead= contentView.findViewById(R.id.vod_filter_year_head_v);


        areaHead.setText(hostFrag.getString(R.string.area_head));
        langHead.setText(hostFrag.getString(R.string.lang_head));
        yearHead.setText(hostFrag.getString(R.string.year_head));

        int itemW=(int)hostFrag.getResources().getDimension(R.dimen.vod_filter_category_item_width);


        //区域橱窗
        areaRoot=contentView.findViewById(R.id.vod_filter_area_root_v);
        areaList =contentView.findViewById(R.id.vod_filter_area_rv);
        areaList.addItemDecoration(categoryDecoration);
        areaList.setLayoutManager(new LinearLayoutManager(hostFrag.getActivity(), LinearLayoutManager.HORIZONTAL,false));
        areaAdapter=new CategoryAdapter(itemW);
        areaList.setAdapter(areaAdapter);

        //语言橱窗
        langRoot=contentView.findViewById(R.id.vod_filter_lang_root_v);
        langList=contentView.findViewById(R.id.vod_filter_lang_rv);
        langList.addItemDecoration(categoryDecoration);
        langList.setLayoutManager(new LinearLayoutManager(hostFrag.getActivity(), LinearLayoutManager.HORIZONTAL,false));
        langAdapter=new CategoryAdapter(itemW);
        langList.setAdapter(langAdapter);




        //年代橱窗
        yearRoot=contentView.findViewById(R.id.vod_filter_year_root_v);
        yearList=contentView.findViewById(R.id.vod_filter_year_rv);
        yearList.addItemDecoration(categoryDecoration);
        yearList.setLayoutManager(new LinearLayoutManager(hostFrag.getActivity(), LinearLayoutManager.HORIZONTAL,false));
        yearAdapter=new YearAdapter(itemW);
        yearList.setAdapter(yearAdapter);



        int popupH= (int)hostFrag.getResources().getDimension(R.dimen.vod_filter_category_window_height);

        // Full width and a resource-defined height. Being focusable lets the lists receive D-pad
        // keys while the popup shows.
        popup=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,popupH);

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setTouchable(true);





        // 监听器;
        areaAdapter.addRvItemListener(new AreaListener(this));
        langAdapter.addRvItemListener(new LangListener(this));
        yearAdapter.addRvItemListener(new YearListener(this));

    }


    /**
     * Area column. A click stores selections[1]. Down moves focus to the language column.
     */
    public static final class AreaListener implements ListCallback{

        /**
         * Checked for null at the start of every callback; a null turns each callback into a
         * no-op.
         */
        public VodFilterWindow filterWindow;

        public AreaListener(VodFilterWindow filterWindow) {
            this.filterWindow = filterWindow;
        }

        @Override
        public final void onItemClick(View anchorView, int clickPosition) {
            if(filterWindow ==null){
                return;
            }

            // Slot 1 is area. selectCategory also refreshes slot 0 and republishes the filter
            // name.
            selectCategory(filterWindow,filterWindow.areaAdapter,1,clickPosition);

            // With no target pair, this only takes focus off the area row and blocks its items; no
            // other row is focused here.
            filterWindow.updateColumnFocus(filterWindow.areaRoot, filterWindow.areaList,null,null,null,null);
        }

        @Override
        public final void onLoadMore() {
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if(filterWindow ==null){
                return;
            }
            // Other keys leave focus where it is.
            if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
                // The null year adapter makes the posted FocusTask take its category branch with
                // langAdapter.
                filterWindow.updateColumnFocus(filterWindow.areaRoot, filterWindow.areaList,filterWindow.langRoot, filterWindow.langList, filterWindow.langAdapter,null);
            }
        }

        @Override
        public final void onItemSelected(int selectPosition) {
        }
    }


    /**
     * Language column. Clicks store selections[2]. Up moves focus back to area, and down moves it
     * on to year.
     */
    public static final class LangListener implements ListCallback{

        public VodFilterWindow filterWindow;

        public LangListener(VodFilterWindow filterWindow) {
            this.filterWindow = filterWindow;
        }

        @Override
        public final void onItemClick(View anchorView, int clickPosition) {
            if(filterWindow ==null){
                return;
            }

            // Slot 2 is language.
            selectCategory(filterWindow,filterWindow.langAdapter,2,clickPosition);

            filterWindow.updateColumnFocus(filterWindow.langRoot, filterWindow.langList,null,null,null,null);
        }

        @Override
        public final void onLoadMore() {
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if(filterWindow ==null){
                return;
            }
            if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
                // Up targets area with its category adapter. Down targets year with only the year
                // adapter, so FocusTask takes its year branch.
                filterWindow.updateColumnFocus(filterWindow.langRoot, filterWindow.langList, filterWindow.areaRoot , filterWindow.areaList,filterWindow.areaAdapter,null);
            }else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
                filterWindow.updateColumnFocus(filterWindow.langRoot, filterWindow.langList,filterWindow.yearRoot, filterWindow.yearList,null, filterWindow.yearAdapter);
            }
        }

        @Override
        public final void onItemSelected(int selectPosition) {
        }
    }



    /**
     * Year row callbacks. The year adapter holds no VODKind list here, so the chosen year text
     * comes from the on-screen label, or is computed from the position when the holder is not
     * attached.
     */
    public static final class YearListener implements ListCallback{

        public VodFilterWindow filterWindow;

        public YearListener(VodFilterWindow filterWindow) {
            this.filterWindow = filterWindow;
        }


        @Override
        public final void onItemClick(View anchorView, int clickPosition) {
            if(filterWindow ==null){
                return;
            }

            YearAdapter yearAdapter = filterWindow.yearAdapter;


            // Clear the old highlight first; the stored holder is null when no view was found for
            // the earlier position.
            YearAdapter.YearHolder selectedHolder = yearAdapter.selectedHolder;
            if (selectedHolder != null) {
                selectedHolder.setSelected(yearAdapter, false);
            }

            yearAdapter.selectedPosition = clickPosition;

            if (clickPosition >= 0) {
                yearAdapter.selectedHolder = (YearAdapter.YearHolder) yearAdapter.recycler.findViewHolderForAdapterPosition(clickPosition);

            }

            YearAdapter.YearHolder newHolder=yearAdapter.selectedHolder;
            if(newHolder!=null){
                newHolder.setSelected(yearAdapter,true);
            }

            // The visible label is preferred, since it is exactly what the row shows.
            if (filterWindow.yearAdapter.selectedHolder!= null ) {
                 filterWindow.selections[3]=filterWindow.yearAdapter.selectedHolder.label.getText().toString();
            }else{
                // Position 0 is the all entry. Position p > 0 is currentYear - (p - 1), so with
                // current year Y, position 1 gives Y and position 3 gives Y-2. applyKind inverts
                // this.
                if(clickPosition==0){
                    filterWindow.selections[3]=filterWindow. allLabel;
                }else{
                    int currentYear= Calendar.getInstance().get(Calendar.YEAR);
                    filterWindow.selections[3]=String.valueOf(currentYear-(clickPosition-1));
                }
            }


            // Slot 0 and kidKey are refreshed from currentKind before publishing, so the published
            // name carries the current menu name.
            filterWindow.refreshSelectionLabels();

            filterWindow.publishFilterName() ;

            filterWindow.updateColumnFocus(filterWindow.yearRoot, filterWindow.yearList,null,null,null,null);

        }

        @Override
        public final void onLoadMore() {
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if(filterWindow ==null){
                return;
            }

           // Only up is handled. The year row is the last one, so down and other keys leave focus
           // where it is.
           if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
                filterWindow.updateColumnFocus(filterWindow.yearRoot, filterWindow.yearList, filterWindow.langRoot, filterWindow.langList,filterWindow.langAdapter,null);
            }
        }

        @Override
        public final void onItemSelected(int selectPosition) {
        }
    }



    /**
     * Shared click handler for the area (type 1) and language (type 2) rows. It moves the selected
     * highlight from the old holder to the holder at clickPosition, copies the clicked kind's name
     * into selections[type], refreshes slot 0 and republishes. A position outside 0..itemCount-1,
     * or a null item, still updates selectedPosition but leaves selections[type] unchanged; the
     * name is published either way.
     */
    public static  void selectCategory(VodFilterWindow filterWindow,CategoryAdapter adapter,int type,int clickPosition){
        CategoryAdapter.CategoryHolder selectedHolder = adapter.selectedHolder;
        if (selectedHolder != null) {
            selectedHolder.setSelected(adapter, false);
        }
        adapter.selectedPosition = clickPosition;
        if (clickPosition >= 0) {
            // Null when the clicked item has no attached view; then no holder is highlighted
            // below.
            adapter.selectedHolder = (CategoryAdapter.CategoryHolder) adapter.recycler.findViewHolderForAdapterPosition(clickPosition);
        }
        CategoryAdapter.CategoryHolder newHolder= adapter.selectedHolder;
        if(newHolder!=null){
            newHolder.setSelected(adapter,true);
        }



        VODKind kind=null;

        if(adapter.itemCount>clickPosition && clickPosition>=0){
            kind= adapter.items.get(clickPosition);
        }

        if(kind!=null){
            filterWindow.selections[type]=kind.getName();
        }

        filterWindow.refreshSelectionLabels();
        filterWindow.publishFilterName() ;
    }


    /**
     * Finds kindName by exact name match, skipping null entries. A null list, an empty name or the
     * all label gives 0, the index applyKind pairs with the all label. A present name gives its
     * index, and an unknown name gives -1, which applyKind turns back into the all entry.
     */
    public final int indexOfKind(ArrayList<VODKind> kindList, String kindName){
        if(kindList==null || TextUtils.isEmpty(kindName) || TextUtils.equals(kindName,allLabel)){
            return 0;
        }

        for(int i=0;i<kindList.size();i++){

            VODKind iKind= kindList.get(i);

            if(iKind!=null &&  TextUtils.equals(kindName,iKind.getName())){
                return i;
            }
        }
        return -1;
    }

    public final String getKidKey(){
        return kidKey;
    }

    /**
     * Moves D-pad focus from row a to row b, and either pair may be null. The row being left loses
     * focus and blocks its descendants, so focus search cannot land on its items. The target root
     * gains focus, and a posted FocusTask unblocks it and focuses its selected item on a later
     * main-loop pass. Pass bCategoryAdapter for the area and language rows, or yearAdapter for the
     * year row.
     */
    public final void updateColumnFocus(LinearLayout aRoot,RecyclerView aView,LinearLayout bRoot, RecyclerView bView, CategoryAdapter bCategoryAdapter, YearAdapter yearAdapter) {

       if(aRoot!=null && aView!=null){
            ViewUtils.applyFocus(aRoot, false, false);
            ViewUtils.applyFocus(aView, false, false);
            aRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        // Root and list must both be non-null. With both adapters null, FocusTask only unblocks
        // the row.
        if(bRoot!=null && bView!=null) {
            ViewUtils.applyFocus(bRoot, true, false);

            bRoot.post(new FocusTask(bRoot, bCategoryAdapter, yearAdapter));
        }
    }


    public final void publishFilterName(){

        // For example, slots {M, all, L, all} give "M|all|L|all". applyKind splits this back on
        // '|'.
        String filterName= String.format("%s|%s|%s|%s",selections[0],selections[1],selections[2],selections[3]);
        filterKind.setName(filterName);

        // Sent on every publish, including clicks that re-pick the value already chosen.
        Utils.sendMsg(handler,32);
    }





    /**
     * Rebuilds the three rows for a category and restores earlier choices. Area, language and year
     * come first from filterKind's pipe-joined name, then from the given kind's name if it has a
     * '|', and otherwise from the current selections when the same kid is applied again. Values
     * that match nothing fall back to the all label at index 0. If the popup is showing, focus
     * returns to the area row.
     */
    public final void applyKind(VODKind kind, ArrayList<VODKind> areaVodKinds, ArrayList<VODKind> langVodKinds) {

        // A -4 kind is the synthetic filter entry. When the kind shown before is a real one, it is
        // kept so the menu stays on it; with no earlier kind, or an earlier -4 one, the -4 kind is
        // used.
        if (kind != null && kind.getPid() == -4) {
            if (this.currentKind != null && this.currentKind.getPid() != -4) {
                kind = this.currentKind;
            }
        }


        String menuName = null;

        if (kind != null) {
            menuName = kind.getName();
        }


        if (!TextUtils.isEmpty(menuName)) {
            // Only the text before the first '|' names the menu, so "M|a|l|y" gives "M".
            if (menuName.contains("|")) {
                menuName = menuName.split("\\|", -1)[0];
            }
        }

        String areaName=null, langName = allLabel,  yearName = allLabel;
        String srcName=null;

        // filterKind's name takes priority; after any publish it holds a pipe-joined name.
        if (filterKind != null && !TextUtils.isEmpty(filterKind.getName()) && filterKind.getName().contains("|")) {
            srcName = filterKind.getName();
        }else if(kind!=null && !TextUtils.isEmpty(kind.getName()) && kind.getName().contains("|")){
            srcName = kind.getName();
        }

        if (!TextUtils.isEmpty(srcName)) {
            // Limit -1 keeps trailing empty parts, so "M|a||" still yields four parts.
            String[] parts = srcName.split("\\|", -1);

            // Parts from another menu are ignored, so source "X|a|l|y" under menu "M" restores
            // nothing and every slot becomes all. With no menu name, the first part becomes the
            // menu.
            if(parts.length>=4 && (TextUtils.isEmpty(menuName) || TextUtils.equals(parts[0], menuName))){
                areaName = parts[1];
                langName = parts[2];
                yearName = parts[3];

                if (TextUtils.isEmpty(menuName)) {
                    menuName = parts[0];
                }
            }
        } else {
            // Without a pipe-joined source, earlier choices carry over only when the kid is
            // unchanged.
            if (kind != null && currentKind != null && kind.getKid() == currentKind.getKid()) {
                if (selections != null) {
                    areaName = selections[1];
                    langName = selections[2];
                    yearName = selections[3];
                }
            }
        }


        // Set before the slots are rebuilt, so later refreshSelectionLabels calls see the new
        // kind.
        currentKind = kind;

        //重置selections;
        Arrays.fill(selections, allLabel);

        // With a null kind, slot 0 stays the all label and kidKey keeps its old value.
        if(kind!=null) {
            selections[0] = TextUtils.isEmpty(menuName) ? kind.getName() : menuName;
            kidKey =String.valueOf(kind.getKid());
        }

        selections[1]= TextUtils.isEmpty(areaName)?allLabel:areaName;
        selections[2]= TextUtils.isEmpty(langName)?allLabel:langName;
        selections[3]= TextUtils.isEmpty(yearName)?allLabel:yearName;


       int areaIndex =indexOfKind(areaVodKinds, selections[1]);
       int langIndex= indexOfKind(langVodKinds,selections[2]);
       int yearIndex=-1;

       if(TextUtils.isEmpty(selections[3]) || TextUtils.equals(selections[3],allLabel)){
           yearIndex=0;
       }else{
           // Year text maps back to a row position as currentYear - year + 1, the inverse of
           // YearListener: with current year Y, Y gives 1 and Y-39 gives 40. Years outside that
           // span, or text that is not a number, give -1, which is reset below.
           try {
               int cYear= Integer.parseInt(selections[3]);
               int currentYear= Calendar.getInstance().get(Calendar.YEAR);
               yearIndex=currentYear-cYear+1;

               if(yearIndex<1 || yearIndex>40){
                   yearIndex=-1;
               }
           }catch (NumberFormatException e){
               // 年代不是数字时保持-1，下面重置为全部
           }
       }



       // Each unmatched slot goes back to the all label at index 0, so the slots and the selected
       // positions agree.
       if(areaIndex<0){
           selections[1]=allLabel;
           areaIndex=0;
       }
       if(langIndex<0){
           selections[2]=allLabel;
           langIndex=0;
       }
        if(yearIndex<0){
            selections[3]=allLabel;
            yearIndex=0;
        }

        areaAdapter.setItems(areaVodKinds,areaIndex);
        langAdapter.setItems(langVodKinds,langIndex);

        // 年代橱窗：全部 + 最近40年
        yearAdapter.allLabel=allLabel;
        yearAdapter.currentYear=Calendar.getInstance().get(Calendar.YEAR);
        // Position 0 plus positions 1 to 40, matching the 1..40 span accepted above.
        // notifyDataSetChanged then rebinds every visible year item.
        yearAdapter.itemCount=41;
        yearAdapter.selectedPosition=yearIndex;
        yearAdapter.notifyDataSetChanged();

        // Only when already on screen does focus move to the area row. The null 'from' pair means
        // no row is blocked.
        if(popup.isShowing()){
            updateColumnFocus(null,null,areaRoot,areaList,areaAdapter,null);
        }
    }


    /**
     * Sets slot 0 to the menu part of currentKind's name and kidKey to its kid. Before applyKind
     * has set currentKind it does nothing, and an empty name is copied as is.
     */
    public final void refreshSelectionLabels(){

        if(currentKind==null){
            return;
        }

        String menuName= currentKind.getName();
        if (!TextUtils.isEmpty(menuName)) {
            if (menuName.contains("|")) {
                menuName = menuName.split("\\|", -1)[0];
            }
        }
        selections[0] = menuName;

        kidKey =String.valueOf(currentKind.getKid());

    }
}
