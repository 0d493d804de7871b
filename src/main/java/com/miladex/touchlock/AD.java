/*
 * Loads one interstitial ad as soon as the activity is created and shows it once the load reports
 * success. The activity ends itself when the ad is closed or the load fails, so it stays open only
 * as long as the ad does.
 */
package com.miladex.touchlock;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows one interstitial ad, as TlockMainActivity does, and finishes once the ad closes or fails
 * to load.
 */
public class AD extends Activity {
	private InterstitialAd mInterstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		// Each override calls super first so the base listener still runs. The anonymous class
		// reads mInterstitialAd, which is assigned before any callback can arrive.
		mInterstitialAd.setAdListener(new TlockAdListener(AD.this) {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				finish();
			}
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				finish();
			}
		});
		// The listener is set before this call because load results are delivered to it.
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
