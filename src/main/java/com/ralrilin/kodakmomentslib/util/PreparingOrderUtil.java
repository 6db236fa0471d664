/*
 * Builds a saved order on disk from the print items held by PrintManager: the order folder gets
 * one JPEG per photo plus a JSON size record and a thumbnail. prepareOrder picks or creates the
 * folder and sets the progress counter, then downloadImage runs the work on the single static
 * PreparingOrderThread. Each image is either fetched through GeneralAPI or taken from its local
 * path, converted from PNG if needed and shrunk to at most 8 MiB. Progress is sent as broadcasts
 * with codes 1006, 1007 and 1008 on one action. When the loop ends without interruption, every
 * other saved order folder is cleared.
 */
package com.ralrilin.kodakmomentslib.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.PrintManager;
import com.ralrilin.kodakmomentslib.manager.SavedOrderManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreparingOrderUtil {
    public static String TAG = "PreparingOrderUtil";
    /**
     * Index of the next item in mPrintItems. It is reset whenever a new order folder is started;
     * otherwise a restarted thread on the same instance resumes where the last one stopped.
     */
    private int count;
    private Context mContext = null;
    /**
     * Target folder for every file this class writes; it is set by prepareOrder, so downloadImage
     * must not run before it.
     */
    private String currentOrderFolderPath;
    private List<PrintItem> mPrintItems = new ArrayList<PrintItem>();
    private String saveImagePath;
    private String imageUrl;
    /**
     * Scratch file for PNG-to-JPEG conversion, reused for each PNG item and deleted after the last
     * item.
     */
    private String tempPath;
    private PhotoInfo photoInfo;
    /**
     * Bounds in pixels for the thumbnail that createThumbnailImage writes.
     */
    private int thumbnailWidth = 300, thumbnailHeight = 300;
    private float ratio = 1;
    private GeneralAPI mGeneralAPI;


    public PreparingOrderUtil(Context context) {
        mContext = context;
        // Every unedited phone photo is marked UPLOADED_FAILED here, and each print item is
        // assumed to have a non-null image.
        mPrintItems = PrintManager.getInstance(mContext).getPrintItems();
        if (mPrintItems != null) {
            for (PrintItem printItem : mPrintItems) {
                PhotoInfo photo = printItem.getImage();
                if (photo.getPhotoSource().isFromPhone() && !printItem.isPhotoEdited()) {
                    photo.setPhotoUploadingState(AppConstants.PhotoUploadingState.UPLOADED_FAILED);
                }
            }
        }
        mGeneralAPI = new GeneralAPI(mContext);
        // Stops any worker left by an earlier instance so it cannot race the one this instance
        // will start.
        PreparingOrderThread.initOrDestoryThread();
    }

    public void prepareOrder(boolean retry) {
        // With retry, an existing saved-order folder is resumed and count keeps its value; with no
        // saved folder, or without retry, a new folder is generated and count restarts at zero.
        if (retry) {
            String tempFolderPath = SavedOrderManager.getInstance().getSavedOrderDirectory();
            if (tempFolderPath == null) {
                count = 0;
                currentOrderFolderPath = SavedOrderManager.getInstance().generateNewOrderFolderPath();
                FileUtil.createDirectoryIfNotExist(currentOrderFolderPath);
            } else {
                currentOrderFolderPath = tempFolderPath;
            }
        } else {
            count = 0;
            currentOrderFolderPath = SavedOrderManager.getInstance().generateNewOrderFolderPath();
            FileUtil.createDirectoryIfNotExist(currentOrderFolderPath);
        }
        tempPath = currentOrderFolderPath + "/temp.jpg";
        // 1006 is sent before work starts; the worker sends 1007 on each failure path and 1008
        // after each saved item.
        sendBroadcast(1006);
        downloadImage();
    }

    public void downloadImage() {
        if (null == mPrintItems) {
            sendBroadcast(1007);
            return;
        }
        // A finished thread object is discarded so a new one can be made, while a live worker
        // makes this call do nothing.
        if (null != PreparingOrderThread.mPreparingOrderThread && !PreparingOrderThread.mPreparingOrderThread.isAlive()) {
            PreparingOrderThread.mPreparingOrderThread = null;
        }
        if (null == PreparingOrderThread.mPreparingOrderThread) {
            PreparingOrderThread.getInstance(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Order-file creation is skipped when the folder already holds a saved
                        // order, so a retry reuses earlier work; a false result or a
                        // WebAPIException ends the thread with 1007.
                        if (!SavedOrderManager.getInstance().isSavedOrderExist(currentOrderFolderPath)) {
                            boolean isSuccessed = mGeneralAPI.createOrderFileTask(mPrintItems, currentOrderFolderPath);
                            if (!isSuccessed) {
                                sendBroadcast(1007);
                                return;
                            }
                        }
                    } catch (WebAPIException e) {
                        Log.e(TAG, e.getMessage());
                        sendBroadcast(1007);
                        return;
                    }

                    // Interruption is checked once per item, so initOrDestoryThread stops the
                    // worker between items rather than in the middle of a file.
                    while (count < mPrintItems.size()) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        photoInfo = mPrintItems.get(count).getImage();
                        // Items without a save name produce no file and are skipped, as are items
                        // whose JPEG already exists from an earlier run.
                        if(TextUtils.isEmpty(photoInfo.getSaveOrderName())) {
                            count = count + 1;
                            continue;
                        }
                        saveImagePath = currentOrderFolderPath + "/" + photoInfo.getSaveOrderName() + ".jpg";
                        if (FileUtil.isFileOrFolderExist(saveImagePath)) {
                            count = count + 1;
                            continue;
                        }

                        boolean result = false;
                        boolean isNeedNetWork = false;
                        if (!photoInfo.getPhotoSource().isFromPhone()) {//如果不是来自本地照片
                            // Polls every 100 ms until the image resource is filled in or the
                            // upload is marked failed; an interrupt during the sleep sets the flag
                            // again and ends the thread.
                            while (photoInfo.getImageResource() == null && !photoInfo.getPhotoUploadingState().isUploadedFailed()) {
                                try {
                                    Thread.sleep(100);//等待主线程内的更新图片网址
                                } catch (InterruptedException e) {
                                    Log.e(TAG, e.getMessage());
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                            }
                            if (photoInfo.getPhotoUploadingState().isUploadedFailed()) {
                                sendBroadcast(1007);
                                return;
                            }
                            isNeedNetWork = true;
                        } else {//如果来自本地照片
                            // Edited phone photos are fetched from the server like remote ones;
                            // unedited ones are read from their local path.
                            if (mPrintItems.get(count).isPhotoEdited()) {//被编辑过
                                isNeedNetWork = true;
                            } else {
                                if (photoInfo.getImageResource() != null && !TextUtils.isEmpty(photoInfo.getImageResource().baseURI)) {
                                    isNeedNetWork = false;
                                } else {
                                    isNeedNetWork = false;
                                }
                            }
                        }

                        if (isNeedNetWork) {
                            Log.e(TAG, "isNeedNetWork");
                            try {
                                // A WebAPIException leaves result false, so the item is handled as
                                // a failure below.
                                result = mGeneralAPI.getAndSaveCulumusEditedImageTask(currentOrderFolderPath, photoInfo.getSaveOrderName() + ".jpg", photoInfo.getImageResource().id);
                            } catch (WebAPIException e) {
                                Log.e(TAG, e.getMessage());
                            }

                        } else {
                            Log.e(TAG, "not NetWork");
                            imageUrl = photoInfo.getPhotoPath();
                            // The shared tempPath is deleted before each conversion, and imageUrl
                            // is redirected to it so the size step reads the converted JPEG.
                            if (ImageUtil.isPngFile(imageUrl)) {
                                Log.e(TAG, "isPngFile");
                                FileUtil.deleteFileIfExist(tempPath);
                                ImageUtil.pngToJpg(imageUrl, tempPath);
                                imageUrl = tempPath;
                            }
                            result = makeFileSmallerThan8M(imageUrl, saveImagePath);
                        }
                        Log.e(TAG, "result:" + result);
                        if (result) {
                            // The JSON record and the thumbnail are both made from the saved JPEG,
                            // not the source, so their sizes match the file in the order.
                            saveImageJsonData(saveImagePath, photoInfo);
                            createThumbnailImage(saveImagePath, photoInfo);
                            // After the last item the list is cleared; its size becomes 0, so once
                            // count is incremented the while test ends the loop, and later runs on
                            // this instance find nothing to process.
                            if (count+1 == mPrintItems.size()) {
                                FileUtil.deleteFileIfExist(tempPath);//清除最后的临时图片
                                mPrintItems.clear();
                            }
                            sendBroadcast(1008);
                            count = count + 1;
                        } else {
                            // The first failure stops the loop and leaves count on the failed
                            // item, so a retry starts from it.
                            sendBroadcast(1007);
                            break;
                        }
                    }

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    // Runs after a failure break as well as after full success; only the folder in
                    // use is kept.
                    for (File orderFolder : SavedOrderManager.getInstance().getAllSavedOrderFolder()) {//清空除了本次以外的所有保存order
                        if (!orderFolder.getAbsolutePath().equals(currentOrderFolderPath)) {
                            SavedOrderManager.getInstance().clearSavedOrder(orderFolder.getAbsolutePath());
                        }
                    }
                }
            }).start();
        }
    }

    protected void createThumbnailImage(String saveImagePath, PhotoInfo photoInfo) {
        // Scales the saved image so its shorter side becomes 300 px: for a 3000x2000 file, rate is
        // 3000/2000 = 1, so the height branch gives scale 300/2000 = 0.15 and a 450x300 bitmap
        // when decoded at full size.
        int[] value = ImageUtil.getImageSize(saveImagePath);
        Bitmap bitmap = ImageUtil.getImageLocal(saveImagePath, value[0], value[1]);
        float rate = value[0] / value[1];
        ratio = thumbnailWidth / thumbnailHeight;
        // 计算缩放比例
        float scale;
        if (rate < ratio) {
            scale = (float) thumbnailWidth / value[0];
        } else {
            scale = (float) thumbnailHeight / value[1];
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, false);
        Log.e(TAG, "w,h:"+bitmap.getWidth()+","+bitmap.getHeight());
        // The JPEG bytes are taken before the bitmap is recycled, because a recycled bitmap can no
        // longer be compressed.
        byte[] photoData = Bitmap2Bytes(bitmap);
        if (null != bitmap & !bitmap.isRecycled()) {
            //free the bitmap memory
            bitmap.recycle();
        }


        String fileName = photoInfo.getSaveOrderName() + "_thumbnail.jpg";
        // Written as <saveOrderName>_thumbnail.jpg beside the full image.
        FileUtil.writeByte2File(currentOrderFolderPath, fileName, photoData, "");
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Fixed JPEG quality 85, encoded in memory; the caller writes the bytes to disk.
        bm.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        return baos.toByteArray();
    }

    protected void saveImageJsonData(String saveImagePath, PhotoInfo photoInfo) {
        // Writes a one-element JSON array to <saveOrderName>.json with width and height formatted
        // to six decimals, for example 3000 becomes "3000.000000", plus the current time.
        int[] value = ImageUtil.getImageSize(saveImagePath);
        DecimalFormat df = new DecimalFormat("#.000000");
        JSONArray array = new JSONArray();

        try {
            JSONObject item = new JSONObject();// 需要存储的对象
            item.put("Width", df.format(value[0])); // 图片宽度
            item.put("Height", df.format(value[1])); // 图片高度
            item.put("Creation_Time", DateUtil.getDateWithFormat("yyyy-MM-dd HH:mm:ss Z")); // 获取当前时间
            array.put(item);
            String filePath = currentOrderFolderPath + "/" + photoInfo.getSaveOrderName()+".json";
            Log.e(TAG, array.toString());
            FileUtil.writeTxt(array.toString(), filePath);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //make images sent to net less than 8M
    //不大于8M，判断和压缩放在了一起
    private boolean makeFileSmallerThan8M(String filePath, String savePath) {
        // Halves both sides on each pass, reading the previous result and writing
        // tempImage<i>.jpg, until the file is at most 8388608 bytes (8 MiB); for example,
        // 4000x3000 becomes 2000x1500, and then 1000x750 if still too big. The last version then
        // goes through resizeSaveOrderPic at its own size to produce savePath.
        File uploadFile = new File(filePath);
        String tempImageFilePath = filePath;

        if (null != uploadFile) {
            long fileLength = uploadFile.length();
            int i = 0;
            while (fileLength > 8388608L) {//大于8M
                int[] originalSize = ImageUtil.getImageSize(tempImageFilePath);
                originalSize[0] = originalSize[0] >> 1;//长宽分别除以2
                originalSize[1] = originalSize[1] >> 1;
                String lastImageFilePath = tempImageFilePath;
                tempImageFilePath = currentOrderFolderPath + "/tempImage" + i + ".jpg";
                Log.e(TAG, "resize");
                boolean resultOfResizeGetLastImage =
                        ImageUtil.resizeSaveOrderPic(lastImageFilePath, tempImageFilePath, originalSize[0], originalSize[1]);

                // A failed resize returns at once, so the cleanup loop below does not run on this
                // path.
                if (!resultOfResizeGetLastImage) {
                    Log.e(TAG, "fail");
                    return false;
                }else {
                    Log.e(TAG, "success");
                }
                uploadFile = new File(tempImageFilePath);
                fileLength = uploadFile.length();
                i++;
            }

            int[] originalSize = ImageUtil.getImageSize(tempImageFilePath);
            boolean resultOfResizeGetLastImage =
                    ImageUtil.resizeSaveOrderPic(tempImageFilePath, savePath, originalSize[0], originalSize[1]);
            // j runs up to i inclusive, one past the last file written; deleteFileIfExist makes
            // the extra name a no-op.
            for (int j = 0; j <= i; j++) {//清除缩放的中间图片
                FileUtil.deleteFileIfExist(currentOrderFolderPath + "/tempImage" + j + ".jpg");
            }
            if (!resultOfResizeGetLastImage) {
                return false;
            }
        }
        return true;
    }

    public void sendBroadcast(int executeResult) {
        // Every code goes out on this one action in the "result" int extra; it is sent from the
        // worker thread as well as the caller's thread, through the constructor's Context.
        Intent intent = new Intent("com.ralrilin.kodakmomentslib.action.preparing.order");
        intent.putExtra("result", executeResult);
        mContext.sendBroadcast(intent);
    }

    public static class PreparingOrderThread extends Thread {
        /**
         * Static, so at most one worker is tracked across all PreparingOrderUtil instances.
         */
        private static PreparingOrderThread mPreparingOrderThread;

        private PreparingOrderThread(Runnable runnable) {
            super(runnable);
        }

        /**
         * 只返回单例
         */
        public static PreparingOrderThread getInstance(Runnable runnable) {
            // If a thread already exists, the runnable passed in is ignored and that thread is
            // returned, which is why downloadImage drops a dead thread before calling this.
            if (null == mPreparingOrderThread) {
                synchronized (PreparingOrderThread.class) {
                    if (null == mPreparingOrderThread) {
                        mPreparingOrderThread = new PreparingOrderThread(runnable);
                    }
                }
            }
            return mPreparingOrderThread;
        }

        /**
         * 判断是否使用过PreparingOrderThread，如果使用过，清空之
         */
        public static void initOrDestoryThread() {
            // Interrupts a running worker, which notices between items or while waiting for an
            // image resource, and drops the reference so the next downloadImage starts a new
            // thread.
            if (null != mPreparingOrderThread) {
                if (mPreparingOrderThread.isAlive()) {
                    mPreparingOrderThread.interrupt();
                }
                mPreparingOrderThread = null;
            }
        }
    }
}
