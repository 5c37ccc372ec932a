// Stand-in for the mobile ads library, which no registry here serves: no ad is fetched or shown.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
