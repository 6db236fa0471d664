/*
 * Fills one page of a moment detail pager from the feedEntity held by the base fragment. It loads
 * the photo, splits the caption into up to three text blocks, and shows a relative time, a place
 * name and the like and comment counts. It also colours the page by the moment's layout style.
 * onCreateView runs initView, initData and setEvents in that order, so views are bound before data
 * fills them. Taps on the count areas and the comment tab go to the AddCommentsListener; the like
 * tab either toggles the like or sends a signed-out user to sign up.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentItemDetail;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.ContentEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.SizesEntity;
import com.ralrilin.kodakmomentslib.interfaces.social.AddCommentsListener;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.util.DateUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.QuoteUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.social.ChildViewHolder;
import com.ralrilin.kodakmomentslib.widget.mobile.social.TabView4Moment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.List;

public class MomentItemDetailViewpageFragmentLayout1 extends MomentItemDetailBaseFragment {

	private boolean isLikeClicked = false;
	private boolean isCommentClicked = false;
	/**
	 * Receives taps on the count areas and the comment tab; it is read without a null check, so
	 * setListener must be called before the page can be tapped.
	 */
	private AddCommentsListener listener;

	private KAAccountManager mKAccountManager;
	/**
	 * Inflates and fills the page; initData needs the views that initView binds, and setEvents
	 * relies on the account manager that initData fetches.
	 */
	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.moment_recycler_item_detail_viewpage_fragment_layout1, container, false);
		initView(view);
		initData();
		setEvents();
		return view;
	}

	protected void initData() {
		// Fetched here and read later by the like tab to choose between liking and signing up.
		mKAccountManager = KAAccountManager.getInstance();
		mActivity = (MomentItemDetail) getActivity();

		if(feedEntity != null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.imageerror).showImageOnLoading(R.drawable.imagewait97x97).showImageOnFail(R.drawable.imageerror).cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

			// Prefers the entry labelled Thumbnail (any case) and otherwise the first entry's
			// source. For sizes [Large, Thumbnail], the first pass sets the Large source and the
			// second pass overwrites it with the Thumbnail source. An empty size list leaves the
			// URL empty, which the options map to the error drawable.
			String url = "";
			// Each getContent().get(0) here assumes the moment has at least one content entry.
			List<SizesEntity> list = feedEntity.getContent().get(0).getSizes();
			for (SizesEntity sizesEntity : list) {
				if(sizesEntity.getLabel().equalsIgnoreCase("Thumbnail")) {
					url = sizesEntity.getSource();
				}
				if (url.isEmpty() && list.size() > 0) {
					url = feedEntity.getContent().get(0).getSizes().get(0).getSource();    //如果取thumnail为空，用的是list中的第一个source
				}
			}

			ImageLoader.getInstance().displayImage(url, momentImageView, options, null);
			momentImageView.setRoi(feedEntity.getContent().get(0).getRoi());
			ViewGroup.LayoutParams layoutParams = momentImageView.getLayoutParams();
			// Image height is forced to the screen width reported by the application.
			layoutParams.height = KM2Application.getInstance().getScreenW();
			momentImageView.setLayoutParams(layoutParams);                                     //重新去设置momentImageView
			author.setText(feedEntity.getOwner_display_name());
			String caption = feedEntity.getCaption();
			if (caption != null && !caption.isEmpty()) {
				if(caption.indexOf("|") == -1) {
					content_one.setText(caption);
					content_one.setVisibility(View.VISIBLE);
				}else {
					// The part at index goes to content_two, and the parts before and after it are
					// joined into content_one and content_three, with line1 or line2 shown beside
					// whichever outer block is filled. For ranges [a, b, c] with index 1, the last
					// branch shows a, b and c in the three blocks.
					int index = QuoteUtil.getRangeAndPlaintextIndex(caption, "|");
					List<String> listCaption = QuoteUtil.getSentenceRanges(caption, "|");
					content_two.setText(listCaption.get(index));
					content_two.setVisibility(View.VISIBLE);

					if(index == 0 && listCaption.size() == 1) {
						// only the quoted sentence, nothing before or after it

					}else if (index == listCaption.size() - 1) {
						// Parts are concatenated with nothing inserted between them, so any
						// spacing must already be inside the entries.
						String content = "";
						for(int i = 0; i < index; i++) {
							content +=listCaption.get(i);
						}
						content_one.setText(content);
						content_one.setVisibility(View.VISIBLE);
						line1.setVisibility(View.VISIBLE);
					}else if (index == 0){
						String content = "";
						for(int i = 1; i < listCaption.size(); i++) {
							content +=listCaption.get(i);
						}
						content_three.setText(content);
						content_three.setVisibility(View.VISIBLE);
						line2.setVisibility(View.VISIBLE);
					}else {
						String content = "";
						for(int i = 0; i < index; i++) {
							content +=listCaption.get(i);
						}
						content_one.setText(content);
						content_one.setVisibility(View.VISIBLE);
						line1.setVisibility(View.VISIBLE);
						String contentThree = "";
						for(int i = index + 1; i < listCaption.size(); i++) {
							contentThree +=listCaption.get(i);
						}
						content_three.setText(contentThree);
						content_three.setVisibility(View.VISIBLE);
						line2.setVisibility(View.VISIBLE);
					}
				}
			}

			// Capture time wins over creation time; both are seconds and are scaled to
			// milliseconds, so 1500000000 becomes 1500000000000 before being formatted against the
			// current time.
			if(feedEntity.getContent().get(0).getCapture_time() != 0 || !feedEntity.getTime_created().isEmpty()) {
				long time;
				if(feedEntity.getContent().get(0).getCapture_time() != 0) {
					time = feedEntity.getContent().get(0).getCapture_time() * 1000;
				}else {
					time = Long.parseLong(feedEntity.getTime_created())*1000;         //补全毫秒
				}
				Date date1 = new Date(time);
				Date date2 = new Date();
				String resultTime = DateUtil.retureDateFormatThatSocialNeed(mActivity, date2, date1);
				this.date.setText(resultTime);
				this.date.setVisibility(View.VISIBLE);
			}else {
				this.date.setVisibility(View.GONE);
			}

			String locationName = feedEntity.getContent().get(0).getLocation();
			if(locationName != null && !locationName.isEmpty()){
				location.setText(locationName);
				location.setVisibility(View.VISIBLE);
			}else{
				// With no stored place name, a latitude and longitude that are both present and
				// nonzero are reverse geocoded off the main thread; a coordinate of exactly 0
				// counts as missing.
				if(feedEntity.getContent().get(0).getLatitude() != null && feedEntity.getContent().get(0).getLatitude() != 0d && feedEntity.getContent().get(0).getLongitude() != null && feedEntity.getContent().get(0).getLongitude() != 0d){
					new AsyncTask<Void, Void, Address>() {
						@Override protected void onPreExecute() {
							super.onPreExecute();
							// Keeps the field hidden until the lookup returns a name.
							location.setVisibility(View.GONE);
						}

						@Override protected Address doInBackground(Void... geoPoints) {
							Address address = null;
							try {
								Geocoder geoCoder = new Geocoder(MomentItemDetailViewpageFragmentLayout1.this.getContext());
								double latitude = feedEntity.getContent().get(0).getLatitude();
								double longitude = feedEntity.getContent().get(0).getLongitude();
								// Asks for at most one match; any exception is logged and the
								// result stays null.
								List<Address> list = geoCoder.getFromLocation(latitude, longitude, 1);
								if (list.size() > 0) {
									address = list.get(0);
								}
							}catch (Exception e) {
								Log.e("geo", "location is fail " + e.toString());
							}
							return address;
						}

						@Override protected void onPostExecute(Address address) {
							// address is null when the lookup threw or found nothing, and it is
							// passed to placeName as is; an empty name keeps the field hidden.
							String text = ChildViewHolder.placeName(address);
							if(!text.isEmpty()) {
								location.setText(text);
								location.setVisibility(View.VISIBLE);
							}else {
								location.setVisibility(View.GONE);
							}
						}
					}.execute();
				}else{
					location.setVisibility(View.GONE);
				}
			}
			likes.setText(feedEntity.getLikes_total()+"");
			commonts.setText(feedEntity.getComments_total()+"");

			// Restyles only when a layout style is given; otherwise the layout's own colours stay.
			if (feedEntity.getLayout_style() != null && !feedEntity.getLayout_style().isEmpty()) {
				initBackGround(feedEntity.getLayout_style());
			}
		}

		initTabView();
		// 是否 like了
		if(feedEntity != null && feedEntity.isLiked()){
			vTab1.setState(TabView4Moment.State.SELECTED);
		}else{
			vTab1.setState(TabView4Moment.State.DEFAULT);
		}
	}

	/**
	 * vTab1 gets three icon and colour resources, the last being the selected-like ones; vTab2
	 * gets 0 for its third icon and colour.
	 */
	private void initTabView() {
		vTab1.updateImgRes(R.drawable.icon_tab_like, R.drawable.icon_tab_like, R.drawable.icon_tab_like_sel)
				.updateTextContent(getResources().getString(R.string.tab_like))
				.updateTextColorRes(R.color.black, R.color.white, R.color.kodak_red).invalidate();

		vTab2.updateImgRes(R.drawable.icon_tab_comment, R.drawable.icon_tab_comment, 0)
				.updateTextContent(getResources().getString(R.string.tab_comment))
				.updateTextColorRes(R.color.black, R.color.white, 0).invalidate();
	}

	/**
	 * A style containing light gives beige backgrounds with black text, and every other value
	 * gives black backgrounds with beige text, so both branches must style the same views.
	 */
	public void initBackGround(String layout) {
		if (layout.contains("light")) {
			moment_create_contain.setBackgroundColor(getResources().getColor(R.color.ke_beige));
			date.setBackgroundColor(getResources().getColor(R.color.ke_beige));
			location.setBackgroundColor(getResources().getColor(R.color.ke_beige));
			ViewPage_fragment_comments_icon.setTextColor(getResources().getColor(R.color.black));
			ViewPage_fragment_comments.setTextColor(getResources().getColor(R.color.black));
			ViewPage_fragment_likes_icon.setTextColor(getResources().getColor(R.color.black));
			ViewPage_fragment_likes.setTextColor(getResources().getColor(R.color.black));
			location.setTextColor(getResources().getColor(R.color.black));
			date.setTextColor(getResources().getColor(R.color.black));
			author.setTextColor(getResources().getColor(R.color.black));
			content_one.setTextColor(getResources().getColor(R.color.black));
			content_two.setTextColor(getResources().getColor(R.color.black));
			content_three.setTextColor(getResources().getColor(R.color.black));
		} else {
			moment_create_contain.setBackgroundColor(getResources().getColor(R.color.black));
			date.setBackgroundColor(getResources().getColor(R.color.black));
			location.setBackgroundColor(getResources().getColor(R.color.black));
			ViewPage_fragment_comments_icon.setTextColor(getResources().getColor(R.color.ke_beige));
			ViewPage_fragment_comments.setTextColor(getResources().getColor(R.color.ke_beige));
			ViewPage_fragment_likes_icon.setTextColor(getResources().getColor(R.color.ke_beige));
			ViewPage_fragment_likes.setTextColor(getResources().getColor(R.color.ke_beige));
			location.setTextColor(getResources().getColor(R.color.ke_beige));
			date.setTextColor(getResources().getColor(R.color.ke_beige));
			author.setTextColor(getResources().getColor(R.color.ke_beige));
			content_one.setTextColor(getResources().getColor(R.color.ke_beige));
			content_two.setTextColor(getResources().getColor(R.color.ke_beige));
			content_three.setTextColor(getResources().getColor(R.color.ke_beige));
		}
	}

	protected void setEvents() {
		recyler_item_bottom_comments.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// The count area sends false and the comment tab below sends true for the same
				// comments type.
				listener.clickByType("comments",feedEntity,false);
			}
		});

		recyler_item_bottom_likes.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				listener.clickByType("likes",feedEntity,false);
			}
		});

		vTab1.setOnTabClickListener(new TabView4Moment.OnTabClickListener() {
			@Override public void onTabClick() {
				// Signed-in users toggle the like through likeUnlikeMoment; others get
				// setBackAfterLogin(true) on the social manager before the sign-up activity
				// starts.
				if (mKAccountManager.hasSignedIn() ) {
					likeUnlikeMoment(feedEntity,vTab1);
				} else {
					Intent intent = new Intent(getActivity(), MSignUpActivity.class);
					SocialMomentManager.getInstance(getActivity()).setBackAfterLogin(true);
					startActivity(intent);
				}
			}
		});

		vTab2.setOnTabClickListener(new TabView4Moment.OnTabClickListener() {
			@Override public void onTabClick() {
				listener.clickByType("comments",feedEntity,true);
			}
		});
	}

	/**
	 * Must be called before the user can tap a count area or the comment tab.
	 */
	public void setListener(AddCommentsListener listener){
		this.listener = listener;
	}
}
