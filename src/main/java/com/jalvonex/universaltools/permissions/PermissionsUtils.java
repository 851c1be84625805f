/*
 * Runs one runtime-permission request through a retained fragment that has no view and is found or
 * added under a fixed tag. The fragment stores the listener and asks the system. In
 * onRequestPermissionsResult it folds the answer for each permission into a single Permission for
 * that listener.
 */
package com.jalvonex.universaltools.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * Asks for runtime permissions through a fragment without a view, and hands the answer to the
 * listener as one Permission: granted when all were granted, with a rationale to show when any
 * refused one may be asked again.
 */
public class PermissionsUtils {

    private static final String TAG = "PermissionsFragment";
    private static final int REQUEST_CODE = 42;

    public static void requestPermission(FragmentActivity activity, IPermissionsListener listener, String... permissions) {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            // commitNow attaches the fragment immediately, so request on the next line runs on an
            // attached fragment.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.request(listener, permissions);
    }

    public static class PermissionsFragment extends Fragment {

        private IPermissionsListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained instance outlives the re-creation of the activity, so mListener is still
            // there when a result arrives after, say, a rotation.
            setRetainInstance(true);
        }

        void request(IPermissionsListener listener, String[] permissions) {
            // Only one listener is kept: a new request made before the last answer replaces it,
            // and any later answers go to the newest listener.
            mListener = listener;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || mListener == null) return;
            // An empty result array, as happens when the request is interrupted, counts as not
            // granted.
            boolean granted = grantResults.length > 0;
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // Example: with one permission granted and one denied that may be asked again,
                    // granted is false and rationale is true, and the name joins both permissions
                    // with ", ".
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            mListener.accept(new Permission(TextUtils.join(", ", permissions), granted, rationale));
        }
    }
}
