/*
 * A single labeled input row that checks its trimmed text against a list of regular-expression
 * rules from an EditAndVerifyItem and shows or hides an error strip. The constructor inflates the
 * layout, copies hint, input type, saved text and error text from the item, then wires a text
 * watcher and a focus listener. Each text change first notifies the change listener and then
 * re-runs validation, and losing focus re-runs it too. Validation only updates the error strip
 * when the view was built with hasVerify set.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.items.EditAndVerifyItem;
import com.ralrilin.kodakmomentslib.util.TextViewUtil;

import java.util.List;

public class EditAndVerifyItemView extends LinearLayout {
	private EditAndVerifyItem mItem;
	private EditText mEditText;
	private TextView mTvErrorMessage;
	private LinearLayout mLinearErrorInfo;

	private OnEditChangeListener onEditChangeListener;
	private OnEditClickListener onEditClickListener;
	/**
	 * isVerify holds the result of the most recent check; hasVerify, fixed at construction, turns
	 * error display on or off.
	 */
	private boolean isVerify, hasVerify;

	private Context mContext;
	private View mRootView;

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (onEditChangeListener != null) {
				// The listener runs before validation, so it sees the new text while the error
				// strip still reflects the previous check.
				onEditChangeListener.OnEditChange(s, mItem);
			}

			showErrorInfo();
		}
	};

	public EditAndVerifyItemView(Context context, EditAndVerifyItem item, boolean hasVerify) {
		super(context);
		mContext = context;
		mItem = item;
		this.hasVerify = hasVerify;

		init();
	}

	private void init() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.item_edit_verify, null);
		mEditText = (EditText) mRootView.findViewById(R.id.etxt_edit_verify);
		mLinearErrorInfo = (LinearLayout) mRootView.findViewById(R.id.error_info);
		mTvErrorMessage = (TextView) mRootView.findViewById(R.id.tv_error_message);

		TextViewUtil.addEmojiFilter(mEditText);

		if (mItem.verifyStr != null) {
			// The item's single pattern is appended to its rule list so verifyInfo checks it along
			// with the others.
			mItem.verifyList.add(mItem.verifyStr);
		}
		if (mItem.inputType != -1) {
			mEditText.setInputType(mItem.inputType);
		}
		mEditText.setHint(mItem.nameStr);

		initSpecialView();

		mEditText.addTextChangedListener(watcher);
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					showErrorInfo();
				}
			}
		});
		addView(mRootView);
	}

	private void initSpecialView() {
		if (mItem.savedEditStr != null){
			mEditText.setText(mItem.savedEditStr);
		}
		if (mItem.errorInfoStr != null) {
			mTvErrorMessage.setText(mItem.errorInfoStr);
		}
		// When this flag is true the field cannot take focus for typing, and taps are forwarded to
		// the click listener instead.
		if (mItem.isFocusable) {
			mEditText.setFocusable(false);
			mEditText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onEditClickListener.OnEditClick(v, mItem);
				}
			});
		}
	}

	/**
	 * Returns true for an empty rule list. An empty rule means the text is required, and any other
	 * rule must match the whole text, because String.matches anchors both ends. The loop stops at
	 * the first failure: with rules ["", "\\d{3}"] and text "12", the empty rule passes, "\\d{3}"
	 * fails, and the result is false.
	 */
	public boolean verifyInfo(String editStr, List<String> verifyList) {
		if (verifyList.size() != 0) {
			for (String verifyStr : verifyList) {
				if (TextUtils.isEmpty(verifyStr)) {
					isVerify = !TextUtils.isEmpty(editStr);
				} else {
					isVerify = editStr.matches(verifyStr);
				}
				if (!isVerify) {
					break;
				}
			}
		} else {
			isVerify = true;
		}
		return isVerify;
	}

	public String getEditText() {
		return mEditText.getText().toString().trim();
	}

	public Boolean isVerify() {
		return verifyInfo(getEditText(), mItem.verifyList);
	}

	public void showErrorInfo() {
		if (hasVerify) {
			if (!isVerify()) {
				// A non-empty but invalid entry shows the special message, and an empty entry
				// falls back to errorInfoStr. If specialErrorStr is null, the text set in
				// initSpecialView stays.
				if (mItem.specialErrorStr != null) {
					if (!TextUtils.isEmpty(getEditText())) {
						mTvErrorMessage.setText(mItem.specialErrorStr);
					} else {
						if (mItem.errorInfoStr != null) {
							mTvErrorMessage.setText(mItem.errorInfoStr);
						}
					}
				}

				mLinearErrorInfo.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the strip's space, so the row height does not
				// jump as the input becomes valid.
				mLinearErrorInfo.setVisibility(View.INVISIBLE);
			}
		}

	}

	public void setEditSize(float size) {
		// The size is taken as raw pixels, not scaled units.
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		invalidate();
	}

	public interface OnEditChangeListener {
		void OnEditChange(Editable s, EditAndVerifyItem item);
	}

	public interface OnEditClickListener {
		void OnEditClick(View view, EditAndVerifyItem item);
	}

	public void setOnEditChangeListener(OnEditChangeListener onEditChangeListener) {
		this.onEditChangeListener = onEditChangeListener;
	}

	public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
		this.onEditClickListener = onEditClickListener;
	}
}
