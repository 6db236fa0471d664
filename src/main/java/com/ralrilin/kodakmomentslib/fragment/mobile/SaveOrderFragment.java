/*
 * Delivery option screen whose single button opens MPreparingOrderActivity with IS_SEND_TO_KIOSK
 * set to false, so the order is saved rather than sent to a kiosk.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.preparingorder.MPreparingOrderActivity;

public class SaveOrderFragment extends Fragment {

	private View v;

	private Button vBtnSaveOrder;
	
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_m_delivery_order, null);
		initView();
		initData();
		setEvent();
		return v;
	}
	
	/**
	 * Keeps the host activity so the click handler can build its intent.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	private void initView() {
		vBtnSaveOrder = (Button) v.findViewById(R.id.btn_saveorder);
	}

	private void initData() {
	}

	private void setEvent() {
		vBtnSaveOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MPreparingOrderActivity.class);
				// This flag is false here; the kiosk screen passes true to the same activity.
				intent.putExtra("IS_SEND_TO_KIOSK", false);
				startActivity(intent);
			}
		});
	}
}
