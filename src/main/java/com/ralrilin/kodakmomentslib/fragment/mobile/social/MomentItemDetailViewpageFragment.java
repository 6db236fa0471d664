/*
 * Shows one moment in a pager page, using the FeedEntity passed in the fragment arguments under
 * "ViewPageFragmentData". onCreateView inflates the layout and calls initView, initData and
 * setEvents in that order, because initData writes into the views that initView binds. initData
 * loads the first content item's image, shows the author, and splits the caption on '|' into up to
 * three text sections with divider lines. It also formats the creation time, shows the location,
 * and sets the like and comment totals.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile.social;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.ContentEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.util.DateUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomTabView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.List;

public class MomentItemDetailViewpageFragment extends Fragment {
    protected final int TAB_LIKE = 0;
    protected final int TAB_COMMENT = 1;
    protected final int TAB_ORDER = 2;
    protected final int TAB_SHARE = 3;
    protected LinearLayout vTabView;
    private List<CustomTabView.TabViewData> mTabList;

    private ImageView momentImageView;
    private TextView author;
    private TextView date;
    private TextView content_one;
    private TextView content_two;
    private TextView content_three;

    private View line1;
    private View line2;

    private TextView location;
    private TextView likes;
    private TextView commonts;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, since the fragment manager
        // attaches the returned view.
        View view = inflater.inflate(R.layout.moment_recycler_item_detail_viewpage_fragment, container, false);
        initView(view);
        initData();
        setEvents();
        return view;
    }

    protected void initView(View view) {
        vTabView = (LinearLayout) view.findViewById(R.id.moment_detail_custom_tab_view);
        momentImageView = (ImageView) view.findViewById(R.id.ViewPage_fragment_image);
        author = (TextView) view.findViewById(R.id.ViewPage_fragment_Author);
        date = (TextView) view.findViewById(R.id.ViewPage_fragment_date);
        content_one = (TextView) view.findViewById(R.id.ViewPage_fragment_content1);
        content_two = (TextView) view.findViewById(R.id.ViewPage_fragment_content2);
        content_three = (TextView) view.findViewById(R.id.ViewPage_fragment_content3);
        line1 = view.findViewById(R.id.ViewPage_fragment_content_line1);
        line2 = view.findViewById(R.id.ViewPage_fragment_content_line2);
        location = (TextView) view.findViewById(R.id.ViewPage_fragment_location);
        likes = (TextView) view.findViewById(R.id.ViewPage_fragment_likes);
        commonts = (TextView) view.findViewById(R.id.ViewPage_fragment_comments);
    }

    /**
     * No listeners are attached here; subclasses can override this hook, which runs after the data
     * is shown.
     */
    protected void setEvents() {

    }

    /**
     * Needs an arguments bundle to be set when the fragment is created. If the stored entity is
     * missing, every view keeps its layout defaults.
     */
    protected void initData() {
        FeedEntity feedEntity = (FeedEntity) getArguments().getSerializable("ViewPageFragmentData");
        if (feedEntity != null) {
            // Uses the error drawable for an empty or failed URL and caches the image in memory
            // and on disk. RGB_565 uses two bytes per pixel, and EXACTLY_STRETCHED scales the
            // image to the target size.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.imageerror)
                    .showImageOnFail(R.drawable.imageerror)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
            // The image and, later, the location both come from the first content item, so the
            // content list must hold at least one ContentEntity.
            String url = ((ContentEntity) feedEntity.getContent().get(0)).getSourcePath();
            ImageLoader.getInstance().displayImage(url, momentImageView, options, null);

            author.setText(feedEntity.getOwner_display_name());
            String caption =feedEntity.getCaption();
            if (caption != null && !caption.isEmpty()) {
                // A caption without '|' is shown whole. With one, it is split below.
                if (!caption.isEmpty() && caption.indexOf("|") == -1) {
                    content_one.setText(caption);
                    content_one.setVisibility(View.VISIBLE);
                }
            }

            if (caption != null && !caption.isEmpty()) {
                if (!caption.isEmpty() && caption.indexOf("|") != -1) {
                    // With a leading '|', content_one stays hidden.
                    if (caption.indexOf("|") == 0) {

                    } else {
                        content_one.setText(caption.substring(0, caption.indexOf("|")));
                        content_one.setVisibility(View.VISIBLE);
                    }

                    // The middle section is everything between the first and last '|', so
                    // "a|b|c|d" puts "b|c" in content_two. A single '|' leaves content_two hidden.
                    if (caption.indexOf("|") != caption.lastIndexOf("|")) {
                        content_two.setText(caption.substring(caption.indexOf("|") + 1, caption.lastIndexOf("|")));
                        content_two.setVisibility(View.VISIBLE);
                    }

                    // The first divider appears only when both the first and second sections are
                    // visible. For "a|b|c" this gives one "a", two "b", three "c", and both lines.
                    if (content_one.getVisibility() == View.VISIBLE && content_two.getVisibility() == View.VISIBLE) {
                        line1.setVisibility(View.VISIBLE);
                    }

                    // The third section is whatever follows the last '|'. It shows only when that
                    // text is non-empty, so "|b|" shows content_two alone.
                    if (caption.length() != caption.lastIndexOf("|") + 1) {
                        content_three.setText(caption.substring(caption.lastIndexOf("|") + 1));
                        content_three.setVisibility(View.VISIBLE);
                        // The second divider is tied to the third section alone, so "a|c" shows
                        // "a", then line2, then "c".
                        line2.setVisibility(View.VISIBLE);
                    }

                }
            }

            // An empty creation time leaves the date view untouched.
            if (!feedEntity.getTime_created().isEmpty()) {
                // time_created holds seconds as text; multiplying by 1000 gives the milliseconds
                // that Date expects, e.g. "90" becomes 90000.
                long createdTime = Long.parseLong(feedEntity.getTime_created()) * 1000;
                Date dateObject = new Date(createdTime);
                // A moment created on the current day shows the localized "today" string instead
                // of a date.
                if (DateUtil.isSameDate(new Date(), dateObject)) {
                    date.setText(R.string.moment_today);
                    date.setVisibility(View.VISIBLE);
                } else {
                    Log.e("alex", "Date " + dateObject);
                    // %tB gives the full month name, %te the day with no leading zero, and %tY the
                    // four-digit year, all in the default locale. They are joined as "Month day,
                    // year".
                    String month = String.format("%tB", dateObject);
                    String day = String.format("%te", dateObject);
                    String year = String.format("%tY", dateObject);

                    date.setText(month + " " + day + ", " + year);

                    date.setVisibility(View.VISIBLE);
                }
            }

            String locat = ((ContentEntity) feedEntity.getContent().get(0)).getLocation();
            // A null or empty location keeps the location view at its layout default.
            if (locat != null && !locat.isEmpty()) {
                location.setText(locat);
                location.setVisibility(View.VISIBLE);
            }

            // The like and comment totals are always written and turned into text by
            // concatenation, e.g. 3 becomes "3".
            likes.setText("" + feedEntity.getLikes_total());
            commonts.setText("" + feedEntity.getComments_total());
        }
    }
}
