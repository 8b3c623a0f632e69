/*
 * Wraps package manager queries and activity launches so that failures become an empty list or a
 * false result instead of exceptions. ShareHelper uses it to find share activities and to start a
 * chosen one with an explicit component.
 */
package com.fast.vpn.common.more.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareIntents {
    public static List<ResolveInfo> queryActivities(Context context, Intent intent, int flags) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.queryIntentActivities(intent, flags);
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static Intent createTargetIntent(Intent sourceIntent, ResolveInfo item) {
        Intent intent = new Intent(sourceIntent);
        // A null item leaves the copied intent implicit, so the system resolves the handler.
        if (item != null) {
            intent.setComponent(new ComponentName(item.activityInfo.applicationInfo.packageName, item.activityInfo.name));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        return intent;
    }

    public static void startTarget(Context context, Intent sourceIntent, ResolveInfo item) {
        tryStartActivity(context, createTargetIntent(sourceIntent, item));
    }
}
