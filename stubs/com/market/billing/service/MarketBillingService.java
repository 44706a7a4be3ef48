/*
 * Stand-in for the store's billing service interface (the store is not part of this project).
 */
package com.market.billing.service;

import android.os.Bundle;
import android.os.RemoteException;

public interface MarketBillingService {
	Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
