/*
 * The two callbacks an ad adapter fires: the ad was shown, or it failed to load.
 */
package com.norratro.adview.mobclix;

/** Where an ad adapter reports that its ad was shown or could not be loaded; the host hands it in. */
public interface AdSense {
	void onAdShown();

	void onAdLoadFailed();
}
