/*
 * Computes the SHA-256 of the update file on whichever thread runs it, then posts the answer to
 * the activity's UI thread.
 */
package unnamed;

import android.app.Activity;

/**
 * Hashes the downloaded update and answers on the activity's main thread.
 */
public final class Sha256Task implements Runnable {
    public final Activity activity;
    public final UpdateCallback callback;

    public Sha256Task(Activity activity, UpdateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            String digest = AppUtils.sha256OfFile(AppUtils.getUpdateApkFile(this.activity));
            // The callback only ever runs on the UI thread, and it receives the digest string.
            this.activity.runOnUiThread(() -> this.callback.success(digest));
        } catch (Exception e) {
            // Any Exception becomes an error coded "sha256" that carries the exception's message
            // and no details.
            this.activity.runOnUiThread(() -> this.callback.error("sha256", e.getMessage(), null));
        }
    }
}
