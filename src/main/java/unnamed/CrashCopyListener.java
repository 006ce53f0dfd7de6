/*
 * Click handler that puts a crash text on the clipboard as plain text and then shows a short
 * toast.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import uz.hozirgo.app.CrashActivity;

public final class CrashCopyListener implements View.OnClickListener {
    public final CrashActivity activity;
    public final String text;

    public CrashCopyListener(CrashActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // setPrimaryClip replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText("Zentavo crash", this.text));
        Toast.makeText(this.activity, "Nusxa olindi", Toast.LENGTH_SHORT).show();
    }
}
