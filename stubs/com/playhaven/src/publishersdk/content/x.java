/*
 * Stand-in for the PlayHaven SDK's content delegate (a shrunk name that no registry serves).
 */
package com.playhaven.src.publishersdk.content;

import org.json.JSONObject;

public interface x {
	/** the request failed */
	void a(com.playhaven.src.common.a request, Exception error);

	/** the request succeeded */
	void a(com.playhaven.src.common.a request, JSONObject response);

	/** the content was dismissed */
	void a(u content);
}
