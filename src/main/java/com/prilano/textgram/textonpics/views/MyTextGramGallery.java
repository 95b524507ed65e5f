package com.prilano.textgram.textonpics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The editor's horizontal strips of backgrounds, frames and stickers. */
public class MyTextGramGallery extends Gallery {

	public MyTextGramGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
