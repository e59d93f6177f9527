/*
 * Builds a simulated Android device under Robolectric and starts the game's activity on it. reset
 * clears static fields that the game classes keep between runs. describe turns an option string
 * into a locale qualifier, Build.MODEL, RAM and low-RAM settings, network state and whether the
 * Play services package is installed, and start runs reset and describe before setting up
 * AppActivity. The resulting controller is kept in a static field so that answer can later deliver
 * activity results to it. idle advances the main looper in 10 ms steps while real time passes, so
 * work on other threads can post back.
 */
package com.belvirex.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The device the game runs on, for the tests and the start: described by options, then AppActivity
 * is started on it as Android would. Options: locale=ru-rRU, lowRam, ram=GiB, model=NAME, offline,
 * noPlayServices (default: en_US, 8 GiB, online, Play services present).
 */
public final class Device {
    /**
     * Set by start and read by answer and by tests; it is null until the first start, so answer
     * must only be called after one.
     */
    public static ActivityController<AppActivity> controller;

    private Device() {
    }

    /** Clears what a previous run left in the static state of the game's classes. */
    public static void reset() {
        FunctionLibrary.m_activity = null;
        FunctionLibrary.m_firebaseAnalytics = null;
        FunctionLibrary.m_firebaseRemoteConfig = null;
        FunctionLibrary.m_remoteConfigFetched = false;
        FunctionLibrary.m_gameSaveHelper = null;
        FunctionLibrary.m_iapHelper = null;
        FunctionLibrary.m_realtimeDatabaseLib = null;
        FunctionLibrary.m_gameservicesHelper = null;
        FunctionLibrary.m_onLowMemory = false;
        FunctionLibrary.m_isGooglePlayServicesAvailable = true;
        FunctionLibrary.m_isRussian = false;
        FunctionLibrary.m_hasADInitialized = false;
        // These flags are written through reflection rather than directly, as are the two fields
        // after them; each one goes back to false.
        for (String field : new String[] {"m_isLowRam", "m_bUMPLoading", "m_bUMPPrivacyOptionsShowing"}) {
            ReflectionHelpers.setStaticField(FunctionLibrary.class, field, false);
        }
        ReflectionHelpers.setStaticField(FunctionLibrary.class, "m_UMPGatherConsentCompleteListener", null);
        // Drops the consent helper's static instance so that nothing from an earlier start carries
        // over.
        ReflectionHelpers.setStaticField(LDAdHelperGoogleUMP.class, "adHelperGoogleUMPInstance", null);
        // The singleton itself is kept; only its initialize state and success flag go back to 0
        // and false.
        RussianAdInitializer initializer = RussianAdInitializer.getInstance();
        ReflectionHelpers.setField(initializer, "_initializeState", 0);
        ReflectionHelpers.setField(initializer, "_hasUnityInitSuc", false);
        // Empties the recorded native callbacks that tests read through calls and last.
        ShadowFunctionLibrary.clear();
    }

    /** Applies the options to the device; call before start. */
    public static void describe(String options) {
        Context context = RuntimeEnvironment.getApplication();
        boolean online = true;
        boolean playServices = true;
        boolean lowRam = false;
        long ramGiB = 8;
        String model = "robolectric";
        String locale = "en-rUS";
        // After trimming, options are split on runs of whitespace; an empty string gives one empty
        // token, which the "" case skips, so start("") keeps every default. Each token is split on
        // its first '=' only, so "model=a=b" gives the value "a=b".
        for (String option : options.trim().split("\\s+")) {
            String[] pair = option.split("=", 2);
            switch (pair[0]) {
                case "locale": locale = pair[1]; break;
                case "lowRam": lowRam = true; break;
                case "ram": ramGiB = Long.parseLong(pair[1]); break;
                // Underscores stand for spaces because spaces separate options, so
                // model=moto_e5_play sets "moto e5 play".
                case "model": model = pair[1].replace('_', ' '); break;
                case "offline": online = false; break;
                case "noPlayServices": playServices = false; break;
                case "": break;
                default: throw new IllegalArgumentException("unknown device option " + option);
            }
        }
        // The locale is written in resource-qualifier form such as en-rUS or de-rDE.
        RuntimeEnvironment.setQualifiers(locale);
        // Build.MODEL is a static final field, so it is written reflectively, and it stays set
        // until the next describe.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setIsLowRamDevice(lowRam);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // ramGiB is a long, so the product is computed in long: the default 8 gives 8589934592
        // bytes without int overflow.
        memory.totalMem = ramGiB * 1024 * 1024 * 1024;
        shadowOf(activityManager).setMemoryInfo(memory);
        setOnline(online);
        if (playServices) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.google.android.gms";
            shadowOf(context.getPackageManager()).installPackage(info);
        } else {
            shadowOf(context.getPackageManager()).deletePackage("com.google.android.gms");
        }
    }

    /**
     * Offline means no active network at all, and online means a connected Wi-Fi network; tests
     * can call this after start to change connectivity mid-run.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Resets, describes the device and starts AppActivity on it. */
    public static AppActivity start(String options) {
        reset();
        describe(options);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper and background work for that much real time. */
    public static void idle(long ms) {
        // Wall-clock time bounds the loop so that background threads get real time to finish; each
        // pass advances the looper clock by 10 ms and then sleeps 10 ms.
        long end = System.currentTimeMillis() + ms;
        // The do-while runs at least one pass even when ms is 0.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns early, skipping the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever was posted during the last sleep, without advancing the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user finishes the last screen started for result; returns false when there was none. */
    public static boolean answer(int resultCode, Intent data) {
        ShadowActivity activity = shadowOf(controller.get());
        ShadowActivity.IntentForResult last = null;
        // Drains the queue of activities started for result, so only the most recent one is
        // answered and earlier ones are discarded.
        for (ShadowActivity.IntentForResult next; (next = activity.getNextStartedActivityForResult()) != null; ) {
            last = next;
        }
        if (last == null) {
            return false;
        }
        // Delivers the result for that intent's request, then idles so the callbacks it posts run
        // before returning.
        activity.receiveResult(last.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }
}
