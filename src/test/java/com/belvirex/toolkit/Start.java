/*
 * Runs the app as a scripted session. Device starts AppActivity for the description in the
 * "device" property. Each call from the "calls" property, or from GAME_START when that is empty,
 * is split into words and either handled here or invoked by reflection as a FunctionLibrary static
 * method. After every call the main looper is idled and newly started activities are printed, so
 * the transcript shows calls, app log, native callbacks and activities in the order they happened.
 * Arguments can refer back to values a native callback received, through
 * ShadowFunctionLibrary.last.
 */
package com.belvirex.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * The start: plays the native game and the user. It starts AppActivity on the device that the
 * system property "device" describes (see Device), runs the calls in "calls" (separated by ';'),
 * and prints the app's log, each native callback and each activity started.
 * A call is a FunctionLibrary static method with its arguments, "wait MS", "answer RESULT_CODE
 * [key=value...]", "mediate banner|interstitial|rewarded ADAPTER_CLASS SERVER_PARAMETER",
 * "prefs [key=value...]" (the native game's save in Cocos2dxPrefsFile: written, then printed) or
 * "android pause|resume|destroy|lowMemory" (Android's signals to the started activity).
 * An argument "$NATIVE_METHOD.N" stands for argument N (from 1) of that native callback's last call.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The session used when no calls are given: the game's start sequence, ending with a 3 s wait.
     */
    static final String GAME_START = "initializeAD false; initializeIAP; initGameServices; fetchRemoteConfig; goOnline; wait 3000";

    @Test
    public void run() throws Exception {
        // Sending the Android log to standard output and turning on native echo puts both in the
        // transcript.
        ShadowLog.stream = System.out;
        ShadowFunctionLibrary.echo = true;
        String calls = System.getProperty("calls", "").trim();
        String device = System.getProperty("device", "");
        // An empty property changes only this label; Device.start still receives the empty string.
        System.out.println("device> " + (device.isEmpty() ? "en_US, 8 GiB, online, Play services" : device));
        Device.start(device);
        // Printing once before any call shows the activities started while the app itself started.
        printStarted();
        for (String call : (calls.isEmpty() ? GAME_START : calls).split(";")) {
            String[] words = call.trim().split("\\s+");
            // An empty piece, such as the one after a trailing ';', splits to a single empty word
            // and is skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("call> " + call.trim());
            run(words);
            // Idling the main looper runs what the call posted before the activities it started
            // are printed.
            shadowOf(Looper.getMainLooper()).idle();
            printStarted();
        }
    }

    private static void run(String[] words) throws Exception {
        switch (words[0]) {
            case "wait":
                Device.idle(Long.parseLong(words[1]));
                return;
            case "answer":
                Intent data = new Intent();
                for (int i = 2; i < words.length; i++) {
                    // The limit of 2 keeps any '=' inside the value, and a word without '='
                    // becomes a key with an empty value.
                    String[] pair = words[i].split("=", 2);
                    data.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
                }
                if (!Device.answer(Integer.parseInt(words[1]), data)) {
                    System.out.println("answer> no screen is waiting for a result");
                }
                return;
            case "mediate":
                // A missing server parameter is passed as an empty string.
                Mediate.run(words[1], words[2], words.length > 3 ? words[3] : "");
                return;
            case "prefs":
                SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                for (int i = 1; i < words.length; i++) {
                    String[] pair = words[i].split("=", 2);
                    String value = pair.length > 1 ? pair[1] : "";
                    // At most nine digits with an optional minus always fits an int: count=120 is
                    // stored as int 120, while 1234567890 or a name stays a string.
                    if (value.matches("-?\\d{1,9}")) {
                        editor.putInt(pair[0], Integer.parseInt(value));
                    } else {
                        editor.putString(pair[0], value);
                    }
                }
                editor.commit();
                // A TreeMap prints the saved keys sorted, whatever their types.
                System.out.println("prefs> " + new TreeMap<>(prefs.getAll()));
                return;
            case "android":
                android(words[1]);
                return;
            default:
                invoke(words);
        }
    }

    /** Android's part: the started activity's lifecycle and the low-memory signal. */
    private static void android(String signal) {
        switch (signal) {
            case "pause": Device.controller.pause(); break;
            case "resume": Device.controller.resume(); break;
            case "destroy": Device.controller.pause().stop().destroy(); break;
            case "lowMemory": Device.controller.get().onLowMemory(); break;
            default: throw new IllegalArgumentException("android takes pause, resume, destroy or lowMemory, not " + signal);
        }
    }

    private static void invoke(String[] words) throws Exception {
        for (Method method : FunctionLibrary.class.getMethods()) {
            // getMethods sees public methods only; native ones are skipped, and the first method
            // with that name and that number of arguments is used.
            if (method.getName().equals(words[0]) && Modifier.isStatic(method.getModifiers())
                    && !Modifier.isNative(method.getModifiers()) && method.getParameterCount() == words.length - 1) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = parse(types[i], recalled(words[i + 1]));
                }
                Object result = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("return> " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("FunctionLibrary has no static method " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    private static String recalled(String word) {
        if (!word.startsWith("$")) {
            return word;
        }
        // "$nativeUpdateBannerHeight.1" names the first argument of that callback's last call,
        // since index 0 holds the name; if the callback never came, last returns null and this
        // throws NullPointerException.
        String[] reference = word.substring(1).split("\\.");
        return String.valueOf(ShadowFunctionLibrary.last(reference[0])[Integer.parseInt(reference[1])]);
    }

    private static Object parse(Class<?> type, String word) {
        // Only primitive parameters are converted; any other type receives the word itself, and
        // boolean is true only for "true" in any letter case.
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        return word;
    }

    /** Robolectric hands back the newest first; they are printed in the order they started. */
    private static void printStarted() {
        LinkedList<String> started = new LinkedList<>();
        // getNextStartedActivity removes each intent it returns, so each activity is printed once.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.addFirst("activity> " + describe(intent));
        }
        started.forEach(System.out::println);
    }

    static String describe(Intent intent) {
        // A missing action prints as "null"; an Intent held in an extra is described in
        // parentheses by the same method.
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        if (intent.getComponent() != null) {
            text.append(' ').append(intent.getComponent().getClassName());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=').append(value instanceof Intent ? "(" + describe((Intent) value) + ")" : value);
            }
        }
        return text.toString();
    }
}
