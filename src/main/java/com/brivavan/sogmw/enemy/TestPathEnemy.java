package com.brivavan.sogmw.enemy;

/**
 * Bare ground walker used only to ask whether a path from an entrance to its target exists. It is
 * never added to the map.
 */
public class TestPathEnemy extends BaseEnemy {
}
