package com.brivavan.engine.util;

/** Result listener of the social calls (FacebookAction). */
public interface CatCallback {
}
