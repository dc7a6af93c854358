/*
 * Reads and writes these choices in the app's default SharedPreferences; each getter returns 1
 * when nothing has been stored.
 */
package com.pelrario.ghostdetectorprank.ghostpopup.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored choices: the wallpaper's ghost (1, 2, or 3 for both), its background option
 * (1 dark, 2 scary) and the ghosts' size index.
 */
public class PrefUtils {

    private static final String WALLPAPER_GHOST = "wallpaper_ghost";
    private static final String WALLPAPER_OPTION = "wallpaper_option";
    private static final String GHOST_SIZE = "ghost_size";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getWallpaperGhost(Context context) {
        return prefs(context).getInt(WALLPAPER_GHOST, 1);
    }

    public static void setWallpaperGhost(Context context, int ghost) {
        // apply writes to disk in the background, while the new value can be read at once.
        prefs(context).edit().putInt(WALLPAPER_GHOST, ghost).apply();
    }

    public static int getWallpaperOption(Context context) {
        return prefs(context).getInt(WALLPAPER_OPTION, 1);
    }

    public static void setWallpaperOption(Context context, int option) {
        prefs(context).edit().putInt(WALLPAPER_OPTION, option).apply();
    }

    /**
     * Only read here; with no stored value it is 1.
     */
    public static int getGhostSize(Context context) {
        return prefs(context).getInt(GHOST_SIZE, 1);
    }
}
