package com.brivavan.sogmw;

import com.badlogic.gdx.graphics.Texture;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.util.AniFont;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.sogmw.bullet.Animation;
import com.brivavan.sogmw.bullet.AntiAirBullet;
import com.brivavan.sogmw.bullet.BaseBullet;
import com.brivavan.sogmw.bullet.Bomb;
import com.brivavan.sogmw.bullet.BulletLine;
import com.brivavan.sogmw.bullet.CannonBullet;
import com.brivavan.sogmw.bullet.EMPBomb;
import com.brivavan.sogmw.bullet.HelicopterMissile;
import com.brivavan.sogmw.bullet.Missile;
import com.brivavan.sogmw.bullet.Missile4Air;
import com.brivavan.sogmw.bullet.Pickable;
import com.brivavan.sogmw.bullet.PickableHUD;
import com.brivavan.sogmw.bullet.SpaceLaser;
import com.brivavan.sogmw.bullet.TeslaArc;
import com.brivavan.sogmw.bullet.V3Missile;
import com.brivavan.sogmw.def.Enemys;
import com.brivavan.sogmw.def.LevelWaveBean;
import com.brivavan.sogmw.enemy.ArrowGo;
import com.brivavan.sogmw.tower.BaseTurret;
import java.util.Vector;

/*
 * Defense map manager: handles map setup, resource loading, resetting and
 * clearing of the game state.
 */
public class MWDefenseMapManager extends MapManager {
    int[] angle;
    public Playerr aim;
    public BaseTurret aimedEnemy;
    private Playerr[] enemies;
    public Vector<LevelWaveBean> nextEnemiesId;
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
    public static Vector<BaseBullet> bullets = new Vector<>();
    public static Vector<BaseBullet> animation = new Vector<>();
    public static Vector<CatParticleSystem> particles = new Vector<>();
    public static Vector<BaseBullet> overSky = new Vector<>();
    public static Vector<Pickable> pickable = new Vector<>();
    public static Vector<PickableHUD> pickableHUD = new Vector<>();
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
    private int splushExceed;
    private AniFont numFont;
    private boolean loadFinish;
    public float money;
    public EnemyHandler handler;
    public int buildTowers;
    /**
     * One counter per tower type, T_GATLING (0) through T_EMP (8).
     */
    public int[] towerBuildSum = new int[9];
    public int addMoney;
    public int addMoneyLmt;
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
    private int tileX;
    private int tileY;
    public boolean finished;
    public boolean win;
    private boolean cancelTower;
    private boolean cancelBomber;
    private int direct;
    public boolean attackable = true;
    private int[] kills;
    /**
     * The build bar offers tower types 0 to 5. A -1 entry leaves that slot empty.
     */
    private int[] towerIds = { 0, 1, 2, 3, 4, 5 };
    public int mode;
    private float planeAlpha;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ENDLESS = 1;
    public static final int MODE_SINGLELIFE = 2;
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
    public int[] gameCount = new int[3];
    private long startPercent = 0L;
    private int startRank = 0;
    private int[] fogx;
    private int[] fogy;
    private int[] fogSpeed;
    private int[] fogType;
    private static final int UPGRADEMENU_SIZE = 60;
    private static final int UPGRADEMENU_TOUCH_SIZE = 100;
    private static int passiveAdLossCount;
    public int weatherType;
    private float finishStep;
    private int finishOffy;
    private int finishOffyMax;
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
    public int wLevel;
    public int wWind;
    private int[] bomberPower = { 1000, 180, 10000 };
    public BaseTurret selectedTurret;
    private int medalShowStep = 0;
    /**
     * Medal zoom frames shrink from 5.0 to 1.0 in steps of 0.5, nine frames.
     */
    private float[] medalScales = { 5.0f, 4.5f, 4.0f, 3.5f, 3.0f, 2.5f, 2.0f, 1.5f, 1.0f };
    public int newStar;
    private boolean upgradePressed;
    private boolean isUpgrade;
    private boolean menuIn;
    public boolean menuHide;
    private int menuOffsetIndex;
    private int selectedMenu = -1;
    private int selectedUpgradeMenu;
    private boolean menuSelected;
    /**
     * Slide-in table: -600 to 0 in steps of 50, overshoot to 50, then settle back to 0. That is 23
     * frames in all.
     */
    private int[] menuOffset = { -600, -550, -500, -450, -400, -350, -300, -250, -200, -150, -100, -50, 0, 10, 20,
            30, 40, 50, 40, 30, 20, 10, 0 };
    private Playerr medalAni;
    private int medalState;
    private int medalId;
    private int medalOffsetIndex;
    private boolean medalBtnPressed;
    private static final int MEDAL_OUT = 0;
    private static final int MEDAL_STAY = 1;
    private static final int MEDAL_IN = 2;
    private int prepareState;
    private int prepareLimit = 10;
    private int prepareStayLimit = 80;
    private int prepareStepPixel = 25;
    private int prepareStep;
    private static final int IN = 3;
    private static final int OUT = 1;
    private static final int STAY = 2;
    private int zoom;
    private static final int zoomin = 2;
    private static final int zoomout = 1;
    /**
     * Values for the zoom field and the special placement modes, kept apart from the tower ids 0
     * to 8.
     */
    private static final int DISP = 0;
    private static final int BOMBER = 99;
    private static final int EMP = 98;
    private static final int LASER = 97;
    private Vector<ArrowGo> lastAddArrowGo = new Vector<>();
    private boolean isSell;
    private boolean showSelectedTowerInfo;
    private int showSelectedTowerStep;
    private int[] showSelectedTowerOffset = { 50, 100, 150, 200, 200,
            210, 220, 230, 240, 230, 220 };
    public boolean showControls = true;
    private int[] showControlsOffset = { 0, 15, 30, 45, 60, 75, 90 };
    /**
     * Per-step offsets, about 86.5 apart, run alongside the 15-pixel steps of showControlsOffset.
     * Both tables have seven entries.
     */
    private int[] showControlsOffset2 = { 0, 86, 173, 260, 346, 432, 519 };
    private int showControlsStep = 0;
    private boolean isPaused;
    /**
     * Touch rectangle at x 0, y 360, 180 wide and 120 high.
     */
    private Rectangle cancelBomberArea = new Rectangle(0.0f, 360.0f, 180.0f, 120.0f);
    private int buildEmpSum = 0;
    private boolean isSpeedUp;
    private int speedUpLv = 0;
    /**
     * Speed-up multipliers, indexed by speedUpLv.
     */
    private int[] speedUpRate = { 2, 4 };
    private int selectedTowerIndex = -1;
    /**
     * Starting values that gameCount is reset to at the start of every game.
     */
    public int[] stopWatchCount = { 6000, 6000, 6000 };
    private MWDefenseCover cover;
    private int gameFinishStep = 0;
    private int itemHeight = 50;
    private boolean shared = false;
    public int state = 0;
    public int hideLimit;
    private float HUDPressX;
    private float HUDPressY;
    private float camX;
    private float camY;
    private float lastDragY;
    private boolean blockMapHandle;
    private float scoreRate = 1.0f;
    private float moneyRate = 1.0f;
    private int empSum = 5;
    private int tutorialStep = 0;
    private int tutorialMaxStep = 5;
    private int tutorialPressed = -1;

    public MWDefenseMapManager(final MWDefenseGame stg) {
        super(stg);
        this.game = stg;
        this.cover = stg.cover;
        // The static instance always refers to the most recently built manager.
        MWDefenseMapManager.instance = this;
    }

    @Override
    protected void initMap() {
        this.map = new MWDefenseMap(this);
    }

    @Override
    public void init() {
        super.init();
        this.resetDatas();
        this.startMusic();
        this.loadFinish = false;
    }

    // Loads one group of resources per call until everything is loaded.
    public void loadResource() {
        // Callers keep calling until this flag is set. Only init() clears it, so after clear() the
        // load restarts only once init() has run again.
        if (this.loadFinish) {
            return;
        }
        // The aim sprite gates the first step. Arrow is loaded together with it, so once aim is
        // non-null, arrow is too.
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
            // Horizontal distance between the two control-hide areas. For example, x values of 100
            // and 300 give a hideLimit of 200.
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
            // The font knows only these twelve characters: digits, minus and space.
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
        if (this.towers == null) {
            // One slot per entry in towerIds. A -1 id leaves its slot null, and clear() skips null
            // slots.
            this.towers = new BaseTurret[this.towerIds.length];
            for (int i = 0; i < this.towerIds.length; ++i) {
                if (this.towerIds[i] != -1) {
                    this.towers[i] = this.getTower(this.towerIds[i], true);
                }
            }
            return;
        }
        if (this.enemies == null) {
            // Enemy sprites are indexed like Enemys.datas, so entry i here belongs to
            // Enemys.datas[i].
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
        // The last step sets the flag itself, so the call that creates tut is also the one that
        // ends loading.
        if (this.tut == null) {
            this.tut = new Toturial();
            this.loadFinish = true;
            return;
        }
        // Reached only when every resource is already present but the flag is false, such as after
        // init() without a clear().
        this.loadFinish = true;
    }

    private void resetDatas() {
        // handler is dereferenced here, so it must be set before init() runs.
        this.handler.firstRequest();
        // With the tutorial unfinished, the game starts in state 8 (TUTORIAL) with pinch zoom
        // turned off. The other branch leaves pinch zoom as it was.
        if (!Statics.finishTutorial) {
            this.state = 8;
            StageApplicationAdapter.instance.setEnablePinchZoom(false);
        } else {
            this.state = 0;
        }
        this.menuIn = false;
        this.menuOffsetIndex = 0;
        this.selectedMenu = -1;
        // Each game's countdowns restart from stopWatchCount, so every slot begins at 6000 again.
        // gameCount and stopWatchCount must have the same length.
        for (int i = 0; i < this.gameCount.length; ++i) {
            this.gameCount[i] = this.stopWatchCount[i];
        }
        // Shows the whole map, then puts zoom at its minimum and centres the camera horizontally
        // at y 0.
        this.map.setViewport(0, 0, this.map.mapRealWidth, this.map.mapRealHeight);
        this.map.setForceMinRect(true);
        StageApplicationAdapter.instance.targetPinchZoom = StageApplicationAdapter.instance.minPinchZoom;
        StageApplicationAdapter.instance.setPinchZoomSettings(StageApplicationAdapter.instance.minPinchZoom, 1.5f, 0.05f);
        StageApplicationAdapter.instance.setCameraPos(Global.scrWidth / 2,
                0.0f);
    }

    @Override
    public void clear() {
        // Every resource field below is dereferenced without a null check; only the tower slots
        // are checked. clear() therefore expects loadResource() to have finished.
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
        // The shared static lists hold bullets from this level. Each element is cleared before its
        // list is emptied, so nothing is carried into the next instance.
        for (int i = 0; i < MWDefenseMapManager.bullets.size(); ++i) {
            MWDefenseMapManager.bullets.elementAt(i).clear();
        }
        MWDefenseMapManager.bullets.clear();
        for (int i = 0; i < MWDefenseMapManager.animation.size(); ++i) {
            MWDefenseMapManager.animation.elementAt(i).clear();
        }
        MWDefenseMapManager.animation.clear();
        for (int i = 0; i < MWDefenseMapManager.pickable.size(); ++i) {
            ((BaseBullet) MWDefenseMapManager.pickable.elementAt(i)).clear();
        }
        MWDefenseMapManager.particles.clear();
        MWDefenseMapManager.overSky.clear();
        MWDefenseMapManager.pickable.clear();
        MWDefenseMapManager.pickableHUD.clear();
        // Pools are released after the lists that held their objects have been emptied.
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
     * Tower type ids, also used as indexes into towerBuildSum.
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
     * Values of state. TUTORIAL (8) is the one resetDatas uses.
     */
    public static final int MENU = 2;
    public static final int UPGRADE = 6;
    public static final int FINISH = 5;
    public static final int PREPARE = 1;
    public static final int SHOW_MEDAL = 7;
    public static final int TUTORIAL = 8;
    public static final int SPACE_LASER_MODE = 9;
}
