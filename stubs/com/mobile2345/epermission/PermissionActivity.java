// Small replacement (stubs/) for the maker's permission SDK, written from the app's calls.
package com.mobile2345.epermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.mobile2345.epermission.callback.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's permission SDK host activity: a blank activity that asks the system for
 * runtime permissions and hands the answer back, or hosts a {@link RequestListener}'s request.
 * Leaving it before the system answers counts as every permission denied.
 */
public class PermissionActivity extends Activity {

    private static final String EXTRA_KEY = "epermission_key";
    private static final String EXTRA_PERMISSIONS = "epermission_permissions";
    private static final int REQUEST_CODE = 1;
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private static final Map<Integer, Object> PENDING = new ConcurrentHashMap<>();

    /** Receives the permissions granted and denied. */
    interface ResultHandler {
        void onResult(List<String> granted, List<String> denied);
    }

    private int key;
    private String[] permissions;

    public static void start(Context context, RequestListener listener) {
        launch(context, null, listener);
    }

    static void request(Context context, String[] permissions, ResultHandler handler) {
        launch(context, permissions, handler);
    }

    private static void launch(Context context, String[] permissions, Object target) {
        if (context == null || target == null) {
            return;
        }
        int key = NEXT_KEY.incrementAndGet();
        PENDING.put(key, target);
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(EXTRA_KEY, key)
                .putExtra(EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getIntExtra(EXTRA_KEY, 0);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        Object target = PENDING.get(key);
        if (target instanceof RequestListener) {
            PENDING.remove(key);
            ((RequestListener) target).onRequest();
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // The system delivers the answer to the recreated activity.
            return;
        }
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(permissions == null ? new ArrayList<String>() : Arrays.asList(permissions), new ArrayList<String>());
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, names, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(names[i]);
            } else {
                denied.add(names[i]);
            }
        }
        deliver(granted, denied);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && PENDING.containsKey(key)) {
            deliver(new ArrayList<String>(), permissions == null ? new ArrayList<String>() : Arrays.asList(permissions));
        }
    }

    private void deliver(List<String> granted, List<String> denied) {
        Object target = PENDING.remove(key);
        if (target instanceof ResultHandler) {
            ((ResultHandler) target).onResult(granted, denied);
        }
    }
}
