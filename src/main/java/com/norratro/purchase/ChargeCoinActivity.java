/*
 * Shows every coin pack of every payment option in one list and passes the tapped pack on to the
 * settlement screen for its option. onCreate wires the list click and starts
 * GetPurchaseOptionsTask. coinItems must be set before showPurchaseOptions runs. That method
 * flattens the options into packs and display rows in the same order, so a list position indexes
 * packs directly.
 */
package com.norratro.purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.webapi.CoinOption;

/**
 * The coin packs of each way to pay (for the item of the itemCode extra); a chosen pack goes on to
 * the settlement screen of its way to pay, which gives the result.
 */
public class ChargeCoinActivity extends PurchaseActivityBase {
	String itemId;
	List<CoinOption> coinOptions;
	ArrayList<JSONObject> coinItems;
	/** Each pack shown: [option, pack]. */
	final List<JSONObject[]> packs = new ArrayList<JSONObject[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_list);
		if (!isValidLaunch(savedInstanceState)) {
			finishWithResult(RESULT_CANCELED);
			return;
		}
		itemId = getIntent().getStringExtra("itemCode");
		((ListView) findViewById(R.id.purchaseList)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				settle(packs.get(position));
			}
		});
		new GetPurchaseOptionsTask(this, (byte) 0).execute();
	}

	void showPurchaseOptions() {
		List<String> rows = new ArrayList<String>();
		for (JSONObject option : coinItems) {
			JSONArray coins = option.optJSONArray("coins");
			// An option without a coins array adds no rows.
			for (int i = 0; coins != null && i < coins.length(); i++) {
				JSONObject pack = coins.optJSONObject(i);
				// packs and rows grow together, so row i and packs.get(i) are the same pack. For
				// example, two options with 2 and 3 packs give rows 0 to 4, and row 2 is the
				// second option's first pack.
				packs.add(new JSONObject[] { option, pack });
				rows.add(option.optString("name") + ": " + pack.optString("amount") + " / "
						+ getString(R.string.itemPriceFormat, pack.optString("price")));
			}
		}
		findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
		((ListView) findViewById(R.id.purchaseList)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}

	/** Opens the settlement screen of the pack's way to pay; its result is this screen's result. */
	void settle(JSONObject[] pack) {
		String option = pack[0].optString("optionId");
		// optionId "8" goes to the store billing screen, "D" goes to the Amazon screen, and
		// anything else, an absent optionId included, goes to the web purchase screen.
		String screen = "8".equals(option) ? "InAppBillingActivity"
				: "D".equals(option) ? "AmazonPurchaseActivity" : "WebPurchaseActivity";
		// Copying this screen's intent passes on its extras, such as itemCode and appId, which the
		// settlement screens read. FLAG_ACTIVITY_FORWARD_RESULT lets that screen answer whoever
		// started this one.
		Intent intent = new Intent(getIntent()).setClassName(this, "com.norratro.purchase." + screen)
				.putExtra("coinId", pack[1].optInt("coinId")).putExtra("settlementType", option)
				.putExtra("itemName", getString(R.string.itemPriceFormat, pack[1].optString("amount")))
				.putExtra("coinValue", pack[1].optString("amount"))
				.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		// This screen finishes at once, since the forwarded result no longer comes back to it.
		finish();
	}
}
