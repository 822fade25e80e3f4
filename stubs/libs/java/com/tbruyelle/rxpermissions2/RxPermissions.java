/*
 * Stand-in for the RxPermissions library, which no package registry serves: reports each runtime
 * permission as an RxJava Observable. Permissions already granted are emitted at once; the others
 * are asked for through a headless fragment and emitted when the user's answer comes back to it.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** Emits one Permission per name, in order: the granted ones when subscribed, the others once answered. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Observable<Permission>> each = new ArrayList<>();
                List<String> missing = new ArrayList<>();
                PermissionsFragment fragment = fragment();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED) {
                        each.add(Observable.just(new Permission(name, true, false)));
                    } else {
                        PublishSubject<Permission> answer = PublishSubject.create();
                        fragment.answers.put(name, answer);
                        each.add(answer);
                        missing.add(name);
                    }
                }
                if (!missing.isEmpty()) {
                    fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
                }
                return Observable.concat(each);
            }
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** The headless fragment that the system's answers come back to. */
    public static class PermissionsFragment extends Fragment {
        final Map<String, PublishSubject<Permission>> answers = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> answer = answers.remove(permissions[i]);
                if (answer != null) {
                    answer.onNext(new Permission(permissions[i],
                            grantResults[i] == PackageManager.PERMISSION_GRANTED,
                            shouldShowRequestPermissionRationale(permissions[i])));
                    answer.onComplete();
                }
            }
        }
    }
}
