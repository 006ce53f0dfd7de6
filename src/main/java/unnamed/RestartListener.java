package unnamed;

import android.content.Intent;
import android.view.View;

import java.io.File;

import uz.hozirgo.app.CrashActivity;
import uz.hozirgo.app.MainActivity;

/**
 * Drops the stored crash report, so the next start is a normal one, and opens the main screen.
 */
public final class RestartListener implements View.OnClickListener {
    public final CrashActivity activity;

    public RestartListener(CrashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        //noinspection ResultOfMethodCallIgnored
        new File(this.activity.getFilesDir(), "last_crash.txt").delete();
        this.activity.startActivity(new Intent(this.activity, MainActivity.class));
        this.activity.finish();
    }
}
