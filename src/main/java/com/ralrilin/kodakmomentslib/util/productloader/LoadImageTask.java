/*
 * Runs as a Callable that downloads the image for one ImageLoadRequest into a cache file,
 * coordinating through ProductContentLoader's shared pending-request and running-task maps, all
 * guarded by its sync key. call() first removes the request from the pending map, then either
 * folds it into a running task for the same key or supersedes that task, registers itself and
 * downloads. download() streams the body to a uniquely named temp file beside the target, checks
 * its length and renames it into place. Cancellation is a volatile flag polled between steps, and
 * listeners are called on the UI thread only for uncancelled results.
 */
package com.ralrilin.kodakmomentslib.util.productloader;

import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.HttpUtils;
import com.ralrilin.kodakmomentslib.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class LoadImageTask implements Callable<ImageLoadResponse> {
  private final static String TAG = "DownloadImageTask";

  private ImageLoadRequest mRequest;
  /**
   * Volatile because another task's call() can cancel this one from its own thread, while
   * download() polls it between steps and between buffer reads.
   */
  private volatile boolean mIsCancelled;

  public LoadImageTask(ImageLoadRequest request) {
    this.mRequest = request;
  }

  @Override
  public ImageLoadResponse call() {
    try
    {
      // The request leaves the pending map first, whichever branch follows.
      synchronized (ProductContentLoader.getSyncKey()) {
        ProductContentLoader.getInstance().getPendingRequests().remove(mRequest.getKey());
      }

      synchronized (ProductContentLoader.getSyncKey()) {
        LoadImageTask runningTask = (LoadImageTask) ProductContentLoader.getInstance().getRunningTasks().get(mRequest.getKey());
        if(runningTask != null)
        {
          // A running task is reused only if its download started no earlier than the image's
          // latest change time; e.g. started at 1000 with a change at 900 it is reused, with a
          // change at 1200 it is replaced.
          long latestTime4ImageChanged = ProductContentLoader.getLatestTimeForImageChanged(mRequest.getImageId());
          if(runningTask.getRequest().getStartTime() >= latestTime4ImageChanged)  {
            Log.d(TAG, "old running task is useable, merge task " + mRequest.getKey());
            // Merges this request with the running one, passing this request first, then cancels
            // itself and returns without downloading or calling listeners.
            ProductContentLoader.getInstance().mergeRequest(mRequest, runningTask.getRequest());
            cancel();
            return new ImageLoadResponse(mRequest, null);
          }
          Log.d(TAG, "old running task is not useable, cancel it " + mRequest.getKey());
          // The stale task is merged with the arguments in the other order and cancelled; this
          // task then takes its slot in the running map.
          ProductContentLoader.getInstance().mergeRequest(runningTask.getRequest(), getRequest());
          runningTask.cancel();
        }
        Log.d(TAG, "new task , start download :" + mRequest.getKey());

        ProductContentLoader.getInstance().getRunningTasks().put(mRequest.getKey(), this);
      }

      // The download runs outside the lock, so other tasks can register, merge or cancel in the
      // meantime.
      final ImageLoadResponse response = download(mRequest);

      synchronized (ProductContentLoader.getSyncKey()) {
        // Removes the entry only if it still points to this task, since a newer task may have
        // replaced and cancelled it during the download.
        if(ProductContentLoader.getInstance().getRunningTasks().get(mRequest.getKey()) == this) {
          ProductContentLoader.getInstance().getRunningTasks().remove(mRequest.getKey());
        }
      }

      // Listeners are called only for uncancelled responses whose request has a primary listener
      // or at least one extra listener.
      if(!isCancelled() && response != null && response.getRequest() != null && (response.getRequest().getOnResponseListener() != null || response.getRequest().getOtherOnReponseListeners().size() > 0)) {
        ProductContentLoader.runInUIThread(new Runnable() {
          @Override
          public void run() {
            // Listeners run on the UI thread while holding the sync key, so the shared maps cannot
            // change during the callbacks.
            synchronized (ProductContentLoader.getSyncKey()) {
              if(response.getRequest().getOnResponseListener() != null) {
                response.getRequest().getOnResponseListener().onResponsed(response);
              }

              if(response.getRequest().getOtherOnReponseListeners().size() > 0) {
                for (ImageLoadRequest.OnResponseListener listener: response.getRequest().getOtherOnReponseListeners()) {
                  listener.onResponsed(response);
                }
              }
            }
          }
        });
      }

      return  response;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // Any exception in the coordination above yields a response with no request, which the
    // listener check would skip.
    return new ImageLoadResponse(null, null);
  }


  public ImageLoadRequest getRequest() {
    return mRequest;
  }

  public boolean isCancelled() {
    return mIsCancelled;
  }

  public void cancel() {
    mIsCancelled = true;
  }


  private ImageLoadResponse download(ImageLoadRequest request) {
    if (request == null) {
      Log.e(TAG, "Download error: request is null");
      return new ImageLoadResponse(null, null);
    }

    // The start time is stamped here, then compared in call() by later tasks against the image
    // change time, and logged as the cache file's creation time.
    request.setStartTime(System.currentTimeMillis());

    int fileLength = 0;
    FileOutputStream oFileOutputStream = null;
    InputStream oInputStream = null;
    File tempOutputFile = null;
    ImageLoadResponse downloadResponse = null;
    if(isCancelled()) {
      downloadResponse = new ImageLoadResponse(request, null, true, false);
    } else {
      try {
        File dir = new File(FileUtil.getParentDirectoryPath(request.getFilePath()));
        if (!dir.exists()) {
          dir.mkdirs();
        }

        // A random .tmp name in the target's directory keeps concurrent downloads apart and lets
        // the finished file be renamed within the same directory.
        String tmpFileName = UUID.randomUUID().toString()+".tmp";
        File tempOutputFileToDelete = new File(FileUtil.getParentDirectoryPath(request.getFilePath())+"/"+tmpFileName);

        tempOutputFile = tempOutputFileToDelete;
        if(tempOutputFileToDelete.exists()) {
          //noinspection ResultOfMethodCallIgnored
          tempOutputFileToDelete.delete();
        }

        // Cancellation is polled before each network step; an early return still runs the finally
        // block that closes the streams.
        if(isCancelled()) {
          return new ImageLoadResponse(request, null, true);
        } else {
          long startTime = System.currentTimeMillis();
          URL oURLReqest = new URL(request.getImageUri());
          HttpURLConnection conn = (HttpURLConnection) oURLReqest.openConnection();
          if(conn instanceof HttpsURLConnection) {
            HttpUtils.setSSLSocketFactoryForConnection((HttpsURLConnection) conn);
          }
          conn.setRequestMethod("GET");
          // The connect phase is bounded at 6 seconds, each read at 30 (as the other image downloads).
          conn.setConnectTimeout(6000);
          conn.setReadTimeout(30000);
          // getContentLength() is -1 when the server sends no length, which disables the size
          // check further down.
          fileLength = conn.getContentLength();
          Log.i(TAG, "download file from:" + request.getImageUri());
          Log.i(TAG, "download file to:" + tempOutputFile.getAbsolutePath());
          Log.i(TAG, "file length:" + fileLength);

          if(isCancelled()) {
            return new ImageLoadResponse(request, null, true);
          } else {
            int ret = conn.getResponseCode();
            Log.d(TAG, "conn.getResponseCode():" + ret);
            if (isCancelled()) {
              return new ImageLoadResponse(request, null, true);
            } else {
              // any other status code is reported as an error
              if(ret == HttpURLConnection.HTTP_OK) {
                File finalFile = new File(tempOutputFile.getAbsolutePath());
                oFileOutputStream = new FileOutputStream(finalFile);
                byte[] buffer = new byte[1024];
                oInputStream = conn.getInputStream();
                int len;
                int byteReadTotal = 0;

                // A cancel seen between reads deletes the partial temp file and returns a
                // cancelled response.
                while ((len = oInputStream.read(buffer)) != -1) {
                  if(isCancelled()) {
                    finalFile.delete();
                    return new ImageLoadResponse(request, null, true);
                  } else {
                    oFileOutputStream.write(buffer, 0, len);
                    byteReadTotal += len;
                  }
                }

                oFileOutputStream.flush();

                // Sizes within 512 bytes are accepted: a declared 10000 with 9600 read passes
                // (difference 400), while 9400 read fails (difference 600).
                if(fileLength >= 0 && Math.abs(fileLength - byteReadTotal) >= 512) {
                  finalFile.delete();
                  Log.e(TAG, "download file error : download file failed (url:" + request.getImageUri() + " | file length:" + fileLength+") consumed time:"+(System.currentTimeMillis()-startTime));
                  Log.e("fileLog","download file error : download file failed (url:" + request.getImageUri() + " | file length:" + fileLength+") consumed time:"+(System.currentTimeMillis()-startTime));
                  return new ImageLoadResponse(request, new ProductLoaderException(null));
                } else {
                  Log.i(TAG, "download file success (url:" + request.getImageUri() + " | file length:" + fileLength+") consumed time:"+(System.currentTimeMillis()-startTime));
                  Log.i("fileLog","download file success (url:" + request.getImageUri() + " | file length:" + fileLength+") consumed time:"+(System.currentTimeMillis()-startTime));

                  // Deleting the old file and renaming happen under the sync key, so the cache
                  // file and its logged creation time change together.
                  synchronized (ProductContentLoader.getSyncKey()) {
                    File finalDesFile = new File(request.getFilePath());
                    if(finalDesFile.exists()) {
                      finalDesFile.delete();
                    }

                    //上面的都检查过
                    FileUtil.renameTo(finalFile.getAbsolutePath(), request.getFilePath());
                    ProductLoaderFileUtils.logCacheFileCreateTime(request.getImageUri(), request.getStartTime());
                  }

                  downloadResponse = new ImageLoadResponse(request, null);
                }
              } else {
                downloadResponse = new ImageLoadResponse(request, new ProductLoaderException(null));
              }
            }
          }
        }
      } catch (Exception e) {
        Log.e(TAG, "download error:", e);
        Log.e("fileLog", "download file failed (url:" + request.getImageUri() + " | file length:" + fileLength+") consumed time:"+(System.currentTimeMillis() - request.getStartTime())+"| Error: Exception");
        if(tempOutputFile != null && tempOutputFile.exists()) {
          tempOutputFile.delete();
        }

        downloadResponse = new ImageLoadResponse(request, new ProductLoaderException(e));
      } finally {
        try {
          if (oFileOutputStream != null) {
            oFileOutputStream.close();
          }

          if (oInputStream != null) {
            oInputStream.close();
          }
        } catch (IOException closeException) {
          if(tempOutputFile != null && tempOutputFile.exists()) {
            tempOutputFile.delete();
          }
        }
      }

      // A cancel that lands after the read loop still replaces the result with a cancelled
      // response, even after a successful rename.
      if(isCancelled()) {
        Log.i(TAG, "download file(url:" + request.getImageUri() + " | file length:" + fileLength+" CANCELED:" + request);
        downloadResponse = new ImageLoadResponse(request, null, true);
      }
    }

    return downloadResponse;
  }
}
