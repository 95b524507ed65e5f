/*
 * Supplies a fixed list of twenty rows, each a TextView reading "TextGram n" drawn in the asset
 * font font n.ttf, so the list previews every font. getItem gives the asset name for a position,
 * and getView loads that same name, which keeps a tapped position, its sample and its file in
 * step.
 */
package com.prilano.textgram.textonpics.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font list: row i shows a sample in font(i + 1).ttf, the order of MainTextGramActivity's
 * fontArray, which the tapped position indexes.
 */
public class FontTextGramAdapter extends BaseAdapter {

	/**
	 * Rows cover font1.ttf to font20.ttf; getView loads each row's font by name from assets, so
	 * raising this needs matching asset files.
	 */
	private static final int FONT_COUNT = 20;
	private Context context;

	public FontTextGramAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return FONT_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return "font" + (position + 1) + ".ttf";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setText("TextGram " + (position + 1));
		tv.setTextSize(28);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(16, 12, 16, 12);
		// For example, position 6 shows "TextGram 7" in font7.ttf, the file getItem names for it.
		tv.setTypeface(Typeface.createFromAsset(context.getAssets(), (String) getItem(position)));
		return tv;
	}
}
