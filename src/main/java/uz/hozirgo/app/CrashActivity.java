/*
 * Shows the last saved crash report on a screen built entirely in code, with one button to copy
 * the report and one to restart the app. If no report is stored, it opens MainActivity and closes
 * itself. The scroll view holds, top to bottom, a bilingual title, a hint line, the button row and
 * the selectable monospace report.
 */
package uz.hozirgo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.AppUtils;
import unnamed.CrashCopyListener;
import unnamed.RestartListener;

public final class CrashActivity extends Activity {
    public static final int NONE = 0;

    @Override public final void onCreate(Bundle state) {
        super.onCreate(state);
        String report = AppUtils.readLastCrash(this);
        // With no stored report there is nothing to show, so it hands off to the main screen and
        // returns before any view is built.
        if (report == null) { startActivity(new Intent(this, MainActivity.class)); finish(); return; }
        // Sixteen density-independent pixels in real pixels; at density 2.0 pad is 32, so the root
        // gets 32 px sides and bottom and 64 px top.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        title.setText("HozirGo yopilib qoldi\nПриложение закрылось с ошибкой");
        title.setTextSize(18); title.setTypeface(title.getTypeface(), Typeface.BOLD); title.setTextColor(Color.rgb(18, 52, 59));
        TextView text = new TextView(this);
        text.setText("Quyidagi matnni nusxalab, dasturchilarga yuboring.");
        text.setTextColor(Color.rgb(88, 112, 116)); text.setPadding(0, pad / 2, 0, pad);
        TextView body = new TextView(this);
        body.setText(report); body.setTypeface(Typeface.MONOSPACE); body.setTextSize(11); body.setTextColor(Color.rgb(11, 122, 80)); body.setTextIsSelectable(true);
        Button copy = new Button(this); copy.setText("Nusxa olish"); copy.setOnClickListener(new CrashCopyListener(this, report));
        Button open = new Button(this); open.setText("Qayta ochish"); open.setOnClickListener(new RestartListener(this));
        LinearLayout row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL); row.setGravity(Gravity.END); row.addView(copy); row.addView(open);
        // The order of addView calls sets the order on screen, which puts the buttons above the
        // report.
        LinearLayout root = new LinearLayout(this); root.setOrientation(LinearLayout.VERTICAL); root.setPadding(pad, pad * 2, pad, pad); root.addView(title); root.addView(text); root.addView(row); root.addView(body);
        ScrollView scroll = new ScrollView(this); scroll.setBackgroundColor(Color.rgb(255, 246, 236)); scroll.addView(root); setContentView(scroll);
    }
}
