// Stand-in for the mobile ads library, which no registry here serves: no ad is fetched or shown.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
