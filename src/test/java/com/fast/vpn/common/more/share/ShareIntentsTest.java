/*
 * Checks that createTargetIntent returns a copy of the source that is aimed at the resolved
 * activity and keeps the source's extras. Also checks that tryStartActivity returns false, rather
 * than throwing, when no activity matches.
 */
package com.fast.vpn.common.more.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentsTest {
    @Test
    public void targetIntentIsACopyAimedAtTheResolvedActivity() {
        Intent source = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hi");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "org.example.ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "org.example";
        Intent target = ShareIntents.createTargetIntent(source, info);
        assertEquals("org.example", target.getComponent().getPackageName());
        assertEquals("hi", target.getStringExtra(Intent.EXTRA_TEXT));
        // The source still has no component, so the target is a separate intent.
        assertNull(source.getComponent());
    }

    @Test
    public void startingAnUnknownActivityReportsFalse() {
        Intent intent = new Intent("org.example.NOTHING").setClassName("org.example", "org.example.Missing");
        // NEW_TASK is added because the start uses the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an
        // unresolved intent; without it the start succeeds silently and no false could be seen.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(ShareIntents.tryStartActivity(RuntimeEnvironment.getApplication(), intent));
    }
}
