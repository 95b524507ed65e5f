package com.prilano.textgram.textonpics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.io.InputStream;

/**
 * Resize screen: shows the picture of the intent's data in a MyCustomTextGramView, where it is
 * panned and zoomed; Done hands the square that the view shows back to the editor.
 */
public class PicResizeTextGramActivity extends Activity {

	/** Margin in bitmap pixels that MyCustomTextGramView.setLimits keeps inside the picture's edge. */
	static int padding = 0;
	/** The square crop that MainTextGramActivity reads back; null when the picture can't be read. */
	static Bitmap resizeBitmap;

	private MyCustomTextGramView resizeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_resize_textgram);
		resizeBitmap = null;

		resizeView = new MyCustomTextGramView(this);
		((LinearLayout) findViewById(R.id.resize_layout)).addView(resizeView, 0);

		int width = ((MyApplication) getApplication()).getScreenWidth();
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		try {
			// The first pass reads only the size, so the picture is decoded sampled to the screen.
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			BitmapFactory.decodeStream(in, null, op);
			in.close();
			op.inSampleSize = MainTextGramActivity.calculateInSampleSize(op, width, width);
			op.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(getIntent().getData());
			resizeView.bmp = BitmapFactory.decodeStream(in, null, op);
			in.close();
		} catch (Exception e) {
			Log.e("check", "resize: " + e);
		}
		resizeView.setImageBitmap();
	}

	public void onDone(View v) {
		if (resizeView.bmp != null) {
			// curX and curY are the bitmap's offset in bitmap pixels; the view shows a square of
			// availableWidth / scaleFactor of them.
			int side = (int) (resizeView.availableWidth / resizeView.scaleFactor);
			resizeBitmap = Bitmap.createBitmap(resizeView.bmp, (int) -resizeView.curX, (int) -resizeView.curY, side,
					side);
		}
		setResult(RESULT_OK);
		finish();
	}
}
