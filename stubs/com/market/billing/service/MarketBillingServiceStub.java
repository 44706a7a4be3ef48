/*
 * Stand-in for the store's billing service binder: the store stand-in runs in this process, so
 * its binder is the service itself.
 */
package com.market.billing.service;

import android.os.Binder;
import android.os.IBinder;

public abstract class MarketBillingServiceStub extends Binder implements MarketBillingService {

	public static MarketBillingService asInterface(IBinder binder) {
		return binder instanceof MarketBillingService ? (MarketBillingService) binder : null;
	}
}
