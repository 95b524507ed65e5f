/*
 * Turns an array of drawable ids into gallery cells. Each position gets a new ImageView showing
 * items[position], fitted inside a square whose side is 64 dp converted to pixels for the device.
 * getItem returns the drawable id itself and getItemId the position.
 */
package com.prilano.textgram.textonpics.adapters;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/** One square image per drawable for the editor's gallery strips. */
public class GalleryTextGramAdapter extends BaseAdapter {

	private int[] items;
	private Activity activity;

	public GalleryTextGramAdapter(int[] items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count follows the array, so an empty array gives an empty strip.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(activity);
		iv.setImageResource(items[position]);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// 64 dp squares fit a strip below the canvas
		int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, activity.getResources()
				.getDisplayMetrics());
		// Gallery.LayoutParams suits the Gallery parent; at a density of 2.0 the side comes to 64
		// × 2 = 128 pixels.
		iv.setLayoutParams(new Gallery.LayoutParams(side, side));
		return iv;
	}
}
