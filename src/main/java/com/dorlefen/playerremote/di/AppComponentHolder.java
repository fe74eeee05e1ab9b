/*
 * Keeps the app's AppComponent in a static field; getComponent returns null until setComponent has
 * stored one.
 */
package com.dorlefen.playerremote.di;

public class AppComponentHolder {
    private static AppComponent component;

    public static AppComponent getComponent() {
        return component;
    }

    public static void setComponent(AppComponent component) {
        AppComponentHolder.component = component;
    }
}
