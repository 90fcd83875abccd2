/*
 * Fills every shared Lan text field with English strings and sets TYPE to 0, so text wraps at
 * words. Other code reads these arrays by index, so each array's order must match the meaning Lan
 * documents for it. Paired arrays, such as medal names and descriptions or shop names and
 * descriptions, must keep equal lengths and the same order. Calling init again simply replaces the
 * fields.
 */
package com.brivavan.sogmw.lan;

/**
 * English texts.
 */
public class EN {
	public static void init() {
		// 0 selects wrapping at words, which English text needs.
		Lan.TYPE = 0;
		Lan.tip = new String[] {
		        "Towers block the way: ground units walk around them, but the road to the base must stay open.",
		        "Upgrade a tower to raise its damage and range; selling returns half of what it cost.",
		        "Anti-air towers and missiles are the answer to helicopters and planes.",
		        "Frost and EMP towers slow enemies down so your guns get more shots.",
		        "Radar links nearby towers and extends their reach.",
		        "Drag a stopwatch ability onto the map to call the laser or a bomber." };
		// Ten names, one per level, matching the ten-entry level tables in LevelData.
		Lan.cityNames = new String[] { "Harbor Town", "Pine Valley", "Red Canyon", "Iron Bridge", "Frost Ridge",
		        "Old Mill", "Dust Plains", "Lake Shore", "Steel City", "Last Bastion" };
		Lan.mode = new String[] { "Normal", "Endless", "Single Life" };
		// Indexed by difficulty 0 to 2, in the same order as the LevelData tables.
		Lan.dd = new String[] { "Casual", "Normal", "Hard" };
		Lan.loadingMode = "Mode: ";
		Lan.loadingDiff = "Difficulty: ";
		// Indices 1 and 6 are the two states of the sound toggle, so both must stay at those
		// positions.
		Lan.gameMenu = new String[] { "Restart", "Sound: On", "Save", "Tutorial", "Exit", "Resume", "Sound: Off" };
		// The first four entries are the tutorial steps and the last six label screen areas;
		// adding a step shifts every label index.
		Lan.tut = new String[] { "Enemies march from the entrances to your base.",
		        "Drag a tower from the bar onto a free tile.", "Tap a tower to upgrade, sell or overload it.",
		        "Specials are ready when their stopwatch is full.", "Towers", "Lives and money", "Specials",
		        "Speed", "Next wave", "Menu" };
		// One inner array per hint, always three lines.
		Lan.tutStr = new String[][] { { "Build towers along", "the enemies' way", "to stop them." } };
		Lan.skipTut = "Skip";
		// Each '#' splits a name into its two display lines; the 27 names come in nine groups of
		// three tiers.
		Lan.achieveName = new String[] { "Frugal#1", "Frugal#2", "Frugal#3", "Treasurer#1", "Treasurer#2",
		        "Treasurer#3", "Star#1", "Star#2", "Star#3", "Explorer#1", "Explorer#2", "Explorer#3", "Gunner#1",
		        "Gunner#2", "Gunner#3", "Last Stand#1", "Last Stand#2", "Last Stand#3", "Slayer#1", "Slayer#2",
		        "Slayer#3", "Veteran#1", "Veteran#2", "Veteran#3", "Survivor#1", "Survivor#2", "Survivor#3" };
		// Holds the same 27 entries as achieveName, in the same order, so index i describes medal
		// i.
		Lan.achieveDescript = new String[] { "Win a level with 15 towers or fewer.",
		        "Win a level with 10 towers or fewer.", "Win a level with 5 towers or fewer.",
		        "Hold 1000 money in one game.", "Hold 5000 money in one game.", "Hold 10000 money in one game.",
		        "Earn a star on every level.", "Earn 3 stars on every level.", "Earn 5 stars on every level.",
		        "Open 30 levels.", "Open 60 levels.", "Open 90 levels.", "Win a level with machine guns only.",
		        "Win 5 levels with machine guns only.", "Win 10 levels with machine guns only.",
		        "Win a level with 1 life left.", "Win 5 levels with 1 life left.", "Win 10 levels with 1 life left.",
		        "Kill 1000 enemies.", "Kill 10000 enemies.", "Kill 100000 enemies.", "Reach a higher rank.",
		        "Reach a higher rank.", "Reach a higher rank.", "Reach wave 200.", "Reach wave 400.",
		        "Reach wave 600." };
		// The ## placeholder must stay intact, since the points are substituted there.
		Lan.rewardPts = "Reward: ## points";
		Lan.medal = "Medal";
		Lan.confirm = "OK";
		Lan.cancel = "Cancel";
		Lan.type = "Type";
		Lan.damage = "Damage";
		Lan.effect = "Effect";
		Lan.speed = "Speed";
		Lan.range = "Range";
		Lan.dot = "Continuous";
		Lan.life = "Lives: ";
		Lan.score = "Score: ";
		Lan.hp = "HP:";
		Lan.sum = "x";
		Lan.fly = "AIR";
		Lan.limit = "EMP limit reached";
		Lan.win = "Victory";
		Lan.lose = "Defeat";
		Lan.exp = "EXP";
		Lan.finishGameSplitLine = "--------------------------------";
		Lan.destroy = "Destroyed";
		Lan.build = "Towers built";
		Lan.waves = "Waves";
		Lan.defeat = "Kills";
		Lan.scores = "Score";
		Lan.points = "Points";
		Lan.casual = "(Casual)";
		Lan.stars = "Stars";
		Lan.newStar = " new";
	
		// Fourteen buttons in the order Lan.coverMenu lists; entries 6 and 7 are the two sound
		// toggle states.
		Lan.coverMenu = new String[] { "Play", "Continue", "Shop", "Buy Points", "Medals", "Scores", "Sound: On", "Sound: Off",
		        "Share", "Back", "Start", "Buy", "Free Points", "Submit" };
		Lan.selectLevel = "Select Level";
		Lan.towerBar = "Tower bar";
		Lan.rank = "Rank: ";
		Lan.locked = "Locked";
		Lan.maxLevel = "MAX";
		Lan.lv = "Lv ";
		Lan.price = "Price: ";
		Lan.notEnoughPoints = "Not enough points for this upgrade.";
		// Thirty items indexed by the MWDefenseCover item constants; shopItemDescript below has
		// one line per item in the same order.
		Lan.shopItemName = new String[] { "Score Bonus", "Money Bonus", "Extra Lives", "Start Money", "Tower Armor",
		        "Auto Repair", "Gatling Power", "Gatling Range", "Frost Effect", "Frost Range", "Missile Power",
		        "Missile Range", "Flame Power", "Flame Reach", "Radar Links", "Radar Range", "Cannon Power", "Cannon Range",
		        "AntiAir Power", "AntiAir Range", "Tesla Power", "Tesla Range", "EMP Range", "EMP Limit", "Laser Charge",
		        "Laser Power", "EMP Bomber Charge", "EMP Bomber Power", "Bomber Charge", "Bomber Power" };
		Lan.shopItemDescript = new String[] { "More score from every game.", "More money from every kill.",
		        "Start every level with more lives.", "Start every level with more money.",
		        "More hit points for every tower.", "Towers repair themselves over time.",
		        "More damage for Gatling towers.", "Longer range for Gatling towers.", "Frost towers slow enemies more.",
		        "Longer range for Frost towers.", "More damage for Missile towers.", "Longer range for Missile towers.",
		        "More damage for Flame towers.", "Flames reach further.", "A radar boosts more towers.",
		        "Longer range for Radar towers.", "More damage for Cannon towers.", "Longer range for Cannon towers.",
		        "More damage for AntiAir towers.", "Longer range for AntiAir towers.", "More damage for Tesla towers.",
		        "Longer range for Tesla towers.", "Longer range for EMP towers.", "Build more EMP towers on a map.",
		        "Unlocks the space laser; it is ready sooner.", "Unlocks the space laser; it burns harder.",
		        "Unlocks the EMP bomber; it is ready sooner.", "Unlocks the EMP bomber; its stun lasts longer.",
		        "Unlocks the bomber; it is ready sooner.", "Unlocks the bomber; its bombs hit harder." };
		// Eight ranks, indexed like MWDefenseCover.rankScore, lowest first.
		Lan.rankName = new String[] { "Recruit", "Private", "Corporal", "Sergeant", "Lieutenant", "Captain", "Major",
		        "General" };
		// Column headers of the score table, left to right.
		Lan.scoreHead = new String[] { "Name", "Score", "City", "Wave", "Difficulty" };
	}
}
