/*
 * Callback that AdItemSource.update calls after it has swapped in fresh offers.
 */
package com.norratro.adview.adwall;

/** Told when an AdItemSource has new items. */
public interface AdUpdateListener {
	void onAdUpdated();
}
