/*
 * Adds form helpers to LinearListLayout: factory methods that build EditAndVerifyItem entries, and
 * checkAllVerify, which validates the EditAndVerifyItemView children against a list of those
 * items. Child i is paired with list item i, so the list must be in child order and have at least
 * as many items as there are children.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.kodakmomentslib.bean.items.EditAndVerifyItem;
import com.ralrilin.kodakmomentslib.widget.LinearListLayout;

import java.util.List;

public class LinearEditListLayout extends LinearListLayout {
        private List<String> verifyList;

        public LinearEditListLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public LinearEditListLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LinearEditListLayout(Context context) {
            super(context);
        }

        /**
         * Returns true only when every child whose item has no customView reports isVerify;
         * children for custom-view items are skipped. The loop does not stop at the first failure,
         * so with isShowErrorInfo every checked row gets showErrorInfo called.
         */
        public boolean checkAllVerify(List<EditAndVerifyItem> list,boolean isShowErrorInfo){
            boolean isVerify = true;
            for (int i =0;i<getChildCount();i++){
                String str = list.get(i).verifyStr;
                if(list.get(i).customView==null) {
                    // Any child whose item has no custom view is cast to EditAndVerifyItemView, so
                    // such rows must be of that type.
                    EditAndVerifyItemView view = (EditAndVerifyItemView) getChildAt(i);
                    // Once a row fails, isVerify stays false for the rest of the loop.
                    if(isVerify&&view.isVerify()){
                        isVerify = true;
                    }
                    else{
                        isVerify = false;
                    }
                    if(isShowErrorInfo){
                        view.showErrorInfo();
                    }
                }
            }
            return isVerify;
        }

    public EditAndVerifyItem initEditAndVerifyItem(String id,String nameStr,String savedEditStr,String verifyStr,String errorInfoStr,String specialErrorStr,boolean isFocusable){
        EditAndVerifyItem item = new EditAndVerifyItem();
        item.id = id;
        item.nameStr = nameStr;
        item.savedEditStr = savedEditStr;
        item.verifyStr = verifyStr;
        item.errorInfoStr = errorInfoStr;
        item.specialErrorStr = specialErrorStr;
        item.isFocusable = isFocusable;
        return  item;
    }

    /**
     * This overload and the ones below pass null for the strings they leave out and false for
     * isFocusable.
     */
    public EditAndVerifyItem initEditAndVerifyItem(String nameStr,String savedEditStr,String verifyStr){
        return initEditAndVerifyItem(null,nameStr,savedEditStr,verifyStr,null,null,false);
    }


    public EditAndVerifyItem initEditAndVerifyItem(String id,String nameStr,String savedEditStr,String verifyStr){
        return initEditAndVerifyItem(id,nameStr,savedEditStr,verifyStr,null,null,false);
    }

    public EditAndVerifyItem initEditAndVerifyItem(String id,String nameStr,String savedEditStr,String verifyStr,String errorInfoStr){
        return initEditAndVerifyItem(id,nameStr,savedEditStr,verifyStr,errorInfoStr,null,false);
    }

    /**
     * Marks the item as a custom row, which checkAllVerify skips. All its other fields keep their
     * default values.
     */
    public EditAndVerifyItem initEditAndVerifyItem(View customView) {
        EditAndVerifyItem item = new EditAndVerifyItem();
        item.customView = customView;
        return  item;
    }
}
