/*
 * Stand-in for the runtime-permission library (RxPermissions, not served from Maven Central):
 * asks through Android's own permission API, from a headless fragment that receives the answer,
 * and hands the results on as an Observable. Permissions already granted are answered at once.
 */
package lib.permission.core;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "lib.permission.core";
    private static final int REQUEST_CODE = 42;
    private final FragmentActivity activity;

    /** Receives the system's answer for this activity. */
    public static class PermissionsFragment extends Fragment {
        private PublishSubject<List<Permission>> pending;
        private String[] requested;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) return;
            PublishSubject<List<Permission>> subject = pending;
            pending = null;
            subject.onNext(results(this, requested));
            subject.onComplete();
        }
    }

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One result for each permission. */
    public Observable<Permission> requestEach(String... permissions) {
        return ask(permissions).flatMapIterable(list -> list);
    }

    /** One result for all of them: granted when each is. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return ask(permissions).map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission permission : list) {
                names.append(names.length() == 0 ? "" : ", ").append(permission.name);
                granted &= permission.granted;
                rationale |= !permission.granted && permission.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        });
    }

    /**
     * Unlike the library, which waits until the returned Observable is subscribed before asking,
     * this stub asks, and may show the system dialog, as soon as requestEach or
     * requestEachCombined is called. When anything is missing, the answer comes through a
     * PublishSubject, which reaches only observers subscribed before the answer arrives.
     */
    private Observable<List<Permission>> ask(String... permissions) {
        PermissionsFragment fragment = fragment();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) missing.add(permission);
        }
        if (missing.isEmpty()) return Observable.just(results(fragment, permissions));
        PublishSubject<List<Permission>> subject = PublishSubject.create();
        fragment.pending = subject;
        fragment.requested = permissions;
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return subject;
    }

    private static List<Permission> results(Fragment fragment, String[] permissions) {
        List<Permission> results = new ArrayList<>();
        for (String permission : Arrays.asList(permissions)) {
            boolean granted = ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
            results.add(new Permission(permission, granted, !granted && fragment.shouldShowRequestPermissionRationale(permission)));
        }
        return results;
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
