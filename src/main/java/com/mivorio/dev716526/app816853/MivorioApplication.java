/*
 * Keeps the Application instance in a static field, for helpers that are given no context.
 */
package com.mivorio.dev716526.app816853;

import android.app.Application;

/**
 * The application; keeps its instance for code that has no context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run.
        instance = this;
    }
}
