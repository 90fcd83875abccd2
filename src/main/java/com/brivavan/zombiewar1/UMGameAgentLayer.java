/*
 * Serves as the libGDX Android application base and answers every UMGameHandler event by printing
 * the method name and its arguments. It also reports device facts: whether the Play Store is
 * installed, the device id, installed package names and the app's own version code. These come
 * from PackageManager and TelephonyManager. It can also show a message dialog. The class is
 * abstract, so a subclass completes the application.
 */
package com.brivavan.zombiewar1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.brivavan.sogmw.UMGameHandler;

import java.util.List;

/**
 * The libGDX Android application under ZombieWarActivity. It logs the analytics events of
 * UMGameHandler to standard output, as notifyEvents does, and answers the device questions.
 */
public abstract class UMGameAgentLayer extends AndroidApplication implements UMGameHandler {

	@Override
	public void startLevel(String level) {
		System.out.println("UMGameAgentLayer.startLevel()" + level);
	}

	@Override
	public void failLevel(String level) {
		System.out.println("UMGameAgentLayer.failLevel()" + level);
	}

	@Override
	public void finishLevel(String level) {
		System.out.println("UMGameAgentLayer.finishLevel()" + level);
	}

	@Override
	public void setPlayerLevel(String level) {
		System.out.println("UMGameAgentLayer.setPlayerLevel()" + level);
	}

	@Override
	public void setPlayerInfo(String id, int age, int gender, String playerLevel) {
		System.out.println("UMGameAgentLayer.setPlayerInfo()" + id + " " + age + " " + gender + " " + playerLevel);
	}

	/**
	 * Payment for a counted item at a price; the overload below logs only money, coin and source.
	 */
	@Override
	public void pay(double money, String item, int number, double price, int source) {
		System.out.println("UMGameAgentLayer.pay()" + money + " " + item + " " + number + " " + price + " " + source);
	}

	@Override
	public void pay(double money, double coin, int source) {
		System.out.println("UMGameAgentLayer.pay()" + money + " " + coin + " " + source);
	}

	@Override
	public void buy(String item, int number, double price) {
		System.out.println("UMGameAgentLayer.buy()" + item + " " + number + " " + price);
	}

	@Override
	public void use(String item, int number, double price) {
		System.out.println("UMGameAgentLayer.use()" + item + " " + number + " " + price);
	}

	@Override
	public void bonus(String item, int number, double price, int source) {
		System.out.println("UMGameAgentLayer.bonus()" + item + " " + number + " " + price + " " + source);
	}

	/**
	 * Coin-only overload of bonus, with no item or count.
	 */
	@Override
	public void bonus(double coin, int source) {
		System.out.println("UMGameAgentLayer.bonus()" + coin + " " + source);
	}

	/** Shows the text in a dialog with an OK button. */
	public void showDetails(final String detail) {
		// Android dialogs must be created on the UI thread, so the builder runs in a posted
		// Runnable. This method returns before the dialog appears.
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(UMGameAgentLayer.this)
						.setMessage(detail)
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	/** True when the Play Store app is on the device. */
	public boolean isGooglePlayUser() {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// the catch turns that into false.
			getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The device id, or null when the app may not read it. */
	public String getIMEI() {
		try {
			// Reading the device id needs the phone-state permission; without it the call throws
			// SecurityException, which becomes null.
			return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String[] getInstalledPackages() {
		// Flag 0 requests no extra package details; only the names are copied, in the order the
		// manager returns them.
		List<PackageInfo> infos = getPackageManager().getInstalledPackages(0);
		String[] names = new String[infos.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = infos.get(i).packageName;
		}
		return names;
	}

	public int getVersionCode() {
		try {
			// Looks up this app's own package; if the lookup fails the method returns 0.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
