/*
 * Declares the calls a host makes to place an ad view, pass it values, switch its visibility and
 * read back its position and size.
 */
package com.norratro.adview;

/** An ad view that the host places and drives with values, as the runtime's ad calls do. */
public interface AdViewAdapter {
	/** 1 shown, 0 hidden, -32768 on error. */
	int getAdVisibility();

	int setAspectRatio(int aspectRatio);

	int setAdValues(int key, int value);

	/** Fills x, y, width and height; -1 for an invalid position. */
	int getAdInfo(int[] values);

	int setAdVisibility(int adVisibility);
}
