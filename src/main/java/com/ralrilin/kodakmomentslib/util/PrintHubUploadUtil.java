/*
 * Turns the print hub's saved orders into processed JPEG files and uploads them one at a time into
 * a print job on a KodakPrintPlace. createPrintJobNow checks the hub connection on a background
 * thread, runs PrepareOrder to build kppAssets, then requests a job. The callback installed by
 * setKppCommandCallback starts uploading at currAssetIndex when the job is created, moves to the
 * next asset on each success and finishes the job after the last one. currentJobId, currAssetIndex
 * and retryTimes are shared by those threads and callbacks, and each stage reports to listeners
 * through sendBroadcast.
 */
package com.ralrilin.kodakmomentslib.util;

import android.content.Context;
import android.content.Intent;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.SimpleKPPCommandCallback;
import com.ralrilin.kodakmomentslib.culumus.bean.printhub.PrintHubSaveOrder;
import com.ralrilin.kodakmomentslib.manager.PrintHubManager;
import com.ralrilin.kpp.EPrintSizeType;
import com.ralrilin.kpp.KPPAsset;
import com.ralrilin.kpp.KodakPrintPlace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrintHubUploadUtil {
	public static String TAG = "PrintHubUploadService";
	
	private Context mContext = null;
	/**
	 * The single shared object; the context passed on the first getInstance call is kept and later
	 * contexts are ignored.
	 */
	private static PrintHubUploadUtil instance;
	private KodakPrintPlace kpp;
	private List<KPPAsset> kppAssets;
	private List<PrintHubSaveOrder> printHubSaveOrders=null;
	/**
	 * Position in kppAssets of the asset being uploaded; reset to 0 by getInstance, by a cancelled
	 * job and by a finished upload.
	 */
	private int currAssetIndex = 0;
	/**
	 * One counter is shared by upload retries and cancel retries, and it allows three attempts
	 * before giving up.
	 */
	private int retryTimes = 0;
	/**
	 * An empty string means no job is open; createPrintJobNow uses this to choose between starting
	 * a new job and resuming the current one.
	 */
	private String currentJobId = "";
	private boolean is305Printter = false;
	/**
	 * Clearing this makes PrepareOrder stop before the next order it would convert.
	 */
	private boolean isConvertPhoto = true;

	public PrintHubUploadUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * Every call resets the job id, index and conversion flag, so any caller drops an open job
	 * from this object's view; retryTimes and kppAssets are kept.
	 */
	public static PrintHubUploadUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PrintHubUploadUtil(context);
		}
		instance.currentJobId = "";
		instance.currAssetIndex = 0;
		instance.isConvertPhoto = true;
		return instance;
	}

	/**
	 * Each usable order goes through PNG to JPEG conversion, rotation, rangePic, a resize to the
	 * page size and, for 305 printers at 5x7, white padding. An order that fails a step is
	 * skipped, so kppAssets can hold fewer entries than there are orders.
	 */
	private void PrepareOrder() {
		printHubSaveOrders = PrintHubManager.getInstance().getPrintHubSaveOrders();
		is305Printter = PrintHubManager.getInstance().isIs305Printter();

		kppAssets = new ArrayList<KPPAsset>();
		for (PrintHubSaveOrder printHubSaveOrder : printHubSaveOrders) {
			if (!isConvertPhoto) {
				break;
			}
			// Orders that are null or have a zero page width or height are skipped.
			if (printHubSaveOrder == null || printHubSaveOrder.getPageWidth() == 0 || printHubSaveOrder.getPageHeight() == 0)  {
				continue;
			}

			int w=printHubSaveOrder.getPageWidth();
			int h=printHubSaveOrder.getPageHeight();
			// All intermediate files go in a printHub folder under the temp image folder. File
			// names are built from editName and editSize, so two orders with the same name and
			// size write to the same files.
			final String editFileParentPath = KM2Application.getInstance().getTempImageFolderPath()+"/printHub";
			File temp = new File(editFileParentPath);
			if (!temp.exists()) {
				temp.mkdirs();
			}

			// The edited photo is used when one exists. getPhotoEditPath must not return null,
			// because equals is called on it.
			String loadFilePath = printHubSaveOrder.getPhotoEditPath().equals("") ? printHubSaveOrder.getPhotoPath() : printHubSaveOrder.getPhotoEditPath();
			if (loadFilePath == null || "".equals(loadFilePath)) {
				return;
			}
			int rotateDegree = printHubSaveOrder.getRotateDegree();
			int Orientation = printHubSaveOrder.getOrientation();
			String editName = printHubSaveOrder.getEditName();
			String editSize = printHubSaveOrder.getEditSize();

			String targetPath = loadFilePath;
			// The suffix test is case-sensitive, so a path ending in "PNG" is not converted.
			if (loadFilePath.endsWith("png")) {
				targetPath = editFileParentPath + "/" + "png2jpg" + editName + "_"
						+ editSize + ".jpeg";
				ImageUtil.pngToJpg(loadFilePath, targetPath);
			}
			// The two angles are added, so a rotateDegree of 90 with an orientation of 180 rotates
			// the image by 270.
			if (rotateDegree + Orientation != 0) {
				String rotateSrcPath = targetPath;
				targetPath = editFileParentPath + "/" + "rotate" + editName + "_"
						+ editSize + ".jpeg";
				boolean isSuccess = ImageUtil.rotateImage(rotateSrcPath,targetPath, rotateDegree
						+ Orientation);
				Log.i(TAG, "rotate file result:" + isSuccess + " desPicFilePath:"
						+ targetPath);
				if (!isSuccess) {
					continue;
				}
			}
			String desPicFilePath = editFileParentPath + "/" + "range_" + editName + "_"
					+ editSize + ".jpeg";
			boolean isSuccess = ImageUtil.rangePic(targetPath, desPicFilePath,
					printHubSaveOrder);

			Log.i(TAG, "isSuccess:" + isSuccess + " desPicFilePath:" + desPicFilePath);

			if (isSuccess) {
				int[] imageInfo = ImageUtil.getImageSize(desPicFilePath);
				if (imageInfo != null) {
					// Swaps the page size so its orientation matches the image. For example, a
					// 1200x1800 page (w < h) with an image of 1800x1200 becomes w=1800, h=1200.
					if ((w < h && imageInfo[0] > imageInfo[1])
							|| (w > h && imageInfo[0] < imageInfo[1])) {
						// The three XORs exchange w and h without a temporary variable.
						w ^= h;
						h ^= w;
						w ^= h;
					}
				}
				else {
					continue;
				}
				String desFilePath = editFileParentPath + "/" + editName + "_" + editSize + ".jpeg";
				isSuccess = ImageUtil.resizePic(desPicFilePath, desFilePath, w, h);

				Log.i(TAG, "isSuccess:" + isSuccess + " desFilePath:" + desFilePath);

				if (isSuccess) {
					boolean isPlace = false;
					String desPlaceFilePath = editFileParentPath + "/" + "place_" + editName + "_" + editSize + ".jpeg";
					// For a 305 printer and a 5x7 size, the resized image is placed on a white
					// 2422x1864 canvas, which is flipped to match the image's orientation.
					if (is305Printter && is5X7(printHubSaveOrder)) {
						w = 2422;
						h = 1864;

						imageInfo = ImageUtil.getImageSize(desFilePath);

						if (imageInfo != null) {
							if ((w < h && imageInfo[0] > imageInfo[1])
									|| (w > h && imageInfo[0] < imageInfo[1])) {
								w ^= h;
								h ^= w;
								w ^= h;
							}
						}
						else {
							continue;
						}
						isSuccess = ImageUtil.placeImageWithWhite(desFilePath, desPlaceFilePath, w, h);

						Log.i(TAG, "isSuccess:" + isSuccess + " desPlaceFilePath:" + desPlaceFilePath);
						if (!isSuccess) {
							continue;
						}
						isPlace = true;
					}

					// The asset uses the padded file when one was made, otherwise the resized
					// file.
					if (isPlace) {
						printHubSaveOrder.setPhotoEditPathForPrintHub(desPlaceFilePath);
					}
					else {
						printHubSaveOrder.setPhotoEditPathForPrintHub(desFilePath);
					}

					KPPAsset kppAsset = new KPPAsset(printHubSaveOrder.getPhotoEditPathForPrintHub());
					kppAsset.setPrintCopies(printHubSaveOrder.getCount());
					// getPrintSize returns null for an edit size it does not list.
					kppAsset.setPrintSize(getPrintSize(printHubSaveOrder));
					kppAssets.add(kppAsset);
				}
			}
		}
		// Sent once after the loop, even when no assets were prepared.
		sendBroadcast(1004);
	}

	/**
	 * Takes the manager's current KodakPrintPlace and installs the handlers that drive the upload
	 * sequence.
	 */
	public void setKppCommandCallback() {
		kpp = PrintHubManager.getInstance().getKodakPrintPlace();
		kpp.setCommandCallback(new SimpleKPPCommandCallback() {
			@Override
			public void onUploadAssetDone(KPPAsset kppAsset) {
				// A success resets the retry count. Once the index reaches the list size,
				// finishUpload closes the job; otherwise the next asset is uploaded. The broadcast
				// carries the index after it has been advanced.
				retryTimes = 0;
				currAssetIndex++;
				if (currAssetIndex == kppAssets.size()) {
					kpp.finishUpload(currentJobId);
				} else {
					uploadToPrintHub(currentJobId,kppAssets.get(currAssetIndex));
				}
				sendBroadcast(1001);
				super.onUploadAssetDone(kppAsset);
			}

			@Override
			public void onUploadAssetFailed(KPPAsset kppAsset, String error) {
				// The first and second failures retry the same asset. The third (retryTimes 3)
				// resets the counter and broadcasts 1000 without advancing, so the job id and
				// index remain for createPrintJobNow to resume.
				retryTimes++;
				if (retryTimes < 3) {
					uploadToPrintHub(currentJobId,kppAssets.get(currAssetIndex));
				} else {
					retryTimes = 0;
					Log.i(TAG, "onUploadAssetFailed:" + error);
					sendBroadcast(1000);
					super.onUploadAssetFailed(kppAsset, error);
				}
			}

			@Override
			public void onPrintJobCreated(String jobId) {
				currentJobId = jobId;
				// Upload starts at currAssetIndex, which is 0 after getInstance or after a
				// finished or cancelled job. A job with no prepared assets is cancelled.
				if (kppAssets == null || currAssetIndex >= kppAssets.size()) {
					sendBroadcast(1000);
					currentJobId = "";
					cancelPrintJobNow(jobId);
				} else {
					uploadToPrintHub(currentJobId,kppAssets.get(currAssetIndex));
				}
				super.onPrintJobCreated(jobId);
			}

			@Override
			public void onCreatePrintJobFailed(String error) {
				// Job creation failed, so no job id was stored and the next createPrintJobNow
				// starts over.
				sendBroadcast(1002);
				super.onCreatePrintJobFailed(error);
			}

			@Override
			public void onCancelPrintJobFailed(String jobId, String error) {
				// Cancel failures are counted the same way; after the third, the local job state
				// is cleared even though the cancel did not succeed.
				retryTimes++;
				if (retryTimes < 3) {
					cancelPrintJobNow(jobId);
				} else {
					retryTimes = 0;
					currentJobId = "";
					currAssetIndex = 0;
					super.onCancelPrintJobFailed(jobId, error);
				}
			}

			@Override
			public void onPrintJobCancelled(String jobId) {
				// Clearing the job id makes the next createPrintJobNow prepare and create a new
				// job.
				currentJobId = "";
				currAssetIndex = 0;
				super.onPrintJobCancelled(jobId);
			}

			@Override
			public void onFinishUploadDone(int printQueueNumber) {
				currentJobId = "";
				currAssetIndex = 0;
				super.onFinishUploadDone(printQueueNumber);
			}
		});
	}

	/**
	 * The extras read currAssetIndex and currentJobId at the moment of sending.
	 */
	public void sendBroadcast(int uploadResult) {
		Intent intent = new Intent("com.ralrilin.kodakmomentslib.action.upload.printhub");
		intent.putExtra("result", uploadResult);
		intent.putExtra("currAssetIndex", currAssetIndex);
		intent.putExtra("job_id", currentJobId);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Runs on a new thread. With a hub connected and no open job, it prepares assets and requests
	 * a job. With an open job, it resumes uploading at currAssetIndex, which needs kppAssets from
	 * an earlier preparation. With no hub, it starts a search and broadcasts 1003.
	 */
	public void createPrintJobNow() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean hasFoundPrintHub = kpp.isPrintHubConnected();

				if (hasFoundPrintHub) {
					if(currentJobId.equals("")){
						PrepareOrder();
						// The job id comes back through onPrintJobCreated, which starts the first
						// upload.
						kpp.createJob("", "");

					} else {
						uploadToPrintHub(currentJobId,kppAssets.get(currAssetIndex));
					}
					Log.i(TAG, "*** Create Print Job Request Sent!");
				} else {
					kpp.searchPrintHub();
					sendBroadcast(1003);
				}

			}
		}).start();
	}

	/**
	 * Fetches the KodakPrintPlace again from the manager. The cancel is sent only when a hub is
	 * connected; otherwise nothing is requested and no callback follows.
	 */
	public void cancelPrintJobNow(final String cancelJobId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				kpp = PrintHubManager.getInstance().getKodakPrintPlace();
				boolean hasFoundPrintHub = kpp.isPrintHubConnected();

				if (hasFoundPrintHub) {
					kpp.cancelJob(cancelJobId);
				}

			}
		}).start();
	}
	
	/**
	 * Checks for the size tokens in the order listed and takes the first one editSize contains;
	 * for example "print_4x6" gives size4x6.
	 */
	private EPrintSizeType getPrintSize(PrintHubSaveOrder printHubSaveOrder) {
		EPrintSizeType mPrintSize = null;
		String size = printHubSaveOrder.getEditSize();
		if (size.contains("3_5x5"))// 3.5x5
		{
			mPrintSize = EPrintSizeType.size3_5x5;
		} else if (size.contains("4x6"))// 4x6
		{
			mPrintSize = EPrintSizeType.size4x6;
		} else if (size.contains("5x7"))// 5x7
		{
			mPrintSize = EPrintSizeType.size5x7;
		} else if (size.contains("6x8"))// 6x8
		{
			mPrintSize = EPrintSizeType.size6x8;
		} else if (size.contains("8x10"))// 8x10
		{
			mPrintSize = EPrintSizeType.size8x10;
		}
		return mPrintSize;
	}
	
	/**
	 * True when "5x7" appears anywhere in editSize.
	 */
	public boolean is5X7(PrintHubSaveOrder printHubSaveOrder) {
		String size = printHubSaveOrder.getEditSize();
		if (size.contains("5x7")) {
			return true;
		}
		else {
			return false;
		}
	}

	public String getCurrentJobId() {
		return currentJobId;
	}

	public void setCurrentJobId(String currentJobId) {
		this.currentJobId = currentJobId;
	}

	public boolean isConvertPhoto() {
		return isConvertPhoto;
	}

	public void setConvertPhoto(boolean isConvertPhoto) {
		this.isConvertPhoto = isConvertPhoto;
	}

	/**
	 * Uploads into the job held in currentJobId. Without a network connection it broadcasts 1003
	 * and no upload callback follows, so the sequence waits until createPrintJobNow is called
	 * again.
	 */
	private void uploadToPrintHub(String jobIdType, KPPAsset currentAsset) {
		if (ConnectionUtil.isConnected(mContext)) {
			kpp.uploadAsset(currentJobId,currentAsset);
		}
		else
		{
			sendBroadcast(1003);
		}
	}
}
