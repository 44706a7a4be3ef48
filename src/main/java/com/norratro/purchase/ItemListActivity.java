/*
 * Shows a list of purchasable items and finishes with the chosen item's code as the payment
 * result. onCreate validates the launch and wires the click handler. It then fills the list either
 * at once from the itemListJson extra or from WebApiClient.getItemList, which runs on a background
 * thread and hands its answer back to the UI thread. showItems parses the JSON into the shared
 * items list, which backs both the adapter and the click handler, so a row's position maps
 * straight to its item.
 */
package com.norratro.purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.ApiResultCode;
import com.norratro.webapi.WebApiClient;

/**
 * The item list: from the itemListJson extra, else from the server ({"items": [{"itemCode",
 * "name", "price", "icon"}]}). Choosing an item leaves its code as the result.
 */
public class ItemListActivity extends PurchaseActivityBase {
	/** Whether the list brings its own background instead of the shared purchase background. */
	static boolean hasBackground = false;
	/**
	 * Used only on the UI thread: showItems fills it, and the adapter and click listener read it
	 * by position. It stays empty until showItems succeeds.
	 */
	final List<JSONObject> items = new ArrayList<JSONObject>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_list);
		// An invalid launch ends with RESULT_CANCELED before any listener is wired or any request
		// is made.
		if (!isValidLaunch(savedInstanceState)) {
			finishWithResult(RESULT_CANCELED);
			return;
		}
		ListView list = (ListView) findViewById(R.id.purchaseList);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code is stored in PurchaseManager before finishing, so the payment result
				// can carry it. An item without itemCode stores an empty string, because optString
				// returns "" for a missing key.
				PurchaseManager.setItemCode(items.get(position).optString("itemCode"));
				finishWithPayment(new Intent(), getPaymentId());
			}
		});
		final String json = getIntent().getStringExtra("itemListJson");
		if (json != null) {
			showItems(json);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// This is a network call, so it runs off the UI thread; only its result is handed
				// to runOnUiThread.
				final ApiJsonResponse result = WebApiClient.getItemList(getApplicationContext(), getItemId());
				runOnUiThread(new Runnable() {
					public void run() {
						// The screen may have closed while the request ran; in that case its views
						// and dialogs are left alone.
						if (isActivityFinished()) {
							return;
						}
						if (result.getResultCode() == ApiResultCode.RESULT_OK) {
							showItems(result.getBody());
						} else if (result.getResultCode() == ApiResultCode.JSON_RESULT_ERROR) {
							ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeWebApiJson(result.getRequestType(),
									result.getJsonErrorCode()));
							showDialog(1006);
						} else {
							// handleWebApiError runs first, and dialog 1000 opens only if
							// currentDialogId is still zero or below afterwards.
							handleWebApiError(result.getRequestType(), result.getResultCode());
							if (currentDialogId <= 0) {
								showDialog(1000);
							}
						}
					}
				});
			}
		}).start();
	}

	void showItems(String json) {
		// The indicator hides on every outcome, including a parse failure.
		findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
		try {
			JSONArray array = new JSONObject(json).getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				items.add(array.getJSONObject(i));
			}
		} catch (Exception e) {
			// Any failure lands here: text that is not JSON, no items array, or an element that is
			// not an object. items may already hold the entries before the bad one, but the
			// adapter is never set.
			ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeArgument(ArgumentErrorType.ARGUMENT_JSON_ERROR));
			showDialog(1006);
			return;
		}
		((ListView) findViewById(R.id.purchaseList)).setAdapter(new ArrayAdapter<JSONObject>(this,
				android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				JSONObject item = getItem(position);
				row.setText(item.optString("name") + "  " + getString(R.string.itemPriceFormat, item.optString("price")));
				// If findImagePath gives an empty path, the row shows no drawable. Otherwise the
				// file is decoded every time getView binds the row.
				String icon = findImagePath(item.optString("icon"));
				row.setCompoundDrawablesWithIntrinsicBounds(icon.length() == 0 ? null
						: new android.graphics.drawable.BitmapDrawable(getResources(), BitmapFactory.decodeFile(icon)),
						null, null, null);
				return row;
			}
		});
	}
}
