/*
 * Drives the app from its launcher screen through login into the main screen, then hands the live
 * MainActivity to each area walk in turn, against the servers AppServers starts here and stops
 * when the run ends. Each screen is built with Robolectric's activity controller from the intent
 * the previous screen started, which next finds. Each show call idles the main looper, draws a
 * view tree into a bitmap, writes a numbered PNG and prints the visible texts. The shots counter
 * is shared by every show call, so file numbers follow the order of the run, and the area walks
 * reach back into this object for show and servers.
 */
package com.prilania.mobile.leju.chain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric from the launcher activity in the manifest,
 * against the stand-in servers, playing the user's part, and saves a PNG of each screen to
 * target/screens/ while printing what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppWalk {
    /**
     * Number typed into the login form; the login step below reads the backend's codes map with
     * this same key to get the code that was sent.
     */
    private static final String PHONE = "13800138000";
    /**
     * Package-private so the area walks can reach the backend's address and sent codes through
     * walk.servers.
     */
    AppServers servers;
    /**
     * Shots taken so far; show pre-increments it, so the first file is numbered 01.
     */
    private int shots;

    @Test
    public void walk() throws Exception {
        // Started inside the test so the system properties pointing at the servers are set before
        // the launcher activity is built below.
        servers = new AppServers();
        try {
            // Resolves the launcher activity from the manifest rather than naming a class, so the
            // walk starts wherever the app's launcher points.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = open(launch);
            // Answers the splash screen's permission prompt, if it showed one, before waiting on
            // its content.
            AppServers.grantAskedPermissions(splash);
            // Polls up to 5 s of real time for the skip control to become visible.
            AppServers.waitFor(() -> splash.findViewById(R.id.ll_skip).getVisibility() == View.VISIBLE);
            ImageView ad = splash.findViewById(R.id.iv_splash_ad);
            // Kept so the next wait can tell when the image view holds a different drawable; the
            // comparison is by reference, so any new drawable counts.
            Drawable placeholder = ad.getDrawable();
            AppServers.waitFor(() -> ad.getDrawable() != placeholder);
            show(splash, "splash with the ad");
            // Advances the looper clock by 4 s without waiting in real time, so messages posted
            // with delays up to that long run; the next screen is read from the splash's started
            // intents right after.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));

            Activity login = open(next(splash));
            // Expects the login screen to have shown a dialog while it was built; with none,
            // getLatestDialog gives null and the next line throws.
            Dialog notice = ShadowDialog.getLatestDialog();
            show(notice.getWindow().getDecorView(), "first-launch notice");
            notice.findViewById(R.id.confirm_tv2).performClick();
            EditText phone = login.findViewById(R.id.et_phone);
            phone.setText(PHONE);
            // Requests a code; it is then read straight from the backend's codes map instead of
            // from any message.
            login.findViewById(R.id.tv_code).performClick();
            AppServers.waitFor(() -> servers.backend.codes.containsKey(PHONE));
            EditText code = login.findViewById(R.id.et_code);
            // Both the view's focus and the shadow's current focus are set, so the activity
            // reports the code field as focused.
            code.requestFocus();
            shadowOf(login).setCurrentFocus(code);
            code.setText(servers.backend.codes.get(PHONE));
            ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
            show(login, "login with the code the stand-in sent");
            login.findViewById(R.id.btn_login).performClick();
            // Login finishing itself marks a successful login; next then picks up the screen it
            // started.
            AppServers.waitFor(login::isFinishing);

            // The cast fails if login started anything other than MainActivity.
            MainActivity main = (MainActivity) open(next(login));
            show(main, "main screen");
            // Each area walks its tab and the screens it opens, then leaves the main screen on Home.
            new HomeWalk().visit(this, main);
            new HomeProfileWalk().visit(this, main);
            // Mine before Contribution: the article editor leaves the shared image picker in single mode.
            new MineWalk().visit(this, main);
            new ContributionWalk().visit(this, main);
            new DataWalk().visit(this, main);
            new WebWalk().visit(this, main);
        } finally {
            servers.stop();
        }
    }

    /**
     * Loads the class named by the intent's explicit component, runs create, start, resume and
     * visible through setup, then idles once so work posted during those steps runs. An intent
     * without a component, or a null intent, throws NullPointerException.
     */
    static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The screen the activity started last, leaving out the system's permission prompt. */
    static Intent next(Activity activity) {
        // Drains the whole queue of started intents and keeps the last one with a component, so
        // intents without one, such as the permission request, are skipped; returns null when none
        // qualifies, and a second call returns null until something new starts.
        Intent next = null;
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) next = started;
        }
        return next;
    }

    /**
     * Prefixes the activity's class name so the file name and the printout tell screens apart.
     */
    void show(Activity activity, String what) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName() + ": " + what);
    }

    void show(View root, String what) throws Exception {
        // Idles first so pending layout passes and posted updates are in the picture.
        shadowOf(getMainLooper()).idle();
        // Width and height are at least 1, since createBitmap rejects zero, which a view not yet
        // laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Each run of non-alphanumeric characters becomes one dash and a trailing dash is dropped:
        // shot 3 described as "MainActivity: main screen" is saved as
        // 03-MainActivity-main-screen.png.
        String name = String.format("%02d-%s.png", ++shots, what.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("-+$", ""));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + what + " -> target/screens/" + name);
        System.out.println("  shows: " + String.join(" | ", texts));
    }

    /**
     * Depth-first and in child order, skipping hidden views together with everything under them,
     * so only visible text is printed, in layout order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
