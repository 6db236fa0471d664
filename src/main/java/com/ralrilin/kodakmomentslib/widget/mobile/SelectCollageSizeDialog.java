/*
 * Lets the user pick a collage size from the collage products that are valid for the current
 * delivery mode, with the item's current size preselected. The constructor runs init, which
 * filters the products by the ship-to-home flag, finds the entry whose product id matches the
 * item's, and sets up OK and Cancel. initMessageContent then builds one radio button per entry,
 * tagged with its RssEntry. OK passes the checked entry to the abstract onPositiveBtnClicked and
 * leaves dismissing to the subclass.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.DataUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

import java.util.List;

// this dialog display different options for  collage sizes ;
public abstract class SelectCollageSizeDialog extends BaseGeneralAlertDialogFragment {
    private BaseActivity mActivity;
    // radio Grounp
    private RadioGroup mRadioGroup;
    // show select in radio Grounp
    private RadioButton mSelectedRadioButton;

    private CollageItem mCollageItem;

    private List<RssEntry> mEntries;

    /**
     * Stays 0 when no filtered entry matches the item's product id, so the first size is checked
     * by default.
     */
    private int mSelectedPostion;

    private RssEntry mSelectRssEntry;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public SelectCollageSizeDialog() {
    }

    public SelectCollageSizeDialog(BaseActivity activity, CollageItem collageItem) {
        super(activity, false);
        mActivity = activity;
        mCollageItem = collageItem;
        init();
    }

    // give buttons some init event
    private void init() {
        // filter products
        mEntries = DataUtil.PrintAndCollageFilterDataAccordingToDelivery(CollageManager.getInstance().getCollageProducts(), ShoppingCartManager.getInstance().isShipToHome);
        // get index
        for (int i = 0; i < mEntries.size(); i++) {
            RssEntry temp = mEntries.get(i);
            // Products are matched by the id of their description, and the loop stops at the first
            // match.
            if (temp.proDescription.id.equals(mCollageItem.getEntry().proDescription.id)) {
                mSelectedPostion = i;
                break;
            }
        }

        // With auto-dismiss off, OK leaves the dialog open until the subclass dismisses it, which
        // is why Cancel calls dismiss itself.
        setAutoDismissWhenBottomButtonsClicked(false);
        setPositiveButton(R.string.Common_OK, new OnClickListener() {

            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View view) {
                // The checked id refers to one of the buttons added in initMessageContent, and its
                // tag holds the RssEntry that is handed on.
                RadioButton radioButton = (RadioButton) mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
                onPositiveBtnClicked(SelectCollageSizeDialog.this, (RssEntry) radioButton.getTag());
            }
        });

        setNegativeButton(R.string.Common_Cancel, new OnClickListener() {

            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View view) {
                dismiss();
            }
        });

        setContentAreaSize(0.78f, 0.69f);
    }

    @Override
    protected View initMessageContent() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View v = inflater.inflate(R.layout.dialog_select_collage_size, null);

        mRadioGroup = (RadioGroup) v.findViewById(R.id.radio_sizes);
        // Entries are read in filtered order, so a button's position matches the index found in
        // init.
        for (int i = 0; i < mEntries.size(); i++) {

            RssEntry temp = mEntries.get(i);
             RadioButton button = (RadioButton) inflater.inflate(R.layout.item_select_collage_size_dialog, null);

            button.setText(temp.proDescription.shortName);
            button.setTag(temp);
            mRadioGroup.addView(button);
            // add devider
            ImageView imageView=new ImageView(mActivity);
            // A divider of the dimension's height is appended after every button except the last;
            // for three entries the order is button, divider, button, divider, button.
            if(i!=mEntries.size()-1){
                mRadioGroup.addView(imageView, 0, getResources().getDimensionPixelSize(R.dimen.collage_select_size_dialog_divider_height));
            }

            // Only the button at mSelectedPostion ends up checked, and the RadioGroup keeps the
            // selection single as the user changes it.
            if (i == mSelectedPostion) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }


        return v;
    }

   @Override
   @NonNull
   public Dialog  onCreateDialog(Bundle savedInstanceState) {
      Dialog d = super.onCreateDialog(savedInstanceState);
      // The content area only exists after the base dialog is created, so the background is set
      // after super.onCreateDialog.
      vLineLyContentArea.setBackgroundResource(R.drawable.bg_select_collage_size);
      return d;
   }

    @Override
    public Integer   getMessageContentGravity() {
        // Aligns the list of sizes to the top of the message area.
        return Gravity.TOP;
    }

   /**
    * Receives the whole RssEntry of the chosen size, despite the parameter's name.
    */
   protected abstract  void  onPositiveBtnClicked(SelectCollageSizeDialog dialog, RssEntry proDescription);
}
