/*
 * Builds the preview of a moment being created: it shows the selected photo cropped by its region
 * of interest, the account's display name, today's date, the caption split into up to three text
 * blocks, and a place name looked up from the photo's EXIF GPS data. Shared state comes from the
 * SocialMomentManager singleton, which supplies the theme, photo, ROI and create request, and
 * which this fragment writes back into with the resolved geolocation. onCreateView picks the
 * layout and then must call initView, initData and setEvents in that order, because initData and
 * setEvents use the views that initView looks up. The tabs open editor screens, and only a return
 * from the photo editor refreshes the image here.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentCreateYourMomentActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentCreateYourMomentLayout;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentQuoteActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentTellYourStoryActivity;
import com.ralrilin.kodakmomentslib.activity.photoedit.MCreateMomentEditActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment.AssetInfosEntity;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.util.ImageLoaderUtil;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.QuoteUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.PublishImageView;
import com.ralrilin.kodakmomentslib.widget.mobile.social.TabView4Moment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreateYourMomentStyleFrameLayoutContent extends Fragment {

    /**
     * The same host activity cast to BaseActivity, used only to show the error dialog when the
     * EXIF file cannot be read.
     */
    private BaseActivity baseActivity;
    private MomentCreateYourMomentActivity mActivity;

    private LinearLayout recyler_item_bottom_contain;

    private TabView4Moment vTab1;
    private TabView4Moment vTab2;
    private TabView4Moment vTab3;
    private TabView4Moment vTab4;
    private PublishImageView momentImageView;
    private TextView author, date, location, content_one, content_two, content_three;
    private View line1, line2;
    private ViewGroup moment_create_contain;
    private KAAccountManager kaAccountManager;

    /**
     * The three request codes tell onActivityResult which editor screen returned; only
     * REQUEST_CODE_FOR_EDIT is acted on.
     */
    private final int REQUEST_CODE_FOR_EDIT = 100;
    private final int REQUEST_CODE_FOR_QUOTE = 101;
    private final int REQUEST_CODE_FOR_TEXT = 102;

    private SocialMomentManager socialMomentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stays null if the theme matches none of the four strings below, and initView then
        // dereferences it.
        View view = null;
        mActivity = (MomentCreateYourMomentActivity) getActivity();
        socialMomentManager = SocialMomentManager.getInstance(mActivity);

        // The dark and light variants of each layout inflate the same resource. Colours are set
        // later by initBackGround from a separate manager value, not from this theme.
        if (socialMomentManager.getTheme() == "layout1_dark") {
            view = inflater.inflate(R.layout.moment_recycler_item_detail_viewpage_fragment_layout1, container, false);
        } else if (socialMomentManager.getTheme() == "layout1_light") {
            view = inflater.inflate(R.layout.moment_recycler_item_detail_viewpage_fragment_layout1, container, false);
        } else if (socialMomentManager.getTheme() == "layout2_dark") {
            view = inflater.inflate(R.layout.moment_recycler_item_detail_viewpage_fragment_layout2, container, false);
        } else if (socialMomentManager.getTheme() == "layout2_light") {
            view = inflater.inflate(R.layout.moment_recycler_item_detail_viewpage_fragment_layout2, container, false);
        }
        initView(view);
        initData();
        setEvents();
        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the photo and ROI from the manager whatever the resultCode, so a cancelled edit
        // still redraws the current shared state.
        if (requestCode == REQUEST_CODE_FOR_EDIT) {
            PhotoInfo photoInfo = socialMomentManager.getSelectPhoto();
            Bitmap mBitmap = ImageLoaderUtil.loadSelectedPhoto(photoInfo);
            ROI roi = socialMomentManager.getROI();
            if (roi == null) {
                // With no stored ROI, a default crop is computed from the orientation-corrected
                // size, as initData does.
                roi = transformGiftROI(photoInfo
                        .getWidthBaseOnOrientation(), photoInfo.getHeightBaseOnOrientation
                        ());
            }
            momentImageView.setRoi(roi);
            momentImageView.setImageBitmap(mBitmap);
        }
    }

    protected void initView(View view) {

        moment_create_contain = (ViewGroup) view.findViewById(R.id.moment_create_contain);
        vTab1 = (TabView4Moment) view.findViewById(R.id.tab_1);
        vTab2 = (TabView4Moment) view.findViewById(R.id.tab_2);
        vTab3 = (TabView4Moment) view.findViewById(R.id.tab_3);
        vTab4 = (TabView4Moment) view.findViewById(R.id.tab_4);

        momentImageView = (PublishImageView) view.findViewById(R.id.ViewPage_fragment_image);

        author = (TextView) view.findViewById(R.id.ViewPage_fragment_Author);
        date = (TextView) view.findViewById(R.id.ViewPage_fragment_date);
        location = (TextView) view.findViewById(R.id.ViewPage_fragment_location);
        content_one = (TextView) view.findViewById(R.id.ViewPage_fragment_content1);
        content_two = (TextView) view.findViewById(R.id.ViewPage_fragment_content2);
        content_three = (TextView) view.findViewById(R.id.ViewPage_fragment_content3);
        line1 = (View) view.findViewById(R.id.ViewPage_fragment_content_line1);
        line2 = (View) view.findViewById(R.id.ViewPage_fragment_content_line2);
        recyler_item_bottom_contain = (LinearLayout) view.findViewById(R.id.recyler_item_bottom_contain);
        // The bottom bar of the shared item layout is hidden in this create preview.
        recyler_item_bottom_contain.setVisibility(View.GONE);
    }

    protected void initData() {
        baseActivity = (BaseActivity) getActivity();
        kaAccountManager = KAAccountManager.getInstance();
        PhotoInfo photoInfo = socialMomentManager.getSelectPhoto();
        // With no selected photo, every view here keeps its layout defaults and only the
        // background colours are applied.
        if (photoInfo != null) {
            Bitmap mBitmap = ImageLoaderUtil.loadSelectedPhoto(photoInfo);
            ROI roi = socialMomentManager.getROI();
            if (roi == null) {
                roi = transformGiftROI(photoInfo
                        .getWidthBaseOnOrientation(), photoInfo.getHeightBaseOnOrientation
                        ());
            }
            momentImageView.setRoi(roi);
            momentImageView.setImageBitmap(mBitmap);
            ViewGroup.LayoutParams params = momentImageView.getLayoutParams();
            // Sets the image height to the screen width, whatever the inflated layout asked for.
            params.height = KM2Application.getInstance().getScreenW();
            momentImageView.setLayoutParams(params);

            author.setText(kaAccountManager.getUserAccountInfo().getDisplayName());
            String caption = socialMomentManager.getCreateMomentRequest().getCaption();
            // Trimming before the "|" check means a caption of only spaces counts as empty, and
            // the caption blocks stay as inflated.
            caption = caption == null ? null : caption.trim();
            if (null != caption && !caption.isEmpty() && caption.indexOf("|") != -1) {
                // QuoteUtil splits the caption on "|" into a list and returns the index of the
                // entry shown in the middle block. Entries before it are joined into the first
                // block and entries after it into the third, with no separator. For example, a
                // list of three with index 1 gives block one = entry 0, block two = entry 1 and
                // block three = entry 2.
                int index = QuoteUtil.getRangeAndPlaintextIndex(caption,"|");
                List<String> captionList = QuoteUtil.getSentenceRanges(caption,"|");
                content_two.setText(captionList.get(index));
                content_two.setVisibility(View.VISIBLE);
                // A single entry at index 0 has nothing before or after it, so only the middle
                // block is shown.
                if (index == 0 && captionList.size() == 1)
                    ;
                else if (index == captionList.size() - 1) {
                    String contentOne = "";
                    for (int i = 0; i < index; i++)
                        contentOne += captionList.get(i);
                    content_one.setText(contentOne);
                    content_one.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                } else if (index == 0) {
                    String contenThree = "";
                    for (int i = 1; i < captionList.size(); i++)
                        contenThree += captionList.get(i);
                    content_three.setText(contenThree);
                    content_three.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                } else {
                    String contentOne = "";
                    for (int i = 0; i < index; i++)
                        contentOne += captionList.get(i);
                    content_one.setText(contentOne);
                    content_one.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);

                    String contenThree = "";
                    for (int i = index + 1; i < captionList.size(); i++)
                        contenThree += captionList.get(i);
                    content_three.setText(contenThree);
                    content_three.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                }
            }
            // EXIF is only read for photos that come from the phone and are not PNG files.
            if (photoInfo.getPhotoSource().isFromPhone() && !ImageUtil.isPngFile(photoInfo.getPhotoPath())) {
                try {
                    ExifInterface exif = new ExifInterface(photoInfo.getPhotoPath());
                    final float latLng[] = new float[2];
                    // getLatLong leaves the array at zero when the file has no GPS tags, so the
                    // check below skips geocoding. It also skips any point whose latitude or
                    // longitude is exactly zero.
                    exif.getLatLong(latLng);
                    if (latLng[0] != 0 && latLng[1] != 0) {
                        // Geocoding is a blocking lookup, so it runs in doInBackground. The views
                        // are touched only in onPostExecute on the UI thread.
                        new AsyncTask<Void, Void, android
                                .location.Address>() {
                            @Override
                            protected Address doInBackground(Void... params) {
                                try {
                                    Geocoder geoCoder = new Geocoder(getContext());
                                    // Asks for at most one result; only the first address is used.
                                    List<Address> addresses = geoCoder.getFromLocation(
                                            latLng[0]
                                            , latLng[1], 1);
                                    if (addresses.size() > 0) {
                                        return addresses.get(0);
                                    }
                                } catch (Exception e) {
                                    // Any geocoder failure is logged and yields null, which
                                    // onPostExecute ignores.
                                    Log.e("devlog", "location is fail " + e.toString());
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Address address) {
                                // Both locality and admin area must be present, otherwise the
                                // location view stays in its inflated state.
                                if (address != null && address.getLocality() != null
                                        && address.getAdminArea() != null) {
                                    // Shown in upper case, but the request below stores the
                                    // original case, e.g. "City, Region".
                                    location.setText(address.getLocality().toUpperCase() + ", " +
                                            address.getAdminArea().toUpperCase());
                                    location.setVisibility(View.VISIBLE);
                                    AssetInfosEntity assetInfosEntity = new AssetInfosEntity();
                                    assetInfosEntity.setGeolocation(address.getLocality() + ", " +
                                            address.getAdminArea());
                                    List<AssetInfosEntity> assetInfosEntityList = new ArrayList<>();
                                    assetInfosEntityList.add(assetInfosEntity);
                                    // Replaces the request's asset info list with a single entry
                                    // that holds only the geolocation.
                                    SocialMomentManager.getInstance(getContext())
                                            .getCreateMomentRequest().setAsset_infos
                                            (assetInfosEntityList);
                                    Log.e("devlog", "location " + address.getLocality() + ", " +
                                            address.getAdminArea());
                                }
                            }
                        }.execute();
                    }
                } catch (IOException e) {
                    // Reached when the ExifInterface constructor fails to read the file. The
                    // dialog's click listener does nothing beyond dismissal handling in the dialog
                    // itself.
                    baseActivity.showErrorWarning(getContext().getResources().getString(R.string
                            .error_cannot_connect_to_internet), new BaseGeneralAlertDialogFragment
                            .OnClickListener() {
                        @Override
                        public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View
                                v) {
                        }
                    });
                }
            }
            long createTime = System.currentTimeMillis();
            Date dateValue = new Date(createTime);
            Log.e("devlog", "Date " + dateValue);
            // %tB is the full month name in the default locale, %te the day without a leading zero
            // and %tY the four-digit year, giving "MONTH D, YYYY" after upper-casing the month.
            String month = String.format("%tB", dateValue);
            String number = String.format("%te", dateValue);
            String year = String.format("%tY", dateValue);
            date.setText(month.toUpperCase() + " " + number + ", " + year);
            date.setVisibility(View.VISIBLE);
        }
        // Runs even when no photo is selected, so the colours are always applied.
        initBackGround();
    }

    public void initBackGround() {

        // Only the value 7 gives the beige background with black text. Any other value gives a
        // black background with beige text. The location view's colours are not changed here.
        if (socialMomentManager.getDisplayMoonOrSun() == 7) {
            moment_create_contain.setBackgroundColor(getResources().getColor(R.color.ke_beige));
            date.setBackgroundColor(getResources().getColor(R.color.ke_beige));
            date.setTextColor(getResources().getColor(R.color.black));
            author.setTextColor(getResources().getColor(R.color.black));
            content_one.setTextColor(getResources().getColor(R.color.black));
            content_two.setTextColor(getResources().getColor(R.color.black));
            content_three.setTextColor(getResources().getColor(R.color.black));
        } else {
            moment_create_contain.setBackgroundColor(getResources().getColor(R.color.black));
            date.setBackgroundColor(getResources().getColor(R.color.black));
            date.setTextColor(getResources().getColor(R.color.ke_beige));
            author.setTextColor(getResources().getColor(R.color.ke_beige));
            content_one.setTextColor(getResources().getColor(R.color.ke_beige));
            content_two.setTextColor(getResources().getColor(R.color.ke_beige));
            content_three.setTextColor(getResources().getColor(R.color.ke_beige));
        }
    }


    protected void setEvents() {
        // Tabs 1 to 3 open editors for a result, and each click records an analytics event named
        // after the action.
        vTab1.setOnTabClickListener(new TabView4Moment.OnTabClickListener() {
            @Override
            public void onTabClick() {
                Intent photoIntent = new Intent(mActivity, MCreateMomentEditActivity.class);
                startActivityForResult(photoIntent, REQUEST_CODE_FOR_EDIT);
                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Create Edit Photo");
            }
        });

        vTab2.setOnTabClickListener(new TabView4Moment.OnTabClickListener() {
            @Override
            public void onTabClick() {
                Intent textIntent = new Intent(mActivity, MomentTellYourStoryActivity.class);
                startActivityForResult(textIntent, REQUEST_CODE_FOR_TEXT);
                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Create Edit " + "Text");
            }
        });

        vTab3.setOnTabClickListener(new TabView4Moment.OnTabClickListener() {
            @Override
            public void onTabClick() {
                Intent quoteIntent = new Intent(mActivity, MomentQuoteActivity.class);
                startActivityForResult(quoteIntent, REQUEST_CODE_FOR_QUOTE);
                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Create Edit Quote");
            }
        });

        vTab4.setOnTabClickListener(new TabView4Moment.OnTabClickListener() {
            @Override
            public void onTabClick() {
                // Tab 4 opens the layout picker without waiting for a result and uses a custom
                // open/close animation pair.
                Intent intent = new Intent(mActivity, MomentCreateYourMomentLayout.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.moment_create_layout_open, R.anim
                        .moment_create_finish);
            }
        });
    }

    /**
     * Takes the default moment crop from ImageUtil for the given size. It then sets the container
     * to that same width and height, so the ROI is relative to the orientation-corrected photo
     * size passed in.
     */
    public ROI transformGiftROI(int width, int height) {
        ROI newRoi;
        newRoi = ImageUtil.calculateMomentDefaultRoi(width, height, false);
        newRoi.ContainerW = width;
        newRoi.ContainerH = height;
        return newRoi;
    }
}
