/*
 * Applies the color picked in an AmbilWarna dialog to a text view in MainTextGramActivity. It also
 * stores the color in that activity's static initialColor and adds a fixed translucent black drop
 * shadow. Cancelling the dialog changes nothing.
 */
package com.prilano.textgram.textonpics;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorChooserTextGramClass implements  AmbilWarnaDialog.OnAmbilWarnaListener{

	private Context context;

	
	/**
	 * The color argument is not stored.
	 */
	public ColorChooserTextGramClass(Context c, int color)
	{
		this.context = c;
	}
	
	@Override
	public void onCancel(AmbilWarnaDialog dialog) {

	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		
		
		
		// The context must be a MainTextGramActivity, or this cast throws ClassCastException.
		TextView t1 = (TextView) ((MainTextGramActivity)context).findViewById(111);
		t1.setTextColor(color);
        
        MainTextGramActivity.initialColor = color;
        
        // Alpha 100 of 255 makes the shadow about 39% opaque.
        int colorshadow = Color.argb(100, 0, 0, 0);
        
        if(t1.isShown()){

       	 
			t1.setTextColor(color);
			 // (radius, dx, dy, shadow color)
	        t1.setShadowLayer(0.01f, 3, 3, colorshadow);
			t1.invalidate();
   			
   		}else{
   		
			t1.setTextColor(color);
			
			 t1.setShadowLayer(0.01f, 3, 3, colorshadow);
			  t1.invalidate();
			
   		}
    	
	}

}
