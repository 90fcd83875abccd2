/*
 * Declares the analytics events the game reports: level start, failure and finish, player profile,
 * payments, purchases, item use and bonuses. The interface has no behaviour; an implementation
 * decides how each event is recorded.
 */
package com.brivavan.sogmw;

/**
 * Game analytics events: levels, player, purchases, item use and bonuses.
 */
public interface UMGameHandler {

	public void startLevel(String level);

	public void failLevel(String level);

	public void finishLevel(String level);

	public void setPlayerLevel(String level);

	public void setPlayerInfo(String id, int age, int gender, String playerLevel);

	/**
	 * Two overloads: one pays for a named item, the other for an amount of coin.
	 */
	public void pay(double money, String item, int number, double price, int source);

	public void pay(double money, double coin, int source);

	public void buy(String item, int number, double price);

	public void use(String item, int number, double price);

	public void bonus(String item, int number, double price, int source);

	public void bonus(double coin, int source);

}
