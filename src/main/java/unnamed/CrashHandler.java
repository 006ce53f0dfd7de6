package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Stores a report of an uncaught exception in last_crash.txt, then hands the exception on to the
 * previous handler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        try {
            FileUtils.writeText(new File(context.getFilesDir(), "last_crash.txt"), AppUtils.buildCrashReport(context, thread, error));
        } catch (Throwable ignored) {
            // A failed report must not keep the exception from the previous handler.
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
