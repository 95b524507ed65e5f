/*
 * Acts as the start screen. It loads a banner ad, sets up a +1 button and records the screen width
 * in MyApplication for the image view to size itself. It also preloads an AdMob interstitial and
 * starts Chartboost. Tapping the start view opens MainTextGramActivity. The first back press shows
 * ads instead of leaving, and later presses finish the activity.
 */
package com.prilano.textgram.textonpics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.apptracker.android.track.AppTracker;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;

public class HomeTextGramActivity extends Activity implements
		android.view.View.OnClickListener {
	

	private AdView mAdView;
	private PlusOneButton mPlusOneStandardButton;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	
	/** Interstitial Ad **/
	private InterstitialAd mInterstitial;
	
	protected static final String TAG = "admobad";
	
	/** Chart Boost */
	private String location = "default";
	/**
	 * This is the Chartboost location name used both to cache and to show the interstitial.
	 */
	private MyApplication myApplication;
	/** Load count on onBackPressed */
	private int backCount;
	
	/** application resume stage check flag */
	public static boolean isResume = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_textgram);

		findViewById(R.id.start).setOnClickListener(this);


		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
		

		mPlusOneStandardButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		
		/** getting screen width */
		Display d = getWindowManager().getDefaultDisplay();
		// MyCustomTextGramView reads this width for both its width and its height, so it must be
		// stored before that view is built.
		int screenwidth = d.getWidth();
		myApplication =  (MyApplication)getApplication();
		myApplication.setScreenWidth(screenwidth);
		
		/** Interstitial Ad [Admob] */
		mInterstitial = new InterstitialAd(this);
        // The interstitial is loaded once here. Nothing in this class reloads it after it is
        // shown.
        mInterstitial.setAdUnitId(getResources().getString(R.string.interestial_id));
        loadInterstitial();
      
      
        // Chartboost is started with the app id and signature before its lifecycle call, caching
        // and showing. The show on the next line may find nothing cached yet.
        Chartboost.startWithAppId(this, getResources().getString(R.string.chartboost), getResources().getString(R.string.chartboost_sig));
        Chartboost.onCreate(this);
        Chartboost.cacheInterstitial(location);
        Chartboost.showInterstitial(location);
	

	}

	
	
	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
				// Refresh the state of the +1 button each time the activity
				// receives focus.
				mPlusOneStandardButton.initialize("https://play.google.com/store/apps/details?id="+ getPackageName(),
																	PLUS_ONE_REQUEST_CODE);
				
				

	}

	public void onMoreapps(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		// Opens the store app on a publisher search. If no app handles the market scheme,
		// startActivity throws ActivityNotFoundException.
		intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
		startActivity(intent);
	}
	
	
	
	public void loadInterstitial(){
    	AdRequest adRequest = new AdRequest.Builder().build();
        
        mInterstitial.loadAd(adRequest);
    }
	
	
    /**
     * This does nothing if the ad has not finished loading or failed to load. The back press is
     * still consumed in that case.
     */
    public void showInterstitial() {
        if (mInterstitial.isLoaded()) {
        	
                mInterstitial.show();
               }
        	 }
           
    @Override
    public void onBackPressed(){
     
        // Trace: the first press sets backCount to 1, tries to show the interstitial and runs the
        // Leadbolt in-app module, staying on screen. The second press sets it to 2 and falls
        // through to the normal finish.
        backCount++;
        if (backCount == 1)
        {
 
        	showInterstitial();
        	  /** Leadbolt AppTracker */
            AppTracker.startSession(getApplicationContext(),getResources().getString(R.string.leadbolt), AppTracker.ENABLE_AUTO_CACHE);
            
            AppTracker.loadModuleToCache(getApplicationContext(), "inapp");
            
            // Check if ad is ready
            if (AppTracker.isAdReady("inapp"))
            {		 
                AppTracker.loadModule(getApplicationContext(), "inapp");
            }
        }
        else
        {
            super.onBackPressed();
        }
     
    	
    }
    
    

	
	@Override
	public void closeOptionsMenu() {
		
		super.closeOptionsMenu();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public String getLocalClassName() {
		
		return super.getLocalClassName();
	}
	
	@Override
	public int getTaskId() {
		
		return super.getTaskId();
	}
	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Only the start view has this listener, so other ids fall through without action.
		switch (v.getId()) {
		case R.id.start:

			Log.d("check", "start called");
			Intent in = new Intent(HomeTextGramActivity.this,MainTextGramActivity.class);
			startActivity(in);

			break;

		
		}

	}
	
	
	



	/**
	 * Builds a cancelable "Info!" dialog from the info layout. The dialog is shown and not kept.
	 */
	void openInfoDialogue() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogExitView = inflater.inflate(R.layout.info_dialogue_beautytext,
				null, false);

		final Dialog listDialog = new Dialog(this);

		/** Setting the title of the dialogue */
		listDialog.setTitle("Info!");

		/** Setting the custom view of the dialogue */
		listDialog.setContentView(dialogExitView);
		listDialog.setCancelable(true);
		// This changes the window attributes in place so the dialog fills the screen height.
		listDialog.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
		/** Showing the listDialog */
		listDialog.show();
	}
}
