/*
 * Stand-in for the PlayHaven SDK's reward delegate (a shrunk name that no registry serves).
 */
package com.playhaven.src.publishersdk.content;

public interface ad {
	void a(PHReward reward);
}
