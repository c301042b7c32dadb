/*
 * Static helpers that read and write the app's settings and counters in the default
 * SharedPreferences for the given context, so every caller shares one store. Sound and vibration
 * count as on when they were never set, and the right-answer count and best score start from 0.
 */
package com.rendanix.exercise;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and counts, kept in its default SharedPreferences.
 */
public class SettingsPreferences {
    private static final String SOUND = "sound";
    private static final String VIBRATION = "vibration";
    private static final String RIGHT_ANS = "right_ans";
    private static final String BEST_SCORE = "best_score";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getSoundEnableDisable(Context context) {
        return prefs(context).getBoolean(SOUND, true);
    }

    public static boolean getVibration(Context context) {
        return prefs(context).getBoolean(VIBRATION, true);
    }

    public static void AddRightAns(Context context) {
        SharedPreferences p = prefs(context);
        // apply updates the in-memory value at once and writes to disk later, so calls made one
        // after another on the main thread each raise the count by one.
        p.edit().putInt(RIGHT_ANS, p.getInt(RIGHT_ANS, 0) + 1).apply();
    }

    /**
     * Keeps the higher of the stored best score and the given one.
     */
    public static void setBestScore(Context context, int score) {
        SharedPreferences p = prefs(context);
        // For example, with 60 stored, a score of 20 leaves 60, and a score of 80 stores 80.
        p.edit().putInt(BEST_SCORE, Math.max(score, p.getInt(BEST_SCORE, 0))).apply();
    }
}
