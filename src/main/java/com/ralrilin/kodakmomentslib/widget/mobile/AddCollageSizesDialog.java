/*
 * Abstract dialog where the user ticks collage sizes and saves them. init loads the collage
 * products, filtered by the cart's ship-to-home flag, and records the entries of the existing
 * collage items. The list adapter enables a row only if CollageManager accepts it alongside the
 * current selection plus those existing entries. Ticks are kept in mSelectEntryMap, and each
 * toggle redraws every row because enablement depends on the whole selection. Save passes the
 * selected entries, in selection order, to the subclass's onPositiveBtnClicked.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.DataUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public  abstract class AddCollageSizesDialog extends BaseGeneralAlertDialogFragment{

    private BaseActivity mActivity;
    private List<RssEntry> mEntries;
    private List<RssEntry> mExistEntries;

    /**
     * Keyed by proDescription.id, so an entry is held once. Insertion order is the order in which
     * entries were ticked.
     */
    private LinkedHashMap<String, RssEntry> mSelectEntryMap;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public AddCollageSizesDialog() {
    }

    public AddCollageSizesDialog(BaseActivity context) {
        super(context, true);
        mActivity=context;
        init();

    }

    private void init(){

        mSelectEntryMap=new LinkedHashMap<String, RssEntry>();
        // Read once at construction; later changes in the managers are not seen by the list.
        mEntries= DataUtil.PrintAndCollageFilterDataAccordingToDelivery(CollageManager.getInstance().getCollageProducts(),ShoppingCartManager.getInstance().isShipToHome);
        mExistEntries=new ArrayList<RssEntry>();
        List<CollageItem> items=CollageManager.getInstance().getCollageItems();
        for(CollageItem item:items){
            mExistEntries.add(item.getEntry());
        }

        setTitle(R.string.collage_SelectSizes);
        setNegativeButton(R.string.Common_Cancel, null);
        setPositiveButton(R.string.save, new BaseGeneralAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment,
                                View v) {
                // Copies the values in map order. Ticking A, C, then B yields [A, C, B], and
                // unticking and re-ticking A moves it to the end.
                List<RssEntry> mSelectedEntries=new ArrayList<RssEntry>();
                for (Map.Entry<String, RssEntry> item : mSelectEntryMap.entrySet()) {
                    mSelectedEntries.add(item.getValue());
                }
                onPositiveBtnClicked(AddCollageSizesDialog.this, mSelectedEntries);
            }
        });
        setContentAreaSize(0.78f, 0.69f);
    }


    @Override
    protected View initMessageContent() {
        View v= LayoutInflater.from(mActivity).inflate(R.layout.dialog_add_collage_sizes, null);
        ListView list = (ListView)v. findViewById(R.id.list);
        list.setAdapter(new AddCollageSizesAdatper());
        return v;
    }


    class AddCollageSizesAdatper extends BaseAdapter{

        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public RssEntry getItem(int position) {
            return mEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            ViewHolder holder=null;

            // Rebuilt for each row so enablement reflects the latest selection.
            final List<RssEntry> enableEntries=getEnableEntries();

            if (cv == null) {
                cv = LayoutInflater.from(mActivity).inflate(R.layout.item_add_collage_sizes_dialog, null);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) cv.findViewById(R.id.chkbox);
                holder.textView = (TextView)cv. findViewById(R.id.text);
                cv.setTag(holder);
            }else{
                holder = (ViewHolder)cv.getTag();
            }

            final RssEntry entry=getItem(position);
            // Membership uses RssEntry's equals, so it works by equality, not by id.
            final boolean enabled=enableEntries.contains(entry);
            holder.textView.setText(entry.proDescription.shortName);
            // A row shows checked only when it is both selected and enabled. A selected row that
            // becomes disabled shows unchecked yet stays in the map and is still saved.
            holder.checkBox.setChecked(mSelectEntryMap.containsKey(entry.proDescription.id)&&enabled);
            holder.checkBox.setEnabled(enabled);
            final ViewHolder entryHolder = holder;

            holder.textView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // The text gets an explicit guard, while the disabled checkbox receives no
                    // clicks on its own.
                    if(!enabled)
                        return;
                    doOnClickEntry(entryHolder, entry);
                }
            });

            holder.checkBox.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    doOnClickEntry(entryHolder, entry);
                }
            });

            return cv;
        }

        private void doOnClickEntry(ViewHolder holder,RssEntry entry){
            // Toggles from the map's state, not the checkbox's, so the map is the single source of
            // truth.
            boolean check=!mSelectEntryMap.containsKey(entry.proDescription.id);
            holder.checkBox.setChecked(check);
            if(check){
                mSelectEntryMap.put(entry.proDescription.id, entry);
            }else{
                mSelectEntryMap.remove(entry.proDescription.id);
            }
            // Redraws all rows, because one toggle can enable or disable others.
            notifyDataSetChanged();
        }
    }
    class ViewHolder{
        CheckBox checkBox;
        TextView textView;
    }

    /**
     * Returns the ticked entries first, then any existing entries not already included, filtered
     * through CollageManager.getEnableProducts.
     */
    private List<RssEntry> getEnableEntries(){
        List<RssEntry> selectEntries=new ArrayList<RssEntry>();
        for(RssEntry entry:mSelectEntryMap.values()){
            selectEntries.add(entry);
        }
        for(RssEntry entry:mExistEntries){
            if(!selectEntries.contains(entry)){
                selectEntries.add(entry);
            }
        }
        return CollageManager.getInstance().getEnableProducts(selectEntries);
    }

    @Override
    public Integer getMessageContentGravity() {
        return Gravity.TOP;
    }

    /**
     * Called with this dialog and the selected entries when Save is pressed.
     */
    protected abstract  void onPositiveBtnClicked(AddCollageSizesDialog dialod,List<RssEntry> selectedEntries);
}
