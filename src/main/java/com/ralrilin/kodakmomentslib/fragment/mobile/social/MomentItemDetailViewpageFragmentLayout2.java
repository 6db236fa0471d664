/*
 * Fills a second layout of the moment detail page from a feed entity passed in through
 * setFeedEntity. It loads the source image, splits the caption around its first and last '|', and
 * shows the creation time, a stored place name and the like and comment counts. It also builds a
 * four-tab bar for like, comment, order and share. onCreateView runs initView, initData and
 * setEvents in order, so setFeedEntity must come before the view is created. Count taps go to the
 * AddCommentsListener.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile.social;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.ContentEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.interfaces.social.AddCommentsListener;
import com.ralrilin.kodakmomentslib.util.DateUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.CustomTabView;
import com.ralrilin.kodakmomentslib.widget.mobile.social.TabView4Moment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MomentItemDetailViewpageFragmentLayout2 extends MomentItemDetailBaseFragment {

	/**
	 * Ids given to the tab bar entries, matching the order the tabs are added.
	 */
	protected final int TAB_LIKE = 0;
	protected final int TAB_COMMENT = 1;
	protected final int TAB_ORDER = 2;
	protected final int TAB_SHARE = 3;

	/**
	 * Filled only by setFeedEntity; initData and the click handlers read this field.
	 */
	private FeedEntity feedEntity;
	private AddCommentsListener listener;
	private List<CustomTabView.TabViewData> mTabList;

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.moment_recycler_item_detail_viewpage_fragment_layout2, container, false);
		initView(view);
		initData();
		setEvents();
		return view;
	}

	protected void initData() {
		if(feedEntity != null) {
			isLikeMoment = feedEntity.isLiked();
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.imageerror).showImageOnFail(R.drawable.imageerror).cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

			// Uses the content entry's source path directly, with no thumbnail lookup; the options
			// show the error drawable for an empty or failed URL.
			String url = feedEntity.getContent().get(0).getSourcePath();
			ImageLoader.getInstance().displayImage(url, momentImageView, options, null);
			momentImageView.setRoi(feedEntity.getContent().get(0).getRoi());
			author.setText(feedEntity.getOwner_display_name());
			String caption = feedEntity.getCaption();
			if (caption != null && !caption.isEmpty()) {
				if (caption.indexOf("|") == -1) {
					content_one.setText(caption);
					content_one.setVisibility(View.VISIBLE);
				}
			}

			// Splits at the first and last '|': for a|b|c, content_one gets a, content_two gets b
			// and content_three gets c, and for |b| only content_two is filled. With a single '|',
			// as in a|b, first and last match, so content_two is not shown.
			if (caption != null && !caption.isEmpty() && caption.indexOf("|") != -1) {
				// A caption starting with "|" leaves content_one empty.
				if(caption.indexOf("|") != 0) {
					content_one.setText(caption.substring(0, caption.indexOf("|")));
				}
				if (caption.indexOf("|") != caption.lastIndexOf("|")) {
					content_two.setText(caption.substring(caption.indexOf("|") + 1, caption.lastIndexOf("|")));
					content_two.setVisibility(View.VISIBLE);
				}
				// line1 appears only when both neighbouring blocks are visible.
				if (content_one.getVisibility() == View.VISIBLE && content_two.getVisibility() == View.VISIBLE) {
					line1.setVisibility(View.VISIBLE);
				}

				// Shown only when text follows the last '|', so a caption ending in '|' leaves
				// content_three and line2 untouched.
				if(caption.length() != caption.lastIndexOf("|") + 1) {
					content_three.setText(caption.substring(caption.lastIndexOf("|") + 1));
					content_three.setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
				}
			}

			// Creation time is formatted from its raw string; when empty, the date view keeps
			// whatever visibility it already had.
			if(!feedEntity.getTime_created().isEmpty()) {
				String resultTime = DateUtil.CommentsDataFormat(feedEntity.getTime_created(), getContext());
				date.setText(resultTime);
				date.setVisibility(View.VISIBLE);
			}

			String locationName = feedEntity.getContent().get(0).getLocation();
			if(locationName != null && !locationName.isEmpty()){
				location.setText(locationName);
				location.setVisibility(View.VISIBLE);
			}

			likes.setText(feedEntity.getLikes_total() + "");
			commonts.setText(feedEntity.getComments_total() + "");
		}
		// Built on every initData call, even with no feed entity, so the bar always gets four
		// entries; order and share reuse one icon for both states.
		mTabList = new ArrayList<>();
		mTabList.add(vTabView.new TabViewData(R.drawable.icon_tab_like, R.drawable.icon_tab_like_sel, R.string.tab_like, TAB_LIKE));
		mTabList.add(vTabView.new TabViewData(R.drawable.icon_tab_comment, R.drawable.icon_tab_comment_sel, R.string.tab_comment, TAB_COMMENT));
		mTabList.add(vTabView.new TabViewData(R.drawable.icon_tab_order, R.drawable.icon_tab_order, R.string.tab_order, TAB_ORDER));
		mTabList.add(vTabView.new TabViewData(R.drawable.icon_tab_share, R.drawable.icon_tab_share, R.string.tab_share, TAB_SHARE));
		vTabView.setData(mTabList);
		initTabView();
	}

	private void initTabView() {
		vTab1.updateImgRes(R.drawable.icon_tab_like, R.drawable.icon_tab_like, R.drawable.icon_tab_like_sel)
				.updateTextContent(getResources().getString(R.string.tab_like))
				.updateTextColorRes(R.color.black, R.color.white, R.color.kodak_red).invalidate();

		vTab2.updateImgRes(R.drawable.icon_tab_comment, R.drawable.icon_tab_comment, 0)
				.updateTextContent(getResources().getString(R.string.tab_comment))
				.updateTextColorRes(R.color.black, R.color.white, 0).invalidate();
	}

	protected void setEvents() {
		commonts.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				listener.clickByType("comments",feedEntity,false);
			}
		});

		likes.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				listener.clickByType("likes",feedEntity,false);
			}
		});

		vTab1.setOnTabClickListener(new TabView4Moment.OnTabClickListener() {
			@Override public void onTabClick() {
				;
			}
		});

		vTab2.setOnTabClickListener(new TabView4Moment.OnTabClickListener() {
			@Override public void onTabClick() {
				;
			}
		});
	}

	public void setListener(AddCommentsListener listener){
		this.listener = listener;
	}

	/**
	 * Must be called before onCreateView, since initData reads the entity only once while the view
	 * is built.
	 */
	@Override
	public void setFeedEntity(FeedEntity mFeedEntity) {
		this.feedEntity = mFeedEntity;
	}
}
