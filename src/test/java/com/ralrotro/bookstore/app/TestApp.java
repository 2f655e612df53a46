/*
 * Puts a signing certificate into the PackageManager shadow's package info at the start of
 * onCreate, before the parent onCreate runs. This holds both for the app's tests and for the
 * modules' tests on a bare application.
 */
package com.ralrotro.bookstore.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application under Robolectric, which takes Test + the manifest's application class. The host
 * installs the package unsigned, so it is given a signing certificate first, as an install gives
 * one, before App starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Has to run before super.onCreate, because anything App reads there sees the package as
        // it is at that moment.
        sign(this);
        super.onCreate();
    }

    static void sign(Context context) {
        // Replaces any signatures already present with one fixed certificate, so every run sees
        // the same bytes.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c0ffee")};
    }

    /** The same for the modules' tests, which run on a bare application without App. */
    public static class Bare extends Application {
        @Override
        public void onCreate() {
            sign(this);
            super.onCreate();
        }
    }
}
