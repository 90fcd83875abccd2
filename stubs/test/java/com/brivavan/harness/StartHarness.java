// Start harness (test scope), the device's part: starts the game's activity on the display stand-in, feeds it
// input from a script and prints what Android shows (toasts, dialogs, started intents, finishing).
// Run: mvn -B -q test -Dtest=StartHarness -Dscript=FILE [-Dlocale=zh-rCN] [-Dactivity=CLASS]
// Script, one command a line: tap X Y | drag X1 Y1 X2 Y2 [STEPS] | wait N | key BACK|CODE|KEYCODE_NAME |
// dialog N (1 positive, 2 negative, 3 neutral) | type TEXT | shot NAME (target/shots/NAME.png) | # comment
package com.brivavan.harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import com.badlogic.gdx.backends.android.AndroidApplication;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartHarness {
    private Display d;
    private int toasts;
    private AlertDialog dialog;
    private boolean finishing;

    @Test
    public void run() throws Exception {
        String locale = System.getProperty("locale");
        if (locale != null && !locale.isEmpty()) {
            RuntimeEnvironment.setQualifiers("+" + locale);
            Locale.setDefault(Locale.forLanguageTag(locale.replace("-r", "-")));
        }
        d = Display.start(Class.forName(System.getProperty("activity", "com.brivavan.zombiewar1.ZombieWarActivity"))
                .asSubclass(AndroidApplication.class));
        report();
        for (String line : Files.readAllLines(new File(System.getProperty("script")).toPath())) {
            if (finishing) {
                break;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] a = line.split("\\s+");
            switch (a[0]) {
                case "tap":
                    d.tap(i(a[1]), i(a[2]));
                    break;
                case "drag":
                    d.drag(i(a[1]), i(a[2]), i(a[3]), i(a[4]), a.length > 5 ? i(a[5]) : 10);
                    break;
                case "wait":
                    for (int n = i(a[1]); n > 0 && !finishing; n--) {
                        d.frame(1);
                        report();
                    }
                    break;
                case "key":
                    d.key(a[1].matches("\\d+") ? i(a[1])
                            : KeyEvent.class.getField(a[1].startsWith("KEYCODE_") ? a[1] : "KEYCODE_" + a[1]).getInt(null));
                    break;
                case "dialog":
                    ShadowAlertDialog.getLatestAlertDialog().getButton(-i(a[1])).performClick();
                    break;
                case "type":
                    editText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                            .setText(line.substring(4).trim());
                    break;
                case "shot":
                    File f = new File("target/shots/" + a[1] + ".png");
                    f.getParentFile().mkdirs();
                    d.screenshot(f);
                    break;
                default:
                    throw new IllegalArgumentException("unknown command: " + line);
            }
            d.frame(1);
            report();
        }
        System.out.println("DONE");
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            EditText e = editText(((ViewGroup) v).getChildAt(k));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Prints the new toast, the new dialog, the started intents and the finishing since the last call. */
    private boolean splashHidden;

    private void report() {
        View logo = d.activity.findViewById(com.brivavan.zombiewar1.R.id.logo);
        if (!splashHidden && logo != null && logo.getVisibility() == View.GONE) {
            splashHidden = true;
            System.out.println("SPLASH: hidden");
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("TOAST: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            StringBuilder s = new StringBuilder("DIALOG: title=" + shadowOf(latest).getTitle()
                    + " message=" + shadowOf(latest).getMessage() + " buttons=");
            for (int b = 1; b <= 3; b++) {
                Button button = latest.getButton(-b);
                s.append(button != null && button.getVisibility() == View.VISIBLE ? "[" + b + ":" + button.getText() + "]" : "");
            }
            System.out.println(s);
        }
        for (Intent started; (started = shadowOf(d.activity).getNextStartedActivity()) != null; ) {
            // a chooser's own intent (Intent.EXTRA_INTENT) follows on the same line
            StringBuilder s = new StringBuilder("INTENT:");
            for (Intent it = started; it != null; it = it.getParcelableExtra(Intent.EXTRA_INTENT)) {
                s.append(" ").append(it).append(" extras=").append(it.getExtras());
            }
            System.out.println(s);
        }
        if (!finishing && d.activity.isFinishing()) {
            finishing = true;
            System.out.println("EXIT: activity finishing");
        }
    }
}
