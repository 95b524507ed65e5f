package com.prilano.textgram.textonpics;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Application object shared by every screen: the screen width that MyCustomTextGramView sizes
 * itself from, and the editor's current picture and its uri.
 */
public class MyApplication extends Application {

	private int screenWidth;
	private Bitmap bitmap;
	private Uri imageUri;

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
}
