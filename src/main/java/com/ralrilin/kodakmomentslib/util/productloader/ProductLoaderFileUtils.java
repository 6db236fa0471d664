/*
 * Maps image URLs to cache files under ProductManager's download directory, naming each file by
 * the MD5 of its URL. Next to each image it keeps a ".dat" JSON file holding the time the image
 * was cached, which ProductContentLoader.isNeedDownload reads to decide whether the image needs
 * refreshing.
 */
package com.ralrilin.kodakmomentslib.util.productloader;

import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.MD5Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLoaderFileUtils {

	private static final String CACHE_DATA_SUFFIX = ".dat";
	private static final String TAG_CREATE_TIME = "create_time";
	
	public static String getRootDir() {
		return ProductManager.getInstance().getDownloadImageDirectory();
	}
	
	public static String getDesFilePath(String uri) {

		return getRootDir() + "/" + getFilename(uri);
	}

	public static String getFilename(String uri) {

		String name = generateFilename(uri);
		return name;
	}

	public static String generateFilename(String url) {
		String filename = MD5Utils.MD5Encode(url);

		// If MD5Encode returns null, the URL's hashCode is used instead, and a negative hash keeps
		// its minus sign in the name.
		if (null == filename) {
			filename = String.valueOf(url.hashCode());
		}

		return filename;
	}
	
	/*
	 *************************** check cache image begin***************************************
	 */
	
	public synchronized static void logCacheFileCreateTime(String url, long time) {
		
		File logFile = getCacheImageLogFile(url);
		
		if (logFile.exists()) {
			logFile.delete();
		}
		
		JSONObject json = new JSONObject();
		
		try {
			json.put(TAG_CREATE_TIME, time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		FileUtil.writeTxt(json.toString(), logFile.getAbsolutePath());
	}
	
	public static long getCacheFileCreateTime(String url) {
		// Stays 0 if the log is missing, unreadable or lacks the field, which isNeedDownload
		// treats as older than any change time.
		long createTime = 0;
		File logFile = getCacheImageLogFile(url);
		if (logFile.exists()) {
			
			String json;
			try {
				json = FileUtil.readTxt(logFile.getAbsolutePath());
				createTime = new JSONObject(json).getLong(TAG_CREATE_TIME);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return createTime;
	}
	
	private static File getCacheImageLogFile(String url) {
		
		// The log path is the image's destination path plus ".dat", so each image has exactly one
		// log.
		File logFile = new File(getRootDir()+"/"+getFilename(url)+CACHE_DATA_SUFFIX);
		
		return logFile;
		
	}
	
	/*
	 *************************** check cache image end***************************************
	 */
}
