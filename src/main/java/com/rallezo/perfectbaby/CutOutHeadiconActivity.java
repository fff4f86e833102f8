package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;

import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.utils.Constant;
import com.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Crop screen: shows the image at the "imagePath" extra and writes the crop to headicon.jpg under
 * the external storage root. It returns that path with result CUTOUT_SUCCESSFUL.
 */
@EActivity(R.layout.activity_cutoutimage)
public class CutOutHeadiconActivity extends Activity {

	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	/**
	 * Both sides default to 21, giving a 1:1 ratio.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 21;
	private static final int ROTATE_NINETY_DEGREES = 90;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	@ViewById
	CropImageView cropImageView;
	@ViewById
	Button btn_cutout;
	@ViewById
	Button btn_cancle_cutout;
	String headiconPath;
	Bitmap croppedImage;
	String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	String filename = savePath+"/headicon.jpg";
	
	
	/**
	 * The extra keys here must match the three getters below. A "from" of TAKE_PICTURE changes both
	 * the cancel label and the cancel result code.
	 */
	public static android.content.Intent getIntent(Context mContext,String path,int From,int headIconWidthAndHeight){
		Intent i = new Intent(mContext, CutOutHeadiconActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putString("imagePath", path);
		bundle.putInt("from", From);
		bundle.putInt("width_height", headIconWidthAndHeight);
		i.putExtras(bundle);
		return i;
	}
	
	protected String getImagePath(){
		// Assumes the activity was started with an intent from getIntent(...). Without extras,
		// getExtras() is null and this throws.
		return getIntent().getExtras().getString("imagePath");
	}
	protected int getFrom(){
		return getIntent().getExtras().getInt("from");
	}
	protected int getheadiconWidthAndHeight(){
		return getIntent().getExtras().getInt("width_height");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
		bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// 初始化长宽固定比例值
		mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
		mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);

	}
	
	@AfterViews
	protected void AfterView(){
		headiconPath = getImagePath();
		cropImageView.setImageBitmap(BitmapFactory.decodeFile(headiconPath));
		// The rotation is read from the same file that was loaded, and applied after loading so
		// the preview matches the stored orientation.
		int degress = ImageReadAndZoom.readPictureDegree(getImagePath());
		cropImageView.rotateImage(degress);
		// Only TAKE_PICTURE gives the "重拍" label. Any other value gives "取消".
		if (getFrom() == Constant.TAKE_PICTURE) {
			btn_cancle_cutout.setText("重拍");
		}else {
			btn_cancle_cutout.setText("取消");
		}
		
	}
	
	@Click(R.id.btn_cancle_cutout)
	protected void cancleCutOut(){
		// Mirrors the label choice: TAKE_PICTURE is returned as TAKE_PICTURE, and everything else as
		// CHOICE_PICTURE.
		if (getFrom() == Constant.TAKE_PICTURE) {
			setResult(Constant.TAKE_PICTURE);
		}else {
			setResult(Constant.CHOICE_PICTURE);
		}
		finish();
		
	}
	
	@Click(R.id.btn_cutout)
	protected void cutOutHeadicon(){
		croppedImage = cropImageView.getCroppedImage();
		// Result CUTOUT_SUCCESSFUL and the path are sent only when the file was written; otherwise the
		// screen closes as cancelled.
		if (saveFile(croppedImage)) {
			Intent data = new Intent();
			data.putExtra("headicon_path", filename);
			setResult(Constant.CUTOUT_SUCCESSFUL, data);
		}
		finish();
	}
	
	/**
	 * 保存裁剪的头像
	 */
	protected boolean saveFile(Bitmap croppedBitmap){
		
		// mkdir creates a single level only, with no missing parents.
		File file  = new File(savePath);
		if (!file.exists()) {
			file.mkdir();
		}
		File f = new File(filename);
		// Every crop overwrites the same file, written as JPEG at quality 100.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f))) {
			boolean written = croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			return written;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
		}

}
