/*
 * Replaces Activity.navigateUpTo for every activity in Robolectric runs. It starts the given up
 * intent with FLAG_ACTIVITY_CLEAR_TOP, finishes the current screen, and reports success, so
 * AppRig.next can then take the parent's start request.
 */
package com.ads.oil;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system's part in "up" navigation, which Robolectric leaves out (its Activity.navigateUpTo
 * reaches no activity manager and does nothing): the screen closes and its parent is brought to
 * the front, cleared top, as NavUtils itself does where the system has no navigateUpTo. Registered
 * for every run in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowUpNavigation extends ShadowActivity {
    @RealObject
    private Activity mActivity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        // The intent is copied, so adding the flag does not change the caller's intent.
        mActivity.startActivity(new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        mActivity.finish();
        // Returning true tells the caller that up navigation was carried out.
        return true;
    }
}
