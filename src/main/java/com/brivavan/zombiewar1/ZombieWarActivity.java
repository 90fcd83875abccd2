/*
 * Hosts the game in a full-screen Android activity and acts as the platform side of
 * IMWDefenseHandler, covering ads, in-app purchases, dialogs, toasts, locale lookup and exit.
 * onCreate builds the layout, embeds the view made from MWDefenseMain, publishes the static
 * instance, then starts ad loading and billing. Interstitial and rewarded ads each live in one
 * field that stays null until a load succeeds; a load failure, a dismissal or a failure to show
 * nulls it and schedules a new load ten seconds later. Purchases and rewards add to the point
 * balance on MWDefenseMain.instance.game.cover and save it. Most handler methods post their work
 * with runOnUiThread, so they can be called from any thread.
 */
package com.brivavan.zombiewar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.brivavan.billing.google.GooglePlayBillingV2;
import com.brivavan.engine.util.Callback;
import com.brivavan.sogmw.IMWDefenseHandler;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMain;
import com.brivavan.sogmw.MWDefenseMap;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.Statics;
import com.brivavan.util.Share;
import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;

import java.util.List;
import java.util.Locale;

/**
 * Implements both the engine's Application interface and IMWDefenseHandler, and the same object is
 * passed to the MWDefenseMain constructor in onCreate.
 */
public class ZombieWarActivity extends UMGameAgentLayer implements Application,
		IMWDefenseHandler {
	public boolean isLiteVersion() {
		return false;
	}

	private static final boolean needVerify = false;

	/**
	 * Container from the game layout that receives the engine view built in onCreate.
	 */
	private FrameLayout game;
	private View gameView;
	private ProgressDialog purchaseDialog;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction; dialogs, toasts and splash code find the activity through it.
	 */
	private static ZombieWarActivity instance;

	/**
	 * Non-null only when the engine view is a GLSurfaceView; onPause and onResume forward to it
	 * only in that case.
	 */
	private GLSurfaceView gameSurfaceView;

	private RelativeLayout layout;

	/**
	 * Set by laterInit; onResume checks it before calling checkTapJoy.
	 */
	private boolean isLaterInited;

	private static final String TAG = "SoldierOfGloryMW";

	/**
	 * Null means no rewarded ad is ready; set on load and cleared on load failure, dismissal or
	 * show failure, each of which schedules a reload.
	 */
	private RewardedAd rewardedAd;

    /**
     * Pending caller of showInterstitialAd; it is invoked with 0 or 1 and then cleared, so a later
     * ad event cannot call it a second time.
     */
    private Callback adCallback;

    /**
     * Game root created in onCreate; submitScore, showEnterShopDialog and onResume read its game
     * state.
     */
    private MWDefenseMain main;

	private boolean showed = false;

    /**
     * Loaded interstitial, or null while none is ready; it follows the same clear-and-reload cycle
     * as rewardedAd.
     */
    private InterstitialAd mInterstitialAd;


    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView below, or Android throws;
		// the full-screen and keep-screen-on flags are set in the same early block.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LayoutInflater inflater = LayoutInflater.from(this);
		layout = (RelativeLayout) inflater.inflate(R.layout.game, null);
		setContentView(layout);
		game = (FrameLayout) findViewById(R.id.gameView);
		main = new MWDefenseMain(this);
		// initializeForView turns the game core into a View, which is placed inside the gameView
		// container.
		gameView = initializeForView(main);
		game.addView(gameView);
		// Keyboard height tracking is started only on Android 11 (API 30) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			getKeyboardHeightProvider().start();
		}
		if (gameView instanceof GLSurfaceView) {
			gameSurfaceView = (GLSurfaceView) gameView;
		}

		// Must be set before the logo lookup below, which goes through getInstance and would
		// otherwise get null.
		instance = this;

        initializeAds();
		// The logo keeps rotating until hideSplash fades it out.
		ProgressBar logo = (ProgressBar) ZombieWarActivity.getInstance().findViewById(R.id.logo);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		logo.startAnimation(anim);

		GooglePlayBillingV2.init(this);
	}

	/**
	 * Initializes the mobile ads SDK on a worker thread instead of the UI thread, then posts the
	 * first interstitial and rewarded loads back to the UI thread.
	 */
	private void initializeAds() {
		//Admob
        new Thread(new Runnable() {
            @Override
            public void run() {
                final InitializationConfig initializationConfig = new InitializationConfig.Builder(
                        "YOUR_ADMOB_APP_ID")
                        .build();
                MobileAds.initialize(
                        ZombieWarActivity.this,
                        initializationConfig,
                        initializationStatus -> {
                            // Initialization complete
                        });


                // The loads are posted right after initialize returns, not from the completion
                // lambda above, which is empty.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                        loadRewardedAd();
                    }
                });
            }
        }).start();

	}

    /**
     * Requests one rewarded ad into rewardedAd; every failure path and the end of display go
     * through reloadRewardedAd, so requests repeat every ten seconds until one loads.
     */
    private void loadRewardedAd() {
        // Request a rewarded ad.
        RewardedAd.load(new AdRequest
                .Builder("YOUR_REWARDED_AD_UNIT_ID").build(), new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                System.out.println("Reward ad was loaded.");
                // The event callback is attached to each loaded ad, so using it clears the field
                // and triggers the next load.
                rewardedAd.setAdEventCallback(new RewardedAdEventCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        System.out.println("Reward ad dismissed fullscreen content.");
                        rewardedAd = null;
                        // Preload the next rewarded ad.
                        reloadRewardedAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull FullScreenContentError adError) {
                        System.out.println("Reward ad failed to show fullscreen content.");
                        rewardedAd = null;
                        // Preload the next rewarded ad.
                        reloadRewardedAd();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Handle the error.
                System.out.println(adError.toString());
                rewardedAd = null;
                // Preload the next rewarded ad.
                reloadRewardedAd();
            }
        });
    }

    /**
     * Requests one interstitial; dismissal reports 0 to the pending adCallback, a failure to show
     * reports 1, and either path or a load failure schedules a new request ten seconds later.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest=new AdRequest
                .Builder("YOUR_INTERSTITIAL_AD_UNIT_ID").build();
        InterstitialAd.load(adRequest, new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                System.out.println("===============================================ad loaded!");
                mInterstitialAd = ad;
                mInterstitialAd.setAdEventCallback(new InterstitialAdEventCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        System.out.println("Interstitial ad dismissed fullscreen content.");
                        // Cleared first, so a showInterstitialAd made while the replacement loads
                        // answers 1 instead of showing the used ad again.
                        mInterstitialAd = null;
                        // Interstitial ad dismissed
                        if (adCallback != null) {
                            adCallback.callback(0);
                            adCallback = null;
                        }
                        reloadInterstitialAds();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull FullScreenContentError adError) {
                        // Called when fullscreen content failed to show.
                        System.out.println("Interstitial ad failed to show fullscreen content.");
                        mInterstitialAd = null;
                        // Interstitial ad failed to show content.
                        if (adCallback != null) {
                            adCallback.callback(1);
                            adCallback = null;
                        }
                        reloadInterstitialAds();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Handle the error
                mInterstitialAd = null;
                System.out.println("===============================================ad load failed!");
                reloadInterstitialAds();
            }
        });
    }


    private void reloadInterstitialAds() {
		reloadAds(false);
	}

    private void reloadRewardedAd() {
		reloadAds(true);
    }

	// Waits 10 seconds on a background thread, then loads the requested ad type on the UI thread
	private void reloadAds(boolean rewardAds) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt only cuts the wait short; the load is still posted below.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Loads are posted to the UI thread, the same thread the first loads in
				// initializeAds run on.
				if(rewardAds){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            loadRewardedAd();
						}
					});
				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							System.out.println("===============================================request ad after failed!");
							loadInterstitialAd();
						}
					});
				}
			}
		}).start();
	}

    @Override
    public boolean isRewardedAdLoaded() {
        // True only between a successful load and that ad's dismissal or failure.
        return rewardedAd != null;
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPrice(String id) {
		return GooglePlayBillingV2.skuPrices.get(id);
	}

	@Override
	public void queryBrokenPurchase() {
		GooglePlayBillingV2.queryBrokenPurchase();
	}

	/**
	 * Fades out the splash: the logo's running rotation and a 500 ms alpha fade from 1 to 0 go
	 * into one AnimationSet so the logo keeps spinning while it fades, and when the fade ends the
	 * logo, background and loading text are set GONE.
	 */
	@Override
	public void hideSplash() {
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ProgressBar logo = (ProgressBar) ZombieWarActivity.getInstance().findViewById(R.id.logo);
				final ImageView bg = (ImageView) ZombieWarActivity.getInstance().findViewById(R.id.bg);
				final TextView loading = (TextView) ZombieWarActivity.getInstance().findViewById(R.id.loading);

				AlphaAnimation animation = new AlphaAnimation(1, 0);
				animation.setDuration(500);

				Animation oldAnimation = logo.getAnimation();

				// Passing true makes both child animations share one interpolator.
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(oldAnimation);
				animationSet.addAnimation(animation);

				logo.startAnimation(animationSet);

				// The listener sits on the fade, not the set, so the views are hidden when the 500
				// ms fade finishes.
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						logo.setVisibility(View.GONE);
						bg.setVisibility(View.GONE);
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		});
	}

	@Override
	public void showInterstitialAd(final Callback callback) {
        this.adCallback=callback;
        System.out.println("try showInterstitialAd Statics.adRemoved="+Statics.adRemoved+" mInterstitialAd="+mInterstitialAd);
        runOnUiThread(new Runnable() {
	    	@Override
	    	public void run() {
				// With Statics.adRemoved set, as onPurchaseOK does after a purchase, no ad is
				// shown and the caller gets 0 at once.
				if (!Statics.adRemoved) {
					if (mInterstitialAd != null) {
						mInterstitialAd.show(ZombieWarActivity.this);
					} else {
						System.out.println("The interstitial ad wasn't ready yet.");
						callback.callback(1);
						ZombieWarActivity.this.adCallback = null;
					}
				}else {
					callback.callback(0);
					ZombieWarActivity.this.adCallback = null;
				}
	    	}
	    });
	}

	@Override
	public void submitScore(final long score, final int level) {
        runOnUiThread(new Runnable() {
			public void run() {
				int level = main.game.mm.level;
				int diff = main.game.mm.diff;
				int wave = main.game.mm.handler.wave + 1;
				long score = main.game.mm.score;
				final EditText et = new EditText(ZombieWarActivity.this);
				et.setText(getString(R.string.str_player));
				// setMaxEms limits the field's width, not the length of the text typed into it.
				et.setMaxEms(8);
				new AlertDialog.Builder(ZombieWarActivity.this)
						.setTitle(getString(R.string.str_entername))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(et)
						.setPositiveButton(getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								String name = et.getText().toString();
								// Only the OK button saves; Cancel closes the dialog without
								// calling putScore.
								main.game.cover.putScore(name, score, diff,
										wave, level);
							}
						})
						.setNegativeButton(getString(R.string.str_cancel), null)
						.show();
			}
		});
	}

	@Override
	public void laterInit() {
        runOnUiThread(new Runnable() {
			public void run() {
				_laterInit();
			}
		});
	}

	/**
	 * Only sets the flag; laterInit runs it on the UI thread, where onResume also reads it.
	 */
	public void _laterInit() {
		isLaterInited = true;
	}

	@Override
	public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ZombieWarActivity.getInstance(), msg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public int getSystemLanguage() {
		Locale es = new Locale("es");
		Locale it = new Locale("it");
		Locale ru = new Locale("ru");
		Locale zh = new Locale("zh");
		Locale zh_Hans = new Locale("zh", "Hans");
		Locale zh_HK = new Locale("zh", "HK");
		Locale zh_SG = new Locale("zh", "SG");

		Locale systemlocale = this.getResources().getConfiguration().locale;
		// Rebuilt from language and country only, so variant and script tags do not affect the
		// equals checks below; for example ja_JP equals Locale.JAPAN and returns 3.
		Locale locale = new Locale(systemlocale.getLanguage(),
				systemlocale.getCountry());
		System.out.println("system language =" + systemlocale.getLanguage()
				+ " , country=" + systemlocale.getCountry());
		// Each branch matches only the exact pairs listed: de_AT matches neither GERMAN nor
		// GERMANY and returns 0, and es_MX or ru_RU are unequal to the country-less es and ru
		// locales, so they also fall through to 0.
		if (locale.equals(Locale.ENGLISH) || locale.equals(Locale.US) || locale.equals(Locale.UK) || locale.equals(Locale.CANADA)) {
			return 0;
		} else if (locale.equals(Locale.CHINA) || locale.equals(zh_Hans) || locale.equals(zh_SG)|| locale.equals(zh) || locale.equals(Locale.CHINESE) || locale.equals(Locale.PRC) || locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			return 1;
		} else if (locale.equals(Locale.TAIWAN) || locale.equals(zh_HK) || locale.equals(Locale.TRADITIONAL_CHINESE)) {
			return 2;
		} else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
			return 3;
		} else if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
			return 4;
		} else if (locale.equals(Locale.GERMAN) || locale.equals(Locale.GERMANY)) {
			return 5;
		} else if (locale.equals(Locale.FRANCE) || locale.equals(Locale.FRENCH)) {
			return 7;
		} else if (locale.equals(es)) {
			return 8;
		} else if (locale.equals(ru)){
			return 6;
		}  else if (locale.equals(it) || locale.equals(Locale.ITALIAN)){
			return 9;
		} else{
			return 0;
		}
	}

	@Override
	public void showConfirmDialog(final String... s) {
        runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(
						ZombieWarActivity.this).create();
				alertDialog.setTitle(s[0]);
				alertDialog.setMessage(s[1]);
				DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};
				alertDialog.setButton(
						s[2],listener1);
				if (s.length >= 4) {
					DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					};
					alertDialog.setButton2(
							s[3], listener2);
				}
				alertDialog.show();
			}
		});
	}

	@Override
	public void shareGame() {
		Share.shareText(
				this,
				getString(R.string.share_game_title),
				getString(R.string.share_email_title),
				getString(R.string.str_share) + " \n Send By " + Build.MODEL,
				"");
	}

	@Override
	public void buy(int id) {
        GooglePlayBillingV2.purchase(id);
	}

    /**
     * Credits each purchased SKU to the point balance, with the SKU name choosing the amount:
     * buy_10000_points on a balance of 2,500 leaves 12,500. An SKU not listed adds 0 points but
     * still saves, sets Statics.adRemoved and shows the toast.
     */
    public void onPurchaseOK(List<String> skus) {

        for (int i = 0; i < skus.size(); i++) {
            String sku=skus.get(i);
            int points=0;
            if (sku.equals("buy_3000_points")) {
                points=3000;
            } else if (sku.equals("buy_10000_points")) {
                points=10000;
            } else if (sku.equals("buy_18000_points")) {
                points=18000;
            } else if (sku.equals("buy_40000_points")) {
                points=40000;
            } else if (sku.equals("buy_64000_points")) {
                points=64000;
            } else if (sku.equals("buy_140000_points")) {
                points=140000;
            } else if (sku.equals("buy_250000_points")) {
                points=250000;
            } else if (sku.equals("buy_540000_points")) {
                points=540000;
            }

            MWDefenseMain.instance.game.cover.setPointValue(MWDefenseMain.instance.game.cover.getPointValue()+points);
            MWDefenseMain.instance.game.cover.saveShopRMS();
            // Any completed purchase turns interstitials off: showInterstitialAd then answers 0
            // without showing an ad.
            Statics.adRemoved=true;
            MWDefenseMain.instance.game.cover.saveUserRMS();

            notifyEvents("buy_points_success","Google Play Purchase[" + sku
                    + "]- quantity = 1");
            // The @@@ marker in the string resource is replaced with the credited amount, such as
            // 40000.
            showToast(getString(R.string.str_buypts).replace("@@@",
                    points + ""));


            // Sits inside the loop, so the hide is posted once per SKU.
            hidePurchaseWaitDialog();
        }


    }

	public static ZombieWarActivity getInstance() {
		return instance;
	}

	@Override
	public void addRewardPoints(int amount) {
		showToast("Get " + amount + " Upgrade Points");
		MWDefenseMain.instance.game.cover
				.setPointValue(MWDefenseMain.instance.game.cover
						.getPointValue() + amount);
		MWDefenseMain.instance.game.cover.saveShopRMS();
	}

	@Override
	public String getVersionName() {
		try {
			return getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "1.5.5";
		}
	}

	@Override
	public void showEnterShopDialog(final String info) {
        runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(
						ZombieWarActivity.this).create();
				alertDialog.setTitle(getString(R.string.str_tips));
				alertDialog.setMessage(info);
				DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						main.game.cover.setState(MWDefenseCover.POINTS);
					}
				};
				alertDialog.setButton(
						getString(R.string.str_buypoints), listener1);

				DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};
				alertDialog.setButton2(
						getString(R.string.str_knowthat), listener2);

				DialogInterface.OnClickListener listener3 = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						enterTapJoyOffers();
						dialog.cancel();
					}
				};
				alertDialog.setButton3(
						getString(R.string.str_freePoints), listener3);

				alertDialog.show();
			}
		});
	}

	@Override
	public void makeScreenShot(final String fileName) {
			showToast("Function disabled.");
	}

	/**
	 * Creates the dialog on the first call and reuses it after that.
	 */
	private void showPurchaseWaitDialog() {
        runOnUiThread(new Runnable() {
			public void run() {
				if (purchaseDialog == null) {
					purchaseDialog = new ProgressDialog(ZombieWarActivity.getInstance());
					purchaseDialog.setMessage(getString(R.string.str_pleasewait));
				}
				purchaseDialog.show();
			}
		});
	}

	// 隐藏封包等待框
	private void hidePurchaseWaitDialog() {
        runOnUiThread(new Runnable() {
			public void run() {
				// The dialog exists only after showPurchaseWaitDialog has run once, hence the null
				// check.
				if (purchaseDialog != null) {
					purchaseDialog.hide();
				}
			}
		});
	}

	@Override
	public void init() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwarded only when the engine view is a GLSurfaceView, whose render thread is paused
		// and resumed along with the activity.
		if(gameSurfaceView!=null) gameSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		System.out.println("===========================MWActivity.onResume()");
		super.onResume();
		if(gameSurfaceView!=null) gameSurfaceView.onResume();
		// 找到当前游戏指针指向的子系统，并重新读出背景图进行初始化

		if (main!=null&&main.game!=null) {
			if(main.game.currSubSys instanceof MWDefenseMapManager){
				((MWDefenseMap)MWDefenseMapManager.instance.map).notifyReloadBg();
			}
		}
		// checkTapJoy is reached only after laterInit has run.
		if (isLaterInited) {
			checkTapJoy();
		}
	}

	private void checkTapJoy() {
	}

	@Override
	public void enterTapJoyOffers() {
		System.out.println("enterTapJoyOffers");
        runOnUiThread(new Runnable() {
			public void run() {
				if (rewardedAd != null) {
					final Activity context=ZombieWarActivity.this;
					rewardedAd.show(context, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(RewardItem rewardItem) {
							// Handle the reward.
							Log.d(TAG, "The user earned the reward.");
							int rewardAmount = rewardItem.getAmount();
							String rewardType = rewardItem.getType();
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									addRewardPoints(300);
									notifyEvents("get_tapjoy","300");
								}
							});
						}
					});
				} else {
					Log.d(TAG, "The rewarded ad wasn't ready yet.");
					showToast("The rewarded ad wasn't ready yet.");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so getInstance returns null once the activity is going
		// away.
		instance = null;
		super.onDestroy();
	}

	@Override
	public void exit() {
		// Ends the whole process at once, so no further lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns true whenever getActiveNetworkInfo returns an object, whatever its connection state.
	 */
	public boolean networkEnable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void notifyEvents(String... vals) {
		if (vals.length == 1) {
			System.out.println("MWActivity.notifyEvents()"+vals[0]);
			return ;
		}
		if (vals.length == 2) {
			System.out.println("MWActivity.notifyEvents()"+vals[0]+" "+vals[1]);
			return ;
		}
	}

	@Override
	public void showExitDialog() {
        runOnUiThread(new Runnable() {
			public void run() {
				final AlertDialog dlg = new AlertDialog.Builder(
						ZombieWarActivity.getInstance()).create();
				dlg.setMessage(getString(R.string.str_sureexit));

				dlg.setButton(
						getString(R.string.str_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dlg.dismiss();
								Gdx.app.exit();
							}
						});
				dlg.setButton2(
						getString(R.string.str_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dlg.dismiss();
							}
						});

				dlg.show();
			}
		});
	}

}
