package uz.hozirgo.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import unnamed.AppUtils;
import unnamed.Config;
import unnamed.DeviceUtils;
import unnamed.FileUtils;
import unnamed.Utils;

public final class LaunchActivity extends Activity {
    @Override public final void onCreate(Bundle state) {
        super.onCreate(state);
        String report = DeviceUtils.getLastCrashReport(this);
        // Copies the report from DeviceUtils to last_crash.txt only when no crash is stored yet,
        // so an existing report is kept; the next line asks readLastCrash again rather than
        // reusing this result.
        if (AppUtils.readLastCrash(this) == null && report != null) FileUtils.writeText(new File(getFilesDir(), "last_crash.txt"), report);
        Intent intent = new Intent(this, AppUtils.readLastCrash(this) != null ? CrashActivity.class : MainActivity.class);
        Uri uri = getIntent().getData();
        // Only hozirgo://app links with an allowed path and no query or fragment are forwarded
        Uri webUri = null;
        if (uri != null && Utils.equal(uri.getScheme(), "hozirgo") && Utils.equal(uri.getHost(), "app")) {
            String path = uri.getPath();
            // A null path is matched as an empty string so the pattern never receives null.
            if (Config.deepLinks.pathPattern.matcher(path == null ? "" : path).matches() && uri.getQuery() == null && uri.getFragment() == null) webUri = uri;
        }
        if (webUri != null) { intent.setData(webUri); intent.setAction("android.intent.action.VIEW"); intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); }
        String action = getIntent().getAction();
        // For notification taps (the SELECT_NOTIFICATION action or a google.message_id extra), the
        // original action and all extras are carried over, replacing any VIEW action set above.
        if (Utils.equal(action, "SELECT_NOTIFICATION") || getIntent().hasExtra("google.message_id")) {
            intent.setAction(getIntent().getAction());
            Bundle extras = getIntent().getExtras();
            if (extras != null) intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
        finish();
        // Zero animations make the hop through this activity invisible.
        overridePendingTransition(0, 0);
    }
}
