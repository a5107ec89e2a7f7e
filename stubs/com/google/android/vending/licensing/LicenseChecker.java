package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for Google Play's licensing service, which can't be had here: every check is refused.
 */
public class LicenseChecker {
    public static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
