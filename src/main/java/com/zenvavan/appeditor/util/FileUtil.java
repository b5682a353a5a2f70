package com.zenvavan.appeditor.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * File helpers for the editor's caches and the saved works' folders.
 */
public class FileUtil {

	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}

	/**
	 * Drawable id for a drawable's name, e.g. "delete_icon"; 0 when there is none.
	 */
	public static int getResourceByImgName(Context mContext, String imgName) {
		return mContext.getResources().getIdentifier(imgName, "drawable", mContext.getPackageName());
	}

	public static boolean mkdir(String dirPath) {
		File dir = new File(dirPath);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Deletes the folder with everything in it. True when it is gone afterwards.
	 */
	public static boolean deleteFolder(String folderPath) {
		if (folderPath == null) {
			return false;
		}
		File folder = new File(folderPath);
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFolder(f.getPath());
				} else {
					f.delete();
				}
			}
		}
		folder.delete();
		return !folder.exists();
	}

	/**
	 * Opens the file at path; null when it cannot be read.
	 */
	public static InputStream getInputStreamByPath(Context mContext, String path) {
		try {
			return new FileInputStream(path);
		} catch (Exception e) {
			Log.d("error", "getInputStreamByPath error: " + e.getMessage());
			return null;
		}
	}
}
