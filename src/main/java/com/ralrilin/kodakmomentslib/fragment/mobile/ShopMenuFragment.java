/*
 * Shows one shop menu entry in a HomeShopMenuContentView and forwards menu action clicks to the
 * home fragment of a BaseMainActivity host. The entry and two flags come either in the argument
 * Bundle under the KEY_ constants or through the public setData. setArguments also calls setData,
 * but before onCreateView vMenuView is null, so nothing happens then; onCreateView applies
 * getArguments() again once the view exists.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.home.BaseMainActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuAction;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfigEntry;
import com.ralrilin.kodakmomentslib.widget.mobile.HomeShopMenuContentView;

public class ShopMenuFragment extends Fragment {
    /**
     * The entry is stored as a Serializable; both flags default to false when absent.
     */
    public static final String KEY_MENU_ENTRY = "menu_entry";
    public static final String KEY_IS_OFFLINE_DATA = "is_offline_data";
    public static final String KEY_HAS_SAVED_ORDER = "has_saved_order";
    private HomeShopMenuContentView vMenuView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shop_menu, container, false);
        vMenuView = (HomeShopMenuContentView) v.findViewById(R.id.view_content);
        // Check arguments data
        setData(getArguments());
        return v;
    }

    private void setData(Bundle args) {
        // Without a menu entry key the view is left untouched.
        if (args != null && args.containsKey(KEY_MENU_ENTRY)) {
            boolean isOfflineData = args.getBoolean(KEY_IS_OFFLINE_DATA, false);
            boolean hasSavedOrder = args.getBoolean(KEY_HAS_SAVED_ORDER, false);
            KMShopMenuConfigEntry entry = (KMShopMenuConfigEntry) args.getSerializable(KEY_MENU_ENTRY);
            setData(entry, isOfflineData, hasSavedOrder);
        }
    }

    public void setData(KMShopMenuConfigEntry entry, boolean isOfflineData, boolean hasSavedOrder) {
        // Calls made before the view exists, or with a null entry, are dropped rather than queued.
        if (vMenuView != null && entry != null) {
            vMenuView.setData(entry, isOfflineData, hasSavedOrder);
            vMenuView.setOnMenuActionClickListener(new HomeShopMenuContentView.OnMenuActionClickListener() {
                @Override
                public void onMenuActionClick(HomeShopMenuContentView v, KMShopMenuConfigEntry entry, KMShopMenuAction action) {
                    if (getActivity() != null) {
                        if (getActivity() instanceof BaseMainActivity) {
                            if(((BaseMainActivity)getActivity()).getHomeFragment()!=null){
                                ((BaseMainActivity)getActivity()).getHomeFragment().onActionClicked(action.action, entry.deliveryOption);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        setData(args);
    }
}
