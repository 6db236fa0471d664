package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.GiftItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.widget.TemplatePreviewView;

import java.util.ArrayList;
import java.util.List;

/**
 * Previews the current gift: one page per template picture of the gift's orientation, each the
 * gift's photo (its crop and turns) set into the template. flipTo(n) shows the n-th page. It is a
 * preview only; touches do not change the crop.
 */
public class GiftMainView extends FrameLayout {
	private final List<TemplatePreviewView> mPageViews = new ArrayList<TemplatePreviewView>();
	private final Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			bindTemplates();
		}
	};

	public GiftMainView(Context context) {
		super(context);
	}

	public GiftMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GiftMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Rebuilds the pages from the current gift once this view is laid out. */
	public void updateTemplateData() {
		removeCallbacks(mUpdate);
		post(mUpdate);
	}

	private void bindTemplates() {
		GiftItem item = GiftManager.getInstance().getCurrentGiftItem();
		if (item == null || item.getTemplate() == null || item.getImage() == null) return;
		PreviewTemplateConfig.Template template = item.getTemplate();
		List<PreviewTemplateConfig.TemplateOrientation> orientations = item.getTemplateOrientation();
		if (orientations == null) orientations = template.landscape != null ? template.landscape : template.portrait;
		if (orientations == null) return;
		while (mPageViews.size() < orientations.size()) {
			TemplatePreviewView page = new TemplatePreviewView(getContext());
			page.setVisibility(mPageViews.isEmpty() ? View.VISIBLE : View.GONE);
			mPageViews.add(page);
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		PhotoInfo photo = item.getImage();
		String subject = photo.getPhotoEditPath() != null ? photo.getPhotoEditPath() : photo.getPhotoPath();
		float aspect = template.isPortrait(orientations) ? template.getPortraitAspectRatio() : template.getLandscapeAspectRatio();
		ROI roi = item.getRoi();
		if (roi == null) {
			int[] size = ImageUtil.getImageSize(subject);
			roi = ImageUtil.calculateDefaultRoi(size[0], size[1], aspect, false);
		}
		for (int i = 0; i < orientations.size(); i++) {
			TemplatePreviewView.TemplateInfo info = new TemplatePreviewView.TemplateInfo();
			info.subjectPath = subject;
			info.templatePath = KM2Application.getInstance().getTemplatePreviewsFolderPath() + "/"
					+ orientations.get(i).getCachedImageFileName();
			info.roi = roi;
			info.editDegree = item.rotateDegree;
			info.localDegree = photo.getOrientation();
			info.templateData = orientations.get(i).templateData;
			info.aspectRatio = aspect;
			mPageViews.get(i).setTemplatePreviewImage(info);
		}
	}

	/** Shows the step-th page (1 is the first); a step past the pages does nothing. */
	public void flipTo(int step) {
		if (step < 1 || step > mPageViews.size()) return;
		for (int i = 0; i < mPageViews.size(); i++) {
			mPageViews.get(i).setVisibility(i == step - 1 ? View.VISIBLE : View.GONE);
		}
	}

	/** Saves the first page as drawn, named by the gift's print id, among the app's temporary images. */
	public void saveGiftThumbnail() {
		GiftItem item = GiftManager.getInstance().getCurrentGiftItem();
		if (mPageViews.isEmpty() || item == null || item.getGift() == null) return;
		mPageViews.get(0).saveEffectToJpg(KM2Application.getInstance().getTempImageFolderPath(),
				item.getGift().giftStandardPrint.id + ".jpg");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The pages learn their size in this same layout pass; they are bound after it.
		if (w > 0 && h > 0) updateTemplateData();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
