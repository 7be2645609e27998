package com.prilania.mobile.leju.chain;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ImServer;
import collector.CollectorServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in servers the app talks to, started on 127.0.0.1 with the settings pointed at them,
 * and the user's part in a run: waiting on the screen, answering the permission prompt.
 */
public class AppServers {
    public final BackendServer backend;
    public final ImServer im;
    public final CollectorServer collector;

    public AppServers() throws Exception {
        backend = BackendServer.start();
        im = ImServer.start();
        collector = CollectorServer.start();
        System.setProperty("leju.api.base", backend.baseUrl());
        System.setProperty("leju.im.base", backend.baseUrl() + "eim/");
        System.setProperty("leju.im.host", im.host());
        System.setProperty("leju.im.port", String.valueOf(im.port()));
    }

    public void stop() throws Exception {
        backend.stop();
        im.stop();
        collector.stop();
    }

    /** Runs the main looper, in real time, until the condition holds or 5 s pass. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** Grants the permissions the activity asked for last, if it asked, as the user would. */
    public static void grantAskedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return; // granted earlier in the same run, so nothing was asked
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
