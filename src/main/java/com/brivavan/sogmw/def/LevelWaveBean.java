package com.brivavan.sogmw.def;

/**
 * One enemy group of a wave: who, how many, how strong and when.
 */
public class LevelWaveBean {
	public int wave;
	public int enemyId;
	public int sum;
	/** ticks between two units of the group */
	public int divide;
	public int hp;
	public int entrance;
	/** ticks from the wave start to the first unit */
	public int delay;

}
