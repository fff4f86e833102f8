/*
 * Builds File paths inside a "yangla" folder under the public Pictures directory, named from a
 * media type code plus a number, a time value or a given name, creating the folder first when
 * needed. No media file itself is created; callers get a path or null. Separate helpers report
 * whether external storage is mounted, give fixed audio and video paths at the storage root, and
 * write a Bitmap as JPEG.
 */
package com.rallezo.perfectbaby.function;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveFile {
	
    /**
     * Used only by getFileName, which places these at the external storage root rather than in the
     * yangla folder.
     */
    private static final String AUDIO_FILE_NAME = "audiorecordtest.wav";
    private static final String VIDEO_FILE_NAME = "videorecordtest.mp4";
	/**
	 * Type codes accepted by the getOutputMediaFile overloads; any other value yields null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int MEDIA_TYPE_VOICE = 3;
	
	/**
	 * Example: type 1 with number 5 gives .../Pictures/yangla/IMG_5.jpg; returns null if the
	 * folder cannot be created or the type is unknown.
	 */
	public static File getOutputMediaFile(int type, int number){		
		File myPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yangla");
		File mediaFile = null;
		// mkdirs is tried only when the folder is missing; an existing folder goes straight to
		// naming.
		if (!myPicturesDir.exists() && !myPicturesDir.mkdirs()){
		        Log.d("yangla", "failed to create directory");
		}else{
				if(type == MEDIA_TYPE_IMAGE){
					mediaFile = new File(myPicturesDir.getPath() + File.separator + "IMG_"+ number + ".jpg");
				}else if(type == MEDIA_TYPE_VIDEO){
					mediaFile = new File(myPicturesDir.getPath() + File.separator + "VID_"+ number + ".mp4");					
				}else if(type == MEDIA_TYPE_VOICE){
					mediaFile = new File(myPicturesDir.getPath() + File.separator + "VOI_"+ number + ".aac");
				}else{
					// Returns null before the log call, which would otherwise dereference a null
					// mediaFile.
					return mediaFile;
				}
				Log.v("DBG", mediaFile.getPath());
		}
		return mediaFile;
	}	
	
	/**
	 * Same naming as the int overload; an int argument selects that one, a long selects this.
	 * Example: type 3 with 12345L gives VOI_12345.aac.
	 */
	public static File getOutputMediaFile(int type, long millionTime){		
		File myPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yangla");
		File mediaFile = null;
		if (!myPicturesDir.exists() && !myPicturesDir.mkdirs()){
		        Log.d("yangla", "failed to create directory");
		}else{
				if(type == MEDIA_TYPE_IMAGE){
					mediaFile = new File(myPicturesDir.getPath() + File.separator + "IMG_"+ millionTime + ".jpg");
				}else if(type == MEDIA_TYPE_VIDEO){
					mediaFile = new File(myPicturesDir.getPath() + File.separator + "VID_"+ millionTime + ".mp4");					
				}else if(type == MEDIA_TYPE_VOICE){
					mediaFile = new File(myPicturesDir.getPath() + File.separator + "VOI_"+ millionTime + ".aac");					
				}else{
					return mediaFile;
				}
				Log.v("DBG", mediaFile.getPath());
		}
		return mediaFile;
	}	
	
	public static File getOutputMediaFile(String filename){		
		File myPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yangla");
		File mediaFile = null;
		if (!myPicturesDir.exists() && !myPicturesDir.mkdirs()){
		        Log.d("yangla", "failed to create directory");
		}else{
					// filename is appended as given, so it must carry its own extension.
					mediaFile = new File(myPicturesDir.getPath() + File.separator + filename);
				Log.v("DBG", mediaFile.getPath());
		}
		return mediaFile;
	}
	
	/**
	 * Returns the folder itself, or null when it is missing and cannot be created.
	 */
	public static File getOutputMediaFile(){		
		File myPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yangla");
		if (!myPicturesDir.exists() && !myPicturesDir.mkdirs()){
		        Log.d("yangla", "failed to create directory");
		        return null;
		}
		return myPicturesDir;
	}
	

	
    public static boolean checkExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; other states such as read-only mounted give false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    
    public static String getFileName(boolean isAudio) {
        String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fileName = isAudio ? AUDIO_FILE_NAME : VIDEO_FILE_NAME;
        // The same flag always yields the same path, so repeated recordings reuse one file name.
        return String.format("%s/%s", sdCard, fileName);
    }
    
	/**
	 * Writes JPEG at quality 70 and tells whether the file was written. I/O exceptions are
	 * printed, not rethrown; the stream is closed either way.
	 */
	public static boolean saveFile(Bitmap bd, String filename) {

     File f = new File(filename);
	
	try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f))) {
		//把位图输出到指定的文件中 
		boolean written = bd.compress(Bitmap.CompressFormat.JPEG, 70, bos);
		bos.flush();
		return written;
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		}
		// Reached only after an exception; a false result from compress is returned directly
		// above.
		return false;
	}

}
