package com.brivavan.sogmw;
import com.brivavan.engine.Global;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.def.LevelData;
import com.brivavan.sogmw.def.LevelWaveBean;
import com.brivavan.sogmw.def.Paths;
import com.brivavan.sogmw.def.TurretDef;
import com.brivavan.sogmw.enemy.ArrowGo;
import com.brivavan.sogmw.lan.Lan;
import com.brivavan.sogmw.tower.BaseTurret;
import com.brivavan.sogmw.tower.FrostTurret;
import java.util.Vector;

public class MWDefenseMapManager extends MapManager {
	public int state = 0;

	public int level;

	private BaseTurret[] towers;

	private int[] towerIds = { 0, 1, 2, 3, 4, 5 };

	private CollisionArea[] controlArea;
	private CollisionArea[] towerDescriptArea;

	private int showSelectedTowerStep;
	private boolean showSelectedTowerInfo;
	private int prepareStep;
	private int prepareState;

	public Vector<LevelWaveBean> nextEnemiesId;

	private Vector<ArrowGo> lastAddArrowGo = new Vector<ArrowGo>();
	private boolean cancelBomber;
	private Playerr tower;

	private int[] showSelectedTowerOffset = new int[] { 50, 100, 150, 200, 200,
			210, 220, 230, 240, 230, 220 };

	private Rectangle cancelBomberArea = new Rectangle(0.0f, 360.0f, 180.0f, 120.0f);

	/**
	 * Removes the markers left by the previous call unless already cleared, then adds one ArrowGo
	 * per upcoming wave entry at that entry's spawn tile.
	 */
	public void prepare(Vector<LevelWaveBean> enemiesID) {
		for (int i = 0; i < lastAddArrowGo.size(); i++) {
			if (!lastAddArrowGo.get(i).cleared) {
				map.roleList.remove(lastAddArrowGo.get(i));
			}
		}
		lastAddArrowGo.clear();
		// Keeps a reference to the caller's vector, not a copy.
		nextEnemiesId = enemiesID;

		prepareStep = 0;
		prepareState = 1;
		for (int i = 0; i < enemiesID.size(); i++) {
			LevelWaveBean levelWaveBean = enemiesID.get(i);
			ArrowGo destoryGo = new ArrowGo(entity, map);
			map.addRole(destoryGo);
			// Centre of the tile: column * tileWH + tileWH / 2, so column 3 with tileWH 32 gives
			// 112.
			destoryGo.setLocation(
					com.brivavan.sogmw.def.Level.datas[level].bornX[levelWaveBean.entrance]
							* PMap.tileWH + PMap.tileWH / 2,
					com.brivavan.sogmw.def.Level.datas[level].bornY[levelWaveBean.entrance]
							* PMap.tileWH + PMap.tileWH / 2);
			// Levels flagged firmPath follow a fixed path; the others walk to the entrance's
			// target tile.
			if (LevelData.firmPath[level]) {
				destoryGo.setPath(Paths.getPaths(level, levelWaveBean.entrance));
			} else {
				destoryGo.walkTo(
						com.brivavan.sogmw.def.Level.datas[level].targetX[levelWaveBean.entrance]
								* PMap.tileWH + PMap.tileWH / 2,
						com.brivavan.sogmw.def.Level.datas[level].targetY[levelWaveBean.entrance]
								* PMap.tileWH + PMap.tileWH / 2);
			}
			// Tracked so that the next prepare can take these markers off the map.
			lastAddArrowGo.add(destoryGo);
		}
	}

	private int selectedTowerIndex = -1;

	private void drawNormalHUD(Graphics g) {
		// Selections 97 to 99 are not towers; they show the cancel zone in the lower left.
		if (selectedTowerIndex == 99 || selectedTowerIndex == 98
				|| selectedTowerIndex == 97) {
			g.setColor(1.0f, 1.0f, 1.0f, 0.3f);
			g.fillPolygon(new float[] { 0, 0, 180, 180, 160 }, new float[] {
					360, 480, 480, 360 + 20, 360 });
			g.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			MWDefenseGame.drawString(g, Lan.cancel, cancelBomberArea.centerX(),
					cancelBomberArea.centerY(), 3, 0, cancelBomber ? 0xFF0000
							: 0xFFFFFF, Global.fontFree.setTrueTypeSize(24));
		}

		if (selectedTowerIndex == 97) {
			tower.getFrame(44).paintFrame(g);
		}

		drawControls(g);
		if (state != 8) {
			drawReport(g);
		}

		if (showSelectedTowerInfo) {
			// panel still sliding in
			if (showSelectedTowerStep < showSelectedTowerOffset.length - 1) {
				// Pre-increment: the step reaches at most length - 1 (index 10). Details are drawn
				// only once the slide has finished.
				int offset = showSelectedTowerOffset[++showSelectedTowerStep];
				tower.getFrame(37).paintFrame(g,
						controlArea[6].right() - offset,
						controlArea[6].centerY());
				return;
			}
			// No tower is selected here, so towerIds and towers must not be indexed.
			if (selectedTowerIndex == -1 || selectedTowerIndex >= 97) {
				return;
			}
		} else {
			// panel sliding out
			if (showSelectedTowerStep > 0) {
				showSelectedTowerStep--;
				int offset = showSelectedTowerOffset[showSelectedTowerStep];
				tower.getFrame(37).paintFrame(g,
						controlArea[6].right() - offset,
						controlArea[6].centerY());
			}
			return;
		}

		int offset = showSelectedTowerOffset[showSelectedTowerStep];
		tower.getFrame(37).paintFrame(g, controlArea[6].right() - offset,
				controlArea[6].centerY());

		/* print tower information */
		TurretDef.TowerBean b = TurretDef.datas[towerIds[selectedTowerIndex]];
		// The name must contain "(" and ")". Text before "(" is the name and text inside is the
		// kind. Without "(", indexOf gives -1 and substring throws.
		String name = b.name.substring(0, b.name.indexOf("("));
		String kind = b.name.substring(b.name.indexOf("(") + 1,
				b.name.indexOf(")"));
		// Animations with fewer than 16 frames have no frame 15, so frame 0 is used.
		if (towers[selectedTowerIndex].anim.getFrameSum() < 16) {
			towers[selectedTowerIndex].anim.getFrame(0)
					.paintFrame(
							g,
							towerDescriptArea[0].centerX(),
							towerDescriptArea[0].centerY());
		} else {
			towers[selectedTowerIndex].anim.getFrame(15).paintFrame(
					g,
					towerDescriptArea[0].centerX(),
					towerDescriptArea[0].centerY());
		}

		// Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, as in J2ME Graphics.
		MWDefenseGame.drawString(g, name, towerDescriptArea[1].x,
				towerDescriptArea[1].y, 20,
				0, 0xFFFFFF, Global.fontFree.setTrueTypeSize(10));

		MWDefenseGame.drawString(g, Lan.type, towerDescriptArea[2].x,
				towerDescriptArea[2].y, 20,
				0, 0xFFFFFF, Global.fontFree.setTrueTypeSize(10));

		/* Damage */
		MWDefenseGame
				.drawString(
						g,
						selectedTowerIndex == 1 ? Lan.effect : Lan.damage,
						towerDescriptArea[2].x,
						towerDescriptArea[2].y + 30,
						20,
						0,
						0xFFFFFF,
						Global.fontFree
								.setTrueTypeSize(10));

		MWDefenseGame
				.drawString(
						g,
						Lan.speed,
						towerDescriptArea[2].x,
						towerDescriptArea[2].y + 60,
						20,
						0,
						0xFFFFFF,
						Global.fontFree
								.setTrueTypeSize(10));
		
		MWDefenseGame
		.drawString(
				g,
				Lan.range,
				towerDescriptArea[2].x,
				towerDescriptArea[2].y + 90,
				20,
				0,
				0xFFFFFF,
				Global.fontFree
						.setTrueTypeSize(10));
		
		float rightX = towerDescriptArea[2].right();
		MWDefenseGame
		.drawString(
				g,
				kind,
				rightX,
				towerDescriptArea[2].y + 15,
				24,
				0,
				0x009900,
				Global.fontFree
						.setTrueTypeSize(10));

		// Id 1 must be a FrostTurret, or the cast fails. The fraction is shown as a percent, so
		// 0.3 shows as 30%.
		if(towerIds[selectedTowerIndex]==1){
			int minatt = (int) (towers[selectedTowerIndex].towerBean.slowEff[0] * 100);
			
			// Slow effect
			Global.fontFree.setTrueTypeSize(10);
			String s = "+ "
					+ (int) (100 * (((FrostTurret)towers[selectedTowerIndex])
							.getSlowEff(0) - towers[selectedTowerIndex].towerBean.slowEff[0])) + "%";
			// Size is set before measuring so the width matches the drawn text. The base value
			// ends where the bonus text begins.
			float addW = Global.fontFree.stringWidth(s);

			MWDefenseGame.drawString(g, minatt + "%",
					rightX - addW, towerDescriptArea[2].y + 45,
					24, 0, 0x009900,
					Global.fontFree.setTrueTypeSize(10));

			MWDefenseGame.drawString(g, s, rightX - addW,
					towerDescriptArea[2].y + 45, 20,
					0, 0xffff00, Global.fontFree.setTrueTypeSize(10));
		}else{
			int minatt = towers[selectedTowerIndex].towerBean.minatt[0];
			int maxatt = towers[selectedTowerIndex].towerBean.maxatt[0];
			// Damage
			Global.fontFree.setTrueTypeSize(10);
			String s = "+ "
					+ (towers[selectedTowerIndex].getMaxAtt(0) - towers[selectedTowerIndex].towerBean.maxatt[0]);
			float addW = Global.fontFree.stringWidth(s);

			MWDefenseGame.drawString(g, minatt + " - " + maxatt,
					rightX - addW, towerDescriptArea[2].y + 45,
					24, 0, 0x009900,
					Global.fontFree.setTrueTypeSize(10));

			MWDefenseGame.drawString(g, s, rightX - addW,
					towerDescriptArea[2].y + 45, 20,
					0, 0xffff00, Global.fontFree.setTrueTypeSize(10));
		}
		
		// Shooting delay in seconds
		String tds = b.delay[0]==0?Lan.dot:Tool.scaleNum(2, b.delay[0]/30.0f)+"s";
		
		MWDefenseGame.drawString(g, tds,rightX,
				towerDescriptArea[2].y + 75, 24,
				0, 0x009900, Global.fontFree.setTrueTypeSize(10));
		
		// Range
		int minsight = towers[selectedTowerIndex].towerBean.minsight[0];
		int maxsight = towers[selectedTowerIndex].towerBean.maxsight[0];
		Global.fontFree.setTrueTypeSize(10);
		String s = "+ "
				+ (towers[selectedTowerIndex].getMaxSight(0) - towers[selectedTowerIndex].towerBean.maxsight[0]);
		float addW = Global.fontFree.stringWidth(s);

		MWDefenseGame.drawString(g, minsight + " - " + maxsight,
				rightX - addW, towerDescriptArea[2].y + 105,
				24, 0, 0x009900,
				Global.fontFree.setTrueTypeSize(10));

		MWDefenseGame.drawString(g, s, rightX - addW,
				towerDescriptArea[2].y + 105, 20,
				0, 0xffff00, Global.fontFree.setTrueTypeSize(10));
	}
}
