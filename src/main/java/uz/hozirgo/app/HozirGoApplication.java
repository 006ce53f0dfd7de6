/*
 * Installs a crash handler for every thread at process start, giving it the application context
 * and the previous default handler.
 */
package uz.hozirgo.app;

import android.app.Application;

import unnamed.CrashHandler;

public final class HozirGoApplication extends Application {
    @Override public final void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext(), Thread.getDefaultUncaughtExceptionHandler()));
    }
}
