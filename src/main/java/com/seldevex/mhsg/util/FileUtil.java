/*
 * Creates and returns the app's photo folders on external storage and saves bitmaps. The
 * constructor, reached through getInstance, creates every FileManager folder when the SD-card flag
 * is set, and shows a toast otherwise. Each folder getter creates its directory if it is missing
 * and then returns it. saveOtherPath writes a bitmap under a path the caller gives and stores that
 * path in preferences, save passes a bitmap to the system gallery, and deleteFile removes a file
 * or a whole directory tree.
 */
package com.seldevex.mhsg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.seldevex.mhsg.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileUtil {

	static FileUtil instence;

	/**
	 * Worked out once, when the class is initialised; later changes in storage state do not alter
	 * it.
	 */
	private static boolean hasSDCard = Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED);// 是否有SD卡
	String TAG = "文件辅助类";

	public FileUtil() {
		creatFolder();
	}

	private void creatFolder() {
		if (hasSDCard) {
			// The order matters because mkdir creates only one level: the root comes first, and
			// CollectionFile runs before PersonFile and SchoolFile, whose parent it is.
			creatFile();
			HeadFile();
			CollectionFile();
			OtherFile();
			PersonFile();
			SchoolFile();

		} else {
			Toast.makeText(Application.context, "请插入外部SD存储卡", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static synchronized FileUtil getInstance() {
		if (instence == null) {
			instence = new FileUtil();
		}
		return instence;
	}

	public File headFile() {
		return HeadFile();
	}

	public File collectionFile() {
		return CollectionFile();
	}

	public File otherFile() {
		return OtherFile();
	}

	public File schoolFile() {
		return SchoolFile();
	}

	public File personFile() {
		return PersonFile();
	}

	/**
	 * Every *FilePath method goes through here, so each call also logs the absolute path at error
	 * level while DEBUG_ON is true.
	 */
	public String getPath(File file) {
		String path = file.getAbsolutePath();
		LogUtils.logE(TAG, "当前文件路劲--" + path);
		return path;
	}

	public String headFilePath() {
		return getPath(HeadFile());
	}

	public String collectionFilePath() {
		return getPath(CollectionFile());
	}

	public String otherFilePath() {
		return getPath(OtherFile());
	}

	public String PersonFilePath() {
		return getPath(PersonFile());
	}

	public String SchoolFilePath() {
		return getPath(SchoolFile());
	}

	public static synchronized String saveOtherPath(Context context,
			String path, Bitmap bitmap) {
		String FilePath = "";
		Long dt = 0L;
		if (hasSDCard) {
			Date date = new Date();
			dt = date.getTime();
			// path is joined directly, so it must end with a separator; e.g. "/d/" at 12345 ms
			// gives "/d/12345.png".
			FilePath = path + dt + ".png";
			// The path is saved under "filePath" (String, datatype 1) before the write, so it is
			// stored even when writing then fails.
			ShareUtil.Share(context, "filePath", FilePath, 1);
			File file = new File(FilePath);
			FileOutputStream out;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(Application.context, "请插入外部SD存储卡",
					Toast.LENGTH_SHORT).show();
		}
		// Returns "" when the SD-card flag is false; otherwise it returns the built path whether
		// or not the write succeeded, since the exceptions are only printed.
		return FilePath;
	}

	protected File creatFile() {
		File dirFirstFile = new File(FileManager.ALBUM_PATH);// 新建一级主目录
		if (!dirFirstFile.exists()) {
			dirFirstFile.mkdir();
		}
		return dirFirstFile;
	}

	protected File HeadFile() {
		File dirSecondFile = new File(FileManager.head_PATH);// 新建二级目录
		if (!dirSecondFile.exists()) {
			dirSecondFile.mkdir();
		}
		return dirSecondFile;
	}

	protected File CollectionFile() {
		File dirSecondFile = new File(FileManager.Collection_PATH);// 新建二级目录
		if (!dirSecondFile.exists()) {
			dirSecondFile.mkdir();
		}
		return dirSecondFile;
	}

	protected File PersonFile() {
		// Calling getInstance here also creates the FileManager singleton; the path itself is a
		// static constant.
		String path = FileManager.getInstance().Person_PATH;
		File dirSecondFile = new File(path);// 新建三级目录
		if (!dirSecondFile.exists()) {
			dirSecondFile.mkdir();
		}
		return dirSecondFile;
	}

	protected File SchoolFile() {
		String path = FileManager.getInstance().School_PATH;
		File dirSecondFile = new File(path);// 新建三级目录
		if (!dirSecondFile.exists()) {
			dirSecondFile.mkdir();
		}
		return dirSecondFile;
	}

	protected File OtherFile() {
		File dirSecondFile = new File(FileManager.Other_PATH);// 新建二级目录
		if (!dirSecondFile.exists()) {
			dirSecondFile.mkdir();
		}
		return dirSecondFile;
	}

	/**
	 * 保存图片到系统相册
	 * 
	 * @param context
	 * @param bitmap
	 */
	public static void save(Context context, Bitmap bitmap) {

		Date dt = new Date();
		long time = dt.getTime();
		// The display name comes from the current time in milliseconds; insertImage then stores
		// the bitmap in the system gallery with an empty description.
		String FilePath = time + ".png";
		MediaStore.Images.Media.insertImage(context.getContentResolver(),
				bitmap, FilePath, "");

	}

	// 删除文件
	public void deleteFile(File file) {
		// Depth-first: the children of a directory are deleted before the directory itself,
		// because a non-empty directory cannot be deleted.
		if (file.exists()) {
		if (file.isFile()) {
				file.delete();
		} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			// Removes the directory once it has been emptied; for a plain file this repeats the
			// delete made above.
			file.delete();

		}
	}
}
