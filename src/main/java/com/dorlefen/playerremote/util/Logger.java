package com.dorlefen.playerremote.util;

/**
 * Every log call is discarded; messages passed here appear nowhere.
 */
public class Logger {
    // Intentionally does nothing.
    public static void log(String message) {
    }
}
