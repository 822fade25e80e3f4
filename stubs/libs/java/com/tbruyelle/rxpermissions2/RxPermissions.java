/*
 * Stand-in for the RxPermissions library, which no package registry serves: reports the current
 * state of each runtime permission as an RxJava Observable and asks the system for the ones not
 * yet granted. The user's answer is not waited for; it shows in the next request.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** Emits one Permission per name, in order, when subscribed. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Permission> result = new ArrayList<>();
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    boolean granted = ContextCompat.checkSelfPermission(mActivity, name)
                            == PackageManager.PERMISSION_GRANTED;
                    boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, name);
                    result.add(new Permission(name, granted, rationale));
                    if (!granted) {
                        missing.add(name);
                    }
                }
                if (!missing.isEmpty()) {
                    ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
                }
                return Observable.fromIterable(result);
            }
        });
    }
}
