/*
 * A base ad listener that stores the context it is given and reacts to no ad event. AD subclasses
 * it and adds its own behaviour on top of these empty hooks, calling super in each.
 */
package com.miladex.touchlock;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Listener that only keeps the given context. Every ad event is ignored, and all load error codes
 * fall through to one break.
 */
public class TlockAdListener extends AdListener {
	private Context mContext;

	/**
	 * AD passes itself here, so the context is the activity that shows the ad.
	 */
	public TlockAdListener(Context context) {
		mContext = context;
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdFailedToLoad(int error) {
		switch (error) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
		case AdRequest.ERROR_CODE_NO_FILL:
		default:
			break;
		}
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLeftApplication() {
	}
}
