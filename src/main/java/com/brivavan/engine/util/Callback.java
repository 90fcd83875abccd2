package com.brivavan.engine.util;

/** Result of an asynchronous request (for example an interstitial ad); the base does nothing. */
public class Callback {
	public void callback(int code) {
	}
}
