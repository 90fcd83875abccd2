package com.brivavan.sogmw.lan;

/**
 * English texts.
 */
public class EN {
	public static void init() {
		Lan.TYPE = 0;
		Lan.tip = new String[] {
		        "Towers block the way: ground units walk around them, but the road to the base must stay open.",
		        "Upgrade a tower to raise its damage and range; selling returns half of what it cost.",
		        "Anti-air towers and missiles are the answer to helicopters and planes.",
		        "Frost and EMP towers slow enemies down so your guns get more shots.",
		        "Radar links nearby towers and extends their reach.",
		        "Drag a stopwatch ability onto the map to call the laser or a bomber." };
		Lan.citiNames = new String[] { "Harbor Town", "Pine Valley", "Red Canyon", "Iron Bridge", "Frost Ridge",
		        "Old Mill", "Dust Plains", "Lake Shore", "Steel City", "Last Bastion" };
		Lan.mode = new String[] { "Normal", "Endless", "Single Life" };
		Lan.dd = new String[] { "Casual", "Normal", "Hard" };
		Lan.loadingMode = "Mode: ";
		Lan.loadingDiff = "Difficulty: ";
		Lan.gameMenu = new String[] { "Restart", "Sound: On", "Save", "Tutorial", "Exit", "Resume", "Sound: Off" };
		Lan.tut = new String[] { "Enemies march from the entrances to your base.",
		        "Drag a tower from the bar onto a free tile.", "Tap a tower to upgrade, sell or overload it.",
		        "Specials are ready when their stopwatch is full.", "Towers", "Lives and money", "Specials",
		        "Speed", "Next wave", "Menu" };
		Lan.tutStr = new String[][] { { "Build towers along", "the enemies' way", "to stop them." } };
		Lan.skipTut = "Skip";
		Lan.achieveName = new String[] { "Frugal#1", "Frugal#2", "Frugal#3", "Treasurer#1", "Treasurer#2",
		        "Treasurer#3", "Star#1", "Star#2", "Star#3", "Explorer#1", "Explorer#2", "Explorer#3", "Gunner#1",
		        "Gunner#2", "Gunner#3", "Last Stand#1", "Last Stand#2", "Last Stand#3", "Slayer#1", "Slayer#2",
		        "Slayer#3", "Veteran#1", "Veteran#2", "Veteran#3", "Survivor#1", "Survivor#2", "Survivor#3" };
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
	}
}
