/*
 * Shows the greeting card currently held by GreetingCardManager in a GCMainView. It sets up radio
 * buttons that flip the card between its pages. onCreate reads the "themedata" category from the
 * arguments. onCreateView binds the views and then calls initView, so the radio buttons and the
 * card view exist before setupGreetingCardView uses them. The fold mode derived from the card
 * decides how many step buttons are shown. Checking a button calls flipTo on the card view with
 * that step's number.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.GreetingCardThemeListAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarter;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarterCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.widget.mobile.GCMainView;
import com.ralrilin.kodakmomentslib.widget.mobile.GCPageView;
import com.ralrilin.kodakmomentslib.widget.mobile.ProductMainPageView;

import java.util.List;

public class GreetingCardEditFragment extends Fragment {

    /**
     * Public card view; initView fills it with the manager's current card.
     */
    public GCMainView vCardView;

    private ListView vList;
    private Bundle bundle;
    private GreetingCardThemeListAdapter adapter;
    SearchStarterCategory ssc;
    private GreetingCard currentCard;
    private RadioGroup rdgSteps;
    private RadioButton rdoStep1;
    private RadioButton rdoStep2;
    private RadioButton rdoStep3;
    private RadioButton rdoStep4;
    private SearchStarter ss;
    List<SearchStarter> imglist;

    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData()
    {
        // Arguments are read only when no bundle has been set, and must carry a serializable
        // SearchStarterCategory under "themedata".
        if (bundle == null) {
            bundle = getArguments();
        }
        ssc = (SearchStarterCategory) bundle.getSerializable("themedata");
    }

    private void initView()
    {
        // Relies on the manager already holding a current greeting card item, which has to be
        // chosen before this fragment's view is created.
        currentCard = GreetingCardManager.getInstance().getmCurrentGreetingCardItem().getmGreetingCard();
        setupGreetingCardView(currentCard);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gretingcard_edit_selection, container, false);
        vCardView = (GCMainView) v.findViewById(R.id.gc_card);
        rdgSteps = (RadioGroup) v.findViewById(R.id.rdg_steps);
        rdoStep1 = (RadioButton) v.findViewById(R.id.rdo_step1);
        rdoStep2 = (RadioButton) v.findViewById(R.id.rdo_step2);
        rdoStep3 = (RadioButton) v.findViewById(R.id.rdo_step3);
        rdoStep4 = (RadioButton) v.findViewById(R.id.rdo_step4);
        initView();
        return v;
    }


    // Shows as many step buttons as the card fold mode has steps.
    private void setupButtonSteps(int cardMode) {
        // Modes 1 and 2 hide every button but still check step 1, so the card stays on its first
        // page. Modes 3 and 4 show two buttons, mode 5 shows four and mode 6 shows three. Any
        // other value leaves visibility as inflated.
        switch (cardMode) {
            case 1:
                rdoStep1.setChecked(true);
                rdoStep1.setVisibility(View.GONE);
                rdoStep2.setVisibility(View.GONE);
                rdoStep3.setVisibility(View.GONE);
                rdoStep4.setVisibility(View.GONE);
                break;
            case 2:
                rdoStep1.setChecked(true);
                rdoStep1.setVisibility(View.GONE);
                rdoStep2.setVisibility(View.GONE);
                rdoStep3.setVisibility(View.GONE);
                rdoStep4.setVisibility(View.GONE);
                break;
            case 3:
                rdoStep1.setChecked(true);
                rdoStep1.setVisibility(View.VISIBLE);
                rdoStep2.setVisibility(View.VISIBLE);
                rdoStep3.setVisibility(View.GONE);
                rdoStep4.setVisibility(View.GONE);
                break;
            case 4:
                rdoStep1.setChecked(true);
                rdoStep1.setVisibility(View.VISIBLE);
                rdoStep2.setVisibility(View.VISIBLE);
                rdoStep3.setVisibility(View.GONE);
                rdoStep4.setVisibility(View.GONE);
                break;
            case 5:
                rdoStep1.setChecked(true);
                rdoStep1.setVisibility(View.VISIBLE);
                rdoStep2.setVisibility(View.VISIBLE);
                rdoStep3.setVisibility(View.VISIBLE);
                rdoStep4.setVisibility(View.VISIBLE);
                break;
            case 6:
                rdoStep1.setChecked(true);
                rdoStep1.setVisibility(View.VISIBLE);
                rdoStep2.setVisibility(View.VISIBLE);
                rdoStep3.setVisibility(View.VISIBLE);
                rdoStep4.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The listener is set after setChecked, so the initial check of step 1 does not call
        // flipTo. Because RadioGroup reports only changes, tapping the already checked step does
        // nothing.
        rdgSteps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdo_step1) {
                    vCardView.flipTo(1);
                } else if (checkedId == R.id.rdo_step2) {
                    vCardView.flipTo(2);
                } else if (checkedId == R.id.rdo_step3) {
                    vCardView.flipTo(3);
                } else if (checkedId == R.id.rdo_step4) {
                    vCardView.flipTo(4);
                }
            }
        });

    }

    private void setupGreetingCardView(GreetingCard card) {
        vCardView.setGreetingCard(card, true);
        // The fold mode as the card editor works it out: landscape 1/3/5, portrait 2/4/6 for a
        // single, folded or double-sided card.
        GreetingCardManager manager = GreetingCardManager.getInstance();
        // A folded card gives 2 even when it is duplex. Otherwise, a one-sided card whose
        // maxNumberOfPages is not 2 gives 0, and a duplex or two-page card gives 4. For example, a
        // folded portrait card gives 2 + 2 = 4, so steps 1 and 2 are shown. A duplex landscape
        // card gives 1 + 4 = 5, showing all four steps.
        int sides = manager.isGCFolded(card) ? 2 : (!card.isDuplex && card.maxNumberOfPages != 2) ? 0 : 4;
        setupButtonSteps((manager.isGCLandScape(card) ? 1 : 2) + sides);

        vCardView.setOnPageLayerClickListener(new ProductMainPageView.OnLayerClickListener<GCPageView,
                GCPage, GCLayer>() {
            @Override
            public void onLayerClick(GCPageView pageView, GCPage page, GCLayer layer,
                                     RectF layerRect) {
                if (layer.type.equals("Image")) {
                    if ("".equals(layer.contentId)) {
                        // there is no image on current layer
                    }
                } else if (layer.type.equals("TextBlock")) {
                }
            }
        });
    }

}
