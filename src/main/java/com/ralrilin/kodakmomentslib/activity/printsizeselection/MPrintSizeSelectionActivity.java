/*
 * Shows the catalog's print sizes along the top and, below them, one row per photo with a line for
 * each print of it. PrintManager holds the photos and print items, and every change goes through
 * refreshUI, which reloads mPhotos from it, recounts the prints and redraws the list. The screen
 * stays open only if photos are handed on from the picker or prints already exist; otherwise it
 * opens the picker and finishes. When a size is selected, newly picked photos get that size, and
 * low-resolution prints bring up a single warning dialog. Next hands PrintManager's print items to
 * ShoppingCartManager and opens the cart.
 */
package com.ralrilin.kodakmomentslib.activity.printsizeselection;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.shoppingcart.MShoppingCartActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.MLowResolutionDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.PrintReviewItemSizeLineLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The prints of the print flow: the print sizes of the current catalog with their prices, and per
 * photo its sizes and how many of each. New photos come from the picker (the selection it hands on
 * with INTENT_KEY_PASS_IMAGE_SELECTION); "next" puts the prints into the cart. The photos upload
 * in the background while the prints are chosen.
 */
public class MPrintSizeSelectionActivity extends BaseNetActivity {
    public static final String INTENT_KEY_PASS_IMAGE_SELECTION = "INTENT_KEY_PASS_IMAGE_SELECTION";

    private MActionBar vActionBar;
    private LinearLayout vLineLySizes;
    private ListView vListPhotos;
    private TextView vTxtCount;
    private Button vBtnNext;

    private PrintManager mPrintManager;
    /** The size "add size" adds, and new photos get. */
    private RssEntry mSelectedSize;
    /**
     * Replaced as a whole from PrintManager on each refreshUI; the adapter reads it by position.
     */
    private List<PhotoInfo> mPhotos = new ArrayList<PhotoInfo>();
    /**
     * Handed to every size line through setViewIsShow and keyed by print item; a deleted print's
     * entry is removed along with the print.
     */
    private final HashMap<PrintItem, Boolean> mDeleteShown = new HashMap<PrintItem, Boolean>();
    private PhotosAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.FlowType flowType = KM2Application.getInstance().getFlowType();
        // An existing print-type flow is kept; otherwise, including when no flow type is set yet,
        // the plain print flow is set.
        if (flowType == null || !flowType.isPrintWorkFlow()) {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.PRINT);
        }
        mPrintManager = PrintManager.getInstance(this);
        mSelectedSize = mPrintManager.getDefaultPrintSize();
        boolean passImageSelection = getIntent().getBooleanExtra(INTENT_KEY_PASS_IMAGE_SELECTION, false);
        if (!passImageSelection && mPrintManager.getPrintItems().isEmpty()) {
            // nothing to print yet: the photos are picked first
            openPicker();
            // The screen is finishing, so nothing below runs for this instance and mAdapter stays
            // null.
            return;
        }
        setContentView(R.layout.activity_m_print_size_selection);
        vActionBar = (MActionBar) findViewById(R.id.actionbar_print_size);
        vLineLySizes = (LinearLayout) findViewById(R.id.lineLy_print_size_options);
        vListPhotos = (ListView) findViewById(R.id.list_print_size_photos);
        vTxtCount = (TextView) findViewById(R.id.txt_print_size_count);
        vBtnNext = (Button) findViewById(R.id.btn_print_size_next);
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_print_size_add_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's selection is reset to the photos that already have prints, so the
                // picker starts from them.
                GalleryManager.getInstance().clearSelectedPhotos();
                GalleryManager.getInstance().addSelectPhotos(mPrintManager.getPhotos());
                openPicker();
            }
        });
        vBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart receives PrintManager's print items as they stand when next is pressed.
                ShoppingCartManager.getInstance().setPrintItems(mPrintManager.getPrintItems());
                startActivity(new Intent(MPrintSizeSelectionActivity.this, MShoppingCartActivity.class));
            }
        });
        // The size choices are built once here; refreshUI only updates which one is marked as
        // selected.
        initSizes();
        mAdapter = new PhotosAdapter();
        vListPhotos.setAdapter(mAdapter);

        if (passImageSelection) {
            List<PhotoInfo> picked = new ArrayList<PhotoInfo>();
            GalleryManager.getInstance().addSelectedPhotoToList(picked);
            // With no selected size, setPhotos is not called, so the picked photos are not taken
            // in.
            if (mSelectedSize != null) {
                // setPhotos returns the print items it made, and only those are checked for low
                // resolution.
                warnIfLowResolution(mPrintManager.setPhotos(picked, mSelectedSize));
            }
        }
        // Reached only on the path that builds the screen, so the upload starts only when there is
        // something to choose prints for.
        startUploadService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KMLocalyticsUtil.recordLocalyticsPageView(this, "Print sizes");
        // mAdapter is null when onCreate handed off to the picker, and then there is nothing to
        // refresh.
        if (mAdapter != null) {
            refreshUI();
        }
    }

    private void openPicker() {
        startActivity(new Intent(this, MImageSelectionMainActivity.class));
        // Finishing removes this screen, so the picker takes its place rather than opening on top
        // of it.
        finish();
    }

    /** One choice per print size of the catalog, with its price. */
    private void initSizes() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final RssEntry size : mPrintManager.getPrintProducts()) {
            TextView option = (TextView) inflater.inflate(R.layout.item_print_size_option, vLineLySizes, false);
            option.setText(getString(R.string.PrintSize_sizePrice, size.proDescription.name, size.getDisplayPrice()));
            // The tag holds the entry itself; refreshUI compares tags with mSelectedSize by
            // reference to mark the selected choice.
            option.setTag(size);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedSize = size;
                    refreshUI();
                }
            });
            vLineLySizes.addView(option);
        }
    }

    private void refreshUI() {
        for (int i = 0; i < vLineLySizes.getChildCount(); i++) {
            View option = vLineLySizes.getChildAt(i);
            option.setSelected(option.getTag() == mSelectedSize);
        }
        mPhotos = mPrintManager.getPhotos();
        // count is the total number of copies across all prints, e.g. one photo at 4x6 twice and
        // 5x7 once gives 3. Next is enabled only when the count is above zero.
        int count = 0;
        for (PrintItem item : mPrintManager.getPrintItems()) {
            count += item.getCount();
        }
        vTxtCount.setText(getResources().getQuantityString(R.plurals.PrintSize_count, count, count));
        vBtnNext.setEnabled(count > 0);
        mAdapter.notifyDataSetChanged();
    }

    /** Adds the selected size to the photo, or one more of it when the photo has it. */
    private void addSize(PhotoInfo photo) {
        // Looks for an existing print of this photo at the selected size, so adding the same size
        // again raises its count instead of making a duplicate.
        PrintItem item = mPrintManager.getPrintItem(photo, mSelectedSize);
        if (item != null) {
            changeCount(item, 1);
            return;
        }
        List<PrintItem> made = new ArrayList<PrintItem>();
        made.add(mPrintManager.createPrintItem(photo, mSelectedSize));
        // The list is refreshed first; then only the new print is checked for low resolution.
        refreshUI();
        warnIfLowResolution(made);
    }

    /** Counts stay from 1 to the cart's most; a print goes with its delete button only. */
    private void changeCount(PrintItem item, int step) {
        int count = item.getCount() + step;
        // A step out of range is dropped without a message, e.g. one less at 1 or one more at
        // MAX_QUANTITY leaves the count as it is. Only delete takes a print below 1.
        if (count >= 1 && count <= ShoppingCartManager.MAX_QUANTITY) {
            item.setCount(count);
            refreshUI();
        }
    }

    private void warnIfLowResolution(List<PrintItem> made) {
        for (PrintItem item : made) {
            if (item.isLowResolution()) {
                // Shows at most one dialog, at the first low-resolution print, however many there
                // are.
                new MLowResolutionDialog(this, AppConstants.ActivityTheme.LIGHT).show(getSupportFragmentManager(), "MLowResolutionDialog");
                return;
            }
        }
    }

    /** One row per photo: its picture, one line per size it is printed at, and "add size". */
    private class PhotosAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public PhotoInfo getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(MPrintSizeSelectionActivity.this).inflate(R.layout.item_print_size_photo, parent, false);
            final PhotoInfo photo = getItem(position);
            // Each photo is loaded from its local path as a file URI.
            ImageLoader.getInstance().displayImage("file://" + photo.getPhotoPath(), (ImageView) row.findViewById(R.id.img_print_size_photo));
            LinearLayout lines = (LinearLayout) row.findViewById(R.id.lineLy_print_size_lines);
            // A recycled row still holds the lines of an earlier photo, so they are cleared before
            // this photo's prints are added.
            lines.removeAllViews();
            for (PrintItem item : mPrintManager.getPrintItems()) {
                // A print belongs to this row when equalsNotConsiderDesId matches its image to the
                // photo.
                if (item.getImage().equalsNotConsiderDesId(photo)) {
                    lines.addView(createLine(item));
                }
            }
            Button addSize = (Button) row.findViewById(R.id.btn_print_size_add_size);
            // Disabled while no size is selected, since addSize needs one.
            addSize.setEnabled(mSelectedSize != null);
            addSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSize(photo);
                }
            });
            return row;
        }

        private View createLine(final PrintItem item) {
            PrintReviewItemSizeLineLayout line = new PrintReviewItemSizeLineLayout(MPrintSizeSelectionActivity.this);
            line.setSelectItem(item);
            line.setViewIsShow(mDeleteShown);
            line.swipeView.setTag(item);
            line.setTag(line.swipeView);
            line.vTxtprintSize.setText(getString(R.string.PrintSize_sizePrice, item.getEntry().proDescription.name,
                    item.getEntry().getDisplayPrice()));
            line.vTxtprintNumber.setText(String.valueOf(item.getCount()));
            Button less = (Button) line.findViewById(R.id.btn_print_number_less);
            Button more = (Button) line.findViewById(R.id.btn_print_number_more);
            // The buttons follow changeCount's range: less is off at 1 and more is off at
            // ShoppingCartManager.MAX_QUANTITY.
            less.setEnabled(item.getCount() > 1);
            more.setEnabled(item.getCount() < ShoppingCartManager.MAX_QUANTITY);
            less.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCount(item, -1);
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCount(item, 1);
                }
            });
            line.vBtnprintDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The print is removed from PrintManager's list, from which both the count and
                    // the rows are rebuilt.
                    mPrintManager.getPrintItems().remove(item);
                    mDeleteShown.remove(item);
                    refreshUI();
                }
            });
            return line;
        }
    }
}
