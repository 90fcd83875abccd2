/*
 * Runs one session of the defense map: it loads sprites one group per call, resets the level from
 * the player's shop upgrades, steps the game, and draws the world, the HUD, the menus, the medal
 * pop-ups and the end-of-game report. The integer state chooses which logic, paint and touch
 * branches run. Map touches place towers or call bombers and open the upgrade ring around a
 * turret; HUD touches drive the build bar, the stopwatches, the controls and the menus. Static
 * vectors hold live bullets, animations, overhead objects, pickables and particles, so other
 * classes add to them through the static add methods while this class steps, draws and empties
 * them. save and load write and read the session fields in one fixed order.
 */
package com.brivavan.sogmw;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Frame;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.event.Event;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBasePhone;
import com.brivavan.engine.util.AniFont;
import com.brivavan.engine.util.Callback;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.sogmw.bullet.Animation;
import com.brivavan.sogmw.bullet.AntiAirBullet;
import com.brivavan.sogmw.bullet.BaseBullet;
import com.brivavan.sogmw.bullet.Bomb;
import com.brivavan.sogmw.bullet.Bomber;
import com.brivavan.sogmw.bullet.BulletLine;
import com.brivavan.sogmw.bullet.CannonBullet;
import com.brivavan.sogmw.bullet.EMPBomb;
import com.brivavan.sogmw.bullet.EMPBomber;
import com.brivavan.sogmw.bullet.HelicopterMissile;
import com.brivavan.sogmw.bullet.Missile4Air;
import com.brivavan.sogmw.bullet.Missile;
import com.brivavan.sogmw.bullet.Pickable;
import com.brivavan.sogmw.bullet.PickableHUD;
import com.brivavan.sogmw.bullet.SpaceLaser;
import com.brivavan.sogmw.bullet.TeslaArc;
import com.brivavan.sogmw.bullet.V3Missile;
import com.brivavan.sogmw.def.Enemys;
import com.brivavan.sogmw.def.LevelData;
import com.brivavan.sogmw.def.LevelWaveBean;
import com.brivavan.sogmw.def.Paths;
import com.brivavan.sogmw.def.TurretDef;
import com.brivavan.sogmw.enemy.ArrowGo;
import com.brivavan.sogmw.enemy.BaseEnemy;
import com.brivavan.sogmw.lan.Lan;
import com.brivavan.sogmw.tower.AntiAirTurret;
import com.brivavan.sogmw.tower.BaseTurret;
import com.brivavan.sogmw.tower.CannonTurret;
import com.brivavan.sogmw.tower.EMPTurret;
import com.brivavan.sogmw.tower.FlameTurret;
import com.brivavan.sogmw.tower.FrostTurret;
import com.brivavan.sogmw.tower.GatlingTurret;
import com.brivavan.sogmw.tower.MissileTurret;
import com.brivavan.sogmw.tower.RadarTurret;
import com.brivavan.sogmw.tower.TeslaTurret;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * 地图管理类
 *
 * Defense map manager: handles map setup, resource loading, resetting and
 * clearing of the game state.
 * Draws the in-game control bar, tower build panel, stopwatches and next-wave preview for the
 * defense map.
 */
public class MWDefenseMapManager extends MapManager {
    /**
     * Rotation for each snow or steam particle, passed when it is painted. initSnow fills it with
     * random degrees; initsteam allocates it and leaves every entry at zero.
     */
    int[] angle;
    public Playerr aim;
    /**
     * The enemy last picked by a tap near it on the map. The field is typed BaseTurret yet takes a
     * BaseEnemy in pointerPressed, so BaseEnemy must extend BaseTurret. That is also why save
     * tells the two apart with an extra instanceof test.
     */
    public BaseTurret aimedEnemy;
    private Playerr[] enemies;
    /**
     * Entries of the wave announced by prepare. drawReport reads them to draw the sliding preview
     * of enemy icons, hit points and counts.
     */
    public Vector<LevelWaveBean> nextEnemiesId;
    /**
     * Horizontal direction of each snow or steam particle: true moves it left by its speed, false
     * moves it right.
     */
    boolean[] left;
    public Playerr arrow;
    public Playerr arrowGo;
    private CollisionArea[] towerInfoArea;
    private CollisionArea[] towerDescriptArea;
    private CollisionArea[] menuArea;
    private CollisionArea[] controlHideArea;
    private CollisionArea[] stopWatchArea;
    public Playerr smoke;
    public Playerr flame;
    public Playerr ebullet;
    public Playerr ecannon;
    public Playerr eemp;
    public Playerr bullet;
    public SpaceLaser laser;
    public Playerr antiAirFlame;
    public Playerr ev3;
    public Playerr evehicle;
    /**
     * Live bullets, shared by every class that fires. stepBullets runs their logic, then clears
     * and drops the dead ones; drawBullets paints them under the planes.
     */
    public static Vector<BaseBullet> bullets = new Vector<>();
    public static Vector<BaseBullet> animation = new Vector<>();
    public static Vector<CatParticleSystem> particles = new Vector<>();
    //在天空中飞行的子弹
    public static Vector<BaseBullet> overSky = new Vector<>();
    /**
     * Collectable items on the map. Both stepPick and stepBullets remove picked ones and step the
     * rest.
     */
    public static Vector<Pickable> pickable = new Vector<>();
    /**
     * HUD-space items, dropped by stepPick and stepBullets once their dead flag is set.
     */
    public static Vector<PickableHUD> pickableHUD = new Vector<>();
    /**
     * Set by the constructor, so static code and other classes reach the running manager without a
     * reference.
     */
    public static MWDefenseMapManager instance;
    private Playerr tutorial;
    private CollisionArea[] tutorialArea;
    public Playerr hpAni;
    public Toturial tut;
    private Playerr menu;
    private Playerr icon;
    private Playerr num;
    private Playerr tower;
    private Playerr medalInfo;
    private Playerr finish;
    public Playerr bomber;
    private CollisionArea[] controlArea;
    private CollisionArea[] controlMoneyArea;
    public MWDefenseGame game;
    private CollisionArea[] towerArea;
    private CollisionArea[] finishArea;
    private BaseTurret[] towers;
    private CollisionArea[] iconArea;
    private CollisionArea[] medalArea;
    /**
     * Frame countdown for the EMP limit warning. A press on a full EMP slot sets it to 32, and
     * drawControls decrements it while blinking the text, which alternates colour every four
     * frames.
     */
    private int splushExceed;
    private AniFont numFont;
    private boolean loadFinish;
    /**
     * Kept as a float because addMoney multiplies gains by moneyRate. drawControls shows it
     * clamped at zero.
     */
    public float money;
    public EnemyHandler handler;
    // 造炮数量
    public int buildTowers;
    /**
     * One counter per tower type, T_GATLING (0) through T_EMP (8).
     */
    // 每座塔建了多少座
    public int[] towerBuildSum = new int[Statics.TOWER_SUM];
    /**
     * 金钱补给
     */
    public int addMoney;
    /**
     * Frames a pending addMoney bonus stays on screen beside the money. When drawControls counts
     * it down to zero it credits the bonus through addMoney(float), so moneyRate applies.
     */
    public int addMoneyLmt;
    /**
     * Lives left. subLife ends the game once this reaches zero or less. The finish report turns it
     * into stars through LevelData.starLife.
     */
    public int life;
    public int startLife;
    public int level;
    public long score;
    private boolean finishGamePressed;
    private Playerr imgRain;
    private Playerr imgSnow;
    private Playerr imgSteam;
    private Playerr imgFog;
    private int randomWind;
    /**
     * Tile under the finger while a tower or bomber is being dragged. pointerPressed sets both to
     * -10, and pointerReleased places towers at the last value left by a drag, not at the release
     * point.
     */
    private int tileX;
    private int tileY;
    public boolean finished;
    public boolean win;
    private boolean cancelTower;
    /**
     * True while the finger is over cancelBomberArea during a bomber, EMP or laser drag. The
     * release then skips the attack and its stopwatch is not reset.
     */
    private boolean cancelBomber;
    private int direct;
    /**
     * Saved and loaded with the session; nothing else in this class reads it.
     */
    public boolean attackable = true;
    /**
     * Kill count per enemy type, indexed by the type passed to addScore and sized to Enemys.datas
     * by setLevel. The finish report lists it row by row and sums it.
     */
    private int[] kills;
    /**
     * Enemy ids offered on the six build-bar slots, indexing TurretDef.datas; -1 marks an empty
     * slot, which every loop over the bar skips. setLevel and loadTowerIds replace it.
     */
    private int[] towerIds = { 0, 1, 2, 3, 4, 5 };
    public int mode;
    /**
     * Shared fade-in alpha for stopwatches that are ready. It rises by 0.05 per drawn frame until
     * it is at least 0.95 and is never lowered here.
     */
    private float planeAlpha;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ENDLESS = 1;
    public static final int MODE_SINGLELIFE = 2;
    /**
     * Current spread of the upgrade ring, from 0 (closed) to 60. drawUpgradeHUD eases it towards
     * the target each frame and scales the button offsets by it.
     */
    private float upgradeShowOffset;
    private boolean upgradeOnShow;
    int[] dotx;
    int[] doty;
    int[] doty2;
    int ranLen;
    int slope;
    public int diff;
    int[] size;
    int[] dotStep;
    int min;
    int sum;
    int cycle;
    /**
     * Ticks counted since each ability was last used: index 0 is the space laser, 1 the EMP
     * bomber, 2 the bomber. stepNormal counts each one up to its stopWatchCount; equality means
     * the ability is ready.
     */
    public int[] gameCount = new int[3];
    /**
     * Rank progress as a percentage when the level began. drawFinishGameHUD subtracts it from the
     * current progress to show the experience gained.
     */
    private long startPercent = 0L;
    private int startRank = 0;
    private int[] fogx;
    private int[] fogy;
    private int[] fogSpeed;
    /** 迷雾类型 **/
    private int[] fogType;
    private static final int UPGRADEMENU_SIZE = 60;
    private static final int UPGRADEMENU_TOUCH_SIZE = 100;
    /**
     * Static, so it counts lost games across sessions; showPassiveInterstitialAfterGame resets it
     * after each second loss.
     */
    private static int passiveAdLossCount;
    public int weatherType;
    private float finishStep;
    /**
     * Vertical scroll of the finish report list, kept between 0 and finishOffyMax by
     * HUDPointerDragged.
     */
    private int finishOffy;
    private int finishOffyMax;
    /**
     * State before the last change; setState records it only when the state actually changes.
     * drawMedalHUD uses it to go back to FINISH when a medal was earned at the end of the game.
     */
    private int lastState;
    public static final int NORMAL = 0;
    public static final int RAIN = 1;
    public static final int SNOW = 2;
    public static final int FOG = 3;
    public static final int STEAM = 4;
    int[] snowx;
    int[] snowy;
    int[] speed;
    int[] speedy;
    int[] steamx;
    int[] steamy;
    /**
     * Weather strength set by setEffect. It multiplies the particle counts: 10 rain drops, 64
     * snowflakes or steam puffs, 4 fog banks per level.
     */
    public int wLevel;
    public int wWind;
    /**
     * The EMP bomber reads index 1 and the bomber reads index 2. Index 0 is not read here.
     */
    //bomber 伤害
    private int[] bomberPower = { 1000, 180, 10000 };
    public BaseTurret selectedTurret;
    private int medalShowStep = 0;
    /**
     * Medal sprite scale for each frame of the stay phase, shrinking from 5x to 1x over nine
     * frames; medalShowStep stops at the last entry.
     */
    private float[] medalScales = { 5.0f, 4.5f, 4.0f, 3.5f, 3.0f, 2.5f, 2.0f, 1.5f, 1.0f };
    public int newStar;
    private boolean upgradePressed;
    // 是否有升级过炮台
    private boolean isUpgrade;
    private boolean menuIn;
    public boolean menuHide;
    /**
     * Index into menuOffset for the pause menu slide. It runs from 0 up to the last entry while
     * the menu opens and back down while it closes.
     */
    private int menuOffsetIndex;
    private int selectedMenu = -1;
    private int selectedUpgradeMenu;
    private boolean menuSelected;
    /**
     * Offsets for the pop-in slide, shared by the pause menu, the medal panel and the finish
     * panel. The 23 entries rise from -600 to 0, overshoot to 50 and settle at 0, so a panel lands
     * with a small bounce.
     */
    private int[] menuOffset = { -600, -550, -500, -450, -400, -350, -300, -250, -200, -150, -100, -50, 0, 10, 20,
            30, 40, 50, 40, 30, 20, 10, 0 };
    private Playerr medalAni;
    /**
     * MEDAL_IN slides the panel in sideways, MEDAL_STAY holds it and animates the medal, and
     * MEDAL_OUT slides it away vertically by walking the index back to 0.
     */
    private int medalState;
    private int medalId;
    private int medalOffsetIndex;
    private boolean medalBtnPressed;
    private static final int MEDAL_OUT = 0;
    private static final int MEDAL_STAY = 1;
    private static final int MEDAL_IN = 2;
    /**
     * Phase of the next-wave preview: 0 hidden, 1 sliding in, 2 staying, 3 sliding out. prepare
     * starts it at 1 and stepPrepareInfo advances it.
     */
    private int prepareState;
    /**
     * 预见敌人出现时间定时
     */
    private int prepareLimit = 10;
    /**
     * Ticks the wave preview stays fully shown. prepareLimit counts the ticks of each slide, and
     * prepareStepPixel gives the pixels per tick: 10 x 25 puts the panel at x = 250.
     */
    private int prepareStayLimit = 80;
    private int prepareStepPixel = 25;
    private int prepareStep;
    private static final int IN = 3;
    private static final int OUT = 1;
    private static final int STAY = 2;
    /**
     * Zoom button held: 0 none, zoomin (2) or zoomout (1). It is set on HUD press and cleared on
     * HUD release; drawControls changes the pinch zoom by 0.01 per frame while it is held.
     */
    private int zoom;
    private static final int zoomin = 2;
    private static final int zoomout = 1;
    private static final int DISP = 0;
    /**
     * Pseudo slot indexes for selectedTowerIndex, so abilities share the tower placement path.
     * HUDPointerPressed picks LASER + stopwatch index, giving 97 for the laser, 98 for EMP and 99
     * for the bomber, which matches the gameCount order.
     */
    private static final int BOMBER = 99;
    private static final int EMP = 98;
    private static final int LASER = 97;
    /**
     * Path markers spawned by the last prepare call; the next call removes those not yet cleared
     * before adding new ones.
     */
    private Vector<ArrowGo> lastAddArrowGo = new Vector<>();
    // 是否有卖过炮台
    private boolean isSell;
    private boolean showSelectedTowerInfo;
    private int showSelectedTowerStep;
    /**
     * Horizontal slide of the tower info panel, read by showSelectedTowerStep; the last entries
     * settle back from 240 to 220 after an overshoot.
     */
    private int[] showSelectedTowerOffset = { 50, 100, 150, 200, 200,
            210, 220, 230, 240, 230, 220 };
    public boolean showControls = true;
    /**
     * Slide offsets for the control bar, seven steps indexed by showControlsStep. The first table
     * moves the side controls in steps of 15 px; the second moves the frame-1 panel in steps of
     * about 86 px.
     */
    private int[] showControlsOffset = { 0, 15, 30, 45, 60, 75, 90 };
    private int[] showControlsOffset2 = { 0, 86, 173, 260, 346, 432, 519 };
    private int showControlsStep = 0;
    private boolean isPaused;
    /**
     * Bottom-left touch zone for cancelling a bomber, EMP or laser drag. drawNormalHUD shades the
     * same 180 x 120 area, from y 360 down to 480.
     */
    private Rectangle cancelBomberArea = new Rectangle(0.0f, 360.0f, 180.0f, 120.0f);
    /**
     * Number of EMP turrets now on the map, counted again on each draw and press. The EMP slot
     * refuses new builds once it reaches empSum.
     */
    private int buildEmpSum = 0;
    private boolean isSpeedUp;
    private int speedUpLv = 0;
    /**
     * Speed-up multipliers, indexed by speedUpLv.
     */
    // 加速功能
    // 两个加速的等级对应的数值
    private int[] speedUpRate = { 2, 4 };
    /**
     * Slot being placed: -1 none, 0 to 5 a build-bar slot (an index into towerIds and towers), or
     * one of LASER, EMP, BOMBER.
     */
    private int selectedTowerIndex = -1;
    /**
     * Starting values that gameCount is reset to at the start of every game.
     */
    // 能力时间[激光 emp 核弹]
    public int[] stopWatchCount = { 6000, 6000, 6000 };
    private MWDefenseCover cover;
    private int gameFinishStep = 0;
    /**
     * Row height in pixels of the scrolling finish report; setLevel also uses it to size the
     * scroll limit.
     */
    private int itemHeight = 50;
    private boolean shared = false;
    // 0: placing towers / picking targets, 6: tower menu (upgrade, sell, overload) shown
    public int state = 0;
    /**
     * Horizontal distance between the control hide and show zones, measured once in loadResource.
     */
    public int hideLimit;
    /**
     * HUD point of the last press. HUDPointerReleased treats a release more than one tile away
     * from it as a drag and skips every button action.
     */
    private float HUDPressX;
    private float HUDPressY;
    /**
     * Camera position when the map was pressed; pointerReleased compares it to tell a tap from a
     * pan.
     */
    private float camX;
    private float camY;
    private float lastDragY;
    /**
     * Set by HUDPointerReleased when a control button was hit and cleared at the start of its next
     * call. While it is set, pointerReleased returns before touching the map.
     */
    private boolean blockMapHandle;
    // 奖励
    private float scoreRate = 1.0f;
    /**
     * Multipliers from the reward shop items, applied by addScore and addMoney. setLevel sets them
     * only when the item was bought, otherwise they keep their current value.
     */
    private float moneyRate = 1.0f;
    // 地图emp能存在的塔上限
    private int empSum = 5;
    /**
     * Page of the tutorial overlay; tutorialMaxStep (5) pages exist. tutorialPressed holds the
     * tutorial button pressed, or -1.
     */
    private int tutorialStep = 0;
    private int tutorialMaxStep = 5;
    private int tutorialPressed = -1;

    /**
     * Keeps the game and its cover screen, whose shop levels, scores and save calls this class
     * uses throughout.
     */
    public MWDefenseMapManager(final MWDefenseGame stg) {
        super(stg);
        this.game = stg;
        this.cover = stg.cover;
        MWDefenseMapManager.instance = this;
    }

    /**
     * Supplies the defense map as this manager's map; the other methods cast map to MWDefenseMap
     * for its drawing helpers.
     */
    @Override
    protected void initMap() {
        this.map = new MWDefenseMap(this);
    }

    /**
     * resetDatas calls handler.firstRequest, and handler is created only in setLevel, so setLevel
     * must run before init. loadFinish is cleared so that input and stepNormal wait until
     * loadResource has finished again.
     */
    @Override
    public void init() {
        super.init();
        this.resetDatas();
        this.startMusic();
        this.loadFinish = false;
    }

    // Loads one group of resources per call until everything is loaded.
    public void loadResource() {
        if (this.loadFinish) {
            return;
        }
        // Every branch loads one group and returns, so each call does a bounded amount of work and
        // the caller can spread loading over frames. The order matters: the collision areas taken
        // here feed the draw and touch code, which is gated on loadFinish.
        if (this.aim == null) {
            (this.aim = new Playerr(Sys.spriteRoot + "Aim")).setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            this.arrow = new Playerr(Sys.spriteRoot + "ArrowGo", true, true);
            return;
        }
        if (this.tower == null) {
            (this.tower = new Playerr(Sys.spriteRoot + "UI_Turret", true, true))
                    .setFilter(Texture.TextureFilter.Linear,
                            Texture.TextureFilter.Linear);
            // Frame 0 of the turret UI carries the layout as numbered collision areas: 0 to 5
            // become the six build slots (one per towerIds entry), 6 to 11 their price labels, 12
            // and 13 the hide and show zones, and 14 to 16 the three stopwatches. Each is shifted
            // by half the screen size.
            this.towerArea = this.tower.getFrame(0).getReformedCollisionAreas(
                    0, 5, Global.halfScrW, Global.halfScrH);
            this.towerInfoArea = this.tower.getFrame(0)
                    .getReformedCollisionAreas(6, 11, Global.halfScrW,
                            Global.halfScrH);
            this.stopWatchArea = this.tower.getFrame(0)
                    .getReformedCollisionAreas(14, 16, Global.halfScrW,
                            Global.halfScrH);
            this.controlHideArea = this.tower.getFrame(0)
                    .getReformedCollisionAreas(12, 13, Global.halfScrW,
                            Global.halfScrH);
            this.hideLimit = (int) (this.controlHideArea[1].x - this.controlHideArea[0].x);
            this.controlArea = this.tower.getFrame(28)
                    .getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            this.towerDescriptArea = this.tower.getFrame(37)
                    .getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            this.controlMoneyArea = this.tower.getFrame(31).getCollisionAreas();
            return;
        }
        if (this.menu == null) {
            (this.menu = new Playerr(Sys.spriteRoot + "UI_Menu")).setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            this.menuArea = this.menu.getFrame(0)
                    .getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            return;
        }
        if (this.icon == null) {
            (this.icon = new Playerr(Sys.spriteRoot + "UI_Icon")).setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            this.iconArea = this.icon.getFrame(0).getCollisionAreas();
            return;
        }
        if (this.num == null) {
            (this.num = new Playerr(Sys.spriteRoot + "UI_Num")).setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Number font for the stopwatches: 12 glyphs of 25 x 40 px. It has no colon, so
            // drawControls writes minutes and seconds as "m-ss".
            this.numFont = new AniFont(this.num, new char[] { '0', '1', '2',
                    '3', '4', '5', '6', '7', '8', '9', '-', ' ' }, 25, 40);
            return;
        }
        if (this.bomber == null) {
            this.bomber = new Playerr(Sys.spriteRoot + "Bomber");
            return;
        }
        if (this.medalInfo == null) {
            (this.medalInfo = new Playerr(Sys.spriteRoot + "UI_MedalInfo",
                    true, true)).setFilter(Texture.TextureFilter.Linear,
                    Texture.TextureFilter.Linear);
            this.medalArea = this.medalInfo.getFrame(0)
                    .getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            return;
        }
        if (this.finish == null) {
            (this.finish = new Playerr(Sys.spriteRoot + "UI_Vic", true, true))
                    .setFilter(Texture.TextureFilter.Linear,
                            Texture.TextureFilter.Linear);
            this.finishArea = this.finish.getFrame(0)
                    .getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            return;
        }
        if (this.tutorial == null) {
            (this.tutorial = new Playerr(Sys.spriteRoot + "UI_Tutorial", true,
                    true))
                    .setFilter(Texture.TextureFilter.Linear,
                            Texture.TextureFilter.Linear);
            this.tutorialArea = this.tutorial.getFrame(5)
                    .getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            return;
        }
        // One preview turret per build slot, created with resource building enabled. They supply
        // the ghost drawn while placing, the info panel and the report icons; empty slots (-1)
        // stay null.
        if (this.towers == null) {
            this.towers = new BaseTurret[this.towerIds.length];
            for (int i = 0; i < this.towerIds.length; ++i) {
                if (this.towerIds[i] != -1) {
                    this.towers[i] = this.getTower(this.towerIds[i], true);
                }
            }
            return;
        }
        if (this.enemies == null) {
            // One animation per enemy type, started on action 3.
            this.enemies = new Playerr[Enemys.datas.length];
            for (int i = 0; i < this.enemies.length; ++i) {
                (this.enemies[i] = new Playerr(Sys.spriteRoot
                        + Enemys.datas[i].anim)).playAction(3, -1);
            }
            return;
        }
        if (this.hpAni == null) {
            this.hpAni = new Playerr(Sys.spriteRoot + "HP");
            return;
        }
        if (this.smoke == null) {
            this.smoke = new Playerr(Sys.spriteRoot + "Smoke");
            return;
        }
        if (this.flame == null) {
            this.flame = new Playerr(Sys.spriteRoot + "Flame");
            return;
        }
        if (this.arrowGo == null) {
            this.arrowGo = new Playerr(Sys.spriteRoot + "ArrowGo", true, true);
            return;
        }
        if (this.bullet == null) {
            this.bullet = new Playerr(Sys.spriteRoot + "Bullet", true, true);
            return;
        }
        if (this.antiAirFlame == null) {
            this.antiAirFlame = new Playerr(Sys.spriteRoot + "AntiAirFlame",
                    true, true);
            return;
        }
        if (this.ebullet == null) {
            this.ebullet = new Playerr(Sys.spriteRoot + "Explo_bullet");
            return;
        }
        if (this.ecannon == null) {
            this.ecannon = new Playerr(Sys.spriteRoot + "Explo_cannon");
            return;
        }
        if (this.eemp == null) {
            this.eemp = new Playerr(Sys.spriteRoot + "Explo_emp", true, true);
            return;
        }
        if (this.ev3 == null) {
            this.ev3 = new Playerr(Sys.spriteRoot + "Explo_v3");
            return;
        }
        if (this.evehicle == null) {
            this.evehicle = new Playerr(Sys.spriteRoot + "Explo_vehicle");
            return;
        }
        if (this.tut == null) {
            // The tutorial helper is the last group, so loading it also marks loading as done.
            this.tut = new Toturial();
            this.loadFinish = true;
            return;
        }
        // Reached only when every group is already loaded.
        this.loadFinish = true;
    }

    /**
     * Puts the view and input back to the start of a level. It asks the enemy handler for its
     * first request, enters the tutorial if it has never been finished, refills every stopwatch,
     * shows the whole map, and resets pinch zoom to its minimum with a range up to 1.5.
     */
    private void resetDatas() {
        this.handler.firstRequest();
        if (!Statics.finishTutorial) {
            this.state = TUTORIAL;
            StageApplicationAdapter.instance.setEnablePinchZoom(false);
        } else {
            this.state = 0;
        }
        this.menuIn = false;
        this.menuOffsetIndex = 0;
        this.selectedMenu = -1;
        for (int i = 0; i < this.gameCount.length; ++i) {
            this.gameCount[i] = this.stopWatchCount[i];
        }
        this.map.setViewport(0, 0, this.map.mapRealWidth, this.map.mapRealHeight);
        this.map.setForceMinRect(true);
        StageApplicationAdapter.instance.targetPinchZoom = StageApplicationAdapter.instance.minPinchZoom;
        StageApplicationAdapter.instance.setPinchZoomSettings(StageApplicationAdapter.instance.minPinchZoom, 1.5f, 0.05f);
        StageApplicationAdapter.instance.setCameraPos(Global.scrWidth / 2,
                0.0f);
    }

    /**
     * Frees every sprite and the shared object lists. Each sprite is dereferenced without a null
     * check, so loadResource must have finished first. Bullets, animations and pickables are
     * cleared one by one before their vectors are emptied, and then the object pools and the music
     * are released.
     */
    @Override
    public void clear() {
        super.clear();
        this.aim.clear();
        this.arrow.clear();
        this.tower.clear();
        this.menu.clear();
        this.icon.clear();
        this.num.clear();
        this.medalInfo.clear();
        this.finish.clear();
        this.tutorial.clear();
        for (int i = 0; i < this.towers.length; ++i) {
            if (this.towers[i] != null) {
                this.towers[i].clear();
                this.towers[i] = null;
            }
        }
        for (int i = 0; i < this.enemies.length; ++i) {
            this.enemies[i].clear();
            this.enemies[i] = null;
        }
        this.hpAni.clear();
        this.smoke.clear();
        this.flame.clear();
        this.arrowGo.clear();
        this.bullet.clear();
        this.antiAirFlame.clear();
        this.tut.clear();
        this.ebullet.clear();
        this.ecannon.clear();
        this.eemp.clear();
        this.bomber.clear();
        this.ev3.clear();
        this.evehicle.clear();
        this.aim = null;
        this.arrow = null;
        this.tower = null;
        this.menu = null;
        this.icon = null;
        this.num = null;
        this.medalInfo = null;
        this.finish = null;
        this.tutorial = null;
        this.towers = null;
        this.enemies = null;
        this.hpAni = null;
        this.smoke = null;
        this.flame = null;
        this.arrowGo = null;
        this.bullet = null;
        this.antiAirFlame = null;
        this.tut = null;
        this.ebullet = null;
        this.ecannon = null;
        this.eemp = null;
        this.bomber = null;
        this.ev3 = null;
        this.evehicle = null;
        this.handler.clear();
        for (int i = 0; i < MWDefenseMapManager.bullets.size(); ++i) {
            MWDefenseMapManager.bullets.elementAt(i).clear();
        }
        MWDefenseMapManager.bullets.clear();
        for (int i = 0; i < MWDefenseMapManager.animation.size(); ++i) {
            MWDefenseMapManager.animation.elementAt(i).clear();
        }
        MWDefenseMapManager.animation.clear();
        for (int i = 0; i < MWDefenseMapManager.pickable.size(); ++i) {
            MWDefenseMapManager.pickable.elementAt(i).clear();
        }
        MWDefenseMapManager.particles.clear();
        MWDefenseMapManager.overSky.clear();
        MWDefenseMapManager.pickable.clear();
        MWDefenseMapManager.pickableHUD.clear();
        Animation.releasePool();
        AntiAirBullet.releasePool();
        Bomb.releasePool();
        BulletLine.releasePool();
        CannonBullet.releasePool();
        EMPBomb.releasePool();
        HelicopterMissile.releasePool();
        TeslaArc.releasePool();
        Missile.releasePool();
        Missile4Air.releasePool();
        TeslaArc.releasePool();
        V3Missile.releasePool();
        this.stopMusic();
    }

    /**
     * Turret type ids: they index TurretDef.datas and towerBuildSum, and getTower maps them to
     * turret classes.
     */
    public static final int T_GATLING = 0;
    public static final int T_FROST = 1;
    public static final int T_MISSILE = 2;
    public static final int T_FLAME = 3;
    public static final int T_RADAR = 4;
    public static final int T_CANNON = 5;
    public static final int T_ANTIAIR = 6;
    public static final int T_TESLA = 7;
    public static final int T_EMP = 8;
    /**
     * Values of state. 0 is normal play; logic steps the world only in 0, UPGRADE and
     * SPACE_LASER_MODE.
     */
    public static final int MENU = 2;
    public static final int UPGRADE = 6;
    public static final int FINISH = 5;
    public static final int PREPARE = 1;
    public static final int SHOW_MEDAL = 7;
    public static final int TUTORIAL = 8;
    public static final int SPACE_LASER_MODE = 9;

	/**
	 * Starts a level from scratch: it stores the choices, clears counters and the shared lists,
	 * applies the bought shop upgrades, fills the stopwatches, records the starting rank progress,
	 * and creates a new EnemyHandler. Shop items with level 0 leave their fields as they were.
	 */
	public void setLevel(int level, int mode, int diff, int[] towerIds) {

		

		this.level = level;
		this.mode = mode;
		this.diff = diff;
		this.towerIds = towerIds;

		selectedTurret = null;
		newStar = 0;
		isUpgrade = false;
		isSell = false;
		this.towerBuildSum = new int[Statics.TOWER_SUM];

		this.finished = false;
		this.score = 0;
		this.buildTowers = 0;

		this.kills = new int[Enemys.datas.length];
		// Scroll limit for the finish report. Example: 10 enemy types and 6 slots give (10 - 4 +
		// 6) x 50 = 600, so finishOffyMax = 792.
		int sel_h = (this.kills.length - 4 + towerIds.length) * itemHeight;
		finishOffyMax = sel_h + 192;

		// 成就加成
		int v = cover.shopItemsLevel[MWDefenseCover.SCORE_AWARD] - 1;
		// A shop level L reads column L - 1 of the item's row, so level 0 (not bought) is skipped.
		// Power items add their row value to a base; for example, 500 in the LASER_POWER row gives
		// bomberPower[0] = 1500.
		if (v >= 0) {
			this.scoreRate = MWDefenseCover.shopItemData[MWDefenseCover.SCORE_AWARD][v] / 100f;
		}
		v = cover.shopItemsLevel[MWDefenseCover.MONEY_AWARD] - 1;
		if (v >= 0) {
			this.moneyRate = MWDefenseCover.shopItemData[MWDefenseCover.MONEY_AWARD][v] / 100f;
		}
		v = cover.shopItemsLevel[MWDefenseCover.BUILDSUM_EMP] - 1;
		if (v >= 0) {
			this.empSum = MWDefenseCover.shopItemData[MWDefenseCover.BUILDSUM_EMP][v] + 5;
		}
		v = cover.shopItemsLevel[MWDefenseCover.LASER_TIME] - 1;
		if (v >= 0) {
			stopWatchCount[0] = MWDefenseCover.shopItemData[MWDefenseCover.LASER_TIME][v];
		}
		v = cover.shopItemsLevel[MWDefenseCover.LASER_POWER] - 1;
		if (v >= 0) {
			bomberPower[0] = MWDefenseCover.shopItemData[MWDefenseCover.LASER_POWER][v] + 1000;
		}

		v = cover.shopItemsLevel[MWDefenseCover.EMPBOMBER_TIME] - 1;
		if (v >= 0) {
			stopWatchCount[1] = MWDefenseCover.shopItemData[MWDefenseCover.EMPBOMBER_TIME][v];
		}
		v = cover.shopItemsLevel[MWDefenseCover.EMPBOMBER_POWER] - 1;
		if (v >= 0) {
			bomberPower[1] = MWDefenseCover.shopItemData[MWDefenseCover.EMPBOMBER_POWER][v] + 180;
		}

		v = cover.shopItemsLevel[MWDefenseCover.BOMBER_TIME] - 1;
		if (v >= 0) {
			stopWatchCount[2] = MWDefenseCover.shopItemData[MWDefenseCover.BOMBER_TIME][v];
		}
		v = cover.shopItemsLevel[MWDefenseCover.BOMBER_POWER] - 1;
		if (v >= 0) {
			bomberPower[2] = MWDefenseCover.shopItemData[MWDefenseCover.BOMBER_POWER][v] + 10000;
		}
		// 计时器
		for (int i = 0; i < gameCount.length; i++) {
			// The stopwatches start full, so each ability can be used at once.
			gameCount[i] = stopWatchCount[i];
		}

		// progress towards the next rank
		for (int t = 0; t < cover.rankScore.length; t++) {
			// Finds the first rank threshold above the lifetime score and records how far the
			// score is into that band. Example: thresholds 1000 and 2000 with allScore 1500 give
			// startPercent 50. If no threshold is higher, both values keep what they held before.
			if (cover.rankScore[t] > cover.allScore) {
				startPercent = (int) (((game.cover.allScore - game.cover.rankScore[t - 1]) * 100) / (game.cover.rankScore[t] - game.cover.rankScore[t - 1]));

				startRank = t;
				break;
			}
		}

		// The bought MORE_LIFE level is added to the level's lives one for one; if the lookup
		// throws, the bonus stays 0. Single-life mode then overrides both values with 1.
		v = 0;
		try {
			v = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.MORE_LIFE];
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.startLife = this.life = com.brivavan.sogmw.def.Level.datas[level].lives + v;

		if (mode == MODE_SINGLELIFE) {
			this.life = 1;
			this.startLife = 1;
		}
		
		v = 0;
		try {
			// Each MORE_MONEY level adds 30 to the starting money; for example, level 2 gives +60.
			v = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.MORE_MONEY] * 30;
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.money = (com.brivavan.sogmw.def.Level.datas[level].money + v);

		this.isSpeedUp = false;
		this.isPaused = false;

		// A new handler per level, and the static lists are emptied so nothing from an earlier run
		// is stepped or drawn.
		this.handler = new EnemyHandler(this, this.level, mode);
		bullets.clear();
		this.animation.clear();
		this.overSky.clear();
		this.particles.clear();
		this.pickable.clear();
		this.pickableHUD.clear();
	}

	/**
	 * Creates one hidden Watcher as hero 0 and makes it the global walking hero; stepNormal drives
	 * it when it is idle.
	 */
	protected void initHero() {
		heroes = new Role[this.heroSum];
		heroes[0] = new Watcher(0, null, entity, map);
		heroes[0].setMoveStyle(0);
		heroes[0].setVisible(false);
		heroes[0].id = 0;

		Global.walkHero = heroes[0];
	}

	/**
	 * Only normal play, the upgrade ring and laser mode advance the game; the menu, medal, finish
	 * and tutorial states freeze it. Pickables step once per frame. The preview and stepNormal run
	 * speedUpRate[speedUpLv] times when sped up (for example 4 at level 1), and pause stops only
	 * stepNormal, so the preview still animates.
	 */
	public void logic() {
		switch (state) {
		case 0:
		case UPGRADE:
		case SPACE_LASER_MODE:
			stepPick();
			if (isSpeedUp) {
				for (int i = 0; i < speedUpRate[speedUpLv]; i++) {
					stepPrepareInfo();
				}
			} else {
				stepPrepareInfo();
			}
			if (isPaused)
				return;
			if (isSpeedUp) {
				for (int i = 0; i < speedUpRate[speedUpLv]; i++) {
					stepNormal();
				}
			} else
				stepNormal();
			break;

		}
	}

	/**
	 * Removes picked or dead items and steps the rest, moving the index back after a removal so
	 * the next element is not skipped. stepBullets runs the same loops, so each pickable also
	 * steps once per stepNormal.
	 */
	public void stepPick(){
		PickableHUD eh;
		for (int i = 0; i < pickable.size(); i++) {
			Pickable e = pickable.elementAt(i);
			if (e.picked) {
				pickable.removeElement(e);
				i--;
			} else
				e.logic();
		}
		for (int i = 0; i < pickableHUD.size(); i++) {
			eh = pickableHUD.elementAt(i);
			if (eh.dead) {
				pickableHUD.removeElement(eh);
				i--;
			} else
				eh.logic();
		}
	}
	/**
	 * Each phase counts prepareStep from 0 to its limit and moves on on the next call. Slide-in
	 * and slide-out each take prepareLimit + 1 calls (11) and the stay takes 81; phase 3 returns
	 * to 0, which hides the preview.
	 */
	private void stepPrepareInfo() {
		if (prepareState == 1) {
			if (prepareStep < prepareLimit) {
				prepareStep++;
			} else {
				prepareStep = 0;
				prepareState = 2;
			}
		} else if (prepareState == 2) {
			if (prepareStep < prepareStayLimit) {
				prepareStep++;
			} else {
				prepareStep = 0;
				prepareState = 3;
			}
		} else if (prepareState == 3) {
			if (prepareStep < prepareLimit) {
				prepareStep++;
			} else {
				prepareStep = 0;
				prepareState = 0;
			}
		}
	}

	/**
	 * One simulation tick. It does nothing until resources are loaded; while the finger is down in
	 * laser mode the laser follows it. The tick advances the stopwatches, moves the roles, checks
	 * map events only while the main hero is standing, then runs the enemy handler, the bullets
	 * and the map.
	 */
	private void stepNormal() {
		if (!loadFinish) {
			return;
		}
		if (state == SPACE_LASER_MODE && Global.pointerPressed) {

			laser.move(Global.currX, Global.currY);
		}

		for (int i = 0; i < gameCount.length; i++) {
			// Each ability recharges by one tick per step and stops at its full value, which marks
			// it as ready.
			if (gameCount[i] < stopWatchCount[i])
				gameCount[i]++;
		}

		roleMove();
		Role walkHero;
		if (Global.noneActiveScript) {

			for (int i = 0; i < this.map.evtList.size(); i++) {
				Event event = (Event) this.map.evtList.elementAt(i);
				if (!getMainHero().isStand())
					continue;
				if (event.checkEvent(this)) {
					break;
				}
			}

			walkHero = Global.walkHero;
			if (walkHero.notifyChangedTile) {
				this.map.checkJump(walkHero.x, walkHero.y);
			}

			// The hero runs its own logic only when it is not locked, not stepping between tiles
			// and not following a path.
			if (!walkHero.isLocked() && (walkHero.moveX == 0 && walkHero.moveY == 0)) {
				if (!walkHero.inPath()) {

					walkHero.logic();
				}

			}

		}
		handler.logic();
		stepBullets();
		this.map.logic();

	}

	/**
	 * Steps the shared lists in a fixed order: bullets, animations, overhead objects, pickables,
	 * HUD pickables, then particles. Dead bullets and animations are cleared and marked out of the
	 * array; addOverSkyObject never sets inArray, so overhead objects are only cleared. Each
	 * removal moves the index back one place.
	 */
	public void stepBullets() {
		BaseBullet b;
		for (int i = 0; i < bullets.size(); i++) {
			b = bullets.elementAt(i);
			if (b.dead) {
				b.clear();
				b.inArray = false;

				MWDefenseMapManager.bullets.removeElement(b);
				i--;
			} else {
				b.logic();
			}

		}
		for (int i = 0; i < animation.size(); i++) {
			b = animation.elementAt(i);
			if (b.dead) {
				b.clear();
				b.inArray = false;

				this.animation.removeElement(b);
				i--;
			} else {
				b.logic();
			}

		}
		for (int i = 0; i < overSky.size(); i++) {
			b = overSky.elementAt(i);
			if (b.dead) {
				b.clear();

				this.overSky.removeElement(b);
				i--;
			} else {
				b.logic();
			}

		}
		
		Pickable eh;
		for (int i = 0; i < pickable.size(); i++) {
			eh = pickable.elementAt(i);
			if (eh.picked) {
				pickable.removeElement(eh);
				i--;
			} else
				eh.logic();
		}
		PickableHUD hud;
		for (int i = 0; i < pickableHUD.size(); i++) {
			hud = pickableHUD.elementAt(i);
			if (hud.dead) {
				pickableHUD.removeElement(hud);
				i--;
			} else
				hud.logic();
		}
		for (int i = 0; i < particles.size(); i++) {
			particles.elementAt(i).onUpdate();
		}
	}

	/**
	 * Every state draws the world; the upgrade state also draws the selected turret's range
	 * overlay on top.
	 */
	public void paint(Graphics g, float ox, float oy) {
		switch (state) {
		case 0:
		case MENU:
			drawNormal(g, ox, oy);
			break;
		case SPACE_LASER_MODE:
			drawNormal(g, ox, oy);
			break;
		case UPGRADE:
			drawNormal(g, ox, oy);
			drawUpgrade(g);
			break;

		default:
			drawNormal(g, ox, oy);

			break;

		}
	}

	/**
	 * Frame 44 is the overlay shown while laser mode is active.
	 */
	private void drawSpaceLaserHUD(Graphics g) {
		tower.getFrame(44).paintFrame(g);
	}

	/**
	 * Returns true while the selected turret can still take commands. Otherwise it drops the
	 * selection, collapses the ring and leaves the upgrade state, turning pinch zoom back on.
	 */
	private boolean validateSelectedTurret() {
		if (this.selectedTurret != null && this.selectedTurret.isAvailableForInteraction()) {
			return true;
		}
		this.selectedTurret = null;
		this.selectedUpgradeMenu = -1;
		this.upgradeOnShow = false;
		this.upgradeShowOffset = 0;
		if (state == UPGRADE) {
			state = 0;
			StageApplicationAdapter.instance.setEnablePinchZoom(true);
		}
		return false;
	}

	/**
	 * Range preview in world space. With upgrade highlighted and the turret below level 2, it dims
	 * the current area and traces the next level's reach; with sell highlighted it traces the
	 * current reach. Otherwise it draws the normal area and ignores any exception. The turret body
	 * is drawn last, over the circles.
	 */
	private void drawUpgrade(Graphics g) {
		if (!validateSelectedTurret() || this.selectedTurret.range == null || this.selectedTurret.range.region == null) {
			return;
		}
		float x = this.selectedTurret.x;
		float y = this.selectedTurret.y;
		float maxRadius = this.selectedTurret.getMaxSight(this.selectedTurret.level);
		if (selectedUpgradeMenu == 0 && this.selectedTurret.level < 2) {
			g.setColor(1, 1, 1, 0.5f);
			this.selectedTurret.drawArea(g, 0, 0);
			g.setColor(0, 0.7f, 1, 1);
			float r = this.selectedTurret.getMaxSight(this.selectedTurret.level + 1);
			g.draw(this.selectedTurret.range.region, x - r, y - r, r * 2, r * 2);
			g.setColor(1, 1, 1, 1);
		} else if (selectedUpgradeMenu == 1) {
			g.setColor(1, 0, 0, 1);
			g.draw(this.selectedTurret.range.region, x - maxRadius, y - maxRadius, maxRadius * 2, maxRadius * 2);
			g.setColor(1, 1, 1, 1);
		} else {
			try {
				this.selectedTurret.drawArea(g, 0, 0);
			} catch (Exception e) {
			}
		}
		this.selectedTurret.drawBody(g, 0, 0);
	}

	/**
	 * Draws the three-button ring (upgrade, sell, overload) around the selected turret in HUD
	 * space and eases it open or closed. Once the closing ease reaches 0, the selection is dropped
	 * and nothing is drawn.
	 */
	private void drawUpgradeHUD(Graphics g) {
		if (validateSelectedTurret()) {
			float x = selectedTurret.x;
			float y = selectedTurret.y + 0;
			if (upgradeOnShow) {
				if (upgradeShowOffset < 60) {
					// Opening covers a quarter of the remaining distance per frame, at least 1:
					// from 0 the spread goes to 15, then 26.25, then about 34.7, reaching 60
					// within a few dozen frames.
					float v = (60 - this.upgradeShowOffset) * 0.25f;
					this.upgradeShowOffset += v < 1 ? 1 : v;
				}
			} else {
				// Closing shrinks by a quarter of the current spread, at least 1, until it reaches
				// 0 or below.
				boolean closing = upgradeShowOffset > 0;
				if (closing) {
					float v = this.upgradeShowOffset * 0.25f;
					this.upgradeShowOffset -= v < 1 ? 1 : v;
				}
				if (closing && this.upgradeShowOffset <= 0) {
					this.upgradeShowOffset = 0;
					selectedTurret = null;
					return;
				}
			}
			if (upgradeShowOffset != 0) {

				float ofx_0 = -upgradeShowOffset;
				float ofx_2 = upgradeShowOffset;
				// The side buttons also drop by 35/60 of the spread, so at full spread they sit 35
				// units below the turret while the overload button sits 60 above it.
				float ofy_1 = upgradeShowOffset * 35 / 60f;
				float ofy_2 = upgradeShowOffset * 35 / 60f;

				float ofy_0_ = -upgradeShowOffset;

				// offsets are scaled back so the buttons keep their screen distance at any zoom
				float un = 1 / StageApplicationAdapter.instance.targetPinchZoom;
				ofx_0 *= un;
				ofx_2 *= un;
				ofy_1 *= un;
				ofy_2 *= un;

				ofy_0_ *= un;

				// Frame 32 replaces the upgrade icon at level 2. The price shown is
				// towerBean.money at the current level, that is, the cost of the next level.
				int uIndex = this.selectedTurret.level == 2 ? 32 : 31;
				int money = this.selectedTurret.towerBean.money[selectedTurret.level];

				// Button positions are computed around the turret in world space and converted to
				// HUD coordinates so they line up with the map.
				Vector2 pt = StageApplicationAdapter.instance.convertPt2HUD(ofx_0 + x, ofy_1 + y);
				Vector2 pt3 = StageApplicationAdapter.instance.convertPt2HUD(ofx_2 + x, ofy_2 + y);
				Vector2 pt2 = StageApplicationAdapter.instance.convertPt2HUD(0 * un + x, ofy_0_ + y);
				// An unaffordable upgrade is drawn darkened and its price is shown in the warning
				// colour below.
				if (money > this.money) {

					g.setColor(0.4f, 0.4f, 0.4f, 1);
					tower.getFrame(uIndex).paintFrame(g, pt.x, pt.y);

					g.setColor(1, 1, 1, 1);
				} else {
					tower.getFrame(uIndex).paintFrame(g, pt.x, pt.y);
				}
				tower.getFrame(33).paintFrame(g, pt3.x, pt3.y);
				tower.getFrame(34).paintFrame(g, pt2.x, pt2.y);

				if (this.selectedUpgradeMenu == 0) {
					// Blend (GL_SRC_ALPHA, GL_ONE) paints the frame again additively as a
					// highlight; (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA) restores normal alpha blending.
					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					tower.getFrame(uIndex).paintFrame(g, pt.x, pt.y);

					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				} else if (this.selectedUpgradeMenu == 1) {
					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					tower.getFrame(33).paintFrame(g, pt3.x, pt3.y);
					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				} else if (this.selectedUpgradeMenu == 2) {
					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					tower.getFrame(34).paintFrame(g, pt2.x, pt2.y);

					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				}
				// Turrets that cannot be sold show "$--" under both upgrade and sell.
				if (!selectedTurret.couldSell) {
					MWDefenseGame.drawString(g, "$--", pt.x, pt.y + 30, 17, 0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
					MWDefenseGame.drawString(g, "$--", pt3.x, pt3.y + 30, 17, 0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
				} else {
					if (this.selectedTurret.level < 2) {
						MWDefenseGame.drawString(g, "$" + money, pt.x, pt.y + 30, 17, 0, money > this.money ? 0xff8800 : 0xffffff, Global.fontFree.setTrueTypeSize(16));
					} else {
						MWDefenseGame.drawString(g, "$--", pt.x, pt.y + 30, 17, 0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
					}
					// Turrets built while paused show their refund in a different colour from the
					// others.
					if (selectedTurret.newBuildTower) {
						MWDefenseGame.drawString(g, "$" + selectedTurret.getSellMoney(), pt3.x, pt3.y + 30, 17, 0, 0xff00, Global.fontFree.setTrueTypeSize(16));
					} else {
						MWDefenseGame.drawString(g, "$" + selectedTurret.getSellMoney(), pt3.x, pt3.y + 30, 17, 0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
					}
				}
			}
		}
	}

	/**
	 * Draw order sets layering: map, then bullets, particles and pickables, then planes,
	 * animations and overhead objects, and the placement preview on top.
	 */
	@Override
	protected void drawNormal(Graphics g, float px, float py) {
		map.paint(g, px, py, true);

		drawBullets(g, px, py);

		// draw plane
		((MWDefenseMap) map).paintPlane(g, px, py);

		int i;
		for (i = 0; i < animation.size(); i++) {
			animation.elementAt(i).paint(g, map.viewX, map.viewY);
		}

		for (i = 0; i < overSky.size(); i++) {
			overSky.elementAt(i).paint(g, map.viewX, map.viewY);
		}

		// preview of the bomber, EMP bomber, space laser or tower being placed
		if (selectedTowerIndex == BOMBER) {
			// Ability preview: the bomber sprite at 0.3 scale, two tiles left of the finger, with
			// a dark copy 45 px lower as a shadow. The laser shows bullet action 23 at the shadow
			// spot instead.
			bomber.setScale(0.3f, 0.3f);
			g.setColor(0, 0, 0, 0.5f);
			bomber.paint(g, PMap.tileWH * (tileX - 2), PMap.tileWH * tileY + 45);
			g.setColor(1, 1, 1, 1);
			bomber.paint(g, PMap.tileWH * (tileX - 2), PMap.tileWH * tileY);
		} else if (selectedTowerIndex == EMP) {
			bomber.setScale(0.3f, 0.3f);
			g.setColor(0, 0, 0, 0.5f);
			bomber.paint(g, PMap.tileWH * (tileX - 2), PMap.tileWH * tileY + 45);
			g.setColor(1, 1, 1, 1);
			bomber.paint(g, PMap.tileWH * (tileX - 2), PMap.tileWH * tileY);
		} else if (selectedTowerIndex == LASER) {
			bullet.setAction(23, -1);
			bullet.paint(g, PMap.tileWH * (tileX - 2), PMap.tileWH * tileY + 45);
		} else if (selectedTowerIndex != -1) {
			// Area-1 turrets fill one tile and sit at its top-left corner. Area-2 turrets fill a 2
			// x 2 block and sit at its centre, minus one pixel, which is the same position
			// addTower gives them.
			if (towers[selectedTowerIndex].towerBean.area == 1) {
				towers[selectedTowerIndex].setLocation(PMap.tileWH * tileX, PMap.tileWH * tileY);
				towers[selectedTowerIndex].drawArea(g, px, py);
				towers[selectedTowerIndex].drawBody(g, px, py);
			} else if (towers[selectedTowerIndex].towerBean.area == 2) {
				towers[selectedTowerIndex].setLocation(PMap.tileWH * tileX + PMap.tileWH / 2 - 1, PMap.tileWH * tileY + PMap.tileWH / 2 - 1);
				towers[selectedTowerIndex].drawArea(g, px, py);
				towers[selectedTowerIndex].drawBody(g, px, py);
			}

		}

	}

	/**
	 * Bullets, particles and pickables share the map's offset, so they scroll with the world.
	 */
	private void drawBullets(Graphics g, float px, float py) {
		// draw missile
		int i;
		for (i = 0; i < bullets.size(); i++) {
			bullets.elementAt(i).paint(g, px, py);
		}

		for (i = 0; i < particles.size(); i++) {
			particles.elementAt(i).paint(g, px, py);
		}

		for (i = 0; i < pickable.size(); i++) {
			pickable.elementAt(i).paint(g, px, py);
		}
	}

	public void drawPickableHUD(Graphics g) {
		for (int i = 0; i < pickableHUD.size(); i++) {
			pickableHUD.elementAt(i).paint(g, 0, 0);
		}
	}

	/**
	 * Passes both the world point and the current HUD point, because pickables are hit-tested in
	 * either space. Nothing is picked while paused.
	 */
	private void checkPickable(float mPx, float mPy) {
		if (isPaused == false) {
			for (int i = 0; i < pickable.size(); i++) {
				(pickable.get(i)).pick(mPx, mPy, Global.HUDcurrX, Global.HUDcurrY);
			}
		}
	}

	/**
	 * In normal play a tap picks a live, non-overloaded turret under the finger (which
	 * pointerReleased may open), or else aims the nearest enemy. In the upgrade state it
	 * highlights the ring button under the finger. The camera is recorded to detect a pan, and the
	 * placement tile is reset until a drag sets it.
	 */
	@Override
	public void pointerPressed(float x, float y, int pointer) {
		if (!loadFinish)
			return;

		camX = StageApplicationAdapter.instance.camera.position.x;
		camY = StageApplicationAdapter.instance.camera.position.y;
		tileX = -10;
		tileY = -10;

		selectedUpgradeMenu = -1;

		if (state == 0) {
			checkPickable(x, y);
			if (selectedTowerIndex == -1) {
				selectedTurret = null;
				BaseEnemy selectedTarget = null;
				float dist, minDist = 100000;
				// check whether the player touched an existing tower
				int touchTileX = (int) x / PMap.tileWH;
				int touchTileY = (int) y / PMap.tileWH;
				// An area-2 turret's tile is the top-left of its 2 x 2 block, so a touch on tile
				// (tx, ty) matches when that tile is tx or tx - 1 in x and ty or ty - 1 in y. Dead
				// or overloaded turrets are skipped.
				for (Role thisRole = map.roleList.start; thisRole != null; thisRole = thisRole.next) {
					if (thisRole.isTurret) {
						BaseTurret thisTurret = (BaseTurret) thisRole;
						if (thisTurret.hp <= 0 || thisTurret.overload)
							continue;
						if (thisTurret.towerBean.area == 1) {
							if (thisRole.xTile == touchTileX && thisRole.yTile == touchTileY) {
								selectedTurret = thisTurret;
								break;
							}
						} else if (thisTurret.towerBean.area == 2) {
							if ((thisRole.xTile == touchTileX && thisRole.yTile == touchTileY) || (thisRole.xTile == touchTileX - 1 && thisRole.yTile == touchTileY) || (thisRole.xTile == touchTileX && thisRole.yTile == touchTileY - 1) || (thisRole.xTile == touchTileX - 1 && thisRole.yTile == touchTileY - 1)) {
								selectedTurret = thisTurret;
								break;
							}
						}
					}
				}

				// Without a turret hit, every enemy's aim flag is cleared and the closest enemy
				// within 120 px of the touch becomes aimed.
				if (selectedTurret == null) {
					// aim at the nearest enemy close to the touch point
					Role thisRole = map.roleList.start;

					while (thisRole != null) {
						if (thisRole.isEnemy) {
							BaseEnemy thisEnemy = (BaseEnemy) thisRole;
							thisEnemy.setAimed(false);
							dist = thisEnemy.getDistance(x, y);
							if (dist < 120 && dist < minDist) {
								minDist = dist;
								selectedTarget = thisEnemy;
							}
						}
						thisRole = thisRole.next;
					}

					if (selectedTarget != null) {
						aimedEnemy = selectedTarget;
						selectedTarget.setAimed(true);
					}
				}

			}
		}

		// Hit boxes are 150 / zoom wide and centred 100 / zoom to the left (upgrade) or right
		// (sell), 58.3 / zoom below, or 100 / zoom above (overload). Example at zoom 1: the
		// upgrade box spans x - 175 to x - 25. Upgrade is highlighted only when the player can pay
		// for it.
		if (state == UPGRADE) {
			if (validateSelectedTurret() == false)
				return;
			{
				float pX = selectedTurret.x;
				float pY = selectedTurret.y;
				float targetPinchZoom = StageApplicationAdapter.instance.targetPinchZoom;
				float size = 1.5f * (100 / targetPinchZoom);
				float half = size / 2;
				float buttonY = pY + (35 * (100 / targetPinchZoom) / 60) - half;

				if (Tool.inside(x, y, pX + (-100 / targetPinchZoom) - half, buttonY, size, size)) {
					if (selectedTurret.level < 3) {
						if (money >= selectedTurret.towerBean.money[selectedTurret.level])
							selectedUpgradeMenu = 0;
					}
				} else if (Tool.inside(x, y, (100 / targetPinchZoom) + pX - half, buttonY, size, size)) {
					selectedUpgradeMenu = 1;
				} else if (Tool.inside(x, y, pX + (0) - half, pY + (-100 / targetPinchZoom) - half, size, size)) {
					selectedUpgradeMenu = 2;
				} else {
					selectedUpgradeMenu = -1;
				}
			}
		}
	}

	/**
	 * While placing, a drag moves the tile guide: abilities draw a bomber line through the
	 * finger's tile, and towers get a coloured footprint without a path test. In the upgrade state
	 * the highlight follows the finger with the same boxes as pointerPressed.
	 */
	@Override
	public void pointerDragged(float x, float y, int pointer) {
		if (!loadFinish)
			return;
		if (state == 0) {
			if (selectedTowerIndex != -1) {
				if (selectedTowerIndex == BOMBER) {
					tileX = (int) x / PMap.tileWH;
					tileY = (int) y / PMap.tileWH;
					((MWDefenseMap) map).setBomberLine(tileX, tileY);
				} else if (selectedTowerIndex == EMP) {
					tileX = (int) x / PMap.tileWH;
					tileY = (int) y / PMap.tileWH;
					((MWDefenseMap) map).setBomberLine(tileX, tileY);
				} else if (selectedTowerIndex == LASER) {
					tileX = (int) x / PMap.tileWH;
					tileY = (int) y / PMap.tileWH;
					((MWDefenseMap) map).setBomberLine(tileX, tileY);
				} else {
					setTile((int) x / PMap.tileWH, (int) y / PMap.tileWH, towers[selectedTowerIndex].towerBean.area, false);
				}
			}
			checkPickable(x, y);
		} else if (state == UPGRADE) {
			if (validateSelectedTurret() == false)
				return;
			{
				float pX = selectedTurret.x;
				float pY = selectedTurret.y;
				float targetPinchZoom = StageApplicationAdapter.instance.targetPinchZoom;
				float size = (100 / targetPinchZoom) * 1.5f;
				float half = size / 2;
				float buttonY = pY + (35 * (100 / targetPinchZoom) / 60) - half;

				if (Tool.inside(x, y, pX + (-100 / targetPinchZoom) - half, buttonY, size, size)) {
					if (selectedTurret.level < 3) {
						if (money >= selectedTurret.towerBean.money[selectedTurret.level])
							selectedUpgradeMenu = 0;
					}
				} else if (Tool.inside(x, y, (100 / targetPinchZoom) + pX - half, buttonY, size, size)) {
					selectedUpgradeMenu = 1;
				} else if (Tool.inside(x, y, pX + (0) - half, pY + (-100 / targetPinchZoom) - half, size, size)) {
					selectedUpgradeMenu = 2;
				} else {
					selectedUpgradeMenu = -1;
				}
			}
		}
	}

	/**
	 * Ends map interactions. It clears the guides, then either launches an ability, builds the
	 * dragged tower, opens the ring for a tapped turret, or applies the highlighted ring button. A
	 * pan of more than one tile counts as camera movement, not a tap.
	 */
	@Override
	public void pointerReleased(float x, float y, int pointer) {
		if (!loadFinish)
			return;

		((MWDefenseMap) map).setLightLine(-1, -1, 1, 0);
		((MWDefenseMap) map).setBomberLine(-1, -1);

		float camX2 = StageApplicationAdapter.instance.camera.position.x;
		float camY2 = StageApplicationAdapter.instance.camera.position.y;

		boolean cameraMoved = false;

		if (Math.abs(camX2 - camX) > PMap.tileWH || Math.abs(camY2 - camY) > PMap.tileWH) {
			cameraMoved = true;
		}

		// Set by a HUD control release, so one release is not applied to the map as well.
		if (blockMapHandle) {
			return;
		}

		if (state == 0) {
			if (selectedTowerIndex != -1) {

				// Launching resets the ability's stopwatch to 0, which starts its recharge. The
				// bomber uses only the row, the EMP bomber uses row and column, and the laser
				// fires at the release point for 300 ticks with its bought power. Each launch also
				// unpauses the game.
				if (selectedTowerIndex == BOMBER) {
					if (!cancelBomber) {
						gameCount[2] = 0;
						tileX = (int) x / PMap.tileWH;
						tileY = (int) y / PMap.tileWH;
						addBomber(tileY);

						isPaused = false;
					}
				} else if (selectedTowerIndex == EMP) {
					if (!cancelBomber) {
						gameCount[1] = 0;
						tileX = (int) x / PMap.tileWH;
						tileY = (int) y / PMap.tileWH;
						addEMPBomber(tileX, tileY);

						isPaused = false;
					}
				} else if (selectedTowerIndex == LASER) {
					if (!cancelBomber) {
						gameCount[0] = 0;
						initSpaceLaser(x, y, 300, bomberPower[0]);

						isPaused = false;
					}
				} else {
					// Builds at the tile left by the last drag only if the footprint is passable,
					// one tile or all four of a 2 x 2 block. The path test runs only on maps
					// without a fixed path.
					if (towers[selectedTowerIndex].towerBean.area == 1) {
						if (map.isPassType(tileX, tileY, 0)) {
							if (!cancelTower) {
								addTower(towerIds[selectedTowerIndex], tileX, tileY, true, !LevelData.firmPath[level]);
								if (Global.enableSound)
									SoundPlayer.play("upgrade1.ogg");
							}
						}
					} else if (towers[selectedTowerIndex].towerBean.area == 2) {
						if (map.isPassType(tileX, tileY, 0) && map.isPassType(tileX + 1, tileY, 0) && map.isPassType(tileX, tileY + 1, 0) && map.isPassType(tileX + 1, tileY + 1, 0)) {
							if (!cancelTower) {
								addTower(towerIds[selectedTowerIndex], tileX, tileY, true, !LevelData.firmPath[level]);
								if (Global.enableSound)
									SoundPlayer.play("upgrade1.ogg");
							}
						}
					}
				}
				// The slot selection ends with every release, whether or not something was built.
				showSelectedTowerInfo = false;
				selectedTowerIndex = -1;
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
			}
			// open the menu of the tower selected on press
			else {
				// Opens the ring only for a real tap: no pan, and a turret that still accepts
				// commands and is not overloaded.
				if (!cameraMoved && selectedTurret != null && selectedTurret.isAvailableForInteraction() && !selectedTurret.overload) {
					selectedUpgradeMenu = -1;
					state = UPGRADE;
					upgradeOnShow = true;
					upgradeShowOffset = 0;
					StageApplicationAdapter.instance.setEnablePinchZoom(false);
				}
			}
		} else if (state == UPGRADE) {

			if (validateSelectedTurret() == false) {
				((MWDefenseMap) map).placing = false;
				return;
			}

			// A turret that cannot be sold closes the ring at once; starting the spread at 60 lets
			// drawUpgradeHUD animate the close.
			if (selectedTurret.couldSell == false) {
				state = 0;
				upgradeOnShow = false;
				upgradeShowOffset = 60;
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
				return;
			}

			{
				float pX = selectedTurret.x;
				float pY = selectedTurret.y;
				float targetPinchZoom = StageApplicationAdapter.instance.targetPinchZoom;
				// setLevel may refuse, so money is charged only if the level really changed, at
				// the price of the level before the upgrade. Any release, on a button or not,
				// returns to normal play.
				if (selectedUpgradeMenu == 0) {
					// upgrade
					float posX = pX + (-100 / targetPinchZoom) - 1.5f * (100 / targetPinchZoom) / 2;
					float posY = pY + (35 * (100 / targetPinchZoom) / 60) - 1.5f * (100 / targetPinchZoom) / 2;
					float w = 1.5f * (100 / targetPinchZoom);
					float h = 1.5f * (100 / targetPinchZoom);
					if (Tool.inside(x, y, posX, posY, w, h) && selectedTurret.level < 2) {
						int originalLV = selectedTurret.level, setLV = originalLV + 1;
						selectedTurret.setLevel(setLV);
						if (selectedTurret.level == setLV) {
							money -= selectedTurret.towerBean.money[originalLV];
							if (Global.enableSound)
								SoundPlayer.play("upgrade1.ogg");
							isUpgrade = true;
						}
						state = 0;
					} else {
						state = 0;
					}
				}

				else if (selectedUpgradeMenu == 1) {
					// sell
					float posX = (100 / targetPinchZoom) + pX - 1.5f * (100 / targetPinchZoom) / 2;
					float posY = pY + (35 * (100 / targetPinchZoom) / 60) - 1.5f * (100 / targetPinchZoom) / 2;
					float w = 1.5f * (100 / targetPinchZoom);
					float h = 1.5f * (100 / targetPinchZoom);
					// Selling frees the footprint. An area-2 turret's x is the block centre minus
					// one pixel, so dividing by tileWH gives its left column: with tileWH 40 and
					// column 3, x = 139 and 139 / 40 = 3. It then removes the turret, asks for new
					// enemy paths on maps without a fixed path, and pays the sell value.
					if (Tool.inside(x, y, posX, posY, w, h)) {
						if (selectedTurret.towerBean.area == 1) {
							map.pass[(int) selectedTurret.y / PMap.tileWH][(int) selectedTurret.x / PMap.tileWH] = 0;
						} else if (selectedTurret.towerBean.area == 2) {
							map.pass[(int) selectedTurret.y / PMap.tileWH][(int) selectedTurret.x / PMap.tileWH] = 0;
							map.pass[(int) selectedTurret.y / PMap.tileWH + 1][(int) selectedTurret.x / PMap.tileWH] = 0;
							map.pass[(int) selectedTurret.y / PMap.tileWH][(int) selectedTurret.x / PMap.tileWH + 1] = 0;
							map.pass[(int) selectedTurret.y / PMap.tileWH + 1][(int) selectedTurret.x / PMap.tileWH + 1] = 0;
						}

						map.roleList.remove(selectedTurret);
						if (LevelData.firmPath[level] == false) {
							handler.requestNewPath();
						}
						money += selectedTurret.getSellMoney();
						isSell = true;
						state = 0;
					} else {
						state = 0;
					}
				}

				else if (selectedUpgradeMenu == 2) {
					// overload
					float posX = pX + (0) - 1.5f * (100 / targetPinchZoom) / 2;
					float posY = pY + (-100 / targetPinchZoom) - 1.5f * (100 / targetPinchZoom) / 2;
					float w = 1.5f * (100 / targetPinchZoom);
					float h = 1.5f * (100 / targetPinchZoom);
					// Overload just sets the turret's flag; it is then skipped by selection,
					// repair and upgrade-all.
					if (Tool.inside(x, y, posX, posY, w, h)) {
						selectedTurret.setOverload(true);
						state = 0;
					} else {
						state = 0;
					}
				} else {
					state = 0;
				}
				upgradeOnShow = false;
				upgradeShowOffset = 60;
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
			}

		}

		((MWDefenseMap) map).placing = false;
	}

	/**
	 * Sets the placement tile and tints its footprint with the first colour if the path test
	 * passes, the second if not. With testPath on, the tile is blocked only for the test and then
	 * given back its old value.
	 */
	private void setTile(int x, int y, int area, boolean testPath) {
		tileX = x;
		tileY = y;
		boolean correct = true;
		if (testPath) {
			// temporarily block the tile to check that a path still exists
			byte oldPass = map.pass[tileY][tileX];
			map.pass[tileY][tileX] = 1;
			correct = handler.testPath(tileX, tileY, false);
			map.pass[tileY][tileX] = oldPass;
		}
		if (correct) {
			((MWDefenseMap) map).setLightLine(x, y, area, 0x8867CD00);
		} else {
			((MWDefenseMap) map).setLightLine(x, y, area, 0x88FF8800);
		}
	}

	/**
	 * Builds a new turret of the given type (without resource building) and places it.
	 */
	private BaseTurret addTower(int type, int x, int y, boolean isSpend, boolean checkPath) {
		return addTower(getTower(type, false), x, y, isSpend, checkPath);
	}

	/**
	 * Places a turret on the pass grid and in the role list. When testPath is set, the footprint
	 * is blocked only while handler.testPath decides whether enemies still have a route, then
	 * freed. On success the footprint stays blocked, and isSpend charges the build price and asks
	 * for new paths. Returns null if the test fails.
	 */
	private BaseTurret addTower(BaseTurret t, int tilemapX, int tilemapY,boolean isSpend,boolean testPath) {
		boolean result = false;
		if (!testPath)
			result = true;
		else {
			// block the tiles for a moment to check that enemies still find a path
			if (t.towerBean.area == 1) {
				// The test footprint is reset to 0 rather than to its old value, so placement
				// assumes the tiles started passable.
				map.pass[tilemapY][tilemapX] = 1;
				if (handler.testPath(tilemapX, tilemapY, true)) {
					result = true;
				}
				map.pass[tilemapY][tilemapX] = 0;
			} else if (t.towerBean.area == 2) {
				t.setLocation(tilemapX * PMap.tileWH + PMap.tileWH / 2 - 1, tilemapY
						* PMap.tileWH + PMap.tileWH / 2 - 1);
				map.pass[tilemapY][tilemapX] = 1;
				map.pass[tilemapY][tilemapX + 1] = 1;
				map.pass[tilemapY + 1][tilemapX] = 1;
				map.pass[tilemapY + 1][tilemapX + 1] = 1;
				if (handler.testPath(tilemapX, tilemapY, true)) {
					result = true;
				}
				map.pass[tilemapY][tilemapX] = 0;
				map.pass[tilemapY][tilemapX + 1] = 0;
				map.pass[tilemapY + 1][tilemapX] = 0;
				map.pass[tilemapY + 1][tilemapX + 1] = 0;
			}
		}
		if (result) {
			if (t.towerBean.area == 1) {
				map.pass[tilemapY][tilemapX] = 1;
				t.setLocation(tilemapX * PMap.tileWH, tilemapY * PMap.tileWH);
				map.addRole(t);
			} else if (t.towerBean.area == 2) {
				map.pass[tilemapY][tilemapX] = 1;
				map.pass[tilemapY][tilemapX + 1] = 1;
				map.pass[tilemapY + 1][tilemapX] = 1;
				map.pass[tilemapY + 1][tilemapX + 1] = 1;
				t.setLocation(tilemapX * PMap.tileWH + PMap.tileWH / 2 - 1, tilemapY
						* PMap.tileWH + PMap.tileWH / 2 - 1);
				map.addRole(t);
			}
			if(isSpend){
				money -= TurretDef.datas[t.towerId].buildMoney;
				if (!LevelData.firmPath[level]) {
					handler.requestNewPath();
				}
			}

			// Counts are raised for every placed turret, including those placed by load; load then
			// reads the saved counts over them.
			buildTowers++;
			towerBuildSum[t.towerId]++;
			// Turrets built during a pause are marked, which changes how their refund is shown.
			if (isPaused) {
				t.newBuildTower = true;
			}
			return t;
		}
		return null;
	}

	/**
	 * Weather is drawn first, under every HUD layer. Each state then stacks its panels, and the
	 * medal and finish states draw their overlays last.
	 */
	@Override
	public void paintHUD(Graphics g) {

		drawWeatherEffect(g);
		switch (state) {
		case 0:
		case MENU:
			drawNormalHUD(g);
			drawMenuHUD(g);
			drawUpgradeHUD(g);
			drawPickableHUD(g);
			break;
		case TUTORIAL:
			drawTutorialHUD(g);
			break;
		case SHOW_MEDAL:
			drawNormalHUD(g);
			drawMenuHUD(g);
			drawMedalHUD(g);
			break;
		case FINISH:
			drawFinishGameHUD(g);
			break;
		case SPACE_LASER_MODE:
			drawNormalHUD(g);
			drawMenuHUD(g);
			drawPickableHUD(g);
			drawSpaceLaserHUD(g);
			break;
		case UPGRADE:
			drawNormalHUD(g);
			drawMenuHUD(g);
			drawUpgradeHUD(g);
			drawPickableHUD(g);
			break;
		default:
			drawNormalHUD(g);
			drawMenuHUD(g);
			break;
		}

	}

	/**
	 * The HUD is drawn once under the dimming layer and again above it, so the step counters in
	 * drawNormalHUD advance twice per frame here. Frames 5 and 6 are the back and next buttons
	 * (lit additively while pressed), and frames 0 to 4 are the tutorial pages, whose collision
	 * areas anchor the text.
	 */
	private void drawTutorialHUD(Graphics g) {
		drawNormalHUD(g);
		g.setColor2D(0xaa000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor2D(0xffffff);
		drawNormalHUD(g);
		drawMenuHUD(g);
		tutorial.getFrame(5).paint(g);
		tutorial.getFrame(6).paint(g);
		MWDefenseGame.drawString(g, Lan.skipTut, tutorialArea[2].centerX(), tutorialArea[2].centerY(), 3, 0xaa000000, 0xffff00, Global.fontFree.setTrueTypeSize(32));
		if (tutorialPressed == 0) {
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			tutorial.getFrame(5).paint(g);
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		} else if (tutorialPressed == 1) {
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			tutorial.getFrame(6).paint(g);
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
		tutorial.getFrame(tutorialStep).paint(g);
		CollisionArea[] as = tutorial.getFrame(tutorialStep).getReformedCollisionAreas(Global.halfScrW,
				Global.halfScrH);
		if (tutorialStep == 0) {
			MWDefenseGame.drawString(g, Lan.tut[0], as[0].centerX(), as[0].centerY(), 3, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
		} else if (tutorialStep == 1) {
			MWDefenseGame.drawString(g, Lan.tut[1], as[0].centerX(), as[0].centerY(), 3, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
		} else if (tutorialStep == 2) {
			MWDefenseGame.drawString(g, Lan.tut[2], as[0].centerX(), as[0].centerY(), 3, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
		} else if (tutorialStep == 3) {
			MWDefenseGame.drawString(g, Lan.tut[3], as[0].right(), as[0].centerY(), 10, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
		} else if (tutorialStep == 4) {
			MWDefenseGame.drawString(g, Lan.tut[4], as[0].x, as[0].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.tut[5], as[1].right(), as[1].centerY(), 10, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.tut[6], as[2].x, as[2].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.tut[7], as[3].right(), as[3].centerY(), 10, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.tut[8], as[4].x, as[4].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.tut[9], as[5].x, as[5].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
		}

	}

	/**
	 * Animates and draws the medal panel. During MEDAL_OUT, reaching index 0 frees the medal
	 * sprite and returns to FINISH if the game had ended, otherwise to normal play. The name is
	 * split at its first '#': the text before it goes on the upper line, the rest (including the
	 * '#') on the lower line.
	 */
	private void drawMedalHUD(Graphics g) {
		g.setColor2D(0x88000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor2D(0xffffff);
		if (medalState == MEDAL_IN
				&& medalOffsetIndex < menuOffset.length - 1) {
			medalOffsetIndex++;
			if (medalOffsetIndex == menuOffset.length - 1) {
				medalState = MEDAL_STAY;
			}
		} else if (medalState == MEDAL_OUT && medalOffsetIndex > 0) {
			medalOffsetIndex--;
			if (medalOffsetIndex == 0) {
				if (medalAni != null) {
					medalAni.clear();
					medalAni = null;
				}
				if (lastState == FINISH) {
					setState(FINISH);
				} else {
					setState(0);
				}
				return;
			}
		}
		String txt = Lan.achieveDescript[medalId];
		String name = Lan.achieveName[medalId];
		if (medalState == MEDAL_IN) {
			medalInfo.getFrame(0).paintFrame(g, Global.halfScrW + menuOffset[medalOffsetIndex],
					Global.halfScrH);
			medalInfo.getFrame(1).paintFrame(g,
					medalArea[3].centerX() + menuOffset[medalOffsetIndex],
					medalArea[3].centerY());
			MWDefenseGame.drawString(g, Lan.medal, medalArea[5].x + 10 + menuOffset[medalOffsetIndex],
					medalArea[5].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));
			MWDefenseGame.drawString(g, name.substring(0,name.indexOf("#")), medalArea[0].x + menuOffset[medalOffsetIndex],
					medalArea[0].centerY() - 15, 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, name.substring(name.indexOf("#")), medalArea[0].x + menuOffset[medalOffsetIndex],
					medalArea[0].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.confirm, medalArea[3].centerX()
					+ menuOffset[medalOffsetIndex] + 15, medalArea[3].centerY(), 3,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));
		} else if (medalState == MEDAL_OUT) {
			medalInfo.getFrame(0).paintFrame(g, Global.halfScrW,
					Global.halfScrH + menuOffset[medalOffsetIndex]);
			medalInfo.getFrame(1).paintFrame(g, medalArea[3].centerX(),
					medalArea[3].centerY() + menuOffset[medalOffsetIndex]);
			MWDefenseGame.drawString(g, Lan.medal, medalArea[5].x + 10,
					medalArea[5].centerY() + menuOffset[medalOffsetIndex], 6,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));
			MWDefenseGame.drawString(g, name.substring(0,name.indexOf("#")), medalArea[0].x,
					medalArea[0].centerY() - 15 + menuOffset[medalOffsetIndex],
					6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, name.substring(name.indexOf("#")), medalArea[0].x, medalArea[0].centerY()
					+ menuOffset[medalOffsetIndex], 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.confirm, medalArea[3].centerX() + 15,
					medalArea[3].centerY() + menuOffset[medalOffsetIndex], 3,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));
		} else if (medalState == MEDAL_STAY) {

			medalInfo.getFrame(0).paintFrame(g, Global.halfScrW, Global.halfScrH);
			medalInfo.getFrame(1).paintFrame(g, medalArea[3].centerX(),
					medalArea[3].centerY());
			if (medalBtnPressed) {
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				medalInfo.getFrame(1).paintFrame(g, medalArea[3].centerX(),
						medalArea[3].centerY());
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
			MWDefenseGame.drawString(g, Lan.medal, medalArea[5].x + 10, medalArea[5].centerY(), 6,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));
			MWDefenseGame.drawString(g, name.substring(0,name.indexOf("#")), medalArea[0].x,
					medalArea[0].centerY()-15, 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, name.substring(name.indexOf("#")), medalArea[0].x, medalArea[0].centerY(), 6,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.confirm, medalArea[3].centerX() + 15, medalArea[3].centerY(), 3,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));

			Global.fontFree.setTrueTypeSize(14);
			g.setFont(Global.fontFree);
			MWDefenseGame.drawStringWithSplit(g, txt, medalArea[2].x, medalArea[2].y, 20, medalArea[2].width, Lan.TYPE==0?AniFont.SPLIT_WORD:AniFont.SPLIT_CHAR);
			String rewardPts = Lan.rewardPts;
			rewardPts = rewardPts.replace("##", ""+cover.achievePoints[medalId]);
			MWDefenseGame.drawString(g, rewardPts, medalArea[2].x, medalArea[2].bottom(), 36, 0xaa000000, 0x00ff00, Global.fontFree.setTrueTypeSize(14));

			// The medal sprite is loaded on first draw. Its name comes from medalId / 3 and
			// medalId % 3; for example, medal 7 loads "UI_Medal_2_1".
			if (medalAni == null) {
				medalAni = new Playerr(Sys.spriteRoot + "UI_Medal_" + (medalId / 3)
						+ "_" + (medalId % 3), true, true);
				medalAni.playAction(0, -1);

				medalAni.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
			// Drawn at the scale for this frame, then again additively at half alpha for a glow,
			// with normal blending restored afterwards.
			medalAni.setScale(medalScales[medalShowStep], medalScales[medalShowStep]);
			medalAni.paint(g, medalArea[1].centerX(), medalArea[1].centerY());
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			g.setColor(1, 1, 1, 0.5f);
			medalAni.paint(g, medalArea[1].centerX(), medalArea[1].centerY());
			g.setColor(1, 1, 1, 1);
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			if (medalShowStep < medalScales.length - 1) {
				medalShowStep++;
			}
		}
	}

	/**
	 * Slides the pause menu by one menuOffset step per frame and draws nothing once it is closed.
	 * Button 1 shows label 1 or label 6 of Lan.gameMenu depending on whether sound is on.
	 */
	private void drawMenuHUD(Graphics g) {
		if (menuIn && menuOffsetIndex < menuOffset.length - 1) {
			menuOffsetIndex++;
		} else if (!menuIn && menuOffsetIndex > 0) {
			menuOffsetIndex--;
		}
		if (!menuIn && menuOffsetIndex == 0)
			return;
		g.setColor(0, 0, 0, 0.5f);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(1, 1, 1, 1);
		menu.getFrame(0).paintFrame(g, Global.halfScrW,
				Global.halfScrH + menuOffset[menuOffsetIndex]);
		for (int i = 0; i < 6; i++) {
			float btnX = menuArea[i].centerX();
			float btnY = menuArea[i].centerY()
					+ menuOffset[menuOffsetIndex];
			if (selectedMenu == i) {
				menu.getFrame(2).paintFrame(g, btnX, btnY);
				if (i == 1) {
					MWDefenseGame.drawString(g, Lan.gameMenu[Global.enableSound?1:6], btnX, btnY, 3,
							0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
				} else {
					MWDefenseGame.drawString(g, Lan.gameMenu[i], btnX, btnY, 3,
							0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
				}
			} else {
				menu.getFrame(1).paintFrame(g, btnX, btnY);
				if (i == 1) {
					MWDefenseGame.drawString(g, Lan.gameMenu[Global.enableSound?1:6], btnX, btnY, 3,
							0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
				} else {
					MWDefenseGame.drawString(g, Lan.gameMenu[i], btnX, btnY, 3,
							0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
				}
			}
		}
	}

	/**
	 * Announces a wave. It removes the markers of the last call, starts the preview slide-in, and
	 * spawns one ArrowGo per entry at the centre of its entrance tile. On maps with a fixed path
	 * the marker follows that path; otherwise it walks to the entrance's target tile.
	 */
	public void prepare(Vector<LevelWaveBean> enemiesID) {
		for (int i = 0; i < lastAddArrowGo.size(); i++) {
			if (!lastAddArrowGo.get(i).cleared) {
				map.roleList.remove(lastAddArrowGo.get(i));
			}
		}
		lastAddArrowGo.clear();
		nextEnemiesId = enemiesID;

		prepareStep = 0;
		prepareState = 1;
		for (int i = 0; i < enemiesID.size(); i++) {
			LevelWaveBean levelWaveBean = enemiesID.get(i);
			ArrowGo marker = new ArrowGo(entity, map);
			map.addRole(marker);
			marker.setLocation(
					com.brivavan.sogmw.def.Level.datas[level].bornX[levelWaveBean.entrance]
							* PMap.tileWH + PMap.tileWH / 2,
					com.brivavan.sogmw.def.Level.datas[level].bornY[levelWaveBean.entrance]
							* PMap.tileWH + PMap.tileWH / 2);
			if (LevelData.firmPath[level]) {
				marker.setPath(Paths.getPaths(level, levelWaveBean.entrance));
			} else {
				marker.walkTo(
						com.brivavan.sogmw.def.Level.datas[level].targetX[levelWaveBean.entrance]
								* PMap.tileWH + PMap.tileWH / 2,
						com.brivavan.sogmw.def.Level.datas[level].targetY[levelWaveBean.entrance]
								* PMap.tileWH + PMap.tileWH / 2);
			}
			lastAddArrowGo.add(marker);
		}
	}

	/**
	 * Draws the cancel zone while an ability is being aimed, then the controls, the wave preview
	 * (except in the tutorial), and the info panel of the selected slot. The early returns keep
	 * the panel's slide animation in step and skip the details until the slide ends.
	 */
	private void drawNormalHUD(Graphics g) {
		if (selectedTowerIndex == BOMBER || selectedTowerIndex == EMP
				|| selectedTowerIndex == LASER) {
			g.setColor(1.0f, 1.0f, 1.0f, 0.3f);
			g.fillPolygon(new float[] { 0, 0, 180, 180, 160 }, new float[] {
					360, 480, 480, 360 + 20, 360 });
			g.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			MWDefenseGame.drawString(g, Lan.cancel, cancelBomberArea.centerX(),
					cancelBomberArea.centerY(), 3, 0, cancelBomber ? 0xFF0000
							: 0xFFFFFF, Global.fontFree.setTrueTypeSize(24));
		}

		if (selectedTowerIndex == LASER) {
			tower.getFrame(44).paintFrame(g);
		}

		drawControls(g);
		if (state != TUTORIAL) {
			drawReport(g);
		}

		if (showSelectedTowerInfo) {
			// panel still sliding in
			if (showSelectedTowerStep < showSelectedTowerOffset.length - 1) {
				int offset = showSelectedTowerOffset[++showSelectedTowerStep];
				tower.getFrame(37).paintFrame(g,
						controlArea[6].right() - offset,
						controlArea[6].centerY());
				return;
			}
			// Abilities (97 and above) have no info panel, and neither does an empty selection.
			if (selectedTowerIndex == -1 || selectedTowerIndex >= LASER) {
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
		// Tower names use the form "Name(Kind)": the part before '(' is the title and the part
		// inside the parentheses is the kind.
		String name = b.name.substring(0, b.name.indexOf("("));
		String kind = b.name.substring(b.name.indexOf("(") + 1,
				b.name.indexOf(")"));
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

		if(towerIds[selectedTowerIndex]==T_FROST){
			// The frost tower shows a slow percentage instead of damage. The bonus is
			// getSlowEff(0) minus the base; for example, a base of 0.30 and 0.35 shown gives "30%"
			// and "+ 5%". The bonus is right-aligned, with the base value just to its left.
			int slowPercent = (int) (towers[selectedTowerIndex].towerBean.slowEff[0] * 100);
			
			// Slow effect
			Global.fontFree.setTrueTypeSize(10);
			String s = "+ "
					+ (int) (100 * (((FrostTurret)towers[selectedTowerIndex])
							.getSlowEff(0) - towers[selectedTowerIndex].towerBean.slowEff[0])) + "%";
			float addW = Global.fontFree.stringWidth(s);

			MWDefenseGame.drawString(g, slowPercent + "%",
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
			// Other towers show the base damage range and a bonus equal to getMaxAtt(0) minus the
			// base maximum.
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
		
		// The delay is divided by 30 and printed with two decimals, so 45 shows "1.50s"; a delay
		// of 0 shows Lan.dot.
		MWDefenseGame.drawString(g, tds,rightX,
				towerDescriptArea[2].y + 75, 24,
				0, 0x009900, Global.fontFree.setTrueTypeSize(10));
		
		// Range
		int minsight = towers[selectedTowerIndex].towerBean.minsight[0];
		// The range follows the same layout, with a bonus equal to getMaxSight(0) minus the base
		// maximum sight.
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

	/**
	 * Draws the control bar, the build bar, the stopwatches and the status text, and applies the
	 * zoom buttons. It also advances the control slide, and menuHide clears only when the controls
	 * have slid fully back in.
	 */
	private void drawControls(Graphics g) {

		if (showControls) {
			if (showControlsStep > 0) {
				showControlsStep--;
				if (showControlsStep == 0) {
					menuHide = false;
				}
			}
		} else {
			if (showControlsStep < showControlsOffset.length - 1) {
				showControlsStep++;
			}
		}
		// A 24-hour HH:MM clock from the device time; hours and minutes below 10 get a leading
		// zero.
		Date d = new Date();
		int hour = d.getHours();
		int min = d.getMinutes();
		String clock = "";
		if (hour < 10) {
			clock += 0;
		}
		clock += hour;
		clock += ":";
		if (min < 10) {
			clock += 0;
		}
		clock += min;

		tower.getFrame(38).paintFrame(
				g,
				controlArea[10].centerX()
						- showControlsOffset[showControlsStep],
				controlArea[10].centerY());
		tower.getFrame(39).paintFrame(
				g,
				controlArea[11].centerX()
						- showControlsOffset[showControlsStep],
				controlArea[11].centerY());
		// Holding a zoom button paints it again and changes the target pinch zoom by 0.01 per
		// frame, limited to the minimum zoom below and 1.5 above.
		if (zoom == zoomout) {
			tower.getFrame(39).paintFrame(
					g,
					controlArea[11].centerX()
							- showControlsOffset[showControlsStep],
					controlArea[11].centerY());
			StageApplicationAdapter.instance.targetPinchZoom -= 0.01f;
			if (StageApplicationAdapter.instance.targetPinchZoom < StageApplicationAdapter.instance.minPinchZoom) {
				StageApplicationAdapter.instance.targetPinchZoom = StageApplicationAdapter.instance.minPinchZoom;
			}
		} else if (zoom == zoomin) {
			tower.getFrame(38).paintFrame(
					g,
					controlArea[10].centerX()
							- showControlsOffset[showControlsStep],
					controlArea[10].centerY());
			StageApplicationAdapter.instance.targetPinchZoom += 0.01f;
			if (StageApplicationAdapter.instance.targetPinchZoom > 1.5f) {
				StageApplicationAdapter.instance.targetPinchZoom = 1.5f;
			}
		}

		tower.getFrame(46).paintFrame(
				g,
				controlArea[12].centerX()
						- showControlsOffset[showControlsStep],
				controlArea[12].centerY());
		// The repair button is painted a second time while any turret is repairing.
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if (r.isTurret) {
				BaseTurret p = (BaseTurret) r;
				if (p.repairing) {
					tower.getFrame(46).paintFrame(
							g,
							controlArea[12].centerX()
									- showControlsOffset[showControlsStep],
							controlArea[12].centerY());
					break;
				}
			}
		}

		tower.getFrame(47).paintFrame(
				g,
				controlArea[13].centerX()
						- showControlsOffset[showControlsStep],
				controlArea[13].centerY());
		if (upgradePressed) {
			tower.getFrame(47).paintFrame(
					g,
					controlArea[13].centerX()
							- showControlsOffset[showControlsStep],
					controlArea[13].centerY());
		}

		float waveX = controlArea[7].centerX();

		float ctrl3 = controlArea[3].x;

		float real_money = money;
		if (real_money < 0) {
			real_money = 0;
		}
		MWDefenseGame.drawString(g, "$ " + (int) real_money, ctrl3, 0, 0x0014,
				0, 0xffffff, Global.fontFree.setTrueTypeSize(16));

		// The pending bonus is shown next to the money until its countdown ends, then credited
		// through addMoney(float), which applies moneyRate.
		if (addMoney > 0) {
			if (addMoneyLmt > 0) {
				addMoneyLmt--;
				float m = Global.fontFree.setTrueTypeSize(16).stringWidth(
						"$ " + (int) real_money);
				MWDefenseGame.drawString(g, " +$" + addMoney, ctrl3 + m, 0,
						0x0014, 0, 0xffff00,
						Global.fontFree.setTrueTypeSize(16));
				if (addMoneyLmt == 0) {
					addMoney(addMoney);
				}
			}
		}
		MWDefenseGame.drawString(g, Lan.life + life, controlArea[4].right(),
				0, 0x0018, 0, 0xffffff,
				Global.fontFree.setTrueTypeSize(16));

		MWDefenseGame.drawString(g, clock, controlArea[4].right() - 5, 16,
				0x0018, 0, 0xffff00,
				Global.fontFree.setTrueTypeSize(12));
		if (this.mode == MODE_ENDLESS) {
			MWDefenseGame.drawString(g, (handler.wave + 1) + "", waveX, 0,
					0x0011, 0, 0xffffff,
					Global.fontFree.setTrueTypeSize(16));
		} else {
			MWDefenseGame.drawString(g, (handler.wave + 1) + " / "
					+ com.brivavan.sogmw.def.Level.datas[level].waves
					+ " [Level " + (level + 1) + "]", waveX, 0, 0x0011, 0,
					0xffffff,
					Global.fontFree.setTrueTypeSize(16));
		}
		MWDefenseGame.drawString(g, Lan.score + score, controlArea[8].centerX(), 0, 0x0011, 0,
				0xffffff, Global.fontFree.setTrueTypeSize(16));

		if (menuHide) {
			// Once the slide is complete, only the frame-2 tab for bringing the bar back is drawn.
			if (showControlsStep == showControlsOffset.length - 1) {
				tower.getFrame(2).paintFrame(g, Global.halfScrW, Global.halfScrH);
			} else {
				// EMP turrets are counted only if the bar offers an EMP slot.
				buildEmpSum = 0;
				if (this.withEmpTurret()) {
					for (Role r = map.roleList.start; r != null; r = r.next) {
						if (r.isTurret) {
							if (r instanceof EMPTurret) {
								buildEmpSum++;
							}
						}
					}
				}

				tower.getFrame(0).paintFrame(g, Global.halfScrW,
						Global.halfScrH + showControlsOffset[showControlsStep]);
				tower.getFrame(1).paintFrame(g,
						Global.halfScrW + showControlsOffset2[showControlsStep], Global.halfScrH);
				for (int i = 0; i < towerArea.length; i++) {
					// A slot uses its normal frame (id + 4) when affordable, or when it is the EMP
					// slot at its cap; otherwise it uses the grey frame after all turret frames
					// (TOWER_SUM + 4 + id).
					if (towerIds[i] != -1) {
						if ((money >= TurretDef.datas[towerIds[i]].buildMoney)
								|| (buildEmpSum >= this.empSum && towerIds[i] == T_EMP)) {
							tower.getFrame(towerIds[i] + 4).paintFrame(g,
									towerArea[i].centerX(),
									towerArea[i].centerY()
											+ showControlsOffset[showControlsStep]);

						} else {
							tower.getFrame(Statics.TOWER_SUM + 4 + towerIds[i])
									.paintFrame(
											g,
											towerArea[i].centerX(),
											towerArea[i].centerY()
													+ showControlsOffset[showControlsStep]);
						}
					}
				}
				// The slot being placed is highlighted by painting it again with additive
				// blending.
				if ((selectedTowerIndex != -1)
						&& (selectedTowerIndex != BOMBER)
						&& (selectedTowerIndex != EMP)
						&& (selectedTowerIndex != LASER)) {
					// additive blending highlights the selected tower
					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					tower.getFrame(towerIds[selectedTowerIndex] + 4)
							.paintFrame(
									g,
									towerArea[selectedTowerIndex].centerX(),
									towerArea[selectedTowerIndex].centerY()
											+ showControlsOffset[showControlsStep]);
					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				}

				g.setFont(Global.font);
				for (int i = 0; i < towerInfoArea.length; i++) {
					if (towerIds[i] != -1) {
						if (money >= TurretDef.datas[towerIds[i]].buildMoney) {

							MWDefenseGame.drawString(
									g,
									"$" + TurretDef.datas[towerIds[i]].buildMoney,
									towerInfoArea[i].right() - 5,
									towerInfoArea[i].centerY()
											+ 5
											+ showControlsOffset[showControlsStep],
									10, 0, 0x00ff00, Global.fontFree
											.setTrueTypeSize(12));
						} else {
							MWDefenseGame.drawString(
									g,
									"$" + TurretDef.datas[towerIds[i]].buildMoney,
									towerInfoArea[i].right() - 5,
									towerInfoArea[i].centerY()
											+ 5
											+ showControlsOffset[showControlsStep],
									10, 0, 0x888888, Global.fontFree
											.setTrueTypeSize(12));
						}
					}
				}
			}
		} else {
			tower.getFrame(0).paintFrame(g, Global.halfScrW,
					Global.halfScrH + showControlsOffset[showControlsStep]);
			tower.getFrame(1).paintFrame(g,
					Global.halfScrW + showControlsOffset2[showControlsStep], Global.halfScrH);
			for (int i = 0; i < towerArea.length; i++) {
				if (towerIds[i] != -1) {
					if (money >= TurretDef.datas[towerIds[i]].buildMoney) {
						tower.getFrame(towerIds[i] + 4).paintFrame(g,
								towerArea[i].centerX(),
								towerArea[i].centerY()
										+ showControlsOffset[showControlsStep]);
					} else {
						tower.getFrame(Statics.TOWER_SUM + 4 + towerIds[i])
								.paintFrame(
										g,
										towerArea[i].centerX(),
										towerArea[i].centerY()
												+ showControlsOffset[showControlsStep]);
					}
				}
			}
			if ((selectedTowerIndex != -1)
					&& (selectedTowerIndex != BOMBER)
					&& (selectedTowerIndex != EMP)
					&& (selectedTowerIndex != LASER)) {
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				tower.getFrame(towerIds[selectedTowerIndex] + 4).paintFrame(
						g,
						towerArea[selectedTowerIndex].centerX(),
						towerArea[selectedTowerIndex].centerY()
								+ showControlsOffset[showControlsStep]);
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
			g.setFont(Global.font);
			for (int i = 0; i < towerInfoArea.length; i++) {
				if (towerIds[i] != -1) {
					if (money >= TurretDef.datas[towerIds[i]].buildMoney) {

						MWDefenseGame.drawString(g,
								"$" + TurretDef.datas[towerIds[i]].buildMoney,
								towerInfoArea[i].right() - 5,
								towerInfoArea[i].centerY() + 5
										+ showControlsOffset[showControlsStep],
								10, 0, 0x00ff00, Global.fontFree
										.setTrueTypeSize(12));
					} else {
						MWDefenseGame.drawString(g,
								"$" + TurretDef.datas[towerIds[i]].buildMoney,
								towerInfoArea[i].right() - 5,
								towerInfoArea[i].centerY() + 5
										+ showControlsOffset[showControlsStep],
								10, 0, 0x888888, Global.fontFree
										.setTrueTypeSize(12));
					}
					// While the EMP warning counts down, Lan.limit blinks over the EMP price,
					// switching colour every four frames.
					if ((splushExceed > 0) && (towerIds[i] == T_EMP)) {
						splushExceed--;
						MWDefenseGame
								.drawString(
										g,
										Lan.limit,
										towerInfoArea[i].centerX(),
										towerInfoArea[i].y
												+ showControlsOffset[showControlsStep],
										0x0021, 0, splushExceed % 8 < 4 ? 0xffffff
												: 0xff0000, Global.fontFree
												.setTrueTypeSize(12));
					}
				}
			}
		}

		// stopwatches: remaining time and a shaded arc for each countdown
		for (int i = 0; i < this.gameCount.length; i++) {
			// A recharging stopwatch shows the time left as ticks / 20 split into minutes and
			// seconds: 6000 ticks left gives 300 s, drawn as "5-00". A ready one fades in through
			// planeAlpha. Frame 45 covers abilities whose unlock flag (towersOpen at 9 + index) is
			// false.
			if (gameCount[i] < stopWatchCount[i]) {
				tower.getFrame(22 + i).paintFrame(
						g,
						stopWatchArea[i].centerX()
								+ showControlsOffset[showControlsStep],
						stopWatchArea[i].centerY());
				if (!cover.towersOpen[i + 9]) {
					tower.getFrame(45).paintFrame(
							g,
							stopWatchArea[i].centerX()
									+ showControlsOffset[showControlsStep],
							stopWatchArea[i].centerY());
				}
				int m = (stopWatchCount[i] - gameCount[i]) / 20 / 60;
				int s = (stopWatchCount[i] - gameCount[i]) / 20 % 60;
				String sec = "";
				if (s < 10) {
					sec = "0" + s;
				} else {
					sec = "" + s;
				}
				numFont.drawString(g, m + "-" + sec, stopWatchArea[i].centerX()
						+ showControlsOffset[showControlsStep], stopWatchArea[i]
						.bottom() - 5,
						0x0021, 0.6f);
			} else {
				if (this.planeAlpha < 0.95f) {
					this.planeAlpha = this.planeAlpha + 0.05f;
				}
				g.setColor(1f, 1f, 1f, this.planeAlpha);
				tower.getFrame(22 + i).paintFrame(
						g,
						stopWatchArea[i].centerX()
								+ showControlsOffset[showControlsStep],
						stopWatchArea[i].centerY());
				g.setColor(1f, 1f, 1f, 1f);
				if (!cover.towersOpen[i + 9]) {
					tower.getFrame(45).paintFrame(
							g,
							stopWatchArea[i].centerX()
									+ showControlsOffset[showControlsStep],
							stopWatchArea[i].centerY());
				}
			}

			// A dark sector clipped to the stopwatch shows the share still charging: (total -
			// count) x 360 / total, so half-charged gives 180 degrees and a ready stopwatch gives
			// none.
			g.setClipF(stopWatchArea[i].x
					+ showControlsOffset[showControlsStep],
					stopWatchArea[i].y, stopWatchArea[i].width,
					stopWatchArea[i].height);
			g.setColor(0f, 0f, 0f, 0.5f);
			int arcAngle = (stopWatchCount[i] - gameCount[i]) * 360
					/ stopWatchCount[i];
			g.fillArc(stopWatchArea[i].centerX()
					+ showControlsOffset[showControlsStep] - 60,
					stopWatchArea[i].centerY() - 60, 120f, 120f, 90, 90 + arcAngle);
			g.setColor(1f, 1f, 1f, 1f);
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		}

		// The speed button shows frame 28 when off and 29 or 30 for the two speed levels; the
		// pause button swaps frames 41 and 42.
		tower.getFrame(isSpeedUp ? speedUpLv + 29 : 28).paintFrame(
				g,
				controlArea[0].centerX()
						+ showControlsOffset[showControlsStep],
				controlArea[0].centerY());
		tower.getFrame(isPaused ? 41 : 42).paintFrame(g,
				controlArea[1].centerX(),
				controlArea[1].centerY() + showControlsOffset[showControlsStep]);
		tower.getFrame(43).paintFrame(g, controlArea[2].centerX(),
				controlArea[2].centerY() + showControlsOffset[showControlsStep]);
	}

	private boolean withEmpTurret() {
		for (int i = 0; i < towerIds.length; i++) {
			if (towerIds[i] == T_EMP) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws the wave preview for the current phase. The stack slides in from x = 0 to 250 by 25 px
	 * per tick, holds there with the details, and slides back out; each icon row sits 48 px below
	 * the previous one.
	 */
	private void drawReport(Graphics g) {
		g.setColor(1f, 1f, 1f, 0.7f);
		if (prepareState == 1) {

			icon.getFrame(0).paintFrame(g, prepareStep * prepareStepPixel, 100f);

			for (int i = 0; i < nextEnemiesId.size(); i++) {
				LevelWaveBean lb = nextEnemiesId.get(i);
				icon.getFrame(lb.enemyId + 1).paintFrame(g,
						prepareStep * prepareStepPixel, 100 + i * 48);

			}
		} else if (prepareState == 2) {
			float currentX = prepareLimit * prepareStepPixel;
			icon.getFrame(0).paintFrame(g, currentX, 100f);
			for (int i = 0; i < nextEnemiesId.size(); i++) {

				LevelWaveBean lb = nextEnemiesId.get(i);
				float currentY = 100 + i * 48;
				icon.getFrame(lb.enemyId + 1).paintFrame(g, currentX,
						currentY);
				// Large hit points are cut to whole millions or thousands: 2,500,000 shows "2M"
				// and 1500 shows "1K". The test is strict, so exactly 1000 stays "1000".
				int hp = lb.hp;
				String hpText = "" + hp;
				if (hp > 1000000) {
					hpText = (hp / 1000000) + "M";
				} else if (hp > 1000) {
					hpText = (hp / 1000) + "K";
				}
				hpText = Lan.hp + hpText;
				String sum = Lan.sum + lb.sum;
				float w = Global.fontFree.setTrueTypeSize(12).stringWidth(sum);
				MWDefenseGame.drawString(g, hpText, iconArea[0].x + currentX,
						iconArea[0].y + currentY, 20, 0xff000000,
						0xffffffff,
						Global.fontFree.setTrueTypeSize(12));
				MWDefenseGame.drawString(g, sum, iconArea[0].x + currentX,
						iconArea[0].y + currentY + 16, 0x0014, 0,
						0xffffff, Global.fontFree
								.setTrueTypeSize(10));
				// Flying enemies get a warning that blinks ten ticks on and ten off.
				if (Enemys.datas[lb.enemyId].walkType == 1) {
					g.setColor(1f, 0f, 0f, 1f);
					if (prepareStep % 20 < 10) {
						MWDefenseGame.drawString(g, Lan.fly, iconArea[0].x
								+ currentX + w, currentY
								+ iconArea[0].y + 16, 20, 0, 0xffff0000,
								Global.fontFree
										.setTrueTypeSize(10));
					}
					g.setColor(1f, 1f, 1f, 1f);
				}
			}
		} else if (prepareState == 3) {

			icon.getFrame(0).paintFrame(g,
					(prepareLimit - prepareStep) * prepareStepPixel, 100f);

			for (int i = 0; i < nextEnemiesId.size(); i++) {
				LevelWaveBean lb = nextEnemiesId.get(i);
				icon.getFrame(lb.enemyId + 1).paintFrame(g,
						(prepareLimit - prepareStep) * prepareStepPixel,
						100 + i * 48);
			}
		}

		g.setColor(1f, 1f, 1f, 1f);
	}

	/**
	 * Starts HUD interactions: picking a build slot or a ready ability, the zoom, repair and
	 * upgrade-all buttons, pause-menu buttons, finish scrolling, medal confirm, or tutorial
	 * buttons. Every press first clears the slot and menu selections, so actions happen only on
	 * matching releases.
	 */
	@Override
	public void HUDPointerPressed(float x, float y, int pointer) {
		if (!loadFinish)
			return;
		HUDPressX = x;
		HUDPressY = y;
		selectedTowerIndex = -1;
		selectedMenu = -1;
		if (state == 0) {
			if(!menuHide){
				for (int i = 0; i < towerArea.length; i++) {
					if(towerIds[i]==T_EMP){
						buildEmpSum = 0;
						if (withEmpTurret())
							for (Role r = map.roleList.start; r != null; r = r.next)
								if (r.isTurret && r instanceof EMPTurret) {
									buildEmpSum++;
								}
					}
					// Once the EMP cap is reached a press on the EMP slot flashes the warning and
					// picks nothing.
					if (towerIds[i] == T_EMP && buildEmpSum >= empSum && towerArea[i].contains(x, y)) {
						// Pressing the EMP slot at its cap starts the 32-frame warning and selects
						// nothing.
						splushExceed = 32;
						break;
					}
					// A slot can be picked only when it holds a tower and the player can pay for
					// it. Picking opens the info panel, marks the map as placing and locks pinch
					// zoom.
					if (towerArea[i].contains(x, y)&&towerIds[i]!=-1&&money>=TurretDef.datas[towerIds[i]].buildMoney) {
						selectedTowerIndex = i;
						showSelectedTowerInfo = true;
						showSelectedTowerStep = 0;
						((MWDefenseMap) map).placing = true;
						StageApplicationAdapter.instance
								.setEnablePinchZoom(false);
						break;
					}
				}
				// An ability can be picked only when its stopwatch is full and it is unlocked; it
				// is stored as LASER plus the stopwatch index.
				for (int i = 0; i < stopWatchArea.length; i++) {
					if (stopWatchArea[i].contains(x, y)
							&& stopWatchCount[i] == gameCount[i]&&cover.towersOpen[i+9]) {
						// bombers are selected as indexes 97..99
						selectedTowerIndex = LASER+i;
						cancelBomber = false;
						StageApplicationAdapter.instance.setEnablePinchZoom(false);
						break;
					}
				}
			}
			if(!menuHide){
				if (controlArea[10].contains(x, y)) {
					zoom = zoomin;
					StageApplicationAdapter.instance.setEnablePinchZoom(false);
				}else if (controlArea[11].contains(x, y)) {
					zoom = zoomout;
					StageApplicationAdapter.instance.setEnablePinchZoom(false);
				}else if (controlArea[12].contains(x, y)) {
					// Repair starts on every non-overloaded turret, walking the role list in
					// order. The check after each turret stops the walk once money is no longer
					// positive.
					if (money > 0) {
						for (Role r = map.roleList.start; r != null; r = r.next)
							if (r.isTurret) {
								BaseTurret t = (BaseTurret) r;
								if(t.overload)
									continue;
								t.setRepairing(true);
								if (money <= 0)
									break;
							}
					}

				} else if (controlArea[13].contains(x, y)) {
					upgradePressed = true;
				} 
			}
		} else if (state == MENU) {
			for (int i = 0; i < menuArea.length; i++) {
				if (menuArea[i].contains(x, y)) {
					selectedMenu = i;
					playBtn();
					break;
				}
			}
		} else if (state == FINISH) {
			lastDragY = y;
			if (finishArea[2].contains(x, y)) {
				finishGamePressed = true;
			}
		} else if (state == SHOW_MEDAL) {
			if (medalArea[3].contains(x, y)) {
				medalBtnPressed = true;
			}
		} else if (state == TUTORIAL) {
			for (int i = 0; i < tutorialArea.length; i++) {
				if (tutorialArea[i].contains(x, y)) {
					tutorialPressed = i;
					break;
				}
			}
		} else if (state == SHOW_MEDAL) {
			if (medalArea[3].contains(x, y)) {
				medalBtnPressed = true;
				playBtn();
			} else if (medalArea[6].contains(x, y)) {
			}
		}
	}

	/**
	 * A drag of more than 30 px from the press while placing hides the controls so the map is
	 * clear. During ability aiming it tracks whether the finger is over the cancel zone. On the
	 * finish screen it scrolls the report by the drag distance, within 0 and finishOffyMax.
	 */
	@Override
	public void HUDPointerDragged(float x, float y, int pointer) {
		if (!loadFinish) {
			return;
		}
		cancelTower = false;
		if (state == 0) {
			if(!menuHide){
				if (selectedTowerIndex == -1) {
				}
				else if (Math.abs(x - Global.HUDpressX) > 30 || Math.abs(y - Global.HUDpressY) > 30) {
					if(showControls){
						showControls = false;
						showSelectedTowerInfo = false;
					}
				}
			}
			
			if(selectedTowerIndex==BOMBER||selectedTowerIndex==EMP||selectedTowerIndex==LASER){
				if(cancelBomberArea.inside(x, y))
					cancelBomber = true;
				else
					cancelBomber = false;
			}

		} else if (state == MENU) {
		} else if (state == FINISH) {
			finishOffy += lastDragY - y;
			if (finishOffy > finishOffyMax) {
				finishOffy = finishOffyMax;
			} else if (finishOffy < 0) {
				finishOffy = 0;
			}
			lastDragY = y;
		} else if (state == SHOW_MEDAL) {
		}
	}

	/**
	 * Applies HUD taps. Any release shows the controls again, but actions run only when the finger
	 * stayed within one tile of the press. Each action sets blockMapHandle so the map ignores the
	 * same release, and the press state is cleared at the end.
	 */
	@Override
	public void HUDPointerReleased(float x, float y, int pointer) {
		if (!loadFinish)
			return;
		zoom = 0;
		blockMapHandle = false;
		if(!menuHide)
			if(!showControls){
				showControls = true;
			}
		if (Math.abs(HUDPressX - x) > PMap.tileWH
				|| Math.abs(HUDPressY - y) > PMap.tileWH) {
		} else {
			if (state == 0) {
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
				if(!menuHide){
					if (controlArea[0].contains(x, y)) {
						blockMapHandle = true;
						// The speed button cycles: off, then speed level 0, then level 1, then off
						// again.
						if (isSpeedUp) {
							if(speedUpLv==0){
								speedUpLv = 1;
							}else{
								speedUpLv = 0;
								isSpeedUp = false;
							}
						} else {
							speedUpLv = 0;
							isSpeedUp = true;
						}
					} else if (controlArea[1].contains(x, y)) {
						blockMapHandle = true;
						isPaused = !isPaused;
					} else if (controlArea[2].contains(x, y)) {
						blockMapHandle = true;
						setState(MENU);
						menuIn = true;
						menuOffsetIndex = 0;
						StageApplicationAdapter.instance
								.setEnablePinchZoom(false);
					} else if (controlArea[5].contains(x, y)) {
					}
				}
				
				// The hide zone collapses the controls; the show zone brings them back, and
				// menuHide clears once the slide-in ends.
				if(!menuHide&&controlHideArea[0].contains(x, y)){
					menuHide = true;
					showControls = false;
				}else if(menuHide&&controlHideArea[1].contains(x, y)){
					showControls = true;
				}
				
				
				// Upgrade-all raises every non-overloaded turret below level 2 by one level, in
				// role-list order, while each next price can still be paid.
				if (upgradePressed) {
					if (controlArea[13].contains(x, y) && money > 0) {
						for (Role r = map.roleList.start; r != null; r = r.next)
							if (r.isTurret) {
								BaseTurret t = (BaseTurret) r;
								if (!t.overload && t.level < 2) {
									if (money >= t.towerBean.money[t.level]) {
										money -= t.towerBean.money[t.level];
										t.setLevel((t.level + 1));
										if (Global.enableSound) {
											SoundPlayer.play("upgrade1");
										}
										if (money <= 0)
											break;
									}
								}
							}
					}
				}
				if(selectedTowerIndex==BOMBER||selectedTowerIndex==EMP||selectedTowerIndex==LASER){
					if(cancelBomberArea.inside(x, y)){
						cancelBomber = true;
						showSelectedTowerInfo = false;
						selectedTowerIndex = -1;
					}
				}
			} else if (state == MENU) {
				// Restart: the user record is saved, then setLevel creates a new handler before
				// resetDatas calls firstRequest on it, so this order has to stay.
				if (selectedMenu == 0 && menuArea[0].contains(x, y)) {
					cover.saveUserRMS();
					setState(0);
					StageApplicationAdapter.instance.setEnablePinchZoom(true);
					setLevel(level, mode, diff, towerIds);
					initDefaultStart();
					map.loadMap(
							com.brivavan.sogmw.def.Level.datas[level].mapName,
							-1, -1, false, true);
					resetDatas();
				} else if (selectedMenu == 1 && menuArea[1].contains(x, y)) {
					Global.enableSound = !Global.enableSound;
					if (!Global.enableSound) {
						stopMusic();
					}
					cover.saveUserRMS();
				} else if (selectedMenu == 3 && menuArea[3].contains(x, y)) {
					menuOffsetIndex = 0;
					menuIn = false;
					tutorialStep = 0;
					setState(TUTORIAL);
				} else if (selectedMenu == 2 && menuArea[2].contains(x, y)) {
					
					// Saves the game to the permanent records: the slot list first, then the
					// session, and removes the temporary copy.
					cover.saveUserRMS();
					deleteTemplate();
					DataBasePhone db1 = new DataBasePhone(
							"brivavan/zombie war/",
							Statics.levelTowerRecName);
					saveTowerIds(db1);
					db1.storeRec();
					DataBasePhone db2 = new DataBasePhone(
							"brivavan/zombie war/",
							Statics.levelRecName);
					save(db2);
					db2.storeRec();

					StageApplicationAdapter.instance
							.setEnablePinchZoom(true);
					MWDefenseMain.instance.handler.showToast("Game have been saved.");
					playBtn();
				} else if (selectedMenu == 4 && menuArea[4].contains(x, y)) {
					exitToLevelSelect();
				} else if (selectedMenu == 5 && menuArea[5].contains(x, y)) {
					// Setting the index to menuOffset.length is safe because drawMenuHUD lowers it
					// before reading, so the close slide starts from the last entry.
					setState(0);
					menuIn = false;
					menuOffsetIndex = menuOffset.length;
					StageApplicationAdapter.instance
							.setEnablePinchZoom(true);
					playBtn();
				} else if (controlArea[2].contains(x, y)) {
					setState(0);
					menuIn = false;
					menuOffsetIndex = menuOffset.length;
					StageApplicationAdapter.instance
							.setEnablePinchZoom(true);
					playBtn();
				}
			} else if (state == SHOW_MEDAL) {
				if (medalArea[3].contains(x, y)
						|| medalArea[4].contains(x, y)) {
					// Confirm, or the area beside it, starts the slide-out; drawMedalHUD changes
					// the state once it ends.
					medalState = MEDAL_OUT;
					medalBtnPressed = false;
				} else if (medalArea[6].contains(x, y)) {
				}
			} else if (state == FINISH) {
				if (finishArea[2].contains(x, y)) {
					StageApplicationAdapter.instance
							.setEnablePinchZoom(true);
					game.setCurrSys(cover, -1, true, true, false);
					cover.menuIn();
					cover.setState(MWDefenseCover.LEVEL);
				} else if (finishArea[5].contains(x, y)) {
				} else if (finishArea[6].contains(x, y)) {

				}
			} else if (state == TUTORIAL) {
				// Tutorial buttons act only if the release is inside the button that was pressed:
				// 0 goes back, 1 goes forward or finishes on the last page, and 2 skips. Pages 2
				// and 3 change control visibility to match what the page describes.
				if (tutorialPressed != -1
						&& tutorialArea[tutorialPressed].contains(x, y)) {
					if (tutorialPressed == 0 && tutorialStep > 0) {
						tutorialStep--;
						if(tutorialStep==2){
							menuHide = true;
							showControls = false;
						}else if(tutorialStep==1){
							showControls = true;
						}
					} else if (tutorialPressed == 1) {
						if (tutorialStep < tutorialMaxStep - 1) {
							tutorialStep++;
							if (tutorialStep == 2) {
								menuHide = true;
								showControls = false;
							}else if(tutorialStep==3){
								showControls = true;
							}
						} else {
							Statics.finishTutorial = true;
							cover.saveUserRMS();
							setState(0);
							StageApplicationAdapter.instance
									.setEnablePinchZoom(true);
						}
					} else if (tutorialPressed == 2) {
						Statics.finishTutorial = true;
						cover.saveUserRMS();
						setState(0);
					}
				}
			}
			((MWDefenseMap) map).placing = false;
			finishGamePressed = false;
			tutorialPressed = -1;
			selectedMenu = -1;
		}
		upgradePressed = false;
	}

	/**
	 * Leaves the level: saves user data, deletes the temporary save, and hands control back to the
	 * cover screen's level list.
	 */
	private void exitToLevelSelect() {
		cover.saveUserRMS();
		deleteTemplate();
		game.setCurrSys(cover, -1, true, true, false);
		cover.menuIn();
		cover.setState(MWDefenseCover.LEVEL);
		StageApplicationAdapter.instance.setEnablePinchZoom(true);
		playBtn();
	}

	private void playBtn() {
		if (Global.enableSound) {
			SoundPlayer.play("btn.ogg");
		}
	}

	/**
	 * Writes the slot list and the session to the temporary records and saves the shop data as
	 * well.
	 */
	public void saveTemplate() {
		DataBasePhone db1 = new DataBasePhone("brivavan/zombie war/",
				Statics.levelTowerRecNameTemp);
		saveTowerIds(db1);
		db1.storeRec();

		DataBasePhone db2 = new DataBasePhone("brivavan/zombie war/",
				Statics.levelRecNameTemp);
		save(db2);
		db2.storeRec();
		cover.saveShopRMS();
	}

	public void deleteTemplate() {
		DataBasePhone db1 = new DataBasePhone("brivavan/zombie war/",
				Statics.levelTowerRecNameTemp);
		db1.delete();

		DataBasePhone db2 = new DataBasePhone("brivavan/zombie war/",
				Statics.levelRecNameTemp);
		db2.delete();
	}

	/**
	 * Back opens or closes the pause menu. N and M restart on the next or previous level, in the
	 * same order as the menu restart. X and V switch the speed multipliers between 10/20 and 2/4.
	 */
	@Override
	public void keyUp(int key) {
		if (key == Input.Keys.BACK) {
			if (state == 0) {
				setState(MENU);
				menuIn = true;
				menuOffsetIndex = 0;
				StageApplicationAdapter.instance.setEnablePinchZoom(false);
				return;
			} else if (state == MENU) {
				setState(0);
				menuIn = false;
				menuOffsetIndex = menuOffset.length;
				StageApplicationAdapter.instance
						.setEnablePinchZoom(true);
				return;
			}
		} else if (key == Input.Keys.N) {
			level++;
			cover.saveUserRMS();
			setState(0);
			StageApplicationAdapter.instance.setEnablePinchZoom(true);
			setLevel(level, mode, diff, towerIds);
			initDefaultStart();
			map.loadMap(
					com.brivavan.sogmw.def.Level.datas[level].mapName, -1, -1,
					false, true);
			resetDatas();
			return;
		} else if (key == Input.Keys.M) {
			level--;
			cover.saveUserRMS();
			setState(0);
			StageApplicationAdapter.instance.setEnablePinchZoom(true);
			setLevel(level, mode, diff, towerIds);
			initDefaultStart();
			map.loadMap(
					com.brivavan.sogmw.def.Level.datas[level].mapName, -1, -1,
					false, true);
			resetDatas();
			return;
		} else if (key == Input.Keys.X) {
			speedUpRate = new int[] { 10, 20 };
			return;
		} else if (key == Input.Keys.V) {
			speedUpRate = new int[] { 2, 4 };
			return;
		}
	}
	
	/**
	 * A new laser is made only when none exists or the last one has ended. It is stepped with the
	 * animations, hides the controls, zooms fully out, and puts the game in laser mode so
	 * stepNormal steers it by the finger.
	 */
	private void initSpaceLaser(float tx,float ty,int remainTime,int power){

		if (laser == null||laser.cleared) {
			laser = new SpaceLaser(this,
					Sys.spriteRoot + "Bullet", tx, ty, remainTime, power);
		}
		addAnimation(laser);
		menuHide = true;
		showControls = false;
		StageApplicationAdapter.instance.targetPinchZoom = StageApplicationAdapter.instance.minPinchZoom;
		setState(SPACE_LASER_MODE);
	}

	/**
	 * The bomber flies from x = -200 to 450 px past the map's right edge, along a line two tiles
	 * above the chosen row, and carries the bought bomber power.
	 */
	private void addBomber(int tileY) {
		if (Global.enableSound) {
			SoundPlayer.play(Sys.soundRoot + "bomber.ogg", true, true);
		}
		if (Global.enableSound) {
			MusicPlayer.play(Sys.soundRoot + "bomber_alert.ogg");
		}
		Playerr p = new Playerr(Sys.spriteRoot + "Bomber");
		Bomber b = new Bomber(p, map, 0, -200, tileY
				* PMap.tileWH - PMap.tileWH * 2, map.mapRealWidth + 450,
				tileY * PMap.tileWH - PMap.tileWH * 2, 20, bomberPower[2], 180);
		addOverSkyObject(b);
	}

	/**
	 * The EMP bomber starts farther out, at x = -600, on the same line, and is also given the
	 * chosen column in pixels.
	 */
	private void addEMPBomber(int tileX, int tileY) {
		if (Global.enableSound) {
			SoundPlayer.play(Sys.soundRoot + "bomber.ogg", true, true);
		}
		if (Global.enableSound) {
			MusicPlayer.play(Sys.soundRoot + "bomber_alert.ogg");
		}
		Playerr p = new Playerr(Sys.spriteRoot + "Bomber");
		EMPBomber b = new EMPBomber(p, map, 0, -600,
				tileY * PMap.tileWH - PMap.tileWH * 2, map.mapRealWidth + 450,
				tileY * PMap.tileWH - PMap.tileWH * 2, 20, bomberPower[1], 180,
				tileX * PMap.tileWH);
		addOverSkyObject(b);
	}

	public void startMusic() {
		if (Global.enableSound) {
			MusicPlayer.play("bgm.ogg");
		}
	}

	private void stopMusic() {
		MusicPlayer.stop("bgm.ogg");
	}

	/**
	 * lastState changes only on a real state change, so setting the same state again keeps the
	 * earlier return target. Entering FINISH resets its step counter.
	 */
	public void setState(int state) {
		if (state != this.state) {
			lastState = this.state;
		}
		this.state = state;
		if (state == 0) {
			StageApplicationAdapter.instance.setEnablePinchZoom(true);
		}
		if (state == FINISH) {
			finishStep = 0;
		}
	}

	/**
	 * The thresholds add up: 450 hits in a wave unlock both the 200 and 400 medals if they are
	 * new.
	 */
	public void checkWaveAward(int hitCount) {
		if (hitCount >= 200)
			getAchieve(24);
		if (hitCount >= 400) {
			getAchieve(25);
		}
		if (hitCount >= 600) {
			getAchieve(26);
		}
	}

	/**
	 * Marks the object as listed so its code can tell whether it is in a vector; stepBullets
	 * clears the mark when it drops the object.
	 */
	public static void addAnimation(BaseBullet bullet) {
		bullet.inArray = true;
		animation.add(bullet);
	}

	public static void addBullet(BaseBullet bullet) {
		bullet.inArray = true;
		bullets.add(bullet);
	}

	public static void addOverSkyObject(BaseBullet obj) {
		overSky.add(obj);
	}

	/**
	 * finishGame ignores repeated calls, so further losses after the end are harmless.
	 */
	public void subLife(byte amount) {
		this.life -= amount;
		if (this.life <= 0) {
			finishGame(false);
		}

	}

	/**
	 * At the end of the game every map pickable is collected at its own position, with its HUD
	 * point supplied, and every HUD pickable is executed, so nothing left on screen is lost.
	 */
	private void executePickable() {
		for (int i = 0; i < pickable.size(); i++) {
			Pickable pickable = this.pickable.elementAt(i);
			Vector2 pt = StageApplicationAdapter.instance.convertPt2HUD(pickable.x, pickable.y);
			pickable.pick(pickable.x, pickable.y, pt.x, pt.y);
			pickable.clear();
		}
		MWDefenseMapManager.pickable.clear();

		for (int i = 0; i < pickableHUD.size(); i++) {
			PickableHUD pickable = pickableHUD.elementAt(i);
			pickable.execute();
			pickable.clear();
		}
		pickableHUD.clear();

	}

	/**
	 * Interstitials are skipped on levels 0 and 1 and when ads are removed. Losses show one only
	 * every second time. A background thread waits 800 ms and checks again before asking the
	 * platform handler.
	 */
	private void showPassiveInterstitialAfterGame(final boolean win) {
		if (level < 2 || Statics.adRemoved)
			return;
		if (!win) {
			// Game Over 不是每次都弹, 每 2 次才弹 1 次.
			passiveAdLossCount++;
			if (passiveAdLossCount < 2)
				return;
			passiveAdLossCount = 0;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				if (Statics.adRemoved)
					return;
				MWDefenseMain.instance.handler.showInterstitialAd(new Callback());
			}
		}).start();
	}

	/**
	 * Runs once per game. Pickables are collected before the score is stored, then the game
	 * reports the result, enters FINISH and checks achievements for a win. Each achievement may
	 * switch the state to SHOW_MEDAL, which returns to FINISH once the medal is closed.
	 */
	public void finishGame(boolean win) {
		if (!finished) {
			executePickable();
			deleteTemplate();

			cover.saveShopRMS();

			if (Global.enableSound) {
				SoundPlayer.play(win ? "mission_accomplish" : "mission_fail");
			}

			MWDefenseMain.instance.handler.notifyEvents("finish_game", win ? "win" : "lose");

			final String levelId = String.valueOf(level);
			if (win) {
				((UMGameHandler) cover.handler).finishLevel(levelId);
			} else {
				((UMGameHandler) cover.handler).failLevel(levelId);
			}
			finished = true;

			cover.putScore("Cat", score, diff, handler.wave + 1, level);

			this.win = win;
			gameFinishStep = 0;
			setState(FINISH);
			showPassiveInterstitialAfterGame(win);
			StageApplicationAdapter.instance.setEnablePinchZoom(false);
			if (win) {
				// Any win with exactly one life left counts, in single-life mode or not. Medals
				// are given at the 1st, 5th and 10th such win.
				if (life == 1) {
					MWDefenseCover.instance.singleLifeModeTime++;
					if (MWDefenseCover.instance.singleLifeModeTime == 1) {
						getAchieve(15);
					} else if (MWDefenseCover.instance.singleLifeModeTime == 5) {
						getAchieve(16);
					} else if (MWDefenseCover.instance.singleLifeModeTime == 10) {
						getAchieve(17);
					}
				}
				// 只用机枪塔通关
				for (int i = 1; i < towerBuildSum.length; i++) {
					// The scan starts at index 1 (gatling is 0) and reaches the last index only if
					// every other type was built zero times.
					if (towerBuildSum[i] > 0) {
						break;
					} else if (i == towerBuildSum.length - 1) {
						MWDefenseCover.instance.machineGunWin++;
						if (MWDefenseCover.instance.machineGunWin == 1) {
							getAchieve(12);
						} else if (MWDefenseCover.instance.machineGunWin == 5) {
							getAchieve(13);
						} else if (MWDefenseCover.instance.machineGunWin == 10) {
							getAchieve(14);
						}
					}
				}
				// Only one build-count medal is given per win, the one for the smallest bracket
				// the count fits: at most 5, 10 or 15 towers.
				if (buildTowers <= 5) {
					getAchieve(2);
				} else if (buildTowers <= 10) {
					getAchieve(1);
				} else if (buildTowers <= 15) {
					getAchieve(0);
				}
			}
		}
	}

	/**
	 * Draws the end panel sliding in, the experience bar once the slide has ended, and the
	 * scrollable report, clipped to its area and shifted by finishOffy.
	 */
	private void drawFinishGameHUD(Graphics g) {
		g.setColor2D(0x88000000);
		g.fillRect(0.0F, 0.0F, Global.scrWidth, Global.scrHeight);
		if (gameFinishStep < menuOffset.length - 1) {
			gameFinishStep++;
		}
		finish.getFrame(0).paintFrame(g, Global.halfScrW,
				Global.halfScrH + menuOffset[gameFinishStep]);
		if (finishGamePressed) {
			finish.getFrame(5).paintFrame(g, Global.halfScrW,
					Global.halfScrH + menuOffset[gameFinishStep]);
		} else {
			finish.getFrame(4).paintFrame(g, Global.halfScrW,
					Global.halfScrH + menuOffset[gameFinishStep]);
		}
		MWDefenseGame.drawString(g, win ? Lan.win : Lan.lose, finishArea[0].x
				+ 10, finishArea[0].centerY() + menuOffset[gameFinishStep],
				6, 0, 16777215,
				Global.fontFree.setTrueTypeSize(17));
		MWDefenseGame.drawString(g, Lan.confirm, finishArea[2].centerX(),
				finishArea[2].centerY() + menuOffset[gameFinishStep]
						+ (finishGamePressed ? 4 : -20), 3, 0, 16777215,
				Global.fontFree.setTrueTypeSize(24));

		if (gameFinishStep == menuOffset.length - 1) {
			// 计算当前等级的经验进度百分比
			long percent = 100;
			// If the lifetime score is above every threshold, the loop finds nothing and the
			// values stay at rank 0 and 100%.
			int rank = 0;
			for (int i = 0; i < cover.rankScore.length; i++) {
				if (cover.rankScore[i] > cover.allScore) {
					rank = i;
					percent = (int) ((game.cover.allScore - game.cover.rankScore[i - 1])
							* 100
							/ (game.cover.rankScore[i] - game.cover.rankScore[i - 1]));
					break;
				}
			}
			// Gain in percent across ranks. Example: 80% into rank 3 at the start and 20% into
			// rank 4 now give 20 - 80 + 100 = 40. The bar fills percent % 100 of its width.
			percent = percent - startPercent + (rank - startRank) * 100;

			finish.getFrame(1).paintFrame(g, finishArea[4].centerX(),
					finishArea[4].centerY());
			if (percent > 1) {
				g.setColor2D(16777215);
				g.fillRect(finishArea[4].x + 2, finishArea[4].y + 2,
						finishArea[4].width * (percent % 100) / 100.0F - 4,
						finishArea[4].height - 4);
			}
			Global.fontFree.setTrueTypeSize(16);
			g.setFont(Global.fontFree);
			g.setColor2D(16777215);
			g.drawString(Lan.exp, finishArea[3].centerX(), finishArea[3]
					.centerY() + menuOffset[gameFinishStep], 3);
			g.drawString(percent + "%", finishArea[4].centerX(), finishArea[4]
					.bottom() + menuOffset[gameFinishStep], 17);
		}

		// The clip keeps the list inside its box; the translate shifts it by the scroll, and the
		// translate and clip are undone after the list.
		g.setClipF(0, finishArea[1].y - 1, Global.scrWidth,
				finishArea[1].height + 2);
		g.translate(0, -finishOffy);

		MWDefenseGame.drawString(g, Lan.finishGameSplitLine,
				finishArea[1].x, finishArea[1].y + menuOffset[gameFinishStep],
				20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));
		MWDefenseGame.drawString(g, Lan.destroy, finishArea[1].x, finishArea[1].y
				+ menuOffset[gameFinishStep] + 16, 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));
		// Each row shows a kill icon (icon frame 15 + type) and the count; the sum feeds the total
		// under the list.
		int sum = 0;
		for (int i = 0; i < kills.length; i++) {
			sum += kills[i];
			Frame frame = icon.getFrame(15 + i);
			frame.paintFrame(g, finishArea[1].x + 50, finishArea[1].y
					+ itemHeight * (i + 1) + menuOffset[gameFinishStep] + 32);
			MWDefenseGame.drawString(g, "x" + kills[i], finishArea[1].right() - 112,
					finishArea[1].y + itemHeight * (i + 1)
							+ menuOffset[gameFinishStep] + 32, 36, 0, 16777215,
							Global.fontFree.setTrueTypeSize(16));
		}
		float offsetY = finishArea[1].y + itemHeight * kills.length
				+ menuOffset[gameFinishStep] + 32;
		MWDefenseGame.drawString(g, Lan.finishGameSplitLine, finishArea[1].x,
				offsetY + menuOffset[gameFinishStep] + 16, 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));
		MWDefenseGame.drawString(g, Lan.build, finishArea[1].x, offsetY
				+ menuOffset[gameFinishStep] + 32, 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));
		MWDefenseGame.drawString(g, buildTowers + "", finishArea[1].right() - 112,
				offsetY + menuOffset[gameFinishStep] + 32, 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));
		offsetY = finishArea[1].y + itemHeight * kills.length
				+ menuOffset[gameFinishStep];
		for (int i = 0; i < towerIds.length; i++) {
			if (towerIds[i] != -1) {
				if (towers[i].lvAnim[2].getFrameSum() > 22) {
					towers[i].lvAnim[2].getFrame(21).paintFrame(g,
							finishArea[1].x + 50,
							finishArea[1].y + itemHeight * (i + 1)
									+ menuOffset[gameFinishStep] + offsetY,
									0.0F, true, 0.5f,
									0.5f);
				} else {
					towers[i].lvAnim[2].getFrame(0).paintFrame(g,
							finishArea[1].x + 50,
							finishArea[1].y + itemHeight * (i + 1)
									+ menuOffset[gameFinishStep] + offsetY,
									0.0F, true, 0.5f,
									0.5f);
				}
				MWDefenseGame.drawString(g, "x" + towerBuildSum[towerIds[i]],
						finishArea[1].right() - 112, finishArea[1].y
								+ itemHeight * (i + 1)
								+ menuOffset[gameFinishStep] + offsetY,
								36, 0, 16777215,
								Global.fontFree.setTrueTypeSize(16));
			}
		}

		offsetY = finishArea[1].y + itemHeight * (kills.length + towerIds.length)
				+ menuOffset[gameFinishStep] + 64;
		MWDefenseGame.drawString(g, Lan.finishGameSplitLine, finishArea[1].x,
				offsetY + 48 + menuOffset[gameFinishStep], 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));

		MWDefenseGame.drawString(g, Lan.waves, finishArea[1].x, offsetY
				+ 64 + menuOffset[gameFinishStep], 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		MWDefenseGame.drawString(g, "" + (handler.wave + 1),
				finishArea[1].right() - 50, offsetY
						+ 64 + menuOffset[gameFinishStep], 24, 0, 16777215,
						Global.fontFree.setTrueTypeSize(14));

		MWDefenseGame.drawString(g, Lan.defeat, finishArea[1].x,
				offsetY + 80 + menuOffset[gameFinishStep],
				20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		MWDefenseGame.drawString(g, "" + sum, finishArea[1].right() - 50,
				offsetY + 80 + menuOffset[gameFinishStep],
				24, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));

		MWDefenseGame.drawString(g, Lan.scores, finishArea[1].x,
				offsetY + 96 + menuOffset[gameFinishStep],
				20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		MWDefenseGame.drawString(g, score + "", finishArea[1].right() - 50,
				offsetY + 96 + menuOffset[gameFinishStep],
				24, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));

		MWDefenseGame.drawString(g, Lan.points, finishArea[1].x,
				offsetY + 112 + menuOffset[gameFinishStep],
				20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		if (newStar > 0) {
			MWDefenseGame.drawString(g,
					(int) (score / 10000f) + " +" + newStar
					* LevelData.levelRewardPts[level] + " reward!",
					finishArea[1].right() - 50, offsetY + 112
					+ menuOffset[gameFinishStep], 24, 0, 65280,
					Global.fontFree.setTrueTypeSize(14));
		} else {
			MWDefenseGame.drawString(g, (int) (score / 10000f) + "",
					finishArea[1].right() - 50, offsetY + 112
					+ menuOffset[gameFinishStep], 24, 0, 16777215,
					Global.fontFree.setTrueTypeSize(14));
			MWDefenseGame.drawString(
					g,
					diff == 0 ? Lan.casual : "",
							finishArea[1].x
							+ Global.fontFree.setTrueTypeSize(14).stringWidth(Lan.points),
							offsetY + 112 + 3 + menuOffset[gameFinishStep],
							20, 0, 65280,
							Global.fontFree.setTrueTypeSize(12));
		}

		MWDefenseGame.drawString(g, Lan.stars, finishArea[1].x,
				offsetY + 128 + menuOffset[gameFinishStep],
				20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		int star = 0;
		// Star thresholds are read from the top: the first starLife entry that life meets gives 5
		// down to 1 stars, and below all of them gives 0.
		if (life >= LevelData.starLife[diff][0]) {
			star = 5;
		} else if (life >= LevelData.starLife[diff][1]) {
			star = 4;
		} else if (life >= LevelData.starLife[diff][2]) {
			star = 3;
		} else if (life >= LevelData.starLife[diff][3]) {
			star = 2;
		} else if (life >= LevelData.starLife[diff][4]) {
			star = 1;
		}
		MWDefenseGame.drawString(g, "[" + newStar + Lan.newStar + "] " + star + " / 5",
				finishArea[1].right() - 50, offsetY + 128
				+ menuOffset[gameFinishStep], 24, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		g.translate(0, +finishOffy);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
	}

	/**
	 * Gains are scaled by moneyRate. The money medals are tested on every call, but getAchieve
	 * does nothing for ones already unlocked.
	 */
	public void addMoney(float amount) {
		this.money += amount * moneyRate;
		if (money >= 1000) {
			getAchieve(3);
		}
		if (money >= 5000) {
			getAchieve(4);
		}
		if (money >= 10000) {
			getAchieve(5);
		}
	}

	public void addScore(int type, int value) {
		// The compound assignment truncates to int: 15 x 1.2 gives 18, and 7 x 1.5 gives 10.
		// Lifetime score is capped at the last rank threshold.
		value *= scoreRate;
		cover.setPointValue(cover.getPointValue() + 0.0001f * value);
		cover.allScore += value;
		if (cover.allScore > cover.rankScore[cover.rankScore.length - 1]) {
			cover.allScore = cover.rankScore[cover.rankScore.length - 1];
		}
		score += value;
		kills[type]++;
		cover.allKilled++;
		// Only the highest tier reached is tested per kill, so a count already at 100,000 awards
		// only the top medal.
		if (cover.allKilled >= 100_000) {
			getAchieve(20);
		} else if (cover.allKilled >= 10_000) {
			getAchieve(19);
		} else if (cover.allKilled >= 1_000) {
			getAchieve(18);
		}
	}

	/**
	 * Unlocks a medal only the first time: adds its points, opens the medal panel (which freezes
	 * the game, since logic does not step SHOW_MEDAL), reports it, and saves shop and user data.
	 */
	public void getAchieve(int medalId) {
		if (!cover.achieveUnlock[medalId]) {
			cover.setPointValue(cover.getPointValue()
					+ cover.achievePoints[medalId]);
			cover.achieveUnlock[medalId] = true;
			this.medalId = medalId;
			medalOffsetIndex = 0;
			medalShowStep = 0;
			medalState = MEDAL_IN;
			shared = false;
			StageApplicationAdapter.instance.setEnablePinchZoom(false);
			setState(SHOW_MEDAL);
			MWDefenseMain.instance.handler.notifyEvents(
					"achievement_unlock",
					Lan.achieveName[medalId]);
			cover.saveShopRMS();
			cover.saveUserRMS();
		}

	}

	/**
	 * Maps a type id to its turret class; only frost and flame take the resource flag. Unknown ids
	 * return null.
	 */
	private BaseTurret getTower(int towerType, boolean enableResBuild) {
		BaseTurret tower = null;
		switch (towerType) {
		case T_GATLING:
			tower = new GatlingTurret(towerType, entity, map);
			break;
		case T_FROST:
			tower = new FrostTurret(towerType, entity, map, enableResBuild);
			break;
		case T_MISSILE:
			tower = new MissileTurret(towerType, entity, map);
			break;
		case T_RADAR:
			tower = new RadarTurret(towerType, entity, map);
			break;
		case T_CANNON:
			tower = new CannonTurret(towerType, entity, map);
			break;
		case T_FLAME:
			tower = new FlameTurret(towerType, entity, map, enableResBuild);
			break;
		case T_ANTIAIR:
			tower = new AntiAirTurret(towerType, entity, map);
			break;
		case T_TESLA:
			tower = new TeslaTurret(towerType, entity, map);
			break;
		case T_EMP:
			tower = new EMPTurret(towerType, entity, map);
			break;
		}
		return tower;
	}

	/**
	 * Writes the session in the exact order load reads it; adding a field means changing both
	 * methods in step. Turrets are counted and written first, then living enemies. Saving also
	 * resolves and drops every bullet in flight, so it changes the running game.
	 */
	public void save(DataBasePhone dbp) {
		dbp.putShort(level);
		dbp.putShort(mode);
		dbp.putShort(diff);
		dbp.putBool(attackable);
		dbp.putShort(state);
		dbp.putShort(life);
		dbp.putInt((int) money);
		dbp.putLong(score);
		dbp.putLong(startPercent);
		dbp.putInt(startRank);
		dbp.putInt(kills.length);
		for (int i = 0; i < kills.length; i++) {
			dbp.putInt(kills[i]);
		}
		for (int i = 0; i < gameCount.length; i++) {
			dbp.putInt(gameCount[i]);
		}

		dbp.putFloat(StageApplicationAdapter.instance.getCameraPos().x);
		dbp.putFloat(StageApplicationAdapter.instance.getCameraPos().y);

		dbp.putFloat(StageApplicationAdapter.instance.targetPinchZoom);

		// The extra instanceof check keeps enemies, which are also BaseTurret, out of the turret
		// records.
		int towers = 0;
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if ((r instanceof BaseTurret) && !(r instanceof BaseEnemy)) {
				towers++;
			}
		}
		dbp.putShort(towers);
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if ((r instanceof BaseTurret) && !(r instanceof BaseEnemy)) {
				BaseTurret bt = (BaseTurret) r;
				bt.save(dbp);
			}
		}
		int enemies = 0;
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if ((r instanceof BaseEnemy) && !((BaseEnemy) r).die) {
				enemies++;
			}
		}
		dbp.putShort(enemies);
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if (r instanceof BaseEnemy) {
				BaseEnemy bn = (BaseEnemy) r;
				if (bn.die) {
					continue;
				}
				bn.save(dbp);
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			BaseBullet b = bullets.elementAt(i);
			b.execute();
			b.clear();
		}
		bullets.clear();
		handler.save(dbp);

		// These fields come after the handler's data; load reads them inside a try block.
		dbp.putInt(startLife);
		dbp.putBool(isUpgrade);
		dbp.putBool(isSell);
		dbp.putInt(buildTowers);
		for (int i = 0; i < Statics.TOWER_SUM; ++i) {
			dbp.putInt(towerBuildSum[i]);
		}
	}

	/**
	 * Reads the header, rebuilds the level with setLevel (which uses the current towerIds, so
	 * loadTowerIds has to run first), loads the map, then writes the saved values over the fresh
	 * ones. Each turret record starts with a short type id read here, and turrets are placed
	 * without charging money or testing paths.
	 */
	@Override
	public void load(DataInputStream dis) throws IOException {
		level = dis.readShort();
		mode = dis.readShort();
		diff = dis.readShort();
		attackable = dis.readBoolean();
		setLevel(level, mode, diff, towerIds);
		this.map.loadMap(com.brivavan.sogmw.def.Level.datas[level].mapName, -1, -1, false, true);
		state = dis.readShort();
		life = dis.readShort();
		money = dis.readInt();
		score = dis.readLong();
		startPercent = dis.readLong();
		startRank = dis.readInt();
		kills = new int[dis.readInt()];
		for (int i = 0; i < kills.length; i++) {
			kills[i] = dis.readInt();
		}
		for (int i = 0; i < gameCount.length; i++) {
			gameCount[i] = dis.readInt();
		}
		float camX = dis.readFloat();
		float camY = dis.readFloat();

		StageApplicationAdapter.instance.setCameraPos(camX, camY);
		StageApplicationAdapter.instance.targetPinchZoom = dis.readFloat();

		short towersNum = dis.readShort();
		BaseTurret bt;
		for (int i = 0; i < towersNum; i++) {
			bt = getTower(dis.readShort(), false);
			bt.load(dis);
			addTower(bt, bt.xTile, bt.yTile, false, false);
		}
		short enemiesNum = dis.readShort();
		BaseEnemy bn;
		for (int i = 0; i < enemiesNum; i++) {
			bn = BaseEnemy.getEnemy(dis.readShort(), entity, map, 1);
			bn.load(dis);
			map.roleList.add(bn);
		}
		handler.load(dis);
		// If the stream ends before these trailing fields, the values from setLevel and addTower
		// remain and the exception is only printed.
		try {
			startLife = dis.readInt();

			isUpgrade = dis.readBoolean();
			isSell = dis.readBoolean();
			buildTowers = dis.readInt();
			for (int i = 0; i < towerBuildSum.length; ++i) {
				towerBuildSum[i] = dis.readInt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The saved state is read, then replaced here, so a loaded game always resumes in normal
		// play.
		state = 0;
	}

	/**
	 * Reads the saved mode, which is discarded, then six slot ids; the layout matches
	 * saveTowerIds.
	 */
	public void loadTowerIds(DataInputStream dis, int version) throws IOException {
		towerIds = new int[6];
		// the stored mode value is skipped
		dis.readInt();
		for (int i = 0; i < towerIds.length; i++) {
			towerIds[i] = dis.readInt();
		}
	}

	public void saveTowerIds(DataBasePhone dbp) {
		dbp.putInt(mode);
		for (int i = 0; i < towerIds.length; i++) {
			dbp.putInt(towerIds[i]);
		}
	}

	/**
	 * Adds a particle system unless an equal one is already listed, so repeated calls do not step
	 * or draw it twice.
	 */
	public static void addParticle(CatParticleSystem p) {
		for (int i = 0; i < particles.size(); i++) {
			CatParticleSystem ps = particles.get(i);
			if (ps.equals(p)) {
				return;
			}
		}
		particles.add(p);
	}

	/**
	 * Removes only the first equal entry.
	 */
	public static void removeParticle(CatParticleSystem p) {
		for (int i = 0; i < particles.size(); i++) {
			CatParticleSystem ps = particles.get(i);
			if (ps.equals(p)) {
				particles.remove(i);
				break;
			}
		}

	}

	/**
	 * Frees the resources of the current effect before weatherType is replaced, so the old
	 * effect's resources are the ones released. It then builds the particle arrays for the new
	 * type.
	 */
	@Override
	public void setEffect(int wType, int wLevel, int wWind) {
		releaseEffect(weatherType);
		weatherType = wType;
		this.wLevel = wLevel;
		this.wWind = wWind;

		switch (weatherType) {
		case RAIN:
			initRain();
			break;
		case SNOW:
			initSnow();
			break;
		case FOG:
			initFog();
			break;
		case STEAM:
			initsteam();
			break;
		}
	}

	private void releaseEffect(int wId) {
		switch (weatherType) {
		case RAIN:
			releaseRain();
			break;
		case SNOW:
			releaseSnow();
			break;
		case FOG:
			releaseFog();
			break;
		case STEAM:
			releaseSteam();
			break;
		}
	}

	/**
	 * Drops the rain arrays and clears the shared weather sprite.
	 */
	private void releaseRain() {
		dotx = null;
		doty = null;
		doty2 = null;
		dotStep = null;
		imgRain.clear();
		imgRain = null;
	}

	/**
	 * Ten drops per weather level. Each drop starts with a random countdown from 0 to 2, so the
	 * drops do not all splash on the same frame.
	 */
	private void initRain() {
		imgRain = new Playerr(Sys.spriteRoot + "Weather", true, true);
		sum = wLevel * 10;

		min = 10;
		ranLen = 30 - Math.abs(wWind) * 5;
		slope = wWind;
		dotx = new int[sum];
		doty = new int[sum];
		doty2 = new int[sum];
		dotStep = new int[sum];
		for (int i = 0; i < sum; i++) {
			dotStep[i] = Tool.getRandom() % 3;
		}
	}

	/////////////////////////////////// 下雪//////////////////////////////////////////////////////////////
	private void releaseSnow() {
		// Drops the snow arrays and the sprite.
		snowx = null;
		snowy = null;
		speed = null;
		speedy = null;
		size = null;
		imgSnow.clear();
		imgSnow = null;
	}

	/**
	 * Creates 64 flakes per weather level at random screen points, each with a direction, a
	 * horizontal speed biased by the wind, a fall speed of 1 or 2, a size frame from 0 to 2 and a
	 * rotation.
	 */
	private void initSnow() {
		imgSnow = new Playerr(Sys.spriteRoot + "Weather", true, true);
		sum = 64 * wLevel;

		snowx = new int[sum];
		snowy = new int[sum];
		left = new boolean[sum];
		speed = new int[sum];
		speedy = new int[sum];
		size = new int[sum];
		angle = new int[sum];
		for (int i = 0; i < snowx.length; i++) {
			snowx[i] = (Tool.getRandom() % Global.scrWidth);
			snowy[i] = (Tool.getRandom() % Global.scrHeight);
			left[i] = Tool.random.nextInt() % 2 == 0;
			speed[i] = Tool.getRandom() % 2 + wWind;
			speedy[i] = Tool.getRandom() % 2 + 1;
			size[i] = Tool.getRandom() % 3;
			angle[i] = Tool.getRandom(360);
		}
	}

	private void releaseFog() {
		fogx = null;
		fogy = null;
		fogType = null;
		imgFog.clear();
		imgFog = null;
	}

	private void initFog() {
		imgFog = new Playerr(Sys.spriteRoot + "Weather", true, true);
		// Four fog banks per weather level. Each speed is a random size below the wind's strength
		// and takes the wind's direction.
		sum = 4 * wLevel;
		fogx = new int[sum];
		fogy = new int[sum];
		fogType = new int[sum];
		fogSpeed = new int[sum];
		for (int i = 0; i < sum; i++) {
			fogx[i] = Tool.getRandom(Global.scrWidth);
			fogy[i] = Tool.getRandom(Global.scrHeight);
			fogType[i] = Tool.getRandom(3);

			fogSpeed[i] = Tool.getRandom(Math.abs(wWind)) * (wWind > 0 ? 1 : -1);
		}
	}

	/////////////////////////////////// // 蒸汽////////////////////////////////////////////////////////////////////////////////////////////
	private void releaseSteam() {
		// Drops the steam arrays and the sprite.
		steamx = null;
		steamy = null;
		speed = null;
		speedy = null;
		size = null;
		imgSteam.clear();
		imgSteam = null;
	}

	/**
	 * Like snow, but the vertical speed is -1 or -2, so puffs rise instead of fall.
	 */
	private void initsteam() {
		imgSteam = new Playerr(Sys.spriteRoot + "Weather", true, true);
		sum = 64 * wLevel;

		steamx = new int[sum];
		steamy = new int[sum];
		left = new boolean[sum];
		speed = new int[sum];
		speedy = new int[sum];
		size = new int[sum];
		angle = new int[sum];
		for (int i = 0; i < steamx.length; i++) {
			steamx[i] = (Tool.getRandom() % Global.scrWidth);
			steamy[i] = (Tool.getRandom() % Global.scrHeight);
			left[i] = Tool.random.nextInt() % 2 == 0;
			speed[i] = Tool.getRandom() % 2 + wWind;
			speedy[i] = -1 - Tool.getRandom() % 2;
			size[i] = Tool.getRandom() % 3;
		}
	}

	/**
	 * Chooses the renderer of the active weather; NORMAL draws nothing.
	 */
	@Override
	public void drawWeatherEffect(Graphics g) {
		switch (weatherType) {
		case RAIN:
			renderRain(g);
			break;
		case SNOW:
			renderSnow(g);
			break;
		case FOG:
			renderFog(g);
			break;
		case STEAM:
			renderSteam(g);
		}
	}

	/**
	 * Moves and draws rising steam in screen space. It paints sprite frames 10 to 12, wraps x at
	 * the screen width, and moves a puff back to the bottom with new values once it rises past the
	 * top.
	 */
	private void renderSteam(Graphics g) {

		// occasional gust shifting all particles in one direction
		if (randomWind > 0) {
			// During a gust every puff moves one pixel per frame in the gust's direction: 0 down,
			// 1 up, 2 left, 3 right.
			--randomWind;
			switch (direct) {
			case 0:
				for (int i = 0; i < steamy.length; ++i) {
					++steamy[i];
				}
				break;
			case 1:
				for (int i = 0; i < steamy.length; ++i) {
					--steamy[i];
				}
				break;
			case 2:
				for (int i = 0; i < steamx.length; ++i) {
					--steamx[i];
				}
				break;
			case 3:
				for (int i = 0; i < steamx.length; ++i) {
					++steamx[i];
				}
				break;
			}
		} else {
			// With no gust running, each frame has a 1 in 100 chance to start a 120-frame gust in
			// a random direction.
			randomWind = Tool.getProb(1, 100) ? 120 : 0;
			if (randomWind > 0) {
				direct = Tool.getRandom() % 4;
			}
		}
		for (int i = 0; i < steamx.length; i++) {
			imgSteam.getFrame(10 + size[i]).paintFrame(g, steamx[i], steamy[i], angle[i], false, 1.0f, 1.0f);
		}
		// Within 0 to 18, (cycle + 20) % 19 equals cycle + 1 wrapped, so every 19th frame a spaced
		// subset of puffs gets new direction and speed values; it starts at a random index below
		// 10 and uses a random step of 1 to 10.
		cycle = (cycle + 20) % 19;
		if (cycle != 0) {
		} else {
			int start = Tool.getRandom() % 10;
			int plus = Tool.getRandom() % 10 + 1;
			for (int i = start; i < steamx.length; i += plus) {
				left[i] = ((Tool.getRandom() % 2) == 0);
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = -1 - Tool.getRandom() % 2;
			}
		}
		for (int i = 0; i < steamx.length; i++) {
			steamy[i] += speedy[i];
			if (left[i]) {
				steamx[i] = steamx[i] - speed[i];
			} else {
				steamx[i] = steamx[i] + speed[i];
			}
			steamx[i] = steamx[i] % Global.scrWidth;
			if (steamy[i] < 0) {
				steamy[i] = Global.scrHeight;
				steamx[i] = Tool.getRandom() % Global.scrWidth;
				left[i] = Tool.getRandom() % 2 == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = -1 - Tool.getRandom() % 2;
				size[i] = Tool.getRandom() % 3 < 1 ? 1 : 0;
			}
		}
	}

	/**
	 * Moves and draws falling snow with the same gust and reshuffle rules as steam. It paints
	 * sprite frames 0 to 2, and moves a flake back to the top with new values once it passes the
	 * bottom.
	 */
	private void renderSnow(Graphics g) {

		// occasional gust shifting all particles in one direction
		if (randomWind > 0) {
			--randomWind;
			switch (direct) {
			case 0:
				for (int i = 0; i < snowy.length; ++i) {
					++snowy[i];
				}
				break;
			case 1:
				for (int i = 0; i < snowy.length; ++i) {
					--snowy[i];
				}
				break;
			case 2:
				for (int i = 0; i < snowx.length; ++i) {
					--snowx[i];
				}
				break;
			case 3:
				for (int i = 0; i < snowx.length; ++i) {
					++snowx[i];
				}
				break;
			}
		} else {
			randomWind = Tool.getProb(1, 100) ? 120 : 0;
			if (randomWind > 0) {
				direct = Tool.getRandom() % 4;
			}
		}
		for (int i = 0; i < snowx.length; i++) {
			imgSnow.getFrame(size[i]).paintFrame(g, snowx[i], snowy[i], angle[i], false, 1.0f, 1.0f);
		}
		cycle = (cycle + 20) % 19;
		if (cycle != 0) {
		} else {
			int start = Tool.getRandom() % 10;
			int plus = Tool.getRandom() % 10 + 1;
			for (int i = start; i < snowx.length; i += plus) {
				left[i] = (Tool.getRandom() % 2) == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = Tool.getRandom() % 2 + 1;
			}
		}
		for (int i = 0; i < snowx.length; i++) {
			snowy[i] += speedy[i];
			if (left[i]) {
				snowx[i] = snowx[i] - speed[i];
			} else {
				snowx[i] = snowx[i] + speed[i];
			}
			snowx[i] = snowx[i] % Global.scrWidth;
			if (snowy[i] >= Global.scrHeight) {
				snowy[i] = 0;
				snowx[i] = Tool.getRandom() % Global.scrWidth;
				left[i] = Tool.getRandom() % 2 == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = Tool.getRandom() % 2 + 1;
				size[i] = Tool.getRandom() % 3 < 1 ? 1 : 0;
			}
		}
	}

	///////////////////////////////////////////////// // 下雨/////////////////////////////////////////////////////////////////////////
	private void renderRain(Graphics g) {
		// Each drop counts down each frame. At 0 it moves to a random point, paints a splash frame
		// there, and picks a streak height from 360 to 459. While the counter is 3 or 2, the
		// second loop draws streak frames 2 and then 1 at that height.
		g.setColor2D(0xffffffff);
		int ranX;
		int ranY;
		for (int i = 0; i < sum; i++) {
			ranX = Tool.getRandom() % Global.scrWidth;
			ranY = Tool.getRandom() % Global.scrHeight;
			if (dotStep[i] == 0) {
				dotx[i] = ranX;
				doty[i] = ranY;
				doty2[i] = 360 + Tool.getRandom(100);
				dotStep[i] = 3;
				imgRain.getAction(0).getFrame(0).paintFrame(g, dotx[i], doty[i]);
			} else {
				dotStep[i]--;
			}
		}

		for (int i = 0; i < sum; i++) {
			if (dotStep[i] > 1) {
				imgRain.getAction(1).getFrame(dotStep[i] - 1).paintFrame(g, dotx[i], doty2[i]);
			}
		}
	}

	////////////////////////////////////////// 迷雾////////////////////////////////////////////////////////////////////////////
	private void renderFog(Graphics g) {
	}
}
