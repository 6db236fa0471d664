/*
 * Publishes a moment in two network steps on a background thread. It uploads the selected photo
 * and, only if that upload succeeded, fills the shared create-moment request with the returned URI
 * and crop region and submits it. The request, the selected photo and the crop all come from the
 * SocialMomentManager singleton, so that state has to be set before execute. A full-screen waiting
 * dialog is shown before the work, and both the success and failure callbacks dismiss it.
 * Analytics events are recorded for the image upload and for the created moment, with times
 * measured from the inherited start value.
 */
package com.ralrilin.kodakmomentslib.thread.social;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment.AssetInfosEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.createmoment.CreateMomentRequest;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.SocialROI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.CreateMomentResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.UploadResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.QuoteUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateMomentTask extends SocialBaseAsyncTask {

	private SocialMomentManager socialMomentManager;
	private KAFeedAPI kaFeedAPI;
	private WaitingDialogFullScreen mWaitingDialog;

	public CreateMomentTask(BaseActivity context) {
		super(context);
		socialMomentManager = SocialMomentManager.getInstance(context);
		kaFeedAPI = new KAFeedAPI(context);
		// gson is not declared in this class; doInBackground parses both server responses with the
		// instance assigned here.
		gson = new Gson();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created on the UI thread before doInBackground runs; requestSuccess and requestFailed
		// each dismiss it.
		mWaitingDialog = new WaitingDialogFullScreen(mActivity, false);
		mWaitingDialog.show(mActivity.getSupportFragmentManager(), "CreateMomentTask");
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			// The upload response is a JSON array, and only its first element decides whether the
			// moment is created.
			String result = kaFeedAPI.uploadMomentImageTask(socialMomentManager.getSelectPhoto());
			Type listType = new TypeToken<ArrayList<UploadResult>>() {
			}.getType();

			List<UploadResult> arrayList = gson.fromJson(result, listType);
			UploadResult uploadResult = arrayList.get(0);

			// to record informations of uploading photos
			String fileUploadTime = "";
			// The path is used only for the size attribute; an empty string skips the upload event
			// and leaves fileUploadTime empty for the later moment event.
			String filePath = kaFeedAPI.getSocialUploadFileNameAndDownLoadIfNeeded(socialMomentManager.getSelectPhoto());
			if (!"".equals(filePath)) {
				HashMap<String, String> attrs = new HashMap<String, String>();
				attrs.put("Photo Size", getPhotoSize(filePath));
				// fileUploadTime is kept so the moment event can report it again as Photo Upload
				// Time.
				fileUploadTime = getResponseTime(System.currentTimeMillis() - start);
				attrs.put("Response Time", fileUploadTime);
				attrs.put("Success Rate", uploadResult.isSucceeded() ? "Success" : "Failure");
				KMLocalyticsUtil.recordLocalyticsEvents(mActivity, "Image Upload", attrs);

				resetStartTime();
			}

			// When the upload failed, no moment is created and the method falls through to return
			// null.
			if (uploadResult.isSucceeded()) {
				// upload image succeed, ready to create moment
				CreateMomentRequest createMomentRequest = socialMomentManager.getCreateMomentRequest();
				// The acl and an empty title are forced onto the shared request on every run,
				// whatever was set on it earlier.
				createMomentRequest.setAcl("Followers");
				createMomentRequest.setTitle("");

				AssetInfosEntity information;
				// An existing first asset entry is reused, so any fields already set on it are
				// kept; otherwise a new one is made. Either way, the list is replaced below by a
				// list holding only this entry.
				if (createMomentRequest.getAsset_infos() != null && createMomentRequest.getAsset_infos().size() != 0) {
					information = createMomentRequest.getAsset_infos().get(0);
				} else {
					information = new AssetInfosEntity();
				}

				ROI roi = socialMomentManager.getROI();
				// With no crop chosen, the region defaults to a 1-by-1 region at the origin: x=0,
				// y=0, w=1, h=1.
				if (roi == null) {
					roi = new ROI();
					roi.x = 0;
					roi.y = 0;
					roi.w = 1;
					roi.h = 1;
				} else {
					// An existing ROI has its container size zeroed; only x, y, w and h are copied
					// into the SocialROI that is sent.
					roi.ContainerW = 0;
					roi.ContainerH = 0;
				}
				SocialROI roiSocial = new SocialROI();
				roiSocial.setX(roi.x);
				roiSocial.setY(roi.y);
				roiSocial.setW(roi.w);
				roiSocial.setH(roi.h);
				information.setCrop_roi(roiSocial);
				information.setUri(uploadResult.getUri());

				List<AssetInfosEntity> assetInfos = new ArrayList<AssetInfosEntity>();
				assetInfos.add(information);
				createMomentRequest.setAsset_infos(assetInfos);
				// This is the second network call; its JSON is parsed into a CreateMomentResult,
				// which is returned whether or not it reports success.
				result = kaFeedAPI.createMomentTask(createMomentRequest);
				CreateMomentResult createMomentResult = gson.fromJson(result, CreateMomentResult.class);

				recordLocalytcis(filePath, fileUploadTime, createMomentResult, socialMomentManager.getCreateMomentRequest());
				return createMomentResult;

			}
		} catch (WebAPIException e) {
			// A WebAPIException is returned as the result instead of being thrown; a missing file
			// is only logged, and the method then returns null.
			return e;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the Moment Created event. The caption is bucketed by length and by sentence count, and
	 * fileUploadTime is empty when the upload event was skipped.
	 */
	private void recordLocalytcis(String filePath, String fileUploadTime, CreateMomentResult momentResult, CreateMomentRequest createMomentRequest) {
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("Photo Size", getPhotoSize(filePath));
		attrs.put("Response Time", getResponseTime(System.currentTimeMillis() - start));
		attrs.put("Success Rate", momentResult.isSucceeded() ? "Success" : "Failure");
		attrs.put("Characters", getCharactersSize(createMomentRequest.getCaption()));
		attrs.put("Sentences", getSentencesNumber(createMomentRequest.getCaption()));
		attrs.put("Photo Upload Time", fileUploadTime);
		KMLocalyticsUtil.recordLocalyticsEvents(mActivity, "Moment Created", attrs);
	}

	/**
	 * Maps caption length to a range label whose lower bound is inclusive. For example, 45
	 * characters fails <20 and <40 and matches <60, giving 40-60; exactly 20 gives 20-40; 500 or
	 * more gives 500+.
	 */
	private String getCharactersSize(String caption) {
		String charactersSize = "";
		int length = caption.length();
		if (length < 20) {
			charactersSize = "0-20";
		} else if (length < 40) {
			charactersSize = "20-40";
		} else if (length < 60) {
			charactersSize = "40-60";
		} else if (length < 80) {
			charactersSize = "60-80";
		} else if (length < 100) {
			charactersSize = "80-100";
		} else if (length < 200) {
			charactersSize = "100-200";
		} else if (length < 300) {
			charactersSize = "200-300";
		} else if (length < 400) {
			charactersSize = "300-400";
		} else if (length < 500) {
			charactersSize = "400-500";
		} else {
			charactersSize = "500+";
		}
		return charactersSize;
	}

	/**
	 * Counts sentences with QuoteUtil.getSentenceRanges. Counts 1 to 10 are returned as text,
	 * anything above ten gives 10+, and zero sentences leaves the empty string.
	 */
	private String getSentencesNumber(String caption) {
		String sentencesNumber = "";
		int length = QuoteUtil.getSentenceRanges(caption, null).size();
		if (length == 1) {
			sentencesNumber = "1";
		} else if (length == 2) {
			sentencesNumber = "2";
		} else if (length == 3) {
			sentencesNumber = "3";
		} else if (length == 4) {
			sentencesNumber = "4";
		} else if (length == 5) {
			sentencesNumber = "5";
		} else if (length == 6) {
			sentencesNumber = "6";
		} else if (length == 7) {
			sentencesNumber = "7";
		} else if (length == 8) {
			sentencesNumber = "8";
		} else if (length == 9) {
			sentencesNumber = "9";
		} else if (length == 10) {
			sentencesNumber = "10";
		} else if (length > 10) {
			sentencesNumber = "10+";
		}
		return sentencesNumber;
	}

	@Override
	protected void requestFailed(BaseResult baseResult) {
		// The dialog is dismissed first, then failure handling is passed to the base class.
		mWaitingDialog.dismiss();
		super.requestFailed(baseResult);
	}

	@Override
	protected void requestSuccess(BaseResult baseResult) {
		mWaitingDialog.dismiss();
		// Clears the shared moment state and closes this activity. It then stores a created-moment
		// flag in preferences and sets the application's home index to Moment.
		socialMomentManager.startOver();
		mActivity.finish();
		SharedPreferrenceUtil.setBoolean(KM2Application.getInstance(), "KEY_isCreatedMoment", true);
		KM2Application.getInstance().setHomeIndex(KM2Application.HomeIndex.Moment);
	}

}
