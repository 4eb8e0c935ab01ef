/*
 * Shares one static path across the app; it stays null until something assigns it.
 */
package com.lorriria.driverlibrary.preload;

public class PreloadUtil {

    /** Local folder of the preloaded game package (the "zip" delivery mode); none is preloaded here. */
    public static String preloadPath;
}
