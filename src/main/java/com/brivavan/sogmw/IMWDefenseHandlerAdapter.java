/*
 * Implements the game handler, social and analytics interfaces with stand-alone defaults so the
 * game can run with no platform services. Most methods do nothing or return fixed values. A few
 * print their arguments to the console. showInterstitialAd imitates an ad by firing its callback
 * twice.
 */
package com.brivavan.sogmw;

import com.brivavan.engine.util.Callback;
import com.brivavan.engine.util.CatCallback;

import java.util.ArrayList;

public class IMWDefenseHandlerAdapter implements IMWDefenseHandler,
		FacebookAction, UMGameHandler {

	@Override
	public void showToast(String text) {

	}

	@Override
	public void showExitDialog() {

	}

	@Override
	public int getSystemLanguage() {
		return 0;
	}

	@Override
	public void notifyEvents(String... names) {
		// Prints each event name on its own line; with no arguments it prints nothing.
		for (int i = 0; i < names.length; i++) {
			System.out.println(names[i]);
		}
	}

	@Override
	public void showConfirmDialog(String... args) {
		for (int i = 0; i < args.length; i++) {
			System.out.println(args[i]);
		}
	}

	@Override
	public void makeScreenShot(String path) {
	}

	@Override
	public void init() {

	}

	@Override
	public void laterInit() {

	}

	@Override
	public void showDetails(String detail) {

	}

	@Override
	public void hideSplash() {

	}

	@Override
	public void shareGame() {

	}

	@Override
	public void queryBrokenPurchase() {

	}

	@Override
	public boolean isGooglePlayUser() {
		return false;
	}

	@Override
	public void buy(String item, int number, double price) {

	}

	@Override
	public void use(String item, int number, double price) {

	}

	@Override
	public void pay(double money, String item, int number, double price, int source) {

	}

	@Override
	public void pay(double money, double coin, int source) {

	}

	@Override
	public void bonus(String item, int amount, double price, int source) {

	}

	@Override
	public void bonus(double coin, int source) {

	}

	@Override
	public void startLevel(String levelName) {

	}

	@Override
	public void failLevel(String levelName) {

	}

	@Override
	public void finishLevel(String levelName) {

	}

	@Override
	public void setPlayerLevel(String level) {

	}

	@Override
	public void setPlayerInfo(String id, int age, int gender,
			String playerLevel) {

	}

	@Override
	public void addRewardPoints(int point) {

	}

	@Override
	public String getIMEI() {
		// Returns null, so callers using this adapter get no device id.
		return null;
	}

	@Override
	public void enterTapJoyOffers() {

	}

	@Override
	public String getPrice(String itemName) {
		// Placeholder text shown in place of a real store price, whatever the item name.
		return "loading...";
	}

	@Override
	public void buy(int index) {

	}

	@Override
	public void submitScore(long score, int level) {

	}

	@Override
	public void inviteFriends() {

	}

	@Override
	public boolean isLogined() {
		// Always reports logged out, so getUser and getFriends below return null consistently with
		// it.
		return false;
	}

	@Override
	public void signInWithFacebook(CatCallback callback) {

	}

	@Override
	public void logout() {

	}

	@Override
	public void postLoginReward(int day, CatCallback callback) {

	}

	@Override
	public void postMedal(int medalId, int progress, CatCallback callback,
			boolean unlock) {

	}

	@Override
	public void postShare() {

	}

	@Override
	public FacebookUser getUser() {
		return null;
	}

	@Override
	public ArrayList<FacebookUser> getFriends() {
		return null;
	}

	@Override
	public void showEnterShopDialog(String info) {
		System.out.println("enter shop " + info);
	}

	@Override
	public boolean isRewardedAdLoaded() {
		// Always reports an ad ready, so any flow gated on this check runs here.
		return true;
	}

	@Override
	public void showInterstitialAd(final Callback callback) {
		// Calls back with 0 at once on the caller's thread, then with 5 from a new thread three
		// seconds later. Callers must therefore accept the second callback off their own thread.
		callback.callback(0);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				callback.callback(5);
			}
		}).start();
		System.out.println("IEpicDefenseHandlerAdapter.showInterstitialAd()");

	}

	@Override
	public String getPackageName() {
		// Fixed identity values returned in place of values read from an installed package.
		return "com.brivavan.zombiewar1";
	}

	@Override
	public String getVersionName() {
		return "1.0.0";
	}

	@Override
	public String[] getInstalledPackages() {
		return null;
	}

	@Override
	public int getVersionCode() {
		return 0;
	}
}
