/*
 * Stands in for the native side of FunctionLibrary under Robolectric. Each native method becomes a
 * stub that records its name and arguments twice: as a text line in calls and as an array in
 * arguments. The two lists grow together, one entry per call, so tests can count calls by their
 * text or read a call's raw values back with last. format renders lists and data objects
 * recursively, so a line shows every value the callback received.
 */
package com.belvirex.toolkit;

import com.belvirex.toolkit.model.MatchItemData;
import com.belvirex.toolkit.model.RankItemData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the native game's side: answers FunctionLibrary's native methods, keeps each call with its
 * arguments, and prints it when echo is on (the start).
 */
@Implements(FunctionLibrary.class)
public class ShadowFunctionLibrary {
    /**
     * Each line is the method name followed by its formatted arguments, separated by spaces, e.g.
     * "nativeUpdateBannerHeight 150".
     */
    public static final List<String> calls = new ArrayList<>();
    /**
     * Each entry holds the method name at index 0 and the arguments, as passed and unformatted,
     * from index 1.
     */
    public static final List<Object[]> arguments = new ArrayList<>();
    /**
     * Off by default so tests stay quiet; Start turns it on.
     */
    public static boolean echo = false;

    /**
     * Synchronized like last and clear, so a call's line and its array are added as a pair and the
     * two lists keep the same length.
     */
    private static synchronized void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(format(arg));
        }
        calls.add(line.toString());
        // With the name first, argument N of a call sits at index N, which is why tests read
        // last(...)[1] and Start's $NATIVE.N counts from 1.
        Object[] named = new Object[args.length + 1];
        named[0] = name;
        System.arraycopy(args, 0, named, 1, args.length);
        arguments.add(named);
        if (echo) {
            System.out.println("native> " + line);
        }
    }

    /** The arguments of the last call of that native method, or null when there was none. */
    public static synchronized Object[] last(String name) {
        // Searching from the end returns the newest call of that name.
        for (int i = arguments.size() - 1; i >= 0; i--) {
            if (arguments.get(i)[0].equals(name)) {
                return arguments.get(i);
            }
        }
        return null;
    }

    public static synchronized void clear() {
        // Both lists are cleared together so their entries stay paired.
        calls.clear();
        arguments.clear();
    }

    /** Lists and data objects are written out field by field, as the native side reads them. */
    static String format(Object value) {
        if (value instanceof List) {
            StringBuilder text = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                // A length above 1 means an item already follows the opening bracket, so every
                // item but the first gets a separator: a list of 1 and 2 prints as [1, 2].
                text.append(text.length() > 1 ? ", " : "").append(format(item));
            }
            return text.append(']').toString();
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            // null prints as "null"; strings, numbers and booleans print as their own text,
            // without quotes.
            return String.valueOf(value);
        }
        StringBuilder text = new StringBuilder("{");
        // Only fields declared on the value's own class are written, not inherited ones, in the
        // order reflection returns them, and static fields are skipped.
        for (Field field : value.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                text.append(text.length() > 1 ? ", " : "").append(field.getName()).append('=').append(format(field.get(value)));
            } catch (ReflectiveOperationException e) {
                // A field whose value cannot be read is written as its name followed by =?.
                text.append(field.getName()).append("=?");
            }
        }
        return text.append('}').toString();
    }

    /**
     * Each stub below replaces the FunctionLibrary native method with the same signature and only
     * records the call.
     */
    @Implementation
    protected static void nativeOnInterstitialAdClosed() {
        record("nativeOnInterstitialAdClosed");
    }

    @Implementation
    protected static void nativeOnRewardedAdLoaded() {
        record("nativeOnRewardedAdLoaded");
    }

    @Implementation
    protected static void nativeOnEarnedRewarded() {
        record("nativeOnEarnedRewarded");
    }

    @Implementation
    protected static void nativeOnGiveUpRewarded() {
        record("nativeOnGiveUpRewarded");
    }

    @Implementation
    protected static void nativeOnSyncDownloadSuc(int gold,int level) {
        record("nativeOnSyncDownloadSuc", gold, level);
    }

    @Implementation
    protected static void nativeOnSyncDownloadFailed() {
        record("nativeOnSyncDownloadFailed");
    }

    @Implementation
    protected static void nativeOnSyncUploadSuc() {
        record("nativeOnSyncUploadSuc");
    }

    @Implementation
    protected static void nativeOnSyncUploadFailed() {
        record("nativeOnSyncUploadFailed");
    }

    @Implementation
    protected static void nativeOnDeleteCloudDataSuc() {
        record("nativeOnDeleteCloudDataSuc");
    }

    @Implementation
    protected static void nativeOnDeleteCloudDataFailed() {
        record("nativeOnDeleteCloudDataFailed");
    }

    @Implementation
    protected static void nativeOnAuthenticatedSuc() {
        record("nativeOnAuthenticatedSuc");
    }

    @Implementation
    protected static void nativeOnAuthenticatedFailed() {
        record("nativeOnAuthenticatedFailed");
    }

    @Implementation
    protected static void nativeOnPurchaseFailed() {
        record("nativeOnPurchaseFailed");
    }

    @Implementation
    protected static void nativeOnLoadCenteredScores(int mode, int span, List<RankItemData> list) {
        // The RankItemData list is kept as passed in arguments and written out field by field in
        // calls.
        record("nativeOnLoadCenteredScores", mode, span, list);
    }

    @Implementation
    protected static void nativeOnLoadMoreScores(int mode, int span, int rankPosition, List<RankItemData> list) {
        record("nativeOnLoadMoreScores", mode, span, rankPosition, list);
    }

    @Implementation
    protected static void nativeOnLoadMyScore(int mode, int span, RankItemData rankItemData) {
        record("nativeOnLoadMyScore", mode, span, rankItemData);
    }

    @Implementation
    protected static void nativeOnUpdateMatchRankData(int score, List<MatchItemData> list) {
        record("nativeOnUpdateMatchRankData", score, list);
    }

    @Implementation
    protected static void nativeOnJoinMatchSuc(int score, String matchUserInfo, String matchID) {
        record("nativeOnJoinMatchSuc", score, matchUserInfo, matchID);
    }

    @Implementation
    protected static void nativeUpdateBannerHeight(int height) {
        record("nativeUpdateBannerHeight", height);
    }

    @Implementation
    protected static void nativeonGetPlayServicesName(String name) {
        record("nativeonGetPlayServicesName", name);
    }

    @Implementation
    protected static void nativeOnConsumeSuccess(String sku) {
        record("nativeOnConsumeSuccess", sku);
    }
}
