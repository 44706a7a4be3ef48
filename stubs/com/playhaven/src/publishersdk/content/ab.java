/*
 * Stand-in for the PlayHaven SDK's content-request states (a shrunk name that no registry serves).
 */
package com.playhaven.src.publishersdk.content;

public enum ab {
	Initialized, Preloading, Preloaded, DisplayingContent, Done
}
