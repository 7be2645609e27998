/*
 * Gives the company-screen tests their shared set-up and their user-level helpers. Before each
 * test fresh servers start and the first user in their database is signed in, and after it they
 * are stopped. Screens are opened fully through Robolectric, and the helpers act only through what
 * is on screen: lookup by text, tapping, text fields in layout order, and picking a picture
 * through the real chooser, gallery and crop round trip. next() and back() pass intents and
 * results between screens as the system would.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.app.Dialog;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.UserManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in user against the stand-in servers, and the user's taps on the home screens.
 * A phone-sized screen, so the lists show several rows.
 */
@Config(qualifiers = "w360dp-h720dp")
abstract class CompanyTestBase {
    /**
     * Created anew in each start(), so changes a test makes to the server data never reach the
     * next test.
     */
    AppServers servers;

    @Before
    public void start() throws Exception {
        servers = new AppServers();
        // Saves the first user record as the signed-in user before any screen opens, so every
        // screen loads as that user.
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
    }

    @After
    public void stop() throws Exception {
        servers.stop();
    }

    JsonObject companyDb() {
        return servers.backend.db.getAsJsonObject("company");
    }

    JsonObject company() {
        // The company record itself, nested under "company" in the company collection; tests read
        // saved fields from it.
        return companyDb().getAsJsonObject("company");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so the returned screen is showing and has begun
        // its loading.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started last, opened. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once; null means nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened " + intent + ", not " + screen.getSimpleName());
        }
        return open(screen, intent);
    }

    /** Hands the result of a screen opened for one back to the screen that opened it. */
    static void back(Activity to, Activity from) {
        // The opened screen's own intent identifies the request being answered, together with the
        // result code and intent that screen set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Taps the text, or the nearest view holding it that takes taps. */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + root);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // Clicks the first view, from the match upward, that has a click listener, or the topmost
        // view reached if none has one.
        view.performClick();
    }

    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text inside a gone or invisible
        // parent is never found.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters of any CharSequence, so styled text matches too,
        // but the whole text must equal the wanted string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                // The search is depth-first in child order, so the first match wins when the same
                // text appears twice.
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The index-th text field of the screen, in layout order. */
    static EditText edit(Activity activity, int index) {
        // Unlike find, this makes no visibility check, so hidden fields count toward the index; an
        // index past the last field throws.
        List<EditText> edits = new ArrayList<>();
        collectEdits(activity.getWindow().getDecorView(), edits);
        return edits.get(index);
    }

    private static void collectEdits(View view, List<EditText> edits) {
        if (view instanceof EditText) edits.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectEdits(((ViewGroup) view).getChildAt(i), edits);
        }
    }

    /**
     * Picks a picture as the user does: 从相册选择 in the screen's chooser (granting what it asks),
     * then the gallery and the crop screen answer with a picture.
     */
    static void pickFromGallery(Activity screen) throws Exception {
        installGalleryAndCrop();
        // Grants permissions only when the screen has asked for one, so the chooser can go on.
        if (shadowOf(screen).getLastRequestedPermission() != null) AppServers.grantAskedPermissions(screen);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView items = chooser.findViewById(R.id.list_view);
        // Position 1 is the chooser's second row; performItemClick fires the list's item listener
        // with the child view at that position.
        items.performItemClick(items.getChildAt(1), 1, 1);
        File picture = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 60x40 solid blue PNG, so anything that reads the returned file finds a
            // valid image.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Answers the gallery request with the file's URI; if the screen started no request, pick
        // is null and this line throws.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // A crop is answered only if the screen then asked for one: the picture is copied to the
        // output path the crop intent named, and OK is returned with no data intent.
        if (crop != null && "com.android.camera.action.CROP".equals(crop.intent.getAction())) {
            Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(picture.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        }
    }

    /** A gallery and a crop screen on the device, as the picture pickers need. */
    private static void installGalleryAndCrop() {
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        // addActivityIfNotPresent keeps repeated picks from registering the activity twice.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        for (String action : new String[]{Intent.ACTION_PICK, "com.android.camera.action.CROP"}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("image/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
            // The pick and crop actions both resolve to this one activity, with the default
            // category and an image type.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
        }
    }
}
