/*
 * Shows a title, a subtitle and an image that a caller fills in from resource ids. onCreateView
 * inflates the layout and looks up the three views, so setFragmentData only works after the view
 * exists and while the fragment is attached, since it reads from getResources().
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;

public class LearnMoreFragment extends Fragment {
    private TextView title, subTitle;
    private ImageView learnMore_image;
    private View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_m_learn_more, container, false);
        findViews();
        return v;
    }

    private void findViews() {
        title = (TextView) v.findViewById(R.id.learnMore_title);
        subTitle = (TextView) v.findViewById(R.id.learnMore_subTitle);
        learnMore_image = (ImageView) v.findViewById(R.id.learnMore_image);
    }

    /**
     * All three arguments are resource ids: two string ids and one drawable id, each resolved
     * through the fragment's resources before being set.
     */
    protected void setFragmentData(int StringId1, int StringId2, int drawableId) {
        title.setText(getResources().getString(StringId1));
        subTitle.setText(getResources().getString(StringId2));
        learnMore_image.setImageDrawable(getResources().getDrawable(drawableId));
    }
}
