/*
 * Binds one feed moment to a list row: the first content item's image, a caption piece, a date, a
 * place, the like state and the like and comment counts. bindView stores the entity in a field
 * before anything else. A background reverse-geocoding task compares that field when it finishes,
 * so a row rebound in the meantime does not show a stale place. Clicks on the row container and
 * the comment area, and touch-downs on the like area reported by
 * MyLinearLayoutForInterceptionEvent, all go to the listener held by BaseViewHolder with this
 * holder's current position. The class also implements the GeocodeSearch listener, which writes
 * province and city into the location view.
 */
package com.ralrilin.kodakmomentslib.widget.mobile.social;

import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.interfaces.social.RecyclerViewOnItemClickListener;
import com.ralrilin.kodakmomentslib.util.DateUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.QuoteUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.PublishImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.List;

public class ChildViewHolder extends BaseViewHolder implements GeocodeSearch.OnGeocodeSearchListener,
		android.view.View.OnClickListener, RecyclerViewOnItemClickListener {

	public PublishImageView momentPic;
	public ImageView image_Serrated;
	public TextView author;
	public TextView date;
	public TextView content;
	public TextView content1;
	public TextView content2;
	public TextView location;
	public TextView likes;
	public TextView comments;
	private LinearLayout bottomContain;
	private View date_line;
	private View location_line;
	private LinearLayout moment_recyler_item_contain;
	private MyLinearLayoutForInterceptionEvent recyler_item_bottom_like;

	private LinearLayout recyler_item_bottom_comment;
	private TabView4Moment tabView4Moment;
	private FeedEntity feedEntity;

	/**
	 * Every child view is looked up once here, and the casts require the row layout to use these
	 * view types for these ids.
	 */
	public ChildViewHolder(View itemView, RecyclerViewOnItemClickListener recyclerViewOnItemClickListener) {
		super(itemView, recyclerViewOnItemClickListener);
		momentPic = (PublishImageView) itemView.findViewById(R.id.recyler_item_image);
		image_Serrated = ((ImageView) itemView.findViewById(R.id.recyler_item_image_serrated));
		author = (TextView) itemView.findViewById(R.id.recyler_item_Author);
		date = (TextView) itemView.findViewById(R.id.recyler_item_date);
		content = ((TextView) itemView.findViewById(R.id.recyler_item_content));
		content1 = ((TextView) itemView.findViewById(R.id.recyler_item_empty_content1));
		content2 = ((TextView) itemView.findViewById(R.id.recyler_item_empty_content2));
		location = ((TextView) itemView.findViewById(R.id.recyler_item_location));
		likes = ((TextView) itemView.findViewById(R.id.recyler_item_likes));
		comments = ((TextView) itemView.findViewById(R.id.recyler_item_comments));
		bottomContain = ((LinearLayout) itemView.findViewById(R.id.recyler_item_bottom_contain));
		date_line = itemView.findViewById(R.id.recyler_item_line_date);
		location_line = itemView.findViewById(R.id.recyler_item_line_location);
		moment_recyler_item_contain = ((LinearLayout) itemView.findViewById(R.id.moment_recyler_item_contain));
		recyler_item_bottom_like = (MyLinearLayoutForInterceptionEvent) itemView.findViewById(R.id.recyler_item_bottom_like);
		recyler_item_bottom_comment = ((LinearLayout) itemView.findViewById(R.id.recyler_item_bottom_comment));
		tabView4Moment = (TabView4Moment) itemView.findViewById(R.id.recyler_item_like_icon);
		moment_recyler_item_contain.setOnClickListener(this);
		// This listener returns false, so it never consumes a touch and normal handling continues.
		// The press itself is reported by the layout's dispatchTouchEvent, which runs before this
		// listener.
		recyler_item_bottom_like.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Passing this holder routes like-area presses through OnRecyclerViewItemClick below,
		// which replaces the layout's -1 with this holder's position.
		recyler_item_bottom_like.setRecyclerViewOnItemClickListener(this);
		recyler_item_bottom_comment.setOnClickListener(this);
	}

	/**
	 * Precondition: a non-null entity must have at least one content item, because index 0 is read
	 * without a check. A null entity is still stored and then returns at once, leaving the views
	 * as they were last bound.
	 */
	public void bindView(final FeedEntity feedEntity, int childrenPosition) {
		this.feedEntity = feedEntity;
		if (feedEntity == null) {
			return;
		}
		author.setText(feedEntity.getOwner_display_name());
		author.setBackgroundResource(R.color.transparent);

		momentPic.setBackgroundResource(R.color.transparent);
		// Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel) and
		// stretched exactly to the view. Separate placeholders cover loading, an empty URI and
		// failure.
		DisplayImageOptions optionsForWebImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imagewait97x97)
				.showImageForEmptyUri(R.drawable.imageerror)
				.showImageOnFail(R.drawable.imageerror).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		String url = feedEntity.getContent().get(0).getSourcePath();
		ImageLoader.getInstance().displayImage(url, momentPic, optionsForWebImage, null);
        momentPic.setRoi(feedEntity.getContent().get(0).getRoi());
		// The height is set to the application's screen width value, so the picture slot is square
		// whenever the row is as wide as the screen.
		ViewGroup.LayoutParams params = momentPic.getLayoutParams();
		params.height = KM2Application.getInstance().getScreenW();
		momentPic.setLayoutParams(params);

		// Any child position above 0 shows the serrated strip; position 0 hides it.
		if (childrenPosition > 0) {
			image_Serrated.setVisibility(View.VISIBLE);
		} else {
			image_Serrated.setVisibility(View.GONE);
		}

		// Every bind resets these three visibilities, so a recycled row does not keep the
		// empty-content views.
		content1.setVisibility(View.GONE);
		content2.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
		String caption = feedEntity.getCaption();
		// A null or empty caption, or one with no "|", shows empty text. Otherwise QuoteUtil
		// supplies a list and an index into it, and the element at that index is shown.
		if (null == caption || caption.isEmpty() || caption.indexOf("|") == -1){
			content.setText("");
		}else{
			int index = QuoteUtil.getRangeAndPlaintextIndex(caption, "|");
			List<String> captionList = QuoteUtil.getSentenceRanges(caption, "|");
			content.setText(captionList.get(index));
		}

		// 时间
		if (feedEntity.getContent().get(0).getCapture_time() == 0 && feedEntity.getTime_created().isEmpty()) {
			date.setVisibility(View.GONE);
		} else {
			long timeCreated;
			if (feedEntity.getContent().get(0).getCapture_time() != 0) {
				timeCreated = feedEntity.getContent().get(0).getCapture_time() * 1000L;
			} else {
				timeCreated = Long.parseLong(feedEntity.getTime_created()) * 1000L;
			}
			Date dateType = new Date(timeCreated);
			// DateUtil gets the current time as the first Date and the moment's time as the
			// second.
			String variation = DateUtil.retureDateFormatThatSocialNeed(context, new Date(), dateType);
			date.setText(variation);
			date.setVisibility(View.VISIBLE);
		}

		//location:
		String locationInfo = feedEntity.getContent().get(0).getLocation();
		// A stored location string wins and is shown upper-cased. Otherwise, a latitude and
		// longitude that are both non-null and non-zero start a reverse geocode; any other case
		// hides the line. An exact 0 coordinate counts as missing.
		if (locationInfo != null && !locationInfo.isEmpty()) {
			location.setText(locationInfo.toUpperCase());
			location.setVisibility(View.VISIBLE);
		} else if (feedEntity.getContent().get(0).getLatitude() != null && feedEntity.getContent().get(0).getLatitude() != 0d &&
				feedEntity.getContent().get(0).getLongitude() != null && feedEntity.getContent().get(0).getLongitude() != 0d) {
			// The task hides the line on the UI thread, asks for at most one address on a
			// background thread, and shows the result back on the UI thread.
			new AsyncTask<Void, Void, Address>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					location.setVisibility(View.GONE);
				}

				@Override
				protected Address doInBackground(Void... params) {
					Address resultAddress = null;
					try {
						Geocoder geoCoder = new Geocoder(context);
						double lat = feedEntity.getContent().get(0).getLatitude();
						double lon = feedEntity.getContent().get(0).getLongitude();
						// Any exception from the lookup is logged and yields a null address, which
						// placeName turns into "" and so hides the line.
						List<Address> address = geoCoder.getFromLocation(lat, lon, 1);
						if (address.size() > 0) {
							resultAddress = address.get(0);
						}
					} catch (Exception ex) {
						Log.e("yang", "location is fail " + ex.toString());
					}
					return resultAddress;
				}

				@Override
				protected void onPostExecute(Address address) {
					// The holder may have been rebound while the lookup ran. A reference
					// comparison against the stored entity drops results for an entity that is no
					// longer shown.
					if (ChildViewHolder.this.feedEntity != feedEntity) {
						return;
					}
					String text = placeName(address);
					if (!text.isEmpty()) {
						location.setText(text);
						location.setVisibility(View.VISIBLE);
					} else {
						location.setVisibility(View.GONE);
					}
				}
			}.execute();
		} else {
			location.setVisibility(View.GONE);
		}

        //like icon:
		if (feedEntity.isLiked()) {
			tabView4Moment.setState(TabView4Moment.State.SELECTED);
		} else {
			tabView4Moment.setState(TabView4Moment.State.DEFAULT);
		}

		// likes number
		bottomContain.setVisibility(View.VISIBLE);
		// Appending "" turns the counts into Strings; an int passed to setText would instead be
		// read as a string resource id.
		likes.setText(feedEntity.getLikes_total() + "");
		comments.setText(feedEntity.getComments_total() + "");
		date_line.setBackgroundResource(R.color.ke_mediumgrey);
		location_line.setBackgroundResource(R.color.ke_mediumgrey);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		Log.e("yang", "onRegeocodeSearched " + result.getRegeocodeAddress().getProvince());
		Log.e("yang", "onRegeocodeSearched " + result.getRegeocodeAddress().getCity());
		String securedLoaddress = "";
		String province = result.getRegeocodeAddress().getProvince() ;
		String city = result.getRegeocodeAddress().getCity();
		if (province != null && !province.isEmpty()) {
			securedLoaddress = province;
		}
		if (city != null && !city.isEmpty()) {
			securedLoaddress = securedLoaddress + ", " + city;
		}
		if (!securedLoaddress.isEmpty()) {
			location.setText(securedLoaddress );
			location.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}

	@Override
	public void onClick(View v) {
		recyclerViewOnItemClickListener.OnRecyclerViewItemClick(v, getPosition());
	}

	@Override
	public void OnRecyclerViewItemClick(View view, int position) {
        recyclerViewOnItemClickListener.OnRecyclerViewItemClick(view, getPosition());
	}

	/**
	 * The place shown for a moment: admin area, then locality, joined by a comma; a missing part is
	 * left out, and no address gives "".
	 */
	public static String placeName(Address address) {
		// For example, admin area "A" and locality "L" give "A, L". Locality alone gives "L", and
		// admin area alone gives "A".
		String text = address != null && address.getAdminArea() != null ? address.getAdminArea() : "";
		if (address != null && address.getLocality() != null) {
			text = text.isEmpty() ? address.getLocality() : text + ", " + address.getLocality();
		}
		return text;
	}
}
