/*
 * Shows one item's name, price and icon with the user's coin balance, and lets the user pay for
 * the item with coins. onCreate wires the Buy button and starts GetItemInfoTask. itemDetail and
 * coinBalance must both be set before showItemInfo runs. showItemInfo also records the item's
 * category in a static map that getItemCategory reads from any thread. buy runs the purchase call
 * on a worker thread and handles the reply on the UI thread.
 */
package com.norratro.purchase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.webapi.ApiJsonResponse;
import com.norratro.webapi.ApiResultCode;
import com.norratro.webapi.CoinStatusResponse;
import com.norratro.webapi.WebApiClient;

/** One item (extra itemCode) with the user's coin balance; Buy pays it with coins. */
public class ItemInfoActivity extends PurchaseActivityBase {
	/**
	 * Shared by all instances and threads and guarded by locking on the map itself. It maps each
	 * item id shown in this process to its category.
	 */
	private static final Map<String, String> categories = new HashMap<String, String>();
	String itemId;
	JSONObject itemDetail;
	String coinBalance;

	/** The tracking category of an item that was shown, "Item" for any other. */
	static String getItemCategory(String itemId) {
		synchronized (categories) {
			String category = categories.get(itemId);
			// An unknown item id falls back to Item, the same value stored for an item without a
			// category.
			return category == null ? "Item" : category;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_info);
		if (!isValidLaunch(savedInstanceState)) {
			finishWithResult(RESULT_CANCELED);
			return;
		}
		itemId = getIntent().getStringExtra("itemCode");
		findViewById(R.id.buyButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buy();
			}
		});
		new GetItemInfoTask(this, (byte) 0).execute();
	}

	void showItemInfo() {
		synchronized (categories) {
			categories.put(itemId, itemDetail.optString("category", "Item"));
		}
		((TextView) findViewById(R.id.itemName)).setText(itemDetail.optString("name"));
		((TextView) findViewById(R.id.itemPrice)).setText(getString(R.string.itemPriceFormat,
				itemDetail.optString("price")));
		((TextView) findViewById(R.id.coinBalance)).setText(getString(R.string.coinBalanceFormat, coinBalance));
		// An empty path leaves the icon view unchanged.
		String icon = findImagePath(itemDetail.optString("icon"));
		if (icon.length() > 0) {
			((ImageView) findViewById(R.id.itemIcon)).setImageBitmap(BitmapFactory.decodeFile(icon));
		}
		findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
		View content = findViewById(R.id.contentView);
		content.setVisibility(View.VISIBLE);
		// The content becomes visible only after it is filled, and then it is animated in.
		animateInView(content);
	}

	/** Buys the item with coins: done when the server says the coins were enough. */
	void buy() {
		// The indicator is shown before the network call and hidden on the UI thread once the
		// reply is handled.
		findViewById(R.id.loadingIndicator).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				// A blocking web call, which is why it runs on this worker thread.
				final ApiJsonResponse result = WebApiClient.startItemPurchase(getApplicationContext(), getItemId(), itemId);
				runOnUiThread(new Runnable() {
					public void run() {
						findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
						if (result.getResultCode() != ApiResultCode.RESULT_OK) {
							handleWebApiError(result.getRequestType(), result.getResultCode());
						} else if (((CoinStatusResponse) result.getResponse()).getCoinStatus() != 0) {
							ErrorCode.setLastErrorCode(ErrorCode.createErrorCodeWebApiCoinNotPurchasable());
							showDialog(1207);
						} else {
							// The balance returned is the one loaded with the screen, not one read
							// after the purchase.
							finishWithPayment(new Intent().putExtra("coinBalance", coinBalance), getPaymentId());
						}
					}
				});
			}
		}).start();
	}
}
