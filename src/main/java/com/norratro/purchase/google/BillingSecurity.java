/*
 * Verifies store signatures and keeps track of nonces. On every call, verify reads the public key
 * from configuration, builds an RSA key from it and checks the Base64 signature over the UTF-8
 * bytes of signedData. A missing key or any exception gives false rather than an error.
 * generateNonce and removeNonce share one set under the class lock, so a nonce stays recorded from
 * its generation until its removal.
 */
package com.norratro.purchase.google;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Set;

import android.util.Base64;

import com.norratro.utils.android.FeedDialog;
import com.norratro.utils.android.Log;
import com.norratro.utils.service.ServiceUtil;

/**
 * Checks that the store signed a purchase notification: SHA1withRSA over the signed data with the
 * app's public key (X.509, Base64) from the configuration ggee_billing_public_key. Without a key,
 * nothing verifies. Also keeps the nonces sent to the store.
 */
final class BillingSecurity {
	static final String KEY_CONFIG = "ggee_billing_public_key";
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Guarded by the class lock, since both methods that touch it are static synchronized.
	 */
	private static final Set<Long> nonces = new HashSet<Long>();

	static synchronized long generateNonce() {
		long nonce = RANDOM.nextLong();
		nonces.add(nonce);
		return nonce;
	}

	static synchronized void removeNonce(long nonce) {
		nonces.remove(nonce);
	}

	static boolean verify(String signedData, String signature) {
		try {
			String key = FeedDialog.getConfigValue(ServiceUtil.getContext(), KEY_CONFIG);
			if (key == null || key.length() == 0) {
				Log.error("no billing public key is configured");
				return false;
			}
			PublicKey publicKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.error("signature check failed: " + e);
			return false;
		}
	}
}
