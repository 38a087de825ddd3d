/*
 * Defines the local photo folder layout under the external storage root: mhsgHeader holds
 * head_portrait, Collection_pictures and Other_Pictures, and Collection_pictures holds
 * Person_Photo and School_Photo. The paths are worked out once, when the class loads. The static
 * helpers pass the work to FileUtil's singleton, and creating that singleton makes the folders.
 */
package com.seldevex.mhsg.util;

import android.os.Environment;

import java.io.File;

/**
 * 
 * @ClassName: FileManager
 * @Description: 本地照片文件管理
 *
 */
public class FileManager {
	

	public static FileManager instance;

	static String FirstFolder = "mhsgHeader";
	static String User_head_portrait ="head_portrait";
	static String  Photo_album ="Collection_pictures";
	static String  Other_Pictures ="Other_Pictures";
	static String  Person_Photo ="Person_Photo";
	static String  School_Photo ="School_Photo";
	/**
	 * Every derived path ends with a separator, so a file name can be appended directly.
	 */
	public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + File.separator + FirstFolder + File.separator;
	public static final String PATH = Environment.getExternalStorageState() + File.separator + FirstFolder + File.separator;
	public static final String head_PATH = ALBUM_PATH+User_head_portrait+File.separator;
	public static final String Collection_PATH = ALBUM_PATH+Photo_album+File.separator;
	public static final String Other_PATH = ALBUM_PATH+Other_Pictures+File.separator; 
	/**
	 * Person_PATH and School_PATH are third-level folders inside Collection_PATH, so that folder
	 * has to exist before either of them can be created.
	 */
	public static final String Person_PATH = ALBUM_PATH+Photo_album+File.separator+Person_Photo+File.separator;
	public static final String  School_PATH = ALBUM_PATH+Photo_album+File.separator+School_Photo+File.separator;

	
	public static synchronized FileManager getInstance() {
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}
	
	public static String HeadFilePath(){
		return FileUtil.getInstance().headFilePath();
		
	} 

	public static File HeadFile(){
		return FileUtil.getInstance().headFile();
		
	}
	

	public static String otherFilePath(){
		return FileUtil.getInstance().otherFilePath();	
	}
	
}
