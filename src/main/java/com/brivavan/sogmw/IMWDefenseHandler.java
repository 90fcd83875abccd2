/*
 * Declares the platform services the game needs beyond DeviceHandler: toasts, dialogs, event
 * logging, screenshots, startup and splash steps, in-app purchases, prices, score submission, ads,
 * and app identity strings. Callers reach the platform only through this contract, so each
 * platform supplies its own implementation.
 */
package com.brivavan.sogmw;

import com.brivavan.engine.util.Callback;
import com.brivavan.util.DeviceHandler;

public interface IMWDefenseHandler extends DeviceHandler {

	public void showToast(final String text);

	public void notifyEvents(String... names);

	public int getSystemLanguage();

	public void showExitDialog();

	public void showEnterShopDialog(String info);

	public void showConfirmDialog(String... args);

	public void makeScreenShot(String path);

	public void init();

	public void laterInit();

	public void hideSplash();

	public void shareGame();

	public void queryBrokenPurchase();

	public void enterTapJoyOffers();

	public void buy(int index);

	public String getPrice(String itemName);

	public void submitScore(long score, int level);

	public boolean isRewardedAdLoaded();

	public void showInterstitialAd(Callback callback);

	public String getVersionName();

	public String getPackageName();

	public void showDetails(String detail);

}
