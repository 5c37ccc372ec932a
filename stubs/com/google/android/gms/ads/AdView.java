// Stand-in for the mobile ads library, which no registry here serves: no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** A plain view; loading an ad leaves a log line and tells the listener at once that it loaded. */
public class AdView extends View {
	private AdListener mAdListener;

	public AdView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setAdListener(AdListener pAdListener) {
		mAdListener = pAdListener;
	}

	public void loadAd(AdRequest pAdRequest) {
		Log.i("AdView", "loadAd");
		if (mAdListener != null) {
			mAdListener.onAdLoaded();
		}
	}
}
