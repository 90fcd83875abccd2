package com.brivavan.sogmw;

/**
 * A user as FacebookAction returns it (getUser, getFriends).
 */
public class FacebookUser {
}
