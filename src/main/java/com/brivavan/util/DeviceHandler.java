package com.brivavan.util;

/**
 * Device facts and point rewards the game asks of the platform.
 */
public interface DeviceHandler {

	public boolean isGooglePlayUser();

	public String getIMEI();

	public String[] getInstalledPackages();

	public int getVersionCode();

	public void addRewardPoints(int amount);

}
