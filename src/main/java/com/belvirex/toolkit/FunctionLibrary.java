/*
 * Bridges the native game engine to Android services through static methods. The engine calls in
 * to show ads, load leaderboards, sign in, buy, sync saves and log analytics; each request is
 * usually posted to the UI thread and handed to a helper object, and results come back through the
 * on... methods, which post a call to the matching native method onto the GL thread. All shared
 * state sits in static fields, and the activity is held weakly and read through getAppActivity,
 * which gives null once it is gone or finishing, so most calls quietly do nothing then. init must
 * run first: it records the activity, decides Google Play availability and Russian-locale mode,
 * and creates the game services, purchase and realtime database helpers. Ad calls pick a network
 * by m_isRussian, using MaxAdHelper or RussianAdHelper on a Russian-locale device and AdmobHelper
 * otherwise, whose SDK start waits for consent gathering through LDAdHelperGoogleUMP.
 */
package com.belvirex.toolkit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import raltelio.new1010.jewelgames.puzzlegames.R;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.belvirex.toolkit.model.MatchItemData;
import com.belvirex.toolkit.model.RankItemData;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.log.LogLevel;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class FunctionLibrary  {
	/**
	 * Held weakly so this static field does not keep a destroyed activity alive; read it through
	 * getAppActivity, which also screens out an activity that is finishing.
	 */
	public static WeakReference<AppActivity> m_activity;
	public static FirebaseAnalytics m_firebaseAnalytics = null;
	public static FirebaseRemoteConfig m_firebaseRemoteConfig = null;
	/**
	 * Becomes true after the first successful fetchAndActivate and is never reset here, so it
	 * means the config was fetched at least once in this process.
	 */
	public static boolean m_remoteConfigFetched = false;
	public static GameSaveHelper m_gameSaveHelper  = null;
	public static IAPHelper m_iapHelper = null;
	public static RealtimeDatabaseLibrary m_realtimeDatabaseLib = null;
	public static GameServicesHelper m_gameservicesHelper = null;

	public static boolean m_onLowMemory = false;

	public static boolean m_enableLog = false;

	/**
	 * Starts true and is only cleared by init, when the availability check does not report success
	 * or throws; the leaderboard and game services entry points return early while it is false,
	 * and rate picks its store link by it.
	 */
	public static boolean m_isGooglePlayServicesAvailable = true;
	/**
	 * Set by init only when the first locale has country RU and language ru; every ad entry point
	 * branches on it to choose the Max or Russian helper instead of AdMob.
	 */
	public static boolean m_isRussian = false;
	/**
	 * Only checkRAM sets this, and checkRAM runs only in Russian mode, so it stays false on every
	 * other device.
	 */
	private static boolean m_isLowRam = false;

	/**
	 * Guards the one-time SDK start in initializeADTrue_; init puts it back to false so a new
	 * activity can start the SDKs again.
	 */
	public static boolean m_hasADInitialized = false;
	
	public static boolean m_hasCupMatchSetPersistence = false;
	public static boolean m_hasClassicMatchSetPersistence = false;

	/**
	 * True while a consent-gathering round is under way, so a second initializeAD_ call returns
	 * instead of starting another; the consent listener clears it.
	 */
	private static boolean m_bUMPLoading = false;
	/**
	 * Keeps showPrivacyOptionsForm from opening a second form while one is on screen; cleared when
	 * the form is dismissed.
	 */
	private static boolean m_bUMPPrivacyOptionsShowing = false;
	/**
	 * Created on first use in initializeAD_ and reused for every later consent round.
	 */
	private static LDAdHelperGoogleUMP.CheckGatherConsentCompleteListener m_UMPGatherConsentCompleteListener = null;

	/**
	 * Implemented in native code; each is invoked in this class only from a Runnable handed to
	 * runOnGLThread, through the matching on... method further down.
	 */
	public static native void nativeOnInterstitialAdClosed();
	public static native void nativeOnRewardedAdLoaded();
	public static native void nativeOnEarnedRewarded();
	public static native void nativeOnGiveUpRewarded();
	public static native void nativeOnSyncDownloadSuc(int gold,int level);
	public static native void nativeOnSyncDownloadFailed();
	public static native void nativeOnSyncUploadSuc();
	public static native void nativeOnSyncUploadFailed();
	public static native void nativeOnDeleteCloudDataSuc();
	public static native void nativeOnDeleteCloudDataFailed();
	public static native void nativeOnAuthenticatedSuc();
	public static native void nativeOnAuthenticatedFailed();
	public static native void nativeOnPurchaseFailed();
	public static native void nativeOnLoadCenteredScores(int mode, int span, List<RankItemData> list);
	public static native void nativeOnLoadMoreScores(int mode, int span, int rankPosition, List<RankItemData> list);
	public static native void nativeOnLoadMyScore(int mode, int span, RankItemData rankItemData);
	public static native void nativeOnUpdateMatchRankData(int score, List<MatchItemData> list);
	public static native void nativeOnJoinMatchSuc(int score, String matchUserInfo, String matchID);
	public static native void nativeUpdateBannerHeight(int height);
	public static native void nativeonGetPlayServicesName(String name);
	public static native void nativeOnConsumeSuccess(String sku);

//gameservices
	public static void loginGameServicesManual() {
		// The helper is checked inside the Runnable because onDestroy may clear the field between
		// posting and running.
		FunctionLibrary.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_gameservicesHelper != null) {
					m_gameservicesHelper.loginGameServicesManual();
				}
			}
		});
	}

	public static void loadCenteredScores(final int mode, final int span) {
		// Without Play services the request is dropped, so the native side gets no scores callback
		// for it.
		if (!m_isGooglePlayServicesAvailable) {
			return;
		}
		FunctionLibrary.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The task is created and executed on the UI thread; loadCenteredScoresInTask is
				// the variant that calls the helper directly, with no availability check or thread
				// hop.
				new LoadCenteredScoresTask().execute(mode, span);
			}
	    });
	}

	/**
	 * Runs on the caller's thread; the null check covers calls made before init or after onDestroy
	 * has cleared the helper.
	 */
	public static void loadCenteredScoresInTask(final int mode, final int span){
		if (m_gameservicesHelper != null) {
			m_gameservicesHelper.loadCenteredScores(mode,span);
		}
	}

	public static void loadMoreScores(final int mode, final int span, final int relation){
		if (!m_isGooglePlayServicesAvailable) {
			return;
		}
		FunctionLibrary.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new LoadMoreScoresTask().execute(mode, span, relation);
			}
		});
	}

	public static void loadMoreScoresInTask(final int mode, final int span, final int relation){
		if (m_gameservicesHelper != null) {
			m_gameservicesHelper.loadMoreScores(mode, span, relation);
		}
	}

	public static void loadMyScore(final int mode, final int span){
		if (!m_isGooglePlayServicesAvailable) {
			return;
		}
		FunctionLibrary.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new LoadMyScoreTask().execute(mode, span);
			}
		});
	}

	public static void loadMyScoreInTask(final int mode, final int span){
		if (m_gameservicesHelper != null) {
			m_gameservicesHelper.loadMyScore(mode, span);
		}
	}

	/**
	 * Submission is fire-and-forget: nothing here reports back whether the score reached the
	 * service.
	 */
	public static void submitScore(final int mode, final int score) {
		if (!m_isGooglePlayServicesAvailable) {
			return;
		}
		FunctionLibrary.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_gameservicesHelper != null) {
					m_gameservicesHelper.submitScore(mode, score);
				}
			}
		});
	}
	/**
	 * Answers false when the helper is absent, before init or after onDestroy, instead of
	 * throwing.
	 */
	public static boolean isAuthenticated(){
		if (m_gameservicesHelper != null) {
			return m_gameservicesHelper.isAuthenticated();
		}
		else {
			return false;
		}
	}

	public static void initGameServices(){
		if (!m_isGooglePlayServicesAvailable) {
			return;
		}
		FunctionLibrary.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (m_gameservicesHelper != null) {
						m_gameservicesHelper.init();
					}
				}
		});
	}
	//AD
	public static void onRussianAdInitializationCompleted(){
		// Only forwards when the activity still holds a Russian helper, which initializeAD creates
		// only on low-RAM Russian-locale devices.
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		if (activity.russianAdHelper != null) {
			activity.russianAdHelper.onInitializeCompleted();
		}
	}
	public static void onAdmobInitializationComplete() {
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		if (activity.m_admobHelper != null) {
			activity.m_admobHelper.onInitializationComplete();
		}
	}
	/**
	 * Read on the caller's thread. In Russian mode the Max helper wins when both exist and the
	 * Russian helper is the fallback; other devices ask only AdMob. A missing activity or helper
	 * gives false.
	 */
	public static boolean isInterstitialAdLoaded(){
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return false;
		}
		if (m_isRussian) {
			if (activity.maxAdHelper != null) {
				return activity.maxAdHelper.isInterstitialAdLoaded();
			} else if (activity.russianAdHelper != null) {
				return activity.russianAdHelper.isInterstitialAdLoaded();
			}
		} else {
			if (activity.m_admobHelper != null) {
				return activity.m_admobHelper.isInterstitialAdLoaded();
			}
		}
		return false;
    }
	public static boolean isRewardedAdLoaded(){
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return false;
		}
		if (m_isRussian) {
			if (activity.maxAdHelper != null) {
				return activity.maxAdHelper.isRewardedAdLoaded();
			} else if (activity.russianAdHelper != null) {
				return activity.russianAdHelper.isRewardedAdLoaded();
			}
		} else {
			if (activity.m_admobHelper != null) {
				return activity.m_admobHelper.isRewardedAdLoaded();
			}
		}
		return false;
	}
	/**
	 * Same routing as isInterstitialAdLoaded; a result of 0 also covers the case of no activity or
	 * no helper.
	 */
	public static int getBannerHeight() {
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return 0;
		}
		if (m_isRussian) {
			if (activity.maxAdHelper != null) {
				return activity.maxAdHelper.getBannerHeight();
			} else if (activity.russianAdHelper != null) {
				return activity.russianAdHelper.getBannerHeight();
			}
		} else {
			if (activity.m_admobHelper != null) {
				return activity.m_admobHelper.getBannerHeight();
			}
		}
		return 0;
	}
	public static void preLoadSP() {
	}
	public static void showInterstitialAd() {
		FunctionLibrary.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppActivity activity = getAppActivity();
				if (activity == null) {
					return;
				}
				// Routing matches isInterstitialAdLoaded but runs on the UI thread; with no
				// suitable helper the request is dropped.
				if (m_isRussian) {
					if (activity.maxAdHelper != null) {
						activity.maxAdHelper.showInterstitialAd();
					} else if (activity.russianAdHelper != null) {
						activity.russianAdHelper.showInterstitialAd();
					}
				} else {
					if (activity.m_admobHelper != null) {
						activity.m_admobHelper.showInterstitialAd();
					}
				}
			}
		});
	}

	public static void showRewardedAd(){
		FunctionLibrary.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppActivity activity = getAppActivity();
				if (activity == null) {
					return;
				}
				if (m_isRussian) {
					if (activity.maxAdHelper != null) {
						activity.maxAdHelper.showRewardedAd();
					} else if (activity.russianAdHelper != null) {
						activity.russianAdHelper.showRewardedAd();
					}
				} else {
					if (activity.m_admobHelper != null) {
						activity.m_admobHelper.showRewardedAd();
					}
				}
			}
		});
	}

	/**
	 * time is in milliseconds. Each call creates its own Timer, which ends once its task has run;
	 * the load then runs on the UI thread and is dropped if the activity is gone by that point.
	 */
	public static void delayLoadInterstitialAd(long time) {
		Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
				timer.cancel();
				FunctionLibrary.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppActivity activity = getAppActivity();
						if (activity == null) {
							return;
						}
						// The activity and its helpers are looked up only when the delay ends, so
						// a helper created or cleared during the wait is honoured.
						if (m_isRussian) {
							if (activity.maxAdHelper != null) {
								activity.maxAdHelper.loadInterstitialAd();
							} else if (activity.russianAdHelper != null) {
								activity.russianAdHelper.loadInterstitialAd();
							}
						} else {
							if (activity.m_admobHelper != null) {
								activity.m_admobHelper.loadInterstitialAd();
							}
						}
					}
				});
            }
        }, time);
	}

	/**
	 * Same timing and late lookup as delayLoadInterstitialAd, sent to the rewarded load of
	 * whichever helper the routing picks.
	 */
	public static void delayLoadRewardedAd(long time) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
				// Cancelling inside the task ends this timer's background thread after its single
				// run.
				timer.cancel();
				FunctionLibrary.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AppActivity activity = getAppActivity();
						if (activity == null) {
							return;
						}
						if (m_isRussian) {
							if (activity.maxAdHelper != null) {
								activity.maxAdHelper.loadRewardedAd();
							} else if (activity.russianAdHelper != null) {
								activity.russianAdHelper.loadRewardedAd();
							}
						} else {
							if (activity.m_admobHelper != null) {
								activity.m_admobHelper.loadRewardedAd();
							}
						}
					}
				});
            }
        }, time);
	}

	/**
	 * The activity is captured once here; both the Russian branch and the AdMob branch act on that
	 * same instance.
	 */
	public static void initializeAD(final boolean isAdRemoved) {
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		if (m_isRussian) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Low-RAM devices get the Russian helper and its shared initializer; others
					// get the Max helper, which takes the ad-removed flag through its own
					// initialize. An existing helper is reused and only its flag updated.
					if (isLowRam()) {
						if (activity.russianAdHelper == null) {
							activity.russianAdHelper = new RussianAdHelper();
						}
						activity.russianAdHelper.setAdRemoved(isAdRemoved);
						RussianAdInitializer.getInstance().initialize();
					} else {
						if (activity.maxAdHelper == null) {
							activity.maxAdHelper = new MaxAdHelper();
						}
						activity.maxAdHelper.initialize(isAdRemoved);
					}
				}
			});
			// The Russian path never reaches the consent gathering and SDK start below.
			return;
		}
		if (activity.m_admobHelper == null) {
			activity.m_admobHelper = new AdmobHelper();
		}
		// The helper and its ad size are set up even on devices that stop below, so banner height
		// and loaded-state queries still have a helper to ask.
		activity.m_admobHelper.setAdRemoved(isAdRemoved);
		activity.m_admobHelper.initAdSize();

		// Devices on the limit list never start the AdMob SDK; every model on that list is also on
		// the lite list.
		if (limitAds()) {
			return;
		}
		// Lite-list devices are skipped only while memory is low; at other times they start like
		// any device.
		if (m_onLowMemory && liteAds()) {
			return;
		}

		// Under low memory the start waits 5000 ms (5 s) on a Timer thread, so initializeAD_ then
		// runs off the UI thread.
		if (m_onLowMemory) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					initializeAD_();
				}
			}, 1 * 5000);
		} else {
			initializeAD_();
		}
	}

	/**
	 * The flag is set before any work, so a failed attempt is not retried until init resets it.
	 * This can be reached from the listener's own thread and from initializeAD_ directly, and the
	 * flag, checked and set under the class lock, makes whichever call comes second return at once.
	 */
	private static synchronized void initializeADTrue_() {
		if(m_hasADInitialized) {
			return;
		}
		m_hasADInitialized = true;
		try {
			Activity activity = getAppActivity();
			if (activity == null) {
				return;
			}
			// Smaato is started only when the activity has an Application; MobileAds is started
			// either way.
			Application application = activity.getApplication();
			if (application != null) {
				SmaatoSdk.init(application, Config.builder().setLogLevel(LogLevel.INFO).setHttpsOnly(false).build(),"YOUR_SMAATO_PUBLISHER_ID");
			}
			// The completion listener forwards to onAdmobInitializationComplete, which reaches the
			// AdMob helper only if the activity is still alive by then.
			MobileAds.initialize(activity, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					FunctionLibrary.onAdmobInitializationComplete();
				}
			});
		} catch (Exception e) {
		}
	}

	private static void initializeAD_() {
		try {
			// The consent listener clears this flag once gathering finishes, whatever its outcome,
			// which allows a later round.
			if (m_bUMPLoading) {
				return;
			}
			m_bUMPLoading = true;
			if (m_UMPGatherConsentCompleteListener == null) {
				m_UMPGatherConsentCompleteListener = new LDAdHelperGoogleUMP.CheckGatherConsentCompleteListener() {
					@Override
					public void consentGatheringComplete(FormError error) {
						// A form error still leads to starting the SDKs, on a new thread, so a
						// consent failure does not block ads; no privacy results are pushed on
						// that path.
						if (error != null) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									initializeADTrue_();
								}
							}).start();
						} else {
							LDAdHelperGoogleUMP.sharedInstance().getIsUserPurposeConsents();
							// With no error, the SDKs start only when ads may be requested; GDPR
							// and US privacy results are pushed to the mediation SDKs first, each
							// on its own thread.
							if (LDAdHelperGoogleUMP.sharedInstance().canRequestAds()) {
								sendGDPRResult(true);
								sendUSCCAResult();

								new Thread(new Runnable() {
									@Override
									public void run() {
										initializeADTrue_();
									}
								}).start();
							}
						}
						m_bUMPLoading = false;
					}
				};
			}
			// Starts consent gathering; the listener may fire later, from another call stack.
			LDAdHelperGoogleUMP.sharedInstance().checkGatherConsent(m_UMPGatherConsentCompleteListener);
			// If consent from an earlier session already allows ads, the SDKs start now without
			// waiting; the listener's later call then finds m_hasADInitialized set and returns.
			if (LDAdHelperGoogleUMP.sharedInstance().canRequestAds()) {
				initializeADTrue_();
			}
		} catch (Exception | Error e) {
		}
    }

	//IAP
	public static void purchase(String name) {
		// Ignored when the purchase helper is absent, such as before init or after onDestroy.
		if (m_iapHelper != null) {
			m_iapHelper.purchase(name);
		}
	}

	//init
	public static void init(AppActivity activity) {
		if (activity != null) {
			try {
				// Analytics is obtained through the new reference; any exception clears the
				// reference, so getAppActivity returns null afterwards.
				m_activity = new WeakReference<AppActivity>(activity);
				m_firebaseAnalytics = FirebaseAnalytics.getInstance(m_activity.get());
			} catch (Exception e) {
				m_activity = null;
			}
		}
		try {
			// Any result other than SUCCESS, or an exception, marks Play services missing for the
			// rest of the process; nothing here sets it back to true.
			GoogleApiAvailability api = GoogleApiAvailability.getInstance();
			if (api.isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
				m_isGooglePlayServicesAvailable = false;
			}
		} catch (Exception e) {
			m_isGooglePlayServicesAvailable = false;
		}

		try {
			String country = null;
			String language = null;
			// Android N and later expose a locale list and only its first entry is used; older
			// versions have the single configuration locale.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				LocaleList locales = activity.getResources().getConfiguration().getLocales();
				country = locales.get(0).getCountry();
				language = locales.get(0).getLanguage();
			} else {
				Locale locale = activity.getResources().getConfiguration().locale;
				country = locale.getCountry();
				language = locale.getLanguage();
			}
			// Both parts must match: ru language in another country, or another language in
			// Russia, stays out of Russian mode. checkRAM can run here because m_activity was
			// stored above; a null activity throws on getResources and is caught as non-Russian.
			if (country.equals("RU") && language.equals("ru")) {
				m_isRussian = true;
				checkRAM();
			}
		} catch(Exception e) {
			m_isRussian = false;
		}

		try {
			// Set up only on the first init in the process; later inits keep the existing instance
			// and its settings.
			if (m_firebaseRemoteConfig == null) {
				m_firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
				// With a 3600-second minimum interval, fetches within an hour of the last
				// successful one are served from the cached values.
				FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
						.setMinimumFetchIntervalInSeconds(3600)
						.build();
				m_firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
				m_firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
				new ResetTaichitTask().execute();
			}
		} catch (Exception e) {
			m_firebaseRemoteConfig = null;
		}
		// The three helpers are replaced on every init, unlike remote config, so any state held by
		// the previous instances is dropped.
		m_gameservicesHelper = new GameServicesHelper();
		m_iapHelper = new IAPHelper();
		m_realtimeDatabaseLib = new RealtimeDatabaseLibrary();

		// Reset last so the next initializeAD may start the ad SDKs again for this activity.
		m_hasADInitialized = false;
	}

	//RealtimeDatabaseLibrary
	public static void submitMatchScore(int mode, String levelType, String userInfo, int score) {
		// These realtime database calls are no-ops until init has created the library.
		if (m_realtimeDatabaseLib != null) {
			m_realtimeDatabaseLib.submitMatchScore(mode, levelType, userInfo, score);
		}
	}
	public static void addMatchListener(int mode, String levelType){
		if (m_realtimeDatabaseLib != null) {
			m_realtimeDatabaseLib.addMatchListener(mode, levelType);
		}
	}
	public static void removeMatchListener(int mode, String levelType){
		if (m_realtimeDatabaseLib != null) {
			m_realtimeDatabaseLib.removeMatchListener(mode, levelType);
		}
	}
	public static void joinMatch(int mode, String levelType, String matchID, int score){
		if (m_realtimeDatabaseLib != null) {
			m_realtimeDatabaseLib.joinMatch(mode, levelType,matchID,score);
		}
	}
	public static void changeUserName(int mode, String levelType, String matchID, String matchName){
		if (m_realtimeDatabaseLib != null) {
			m_realtimeDatabaseLib.changeUserName(mode, levelType, matchID, matchName);
		}
	}
	public static void goOnline(){
		if (m_realtimeDatabaseLib != null) {
			// Only the first call starts the connection, 8000 ms (8 s) later under low memory; the
			// flag is cleared before scheduling, so a call during that wait takes the goOnline
			// branch.
			if (m_realtimeDatabaseLib.firstGoOnline) {
				m_realtimeDatabaseLib.firstGoOnline = false;
				if (m_onLowMemory) {
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							// Checked again because the field may have changed during the
							// eight-second wait.
							if (m_realtimeDatabaseLib != null) {
								m_realtimeDatabaseLib.startOnline();
							}
						}
					}, 1 * 8000);
				} else {
					m_realtimeDatabaseLib.startOnline();
				}
			} else {
				m_realtimeDatabaseLib.goOnline();
			}
		}
	}
	public static void goOffline(){
		if (m_realtimeDatabaseLib != null) {
			m_realtimeDatabaseLib.goOffline();
		}
	}
	//GameSaveHelper
	public static void useCloudData() {
		// The save helper is created lazily by signWithGoogle, signWithFacebook or
		// deleteCloudData, so these calls do nothing until one of those has run.
		if (m_gameSaveHelper != null) {
			m_gameSaveHelper.useCloudData();
		}
	}

	public static void uploadLocalDataWithFacebook(){
		if (m_gameSaveHelper != null) {
			m_gameSaveHelper.uploadLocalDataWithFacebook();
		}
	}

	public static void uploadLocalDataWithGoogle(){
		if (m_gameSaveHelper != null) {
			m_gameSaveHelper.uploadLocalDataWithGoogle();
		}
	}

	public static void deleteCloudData() {
		try {
			Context context = getAppActivity();
			if (context != null) {
				boolean isNetworkAvailable = false;
				// A connected or connecting active network is enough; with none, failure is
				// reported at once and the helper is not contacted.
				ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
					isNetworkAvailable = true;
				}
				if (isNetworkAvailable) {
					if (m_gameSaveHelper == null) {
						m_gameSaveHelper = new GameSaveHelper();
					}
					// This method itself reports only the failures it detects before reaching the
					// helper.
					m_gameSaveHelper.deleteGoogleSave();
				} else {
					onDeleteCloudDataFailed();
				}
			} else {
				// onDeleteCloudDataFailed also needs a live activity, so with none the native side
				// hears nothing.
				onDeleteCloudDataFailed();
			}
	    } catch (Exception e) {
			onDeleteCloudDataFailed();
	    }
	}

	public static void deleteLocalData() {
		try {
			Context context = getAppActivity();
			if (context == null) {
				return;
			}
			// Clears every key in this preferences file; apply writes the change in the background
			// and returns at once.
			SharedPreferences sharedPreferences = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.clear();
			editor.apply();
		} catch (Exception e) {
		}
	}

	/**
	 * Decided by the current thread's name alone.
	 */
	public static boolean isMainThread() {
		return Thread.currentThread().getName().equals("main");
	}
	/**
	 * The current activity's russian helper, or null when there is no activity or no helper.
	 */
	public static RussianAdHelper getRussianAdHelper() {
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return null;
		}
		return activity.russianAdHelper;
	}
	public static AppActivity getAppActivity() {
		try {
			if (m_activity != null) {
				AppActivity activity = m_activity.get();
				// A finishing activity counts as gone, so calls made during teardown behave as if
				// no activity existed.
				if (activity != null && !activity.isFinishing()) {
					return activity;
				}
			}
		} catch (Exception | Error e) {
		}
		return null;
	}
	private static void checkRAM() {
		try {
			Activity activity = getAppActivity();
			if (activity == null) {
				return;
			}
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null) {
				return;
			}
			// The system low-RAM flag decides first; memory size is checked only when that flag is
			// false. Any failure leaves m_isLowRam false.
			if (am.isLowRamDevice()) {
				m_isLowRam = true;
				return;
			}
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(outInfo);
			// totalMem is in bytes; dividing by 1024*1024 gives whole MiB, and 3*1024 = 3072 MiB
			// is the cutoff. Example: 2,900,000,000 bytes is 2765 MiB, so the device counts as low
			// RAM.
			long totalMemory = outInfo.totalMem / (1024 * 1024);
			if (totalMemory <= 3 * 1024) {
				m_isLowRam = true;
				return;
			}
		} catch (Exception | Error e) {
		}
	}

	/**
	 * Build.MODEL must equal a list entry exactly, case included; any exception gives false.
	 */
	public static boolean liteAds() {
		try {
			List<String> list;
			String model = Build.MODEL;
			final String[] LITE_DEVICES = new String[]{
					"Lenovo TB-8505F",
					"5033EP",
					"5033MP",
					"Nokia 2.3",
					"Lenovo TB-X306F",
					"Nokia 2.4",
					"LM-X120",
					"RMX2185",
					"moto e5 play",
					"Redmi Go",
					"Lenovo TB-X306X",
					"moto e(7)",
					"Lenovo K12",
					"moto e(7) power",
					"SH-01L",
					"vivo 2015",
					"vivo 1929",
					"vivo 2015_21",
					"SH-01K",
					"moto g pure",
					"Moto G (5S)",
					"F-02L",
					"vivo 1724",
					"vivo 1904",
					"RMX3063",
					"TECNO KC8",
					"LM-K410",
					"SHV43",
					"RMX1911",
					"SHV48",
					"Moto G (5)",
					"Moto G (5S) Plus",
					"moto g play (2021)",
					"moto g play (XT2093DL)",
					"RMX1811",
					"Nokia G10",
					"moto e6 play",
					"Mi A2",
					"LM-X520",
					"Lenovo TB-X505F",
					"moto g(6) play",
					"KYV48",
					"S5-SH",
					"moto e5",
					"moto g(8) play",
					"motorola one macro",
					"RMX3201",
					"V2026",
					"V2026_21",
					"V2042",
					"vivo 1727",
					"Redmi 7",
					"Redmi Y3",
					"ZTE Blade L210",
					"ZTE Blade L210RU",
			};
			list = Arrays.asList(LITE_DEVICES);
			for (int i = 0 ; i < list.size(); i++) {
				// Linear scan; a model that differs only in case or spacing is not matched.
				if (list.get(i).equals(model)) {
					return true;
				}
			}
		} catch (Exception | Error e) {
		}
		return false;
	}

	/**
	 * Same matching as liteAds, with a shorter list; initializeAD uses it to skip the AdMob SDK
	 * entirely.
	 */
	public static boolean limitAds() {
		try {
			List<String> list;
			String model = Build.MODEL;
			final String[] LIMIT_DEVICES = new String[]{
					"Lenovo TB-X306F",
					"LM-X120",
					"moto e5 play",
					"RMX2185",
					"Lenovo TB-8505F",
					"Redmi Go",
					"Nokia 2.3",
					"SH-01L",
					"moto e(7)",
					"Lenovo K12",
					"moto e(7) power",
					"Lenovo TB-X306X",
					"vivo 1929",
					"moto g pure",
					"F-02L",
			};
			list = Arrays.asList(LIMIT_DEVICES);
			for (int i = 0 ; i < list.size(); i++) {
				if (list.get(i).equals(model)) {
					return true;
				}
			}
		} catch (Exception | Error e) {
		}
		return false;
	}
	public static boolean isLowRam() {
		return m_isLowRam;
	}
	/**
	 * Drops the action when there is no live activity; otherwise Activity.runOnUiThread runs it at
	 * once if already on the UI thread, or posts it. Exceptions from posting are swallowed.
	 */
	public static void runOnUiThread(Runnable action) {
		try {
			Activity activity = getAppActivity();
			if (activity == null) {
				return;
			}
			if (action == null) {
				return;
			}
			activity.runOnUiThread(action);
		} catch (Exception | Error e) {
		}
	}
	/**
	 * GL-thread counterpart of runOnUiThread, with the same null and exception handling; callbacks
	 * that call activity.runOnGLThread directly do not catch exceptions.
	 */
	public static void runOnGLThread(Runnable action) {
		try {
			Cocos2dxActivity activity = getAppActivity();
			if (activity == null) {
				return;
			}
			if (action == null) {
				return;
			}
			activity.runOnGLThread(action);
		} catch (Exception | Error e) {
		}
	}
	public static void share() 	{
		AppActivity activity = getAppActivity();
		if(activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_TEXT, "I'm Playing Block Puzzle, Free Download and Play it Now. \nhttps://play.google.com/store/apps/details?id=raltelio.new1010.jewelgames.puzzlegames");
					share.setType("text/plain");
					// A chooser with no title lets the user pick any app that accepts plain text;
					// a failure to start it is swallowed.
					Intent intent = Intent.createChooser(share, null);
					activity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}
	public static void rate() 
	{
		AppActivity activity = getAppActivity();
		if(activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String packageName = activity.getPackageName();
					// With Play services present the https store page is opened; otherwise the
					// market scheme is used.
					if (m_isGooglePlayServicesAvailable) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
					} else {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					}
				} catch (Exception e) {
				}
			}
		});
	}
	public static void sendEmail() 
	{
		AppActivity activity = getAppActivity();
		if(activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent; 
					Uri uri = Uri.parse("mailto:support@contact.example");
					// ACTION_SENDTO with a mailto URI limits the choice to apps that handle mail;
					// the body carries the device model and Android release as "(model, release)".
					intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Block Puzzle");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, "(" + Build.MODEL + ", " + Build.VERSION.RELEASE + ")");
					activity.startActivity(Intent.createChooser(intent, ""));
				} catch (Exception e) {
				}
			}
		});
	}
	public static void trackAFEvent(String eventName) {
		Context activity = getAppActivity();
		if(activity == null) {
			return;
		}
		try {
			// The event is sent with an empty parameter map through the application context rather
			// than the activity.
			Context appContext = activity.getApplicationContext();
			AppsFlyerLib lib = AppsFlyerLib.getInstance();

			if (lib != null && appContext != null) {
				lib.logEvent(appContext, eventName, new HashMap<String, Object>());
			}
		} catch (Exception | Error e) {
		}
	}
	/**
	 * Example: (1.99, "coins", "A1", "USD") logs a purchase event whose map holds those four
	 * values under the revenue, content type, content id and currency keys.
	 */
	public static void trackAFRevenue(double value, String type, String orderId, String currency) {
		Context activity = getAppActivity();
		if(activity == null) {
			return;
		}
		try {
			Map<String, Object> eventValue = new HashMap<String,Object>();
			eventValue.put(AFInAppEventParameterName.REVENUE, value);
	    	eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, type);
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, orderId);
	    	eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
			Context appContext = activity.getApplicationContext();
			AppsFlyerLib lib = AppsFlyerLib.getInstance();
			if (lib != null && appContext != null) {
				lib.logEvent(appContext, AFInAppEventType.PURCHASE, eventValue);
			}
		} catch (Exception | Error e) {
		}
	}

	/** 显示或者隐藏banner广告*/
	public static void setBannerVisible(final boolean isVisibility){
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same routing as the ad queries: in Russian mode the Max helper first, then the
				// Russian helper; AdMob otherwise.
				if (m_isRussian) {
					if (activity.maxAdHelper != null) {
						activity.maxAdHelper.setBannerVisible(isVisibility);
					} else if (activity.russianAdHelper != null) {
						activity.russianAdHelper.setBannerVisible(isVisibility);
					}
				} else {
					if (activity.m_admobHelper != null) {
						activity.m_admobHelper.setBannerVisible(isVisibility);
					}
				}
			}
		});
	}

	public static void removeBanner() {
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In Russian mode the call differs by helper: removeAd on the Max helper,
				// removeBannerByIAP on the Russian one.
				if (m_isRussian) {
					if (activity.maxAdHelper != null) {
						activity.maxAdHelper.removeAd();
					} else if (activity.russianAdHelper != null) {
						activity.russianAdHelper.removeBannerByIAP();
					}
				} else {
					if (activity.m_admobHelper != null) {
						activity.m_admobHelper.removeBanner();
					}
				}
			}
		});
	}
	public static void initializeIAP() {
		if(m_iapHelper != null)
		{
			// init only constructs the purchase helper; connecting waits for this call.
			m_iapHelper.connect();
		}
	}
	public static void onPause() 
	{
		// Both AdMob and Russian helpers are paused if present, whichever mode is active.
		AppActivity activity = getAppActivity();
		if (activity != null) {
			if (activity.m_admobHelper != null) {
				activity.m_admobHelper.onPause();
			}
			if (activity.russianAdHelper != null) {
				activity.russianAdHelper.onPause();
			}
		}
	}
	public static void onResume() 
	{
		AppActivity activity = getAppActivity();
		if (activity != null) {
			if (activity.m_admobHelper != null) {
				activity.m_admobHelper.onResume();
			}
			if (activity.russianAdHelper != null) {
				activity.russianAdHelper.onResume();
			}
		}
		// Game services are resumed even when no activity is alive.
		if (m_gameservicesHelper != null) {
			m_gameservicesHelper.onResume();
		}
	}


	/**
	 * Helpers are nulled after their own teardown so later wrapper calls become no-ops until init
	 * creates them again; the realtime database and save helpers stay in place.
	 */
	public static void onDestroy()
	{
		AppActivity activity = getAppActivity();
		if (activity != null) {
			if (activity.m_admobHelper != null) {
				activity.m_admobHelper.onDestroy();
				activity.m_admobHelper = null;
			}
			if (activity.russianAdHelper != null) {
				activity.russianAdHelper.onDestroy();
				activity.russianAdHelper = null;
			}
		}
		if (m_iapHelper != null) {
			m_iapHelper.onDestroy();
			m_iapHelper = null;
		}
		if (m_gameservicesHelper != null) {
			m_gameservicesHelper.onDestroy();
			m_gameservicesHelper = null;
		}
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result goes to the save helper's callback manager first, then to game services; each
		// is skipped if absent.
		if (m_gameSaveHelper != null) {
			if (m_gameSaveHelper.callbackManager != null) {
				m_gameSaveHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}

		if (m_gameservicesHelper != null) {
			m_gameservicesHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onGetPlayServicesName(final String name) {
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeonGetPlayServicesName(name);
				}
			});
		}
	}
	/**
	 * The list reference is handed to the GL-thread Runnable as is and read when that runs, not
	 * when this is called.
	 */
	public static void onLoadCenteredScores(final int mode, final int span, final List<RankItemData> rankItemDatas) {
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnLoadCenteredScores(mode, span, rankItemDatas);
				}
			});
		}
	}

	public static void onLoadMoreScores(final int mode, final int span, final int relation, final List<RankItemData> rankItemDatas){
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnLoadMoreScores(mode, span, relation, rankItemDatas);
				}
			});
		}
	}

	public static void onLoadMyScore(final int mode, final int span, final RankItemData rankItemData){
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnLoadMyScore(mode, span, rankItemData);
				}
			});
		}
	}

	public static  void onUpdateMatchRankData(final int mode, final List<MatchItemData> rankItemData) {
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnUpdateMatchRankData(mode, rankItemData);
				}
			});
		}
	}
	public static void onJoinMatchSuc(final int score, final String matchUserInfo, final String matchID) {
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnJoinMatchSuc(score, matchUserInfo, matchID);
				}
			});
		}
	}
	public static void onConsumeSuccess(final String sku) {
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnConsumeSuccess(sku);
				}
			});
		}
	}
	/**
	 * goOn runs on the UI thread and the native notice on the GL thread; the two are posted
	 * independently, so their relative order is not fixed.
	 */
	public static void onAuthenticatedSuc() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_gameSaveHelper != null) {
					m_gameSaveHelper.goOn();
				}
			}
		});
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnAuthenticatedSuc();
				}
			});
		}
	}
	/**
	 * Failure resumes the save helper exactly like success; only the native callback differs.
	 */
	public static void onAuthenticatedFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_gameSaveHelper != null) {
					m_gameSaveHelper.goOn();
				}
			}
		});
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnAuthenticatedFailed();
				}
			});
		}
	}

	public static void onPurchaseFailed() {
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnPurchaseFailed();
				}
			});
		}
	}
	public static void onInterstitialAdClosed() {
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnInterstitialAdClosed();
				}
			});
		}
	}
	public static void onRewardedAdLoaded() {
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnRewardedAdLoaded();
				}
			});
		}
	}
	/**
	 * One entry for both outcomes: earned leads to nativeOnEarnedRewarded, otherwise
	 * nativeOnGiveUpRewarded.
	 */
	public static void onRewardedAdClosed(final boolean earned) {
		Cocos2dxActivity activity = getAppActivity();
		if (activity != null) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (earned) {
						nativeOnEarnedRewarded();
					} else {
						nativeOnGiveUpRewarded();
					}
				}
			});
		}
	}

	/**
	 * These sync results go through the runOnGLThread helper, which drops them with no live
	 * activity and swallows posting errors.
	 */
	public static void onSyncDownloadSuc(final int gold, final  int level) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnSyncDownloadSuc(gold, level);
			}
		});
	}
	public static void onSyncDownloadFailed() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnSyncDownloadFailed();
			}
		});
	}
	public static void onSyncUploadSuc() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnSyncUploadSuc();
			}
		});
	}
	public static void onSyncUploadFailed() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnSyncUploadFailed();
			}
		});
	}

	/**
	 * With no live activity the result is dropped.
	 */
	public static void onDeleteCloudDataSuc() {
		Cocos2dxActivity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnDeleteCloudDataSuc();
			}
		});
	}
	public static void onDeleteCloudDataFailed() {
		Cocos2dxActivity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnDeleteCloudDataFailed();
			}
		});
	}

	/**
	 * The banner height reaches the native side on the GL thread, or is dropped with no live
	 * activity.
	 */
	public static void updateBannerHeight(final int height) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeUpdateBannerHeight(height);
			}
		});
	}

	public static void logEvent(String name){
		if (m_firebaseAnalytics != null) {
			try {
				m_firebaseAnalytics.logEvent(name, new Bundle());
			} catch (Exception | Error e) {
			}
		}
	}

	/**
	 * value is used as the parameter key and value2 as its value; for example ("level_end",
	 * "mode", "classic") logs level_end with mode=classic. Failures are swallowed.
	 */
	public static void logEventSS(String name, String value, String value2){
		if (m_firebaseAnalytics != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString(value, value2);
				m_firebaseAnalytics.logEvent(name, bundle);
			} catch (Exception | Error e) {
			}
		}
	}

	public static void logRewardedImpression(final boolean isCommercial) {
	}

	public static void logInterstialImpression(final boolean isCommercial) {
	}

	public static void fetchRemoteConfig() {
		Activity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		if (m_firebaseRemoteConfig == null) {
			return;
		}
		try {
			// fetchAndActivate makes fetched values live in one step; the listener is scoped to
			// the activity and sets the flag only on success, so a failure leaves defaults or
			// earlier values in use.
			m_firebaseRemoteConfig
                    .fetchAndActivate()
                    .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            if (task.isSuccessful()) {
								m_remoteConfigFetched = true;
                            }
                        }
                    });
		} catch (Exception e) {
		}
	}

	public static boolean getIsRemoteConfigFetched() {
		return m_remoteConfigFetched;
	}

	/**
	 * The long is narrowed to int, keeping its low 32 bits: 4294967297 comes back as 1. Before
	 * init, or if setup failed, the answer is 0.
	 */
	public static int getRemoteInt(String key) {
		if (m_firebaseRemoteConfig == null) {
			return 0;
		}
		return (int)m_firebaseRemoteConfig.getLong(key);
	}

	public static int getRemoteInt(String key, int defaultValue) {
		if (m_firebaseRemoteConfig == null) {
			return defaultValue;
		}
		return (int)m_firebaseRemoteConfig.getLong(key);
	}

	/**
	 * 0 here, like false in getRemoteBool, is returned only when remote config was never set up.
	 */
	public static double getRemoteDouble(String key) {
		if (m_firebaseRemoteConfig == null) {
			return 0;
		}
		return m_firebaseRemoteConfig.getDouble(key);
	}

	public static boolean getRemoteBool(String key) {
		if (m_firebaseRemoteConfig == null) {
			return false;
		}
		return m_firebaseRemoteConfig.getBoolean(key);
	}

	public static void logD(String tag, String message) {
	}

	/**
	 * Runs on its own thread. With isInit true and the consent status unchanged since last time,
	 * nothing is sent; otherwise, where privacy options are required, the user's purpose consent
	 * is copied to AppLovin, Vungle, MBridge (as 1 or 0) and Unity metadata.
	 */
	public static void sendGDPRResult(boolean isInit) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (LDAdHelperGoogleUMP.sharedInstance().getLastConsentStatus() == LDAdHelperGoogleUMP.sharedInstance().getConsentStatus()
							&& isInit) {
						return;
					}
					if (!LDAdHelperGoogleUMP.sharedInstance().isPrivacyOptionsRequired()) {
						return;
					}
					AppActivity activity = getAppActivity();
					if (activity == null) {
						return;
					}

					boolean hasUserConsent = LDAdHelperGoogleUMP.sharedInstance().getIsUserPurposeConsents();
					AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, activity);
					VunglePrivacySettings.setGDPRStatus(hasUserConsent, null);

					MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
					if (sdk != null) {
						sdk.setConsentStatus(activity, hasUserConsent ? 1 : 0);
					}
					MetaData gdprMetaData = new MetaData(activity);
					gdprMetaData.set("gdpr.consent", hasUserConsent);
					gdprMetaData.commit();
				} catch (Exception | Error e) {
				}
			}
		}).start();
	}

	/**
	 * Takes the opposite branch to sendGDPRResult and acts only when privacy options are not
	 * required, so for one answer of that check only one of the two forwards anything.
	 */
	public static void sendUSCCAResult() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (LDAdHelperGoogleUMP.sharedInstance().isPrivacyOptionsRequired()) {
					return;
				}
				try {
					AppActivity activity = getAppActivity();
					if (activity == null) {
						return;
					}
					// doNotSell is passed as is to AppLovin and MBridge, while Vungle and Unity
					// take consent rather than opt-out and get its negation, false.
					boolean doNotSell = true;

					AppLovinPrivacySettings.setDoNotSell(doNotSell, activity);

					MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
					if (sdk != null) {
						sdk.setDoNotTrackStatus(doNotSell);
					}

					VunglePrivacySettings.setCCPAStatus(!doNotSell);
					MetaData ccpaMetaData = new MetaData(activity);
					ccpaMetaData.set("privacy.consent", !doNotSell);
					ccpaMetaData.commit();
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public static void showTermsOfService() {
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return;
		}

		// Do Termsofservice
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The page opens in whichever app handles the view intent; if none can, the
					// exception is swallowed.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.site.example/TermsOfUse.html"));
					activity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}

	public static void showPrivacyPolicy() {
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return;
		}

		// Do PrivacyPolicy
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.site.example/PrivacyPolicy.html"));
					activity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}

	public static void signWithGoogle() {
		Activity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		// Do Googlesignin
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The save helper is created on the UI thread at the first sign-in and reused
				// afterwards.
				if (m_gameSaveHelper == null) {
					m_gameSaveHelper = new GameSaveHelper();
				}
				m_gameSaveHelper.signWithGoogle();
			}
		});
	}

	public static void signWithFacebook() {
		Activity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		// Do Facebooksignin
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_gameSaveHelper == null) {
					m_gameSaveHelper = new GameSaveHelper();
				}
				m_gameSaveHelper.signWithFacebook();
			}
		});
	}

	/**
	 * Returns early when options are not required, one is already showing, or there is no
	 * activity; the flag is set before posting so a quick second call is refused.
	 */
	public static void showPrivacyOptionsForm() {
		if (!LDAdHelperGoogleUMP.sharedInstance().isPrivacyOptionsRequired()) {
			return;
		}
		if (m_bUMPPrivacyOptionsShowing) {
			return;
		}
		AppActivity activity = getAppActivity();
		if (activity == null) {
			return;
		}
		m_bUMPPrivacyOptionsShowing = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LDAdHelperGoogleUMP.sharedInstance().showPrivacyOptionsForm(activity, new ConsentForm.OnConsentFormDismissedListener() {
					@Override
					public void onConsentFormDismissed(@Nullable FormError formError) {
						m_bUMPPrivacyOptionsShowing = false;
						// A clean dismissal resends consent with isInit false, so the
						// unchanged-status shortcut in sendGDPRResult does not skip it.
						if (formError == null) {
							sendGDPRResult(false);
						}
					}
				});
			}
		});
	}

	public static boolean isPrivacyOptionsRequired() {
		return LDAdHelperGoogleUMP.sharedInstance().isPrivacyOptionsRequired();
	}
}
