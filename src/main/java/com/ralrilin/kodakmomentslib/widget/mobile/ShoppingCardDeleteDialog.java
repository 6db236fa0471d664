/*
 * Asks the user to confirm deleting one cart line and shows the line's name and thumbnail. The
 * constructor stores the activity and line item, then init sets the Delete title, the Yes and No
 * buttons, and the content size. initMessageContent resolves the matching ShoppingCartItem through
 * ShoppingCartManager and either loads the thumbnail asynchronously for a server image or decodes
 * a local one directly. Yes hands the line item to the abstract onPositiveBtnClicked, where a
 * subclass does the removal, and No only dismisses.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.CartLineItem;
import com.ralrilin.kodakmomentslib.bean.items.ShoppingCartItem;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadRequest;
import com.ralrilin.kodakmomentslib.util.productloader.ImageLoadResponse;
import com.ralrilin.kodakmomentslib.util.productloader.ProductContentLoader;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

import java.util.List;

// this dialog asks to confirm deleting a shopping cart item ;
public abstract class ShoppingCardDeleteDialog extends BaseGeneralAlertDialogFragment {

    private BaseActivity mActivity;

    Context Context;  //上下文内容对象.

    CartLineItem mCartLineItem;
    ShoppingCartItem mShoppingcard;

    List<ShoppingCartItem> mShoppingcards;

    /**
     * Cached in init and used later in initMessageContent to map the line item to its cart item.
     */
    ShoppingCartManager mShoppingCartManager;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public ShoppingCardDeleteDialog() {
    }

    public ShoppingCardDeleteDialog(BaseActivity activity,CartLineItem cartLineItem) {
        super(activity, false);
           mActivity = activity;
        this.mCartLineItem=cartLineItem;
           // init runs only in this constructor, so a dialog made with the no-argument constructor
           // has no buttons or title configured.
           init();
    }

    // give buttons some init event
    private void init() {
        mShoppingCartManager=ShoppingCartManager.getInstance();
        setTitle(R.string.Common_Delete);
        setPositiveButton(R.string.Common_Yes, new OnClickListener() {

            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View view) {
                onPositiveBtnClicked(ShoppingCardDeleteDialog.this,mCartLineItem);
            }
        });

        setNegativeButton(R.string.Common_No, new OnClickListener() {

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
        View v = inflater.inflate(R.layout.dialog_delete_shoppingcard, null);

        //创建一个TextView对象，用于显示内容.
        final  TextView mTextview     = (TextView) v.findViewById(R.id.ShoppingCard_delete_textview);
        final  ImageView  mImageView  = (ImageView) v.findViewById(R.id.ShoppingCard_delete_imageview);


        // The message body is the string resource formatted with the name of the line item's
        // underlying item.
        mTextview.setText(getResources().getString(R.string.ShoppingCart_dialog_DeletePicture_body, mCartLineItem.getmLineItem().name));
        final ShoppingCartItem item= mShoppingCartManager.getShoppingCartItemByCartLineItem(mCartLineItem);
        // Server images need a download first, while local images can be decoded straight from
        // their URI.
        if(item.isServerImage()){
            // The thumbnail appears only when the load succeeds; on failure the image view stays
            // empty.
            ProductContentLoader.getInstance().loadImage(1, item.thumbContentId(), item.thumbUri(), new ImageLoadRequest.OnResponseListener() {
                @Override
                public void onResponsed(ImageLoadResponse response) {
                    if(response.isSucceed()){
                        Bitmap bitmap= ImageUtil.decodeImageIgnorOom(response.getImageFilePath(),null);
                        mImageView.setImageBitmap(bitmap);
                    }
                }
            });
        }else{
            // A local thumbnail is decoded synchronously before the view is returned.
            Bitmap bitmap=ImageUtil.decodeImageIgnorOom(item.thumbUri(),null);
            mImageView.setImageBitmap(bitmap);
        }

        return v;
    }


    /**
     * The subclass decides how the line is removed and whether the dialog closes.
     */
    protected abstract void onPositiveBtnClicked(ShoppingCardDeleteDialog shoppingCardDeleteDialog, CartLineItem cartLineItem);
}
