/*
 * Exposes the item object of a detail reply without reading its fields, so callers pick the name,
 * price and the rest themselves.
 */
package com.norratro.webapi;

import org.json.JSONObject;

/** The reply with an item's detail: {"item": {"itemCode", "name", "price", "icon", "category"}}. */
public class ItemDetailResponse extends JsonResponse {
	ItemDetailResponse(JSONObject json) {
		super(json);
	}

	/** The item, or null when the reply has none. */
	public JSONObject getItemDetail() {
		return json.optJSONObject("item");
	}
}
