package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;

/**
 * The country's states by name in a drop-down list under an address field. A choice moves the
 * cart manager's state picker to it and puts the state's code (SHOW_CODE) or name (SHOW_NAME)
 * into the field.
 */
public class StateListAdapter extends ArrayAdapter<String> {
    public static final int SHOW_CODE = 0;
    public static final int SHOW_NAME = 1;

    private final int mShowType;
    private final ShoppingCartManager mManager = ShoppingCartManager.getInstance();

    public StateListAdapter(Context context, int showType) {
        super(context, R.layout.item_state_list, ShoppingCartManager.getInstance().getmStateValueList());
        mShowType = showType;
    }

    /** For a form field that is typed into: the choice goes into it. */
    public void showPopWindow(EditText editText) {
        showPopWindow(editText, editText, null);
    }

    /** Shows the list under the anchor; the choice goes into the text and hides the error row. */
    public void showPopWindow(View anchor, final TextView text, final LinearLayout errorRow) {
        mManager.getStateList();
        notifyDataSetChanged();
        View content = LayoutInflater.from(getContext()).inflate(R.layout.popup_state_list, null);
        ListView list = (ListView) content.findViewById(R.id.lv_state_list);
        final PopupWindow popup = new PopupWindow(content, anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popup.setOutsideTouchable(true);
        list.setAdapter(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mManager.setmStateNumberPicker(position);
                text.setText(mShowType == SHOW_CODE ? mManager.getmStateKeyList().get(position) : mManager.getmStateValueList().get(position));
                if (errorRow != null) {
                    errorRow.setVisibility(View.INVISIBLE);
                }
                popup.dismiss();
            }
        });
        popup.showAsDropDown(anchor);
    }
}
