/*
 * Keeps the raw developer payload string of an order. Only rawData is set at construction; the
 * other fields stay null until something assigns them.
 */
package com.norratro.purchase.google;

/**
 * The developer payload of an order: "accessToken,itemCode,settlementType,paymentId,appId,
 * isSocialGame,isChargeCoinOnly", read into the fields by ChargeCoin.
 */
final class DeveloperPayload {
	final String rawData;
	String accessToken;
	String itemCode;
	String settlementType;
	String paymentId;
	String appId;
	String isSocialGame;
	String isChargeCoinOnly;

	DeveloperPayload(String rawData) {
		this.rawData = rawData;
	}
}
