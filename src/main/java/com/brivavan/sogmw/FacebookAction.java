/*
 * Declares the social account operations the game calls: sign-in and logout, posting rewards,
 * medals and shares, and reading the current user and friends.
 */
package com.brivavan.sogmw;

import com.brivavan.engine.util.CatCallback;

import java.util.ArrayList;

public interface FacebookAction {
	void inviteFriends();

	boolean isLogined();

	void signInWithFacebook(CatCallback callback);

	void logout();

	void postLoginReward(int score, CatCallback callback);

	void postMedal(int id, int score, CatCallback callback, boolean status);

	void postShare();

	FacebookUser getUser();

	ArrayList<FacebookUser> getFriends();

}
