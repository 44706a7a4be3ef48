/*
 * Eagerly created singleton that resolves resource ids by type and name at runtime, through the
 * context that ServiceUtil supplies.
 */
package com.norratro.core;

import android.content.Context;

import com.norratro.utils.service.ServiceUtil;

/** Finds the application's resources by type and name. */
public class ResourceLookup {
	private static final ResourceLookup instance = new ResourceLookup();

	public static ResourceLookup getInstance() {
		return instance;
	}

	/** The resource id, or 0 when there is no such resource. */
	public int getId(String type, String name) {
		Context context = ServiceUtil.getContext();
		// getIdentifier takes the name first and the type second.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
