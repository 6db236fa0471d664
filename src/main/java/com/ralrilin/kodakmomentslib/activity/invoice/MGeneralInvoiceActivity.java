/*
 * Edits and stores the user's general invoice choices: a personal or company title, a company name
 * shown only for the company title, one of three product types, and a show-details checkbox.
 * initData loads cached values from LocalInvoiceInfo into the views, then builds the two drop-down
 * popups and the company-name edit list. Each change to a selection or to the company name calls
 * checkOutAvailably, which enables the right action-bar button only when the choices are complete.
 * That button sets the invoice type on the shared ShoppingCartManager, writes the view values back
 * to LocalInvoiceInfo and closes the screen; the left button closes without saving.
 */
package com.ralrilin.kodakmomentslib.activity.invoice;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.InvoiceDropListAdapter;
import com.ralrilin.kodakmomentslib.adapter.mobile.LinearEditListLayoutAdapter;
import com.ralrilin.kodakmomentslib.bean.LocalInvoiceInfo;
import com.ralrilin.kodakmomentslib.bean.items.EditAndVerifyItem;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.widget.mobile.LinearEditListLayout;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.ArrayList;
import java.util.List;

public class MGeneralInvoiceActivity extends BaseGeneralInvoiceActivity {
    private MActionBar mActionBar;
    private LinearLayout vLinearLyTitleOfInvoice;
    private RelativeLayout vRelalyTitleOfInvoice;
    private TextView vTvTitleOfInvoice;
    private LinearEditListLayout vLineEditCompany;
    private LinearLayout vLinearLySelectProductType;
    private RelativeLayout vRelalySelectProductTypeInfo;
    private TextView vTvSelectProductType;
    private CheckBox mCheckbox;

    private Context mContext;
    private ShoppingCartManager mShoppingCartManager;
    private InvoiceDropListAdapter invoiceDropListAdapter;
    private InvoiceDropListAdapter productDropListAdapter;
    // 选择Title Of Invoice
    private ListView mLvTitleOfInvoice;
    /**
     * Holds personalStr then companyStr, and popup row positions index into it, so position 0 is
     * personal and 1 is company.
     */
    private List<String> mListTitleOfInvoice;

    //选择Product Type
    private ListView mLvProductOfType;
    /**
     * Holds imaging, consumptive and office in that order, which is also the row order in the
     * product type popup.
     */
    private List<String> mListProductOfType;
    private PopupWindow mPopupTitleOfInvoice;
    private PopupWindow mPopupProductOfType;
    // 提前加载缓存
    private LocalInvoiceInfo mLocalInvoiceInfo;
    /**
     * Display strings loaded once in initData; the title and product type text views are compared
     * against them to choose visibility and button state.
     */
    private String personalStr;
    private String companyStr;
    private String imagingStr;
    private String consumptiveStr;
    private String officeStr;
    /**
     * Latest trimmed company name: it starts as the cached value, or null if none is cached, and
     * is updated as the user types. It is saved even when the personal title is chosen.
     */
    private String localCompanyName;
    /**
     * Holds a single item, the company name field, which is why the edit listener only looks at
     * position 0.
     */
    private List<EditAndVerifyItem> mEditList;
    /**
     * Result of the last checkAllVerify over mEditList; checkOutAvailably reads it only while the
     * title text equals companyStr.
     */
    private boolean isCompanyNameVerify;

    @Override
    protected void setKMContentView() {
        setContentView(R.layout.activity_m_invoice_general);
    }

    @Override
    protected void initViews() {
        mActionBar = (MActionBar) findViewById(R.id.actionbar);
        vLinearLyTitleOfInvoice = (LinearLayout) findViewById(R.id.linely_invoice_title_of_container);
        vRelalyTitleOfInvoice = (RelativeLayout) findViewById(R.id.relaly_title_of_invoice_info_container);
        vTvTitleOfInvoice = (TextView) findViewById(R.id.txt_title_of_invoice);
        vLineEditCompany = (LinearEditListLayout) findViewById(R.id.linear_edit_company);
        vLinearLySelectProductType = (LinearLayout) findViewById(R.id.linely_select_product_type);
        vRelalySelectProductTypeInfo = (RelativeLayout) findViewById(R.id.relaly_select_product_type_info_container);
        vTvSelectProductType = (TextView) findViewById(R.id.txt_select_product_type);
        mCheckbox = (CheckBox) findViewById(R.id.cb_general_invoice);
    }

    @Override
    protected void initData() {
        mContext = this;
        mActionBar.setRightBtnEnabled(false);
        mActionBar.setRightButtonTextColor(R.color.grey);
        mShoppingCartManager = ShoppingCartManager.getInstance();
        personalStr = this.getResources().getString(R.string.general_invoice_personal);
        companyStr = this.getResources().getString(R.string.general_invoice_company);
        imagingStr = this.getResources().getString(R.string.general_invoice_imaging_product);
        consumptiveStr = this.getResources().getString(R.string.general_invoice_Consumptive_Material);
        officeStr = this.getResources().getString(R.string.general_invoice_Office_Supplier);

        mLocalInvoiceInfo = new LocalInvoiceInfo(mContext);
        initInvoiceData();
        initDropList();
        initEditList();
    }

    /**
     * Copies cached values into the views, falling back to the personal title and the imaging
     * product type when the cached strings are empty.
     */
    private void initInvoiceData() {
        if (mLocalInvoiceInfo != null) {
            if (!TextUtils.isEmpty(mLocalInvoiceInfo.general_title)) {
                vTvTitleOfInvoice.setText(mLocalInvoiceInfo.general_title);
                // This match ignores case, unlike the exact equals in the popup handler. With no
                // cached title, the company editor keeps the visibility the layout gives it.
                if (companyStr.equalsIgnoreCase(mLocalInvoiceInfo.general_title)) {
                    vLineEditCompany.setVisibility(View.VISIBLE);
                } else {
                    vLineEditCompany.setVisibility(View.GONE);
                }
            } else {
                vTvTitleOfInvoice.setText(personalStr);
            }

            if (!TextUtils.isEmpty(mLocalInvoiceInfo.general_companyName)) {
                localCompanyName = mLocalInvoiceInfo.general_companyName;
            }
            if (!TextUtils.isEmpty(mLocalInvoiceInfo.general_productType)) {
                vTvSelectProductType.setText(mLocalInvoiceInfo.general_productType);
            } else {
                vTvSelectProductType.setText(imagingStr);
            }

            mCheckbox.setChecked(mLocalInvoiceInfo.isShowDetails);
        }
    }


    // 初始化Company信息的view
    private void initEditList() {
        mEditList = new ArrayList<>();
        mEditList.add(vLineEditCompany.initEditAndVerifyItem(this.getResources().getString(R.string.general_invoice_enter_company), localCompanyName, ""));
        LinearEditListLayoutAdapter mAdapter = new LinearEditListLayoutAdapter(mContext, mEditList);
        mAdapter.setOnEditChangeListener(new LinearEditListLayoutAdapter.OnEditChangeListener() {
            @Override
            public void OnEditChange(Editable s, EditAndVerifyItem item, int position) {
                // Verification runs on every change, so the button follows the field's current
                // verify result.
                isCompanyNameVerify = vLineEditCompany.checkAllVerify(mEditList, false);
                if (position == 0) {
                    localCompanyName = s.toString().trim();
                }
                checkOutAvailably();
            }
        });
        vLineEditCompany.setAdapter(mAdapter);
        // Verifies the cached name at once, so a restored valid company name enables the button
        // without any typing.
        isCompanyNameVerify = vLineEditCompany.checkAllVerify(mEditList, false);
        checkOutAvailably();
    }

    private void initDropList() {
        // 构建popupWindow
        View invoicePopView = getLayoutInflater().inflate(
                R.layout.popup_shipping_handing, null);
        mPopupTitleOfInvoice = new PopupWindow(
                invoicePopView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it; the true passed to the constructor makes the popup focusable.
        mPopupTitleOfInvoice.setBackgroundDrawable(new BitmapDrawable());
        mPopupTitleOfInvoice.setTouchable(true);
        mPopupTitleOfInvoice.setOutsideTouchable(true);
        mLvTitleOfInvoice = (ListView) invoicePopView
                .findViewById(R.id.lv_shippingLevels);

        mListTitleOfInvoice = new ArrayList<String>();
        mListTitleOfInvoice.add(personalStr);
        mListTitleOfInvoice.add(companyStr);

        if (invoiceDropListAdapter == null) {
            invoiceDropListAdapter = new InvoiceDropListAdapter(mContext, mListTitleOfInvoice, R.layout.item_invoice_drop_list);
        }
        mLvTitleOfInvoice.setAdapter(invoiceDropListAdapter);
        mLvTitleOfInvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String titleOfInvoice = mListTitleOfInvoice.get(position);
                vTvTitleOfInvoice.setText(titleOfInvoice);
                // Any other value would leave visibility unchanged, but the list holds only these
                // two entries.
                if (titleOfInvoice.equals(personalStr)) {
                    vLineEditCompany.setVisibility(View.GONE);
                } else if (titleOfInvoice.equals(companyStr)) {
                    vLineEditCompany.setVisibility(View.VISIBLE);
                }
                // Switching the title changes whether company name validity counts. Example: with
                // an invalid company name and a product type set, choosing personal enables the
                // button, and choosing company disables it again.
                checkOutAvailably();
                mPopupTitleOfInvoice.dismiss();
            }
        });

        //popupWindow of productType
        View productPopView = getLayoutInflater().inflate(
                R.layout.popup_shipping_handing, null);
        mPopupProductOfType = new PopupWindow(
                productPopView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupProductOfType.setBackgroundDrawable(new BitmapDrawable());
        mPopupProductOfType.setTouchable(true);
        mPopupProductOfType.setOutsideTouchable(true);
        mLvProductOfType = (ListView) productPopView
                .findViewById(R.id.lv_shippingLevels);

        mListProductOfType = new ArrayList<String>();
        mListProductOfType.add(imagingStr);
        mListProductOfType.add(consumptiveStr);
        mListProductOfType.add(officeStr);
        if (productDropListAdapter == null) {
            productDropListAdapter = new InvoiceDropListAdapter(mContext, mListProductOfType, R.layout.item_invoice_drop_list);
        }

        mLvProductOfType.setAdapter(productDropListAdapter);
        mLvProductOfType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vTvSelectProductType.setText(mListProductOfType.get(position));
                checkOutAvailably();
                mPopupProductOfType.dismiss();
            }
        });
    }

    @Override
    protected void setEvents() {
        mActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invoice type is set before the data is saved, and the screen closes only
                // after saveInvoiceData returns.
                mShoppingCartManager.setInvoiceType(1);
                saveInvoiceData();
                finish();
            }
        });

        vLinearLyTitleOfInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Width is read at click time, after layout, so the popup matches the anchor row;
                // if it were read during initDropList, before the views are measured, it could be
                // 0.
                mPopupTitleOfInvoice.setWidth(vRelalyTitleOfInvoice.getWidth());
                mPopupTitleOfInvoice.showAsDropDown(vRelalyTitleOfInvoice);
            }
        });

        vLinearLySelectProductType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupProductOfType.setWidth(vRelalySelectProductTypeInfo.getWidth());
                mPopupProductOfType.showAsDropDown(vRelalySelectProductTypeInfo);
            }
        });


        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

    }

    private void saveInvoiceData() {
        // Values are read back from the text views and trimmed, so the cache holds what was
        // displayed.
        mLocalInvoiceInfo.general_title = vTvTitleOfInvoice.getText().toString().trim();
        mLocalInvoiceInfo.general_companyName = localCompanyName;
        mLocalInvoiceInfo.general_productType = vTvSelectProductType.getText().toString().trim();
        mLocalInvoiceInfo.isShowDetails = mCheckbox.isChecked();
        mLocalInvoiceInfo.save(mContext);
    }

    /**
     * Turns the right button on and red, or off and grey, after each change. Example: title equal
     * to companyStr, a product type set, but isCompanyNameVerify false gives disabled grey; the
     * personal title with a product type set gives enabled red whatever the company name holds.
     */
    public void checkOutAvailably() {
        if (companyStr.equals(vTvTitleOfInvoice.getText())) {
            // In the company branch all three conditions must hold; the other branch drops the
            // company name check.
            if (!TextUtils.isEmpty(vTvTitleOfInvoice.getText()) && !TextUtils.isEmpty(vTvSelectProductType.getText())&&isCompanyNameVerify) {
                mActionBar.setRightBtnEnabled(true);
                mActionBar.setRightButtonTextColor(R.color.kodak_red);
            }else{
                mActionBar.setRightBtnEnabled(false);
                mActionBar.setRightButtonTextColor(R.color.grey);
            }
        } else if (!TextUtils.isEmpty(vTvTitleOfInvoice.getText()) && !TextUtils.isEmpty(vTvSelectProductType.getText())) {
            mActionBar.setRightBtnEnabled(true);
            mActionBar.setRightButtonTextColor(R.color.kodak_red);
        } else {
            mActionBar.setRightBtnEnabled(false);
            mActionBar.setRightButtonTextColor(R.color.grey);
        }
    }
}
