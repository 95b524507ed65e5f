package com.google.android.gms.ads;

/** Stand-in for the ad SDK's AdRequest: no ad service is reached here. */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
