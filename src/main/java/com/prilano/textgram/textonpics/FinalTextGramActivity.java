package com.prilano.textgram.textonpics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/** Final screen: shows the saved picture and shares its file. */
public class FinalTextGramActivity extends Activity {

	/** The saved JPEG and its picture, set by the editor before it starts this screen. */
	static Uri uri;
	static Bitmap bp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_textgram);
		((ImageView) findViewById(R.id.final_image)).setImageBitmap(bp);
	}

	public void onShare(View v) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "Share via"));
	}
}
