/*
 * Builds the list of invite channels shown to the user and carries out a share through the chosen
 * one. loadTargets reads channel definitions from resource arrays into the static targets list.
 * buildTargets pairs each definition with a matching installed share activity, and
 * loadTargetsInBackground runs that on a worker thread and hands the result to registered
 * callbacks. share then dispatches on the target's key to the clipboard, an SMS client, a system
 * chooser or an explicit activity launch. All state is static and shared by every caller, and the
 * loaded targets stay cached for the life of the process.
 */
package com.fast.vpn.common.more.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.fast.vpn.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareHelper {
    /**
     * Set while a background build runs, so overlapping loadTargetsInBackground calls return early
     * without notifying callbacks.
     */
    private static volatile boolean loading;
    /**
     * Re-entry guard for shareViaChooser, reset once the chooser has been started.
     */
    private static boolean sharing;
    /**
     * Package name fragments that identify mail apps for the mail channel key.
     */
    private static final ArrayList<String> mailPackages = new ArrayList<>();
    private static List<ShareTarget> targets = new ArrayList<>();
    /**
     * Keys of every enabled channel. shareViaChooser hides activities whose class name contains
     * any of them, so the chooser does not repeat channels already listed.
     */
    private static final List<String> excludedNames = new ArrayList<>();
    /**
     * Created lazily by addCallback as a copy-on-write list, so the worker thread can iterate it
     * while callers register.
     */
    private static List<ShareCallback<List<ShareTarget>>> callbacks = null;

    static {
        mailPackages.add("com.android.mail");
        mailPackages.add("com.android.email");
        mailPackages.add("com.google.android.gm");
    }

    private static void sendSms(@NonNull Context context, String type, String text) {
        // Any other type is ignored without feedback.
        if ("sms".equals(type)) {
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            try {
                // From KitKat the default SMS app can be queried and pinned so no app picker
                // appears; on older releases the system resolves smsto itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

                    // Can be null in case that there is no default, then the user would be able to choose
                    // any app that support this intent.
                    if (defaultSmsPackageName != null) {
                        intent.setPackage(defaultSmsPackageName);
                    }
                    intent.putExtra("sms_body", text);
                    context.startActivity(intent);
                } else {
                    intent.putExtra("sms_body", text);
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                // Thrown when no app handles smsto, in which case a short toast replaces the
                // share.
                Toast.makeText(context, R.string.invite_no_sms_client, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns null when no channel is configured; otherwise it returns only the channels that
     * ended up with an icon, either from their resource entry or from a matched installed
     * activity. It queries activities for a plain text share intent, and for each channel takes
     * the first activity whose class name contains the key. The mail key instead matches on any of
     * the mail package fragments. Matching mutates the cached ShareTarget objects, so the returned
     * list shares them with targets.
     */
    private static synchronized List<ShareTarget> buildTargets(Context context) {
        loadTargets(context);
        if (targets == null || targets.size() == 0) return null;

        // A text share with empty content is enough here, since only the set of handlers is used.
        List<ResolveInfo> infos = ShareIntents.queryActivities(context, createShareIntent(context, null, ""), 0);
        List<ShareTarget> newTargets = new ArrayList<>();

        for (ShareTarget target : targets) {
            for (ResolveInfo info : infos) {
                String className = getClassName(info);
                if ("mail".equals(target.getKey())) {
                    for (String mail : mailPackages) {
                        if (className.contains(mail)) {
                            target.setIcon(info.loadIcon(context.getPackageManager()));
                            target.setLabel(info.loadLabel(context.getPackageManager()).toString());
                            target.setResolveInfo(info);
                            break;
                        }
                    }
                } else if (className.contains(target.getKey())) {
                    target.setIcon(info.loadIcon(context.getPackageManager()));
                    target.setLabel(info.loadLabel(context.getPackageManager()).toString());
                    target.setResolveInfo(info);
                    break;
                }
            }

            // These fixed labels come after matching so they override any label taken from a
            // matched activity.
            switch (target.getKey()) {
                case "copy":
                    target.setLabel(context.getResources().getString(R.string.invite_friends_via_copy));
                    break;
                case "more":
                    target.setLabel(context.getResources().getString(R.string.invite_friends_via_more));
                    break;
                case "com.android.mms":
                    target.setLabel(context.getResources().getString(R.string.invite_friends_via_mms_1));
                    break;
            }

            // A channel with no icon is left out, for example a key whose app is not installed and
            // whose entry has no sixth item.
            if (target.getIcon() != null) {
                newTargets.add(target);
            }
        }
        return newTargets;
    }

    /**
     * Formats the string resource with the given value as its single argument.
     */
    private static String getString(Context context, @StringRes int id, String url) {
        return context.getResources().getString(id, url);
    }

    /**
     * Runs on the caller's thread, which is the worker thread when reached from
     * loadTargetsInBackground.
     */
    private static void notifyCallbacks(List<ShareTarget> targets) {
        if (callbacks == null) return;
        for (ShareCallback<List<ShareTarget>> callback : callbacks) {
            callback.onResult(targets);
        }
    }

    /**
     * Launches the target's matched activity with an explicit component; a target with no resolve
     * info does nothing. share passes a null screenshot, so the intent carries text only.
     */
    private static void shareWithTarget(@NonNull Context context, ShareTarget target, Uri screenshot, String url) {
        Intent shareIntent = createShareIntent(context, screenshot, url);
        ResolveInfo resolveInfo = target.getResolveInfo();

        if (target.getKey().equals("mail") && resolveInfo != null) {
            for (String app : mailPackages) {
                if (resolveInfo.activityInfo.packageName.contains(app)) {
                    ShareIntents.startTarget(context, shareIntent, resolveInfo);
                    return;
                }
            }
        }

        if (resolveInfo != null) {
            ShareIntents.startTarget(context, shareIntent, resolveInfo);
        }
    }

    /**
     * Fills targets at most once per process and returns at once when targets already holds
     * entries. Each item of the channel order array is itself a typed array of key, package name,
     * order, description, an enabled flag and an optional icon resource. For example, an order
     * item of 300 is stored as the byte 44, because the cast keeps only the low eight bits.
     */
    @SuppressLint("ResourceType")
    private static synchronized void loadTargets(@NonNull Context context) {
        if (targets != null && targets.size() > 0) return;

        TypedArray channelOrder = context.getResources().obtainTypedArray(R.array.invite_friends_channel_order);
        final int channelSize = channelOrder.length();

        for (int i = 0; i < channelSize; i++) {
            int channelId = channelOrder.getResourceId(i, 0);

            TypedArray channelConfig = context.getResources().obtainTypedArray(channelId);
            int configSize = channelConfig.length();

            // Entries with fewer than five items lack the enabled flag and are skipped, after
            // their array is recycled.
            if (configSize < 4 || configSize < 5) {
                channelConfig.recycle();
                continue;
            }

            // A zero flag disables the channel, which then neither appears as a target nor hides
            // matching apps from the chooser.
            if (channelConfig.getInt(4, 0) != 0) {
                ShareTarget target = new ShareTarget();
                String key = channelConfig.getString(0);

                excludedNames.add(key);

                target.setKey(key);
                target.setPackageName(channelConfig.getString(1));
                target.setOrder((byte) channelConfig.getInt(2, 0));
                target.setDescription(channelConfig.getString(3));

                // The sixth item gives a fallback icon, so the channel survives buildTargets even
                // without an installed match.
                if (configSize >= 6) {
                    target.setIcon(ContextCompat.getDrawable(context, channelConfig.getResourceId(5, 0)));
                }
                targets.add(target);
            }
            // Each obtained TypedArray is recycled so the framework can reuse it.
            channelConfig.recycle();
        }
        channelOrder.recycle();
    }

    /**
     * Builds targets on a new thread and calls every registered callback on that thread, not on
     * the main thread.
     */
    public static void loadTargetsInBackground(@NonNull final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checking and setting loading under the class lock lets only one build start; a
                // call arriving meanwhile is dropped rather than queued.
                synchronized (ShareHelper.class) {
                    if (loading) return;
                    loading = true;
                }
                // Build targets.
                List<ShareTarget> shareTargets = buildTargets(context);
                // Notify callbacks.
                notifyCallbacks(shareTargets);
                // Cleared only after the callbacks return, so a call made from inside a callback
                // is also dropped.
                loading = false;
            }
        }).start();
    }

    /**
     * Opens the system chooser for the more channel, titled with key. Activities matching any
     * enabled channel key are skipped. The first remaining package becomes the chooser's base
     * intent, and every remaining activity is added as a labeled initial intent that carries only
     * the text.
     */
    private static void shareViaChooser(@NonNull Context context, String key, Uri screenshot, String url) {
        if (sharing) return;
        sharing = true;
        Intent shareIntent = createShareIntent(context, screenshot, url);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);

        // With no handler at all nothing is started, and sharing is still reset below.
        if (!resInfo.isEmpty()) {
            boolean hasReservePackage = false;
            List<Intent> targetedShareIntents = new ArrayList<>();
            List<LabeledIntent> intentList = new ArrayList<>();

            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType(shareIntent.getType());

                String packageName = info.activityInfo.packageName;
                String className = getClassName(info);

                if (isExcluded(className)) {
                    continue;
                }

                // Pinning the base intent to the first allowed package limits what the chooser
                // resolves from it to that package; the labeled intents supply the other entries.
                if (!hasReservePackage) {
                    shareIntent.setPackage(packageName);
                    hasReservePackage = true;
                }

                targeted.setPackage(packageName);
                targetedShareIntents.add(targeted);

                // Add include share apps.
                Intent includeIntent = new Intent();
                // An explicit component makes each labeled entry open exactly the queried
                // activity, shown with its own label and icon.
                includeIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                includeIntent.setAction(Intent.ACTION_SEND);
                includeIntent.setType(shareIntent.getType());
                includeIntent.putExtra(Intent.EXTRA_TEXT, url);
                intentList.add(new LabeledIntent(includeIntent, packageName, info.loadLabel(context.getPackageManager()), info.icon));
            }

            // Convert intentList to array
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

            // share supplies a localized title string as key.
            Intent chooserIntent = Intent.createChooser(shareIntent, key);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(chooserIntent);
        }
        sharing = false;
    }

    /**
     * Uses targetActivity when the resolved entry is an alias, so matching sees the real activity
     * class.
     */
    private static String getClassName(ResolveInfo info) {
        return info.activityInfo.targetActivity == null ? info.activityInfo.name : info.activityInfo.targetActivity;
    }

    /**
     * Substring test, so a key matches any class name that contains it.
     */
    private static boolean isExcluded(@NonNull String className) {
        for (String excludedName : excludedNames) {
            if (className.contains(excludedName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends to one fixed activity of a messaging app through a chooser titled with the activity's
     * title. A bitmap is first inserted into the shared image store. If that yields a non-empty
     * URI the intent carries it as an image stream; otherwise the share falls back to plain text.
     */
    public static void shareToLine(Activity activity, Bitmap bitmap, String text, String message) {
        ComponentName comp = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (bitmap != null) {
            String savedImage = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
            if (!TextUtils.isEmpty(savedImage)) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(savedImage));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // Setting the component makes the intent explicit, so the chooser only offers that
        // activity.
        intent.setComponent(comp);
        activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
    }


    /**
     * Duplicates, judged by equals, are ignored, and no method here removes a callback.
     */
    public static void addCallback(ShareCallback<List<ShareTarget>> callback) {
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
        }
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    /**
     * Builds the share text from the target label and url, then formats the subject resource with
     * it; that formatted string is what every channel sends. The key picks the channel: copy goes
     * to the clipboard, more to the filtered chooser and the SMS key to sendSms. Three messaging
     * keys go to their dedicated helpers, and any other key goes to the target's matched activity.
     */
    public static void share(@NonNull Activity activity, @NonNull ShareTarget shareTarget, Uri screenshot, Bitmap bitmap, @StringRes int subject, String url) {
        String shareAppName = shareTarget.getLabel();
        String shareText = buildShareText(activity, shareAppName, url);
        String shareSubject = getString(activity, subject, shareText);
        if ("copy".equals(shareTarget.getKey())) {
            copyToClipboard(activity, shareSubject);
            Toast.makeText(activity, R.string.share_copy_link_tips, Toast.LENGTH_SHORT).show();
        } else if ("more".equals(shareTarget.getKey())) {
            shareViaChooser(activity, activity.getResources().getString(R.string.share_invite_more_title), screenshot, shareSubject);
        } else if ("com.android.mms".equals(shareTarget.getKey())) {
            sendSms(activity, "sms", shareSubject);
        } else if ("com.whatsapp.ContactPicker".equals(shareTarget.getKey())) {
            shareToWhatsApp(activity, bitmap, shareSubject, shareSubject);
        } else if ("jp.naver.line.android".equals(shareTarget.getKey())) {
            shareToLine(activity, bitmap, shareSubject, shareSubject);
        } else if ("org.telegram.messenger".equals(shareTarget.getKey())) {
            shareToTelegram(activity, bitmap, shareSubject, shareSubject);
        } else {
            shareWithTarget(activity, shareTarget, null, shareSubject);
        }
    }

    /**
     * Same image-or-text logic as shareToLine, but the intent is restricted to a messaging package
     * instead of one activity.
     */
    public static void shareToTelegram(Activity activity, Bitmap bitmap, String text, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("org.telegram.messenger");
        if (bitmap != null) {
            String savedImage = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
            if (!TextUtils.isEmpty(savedImage)) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(savedImage));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
    }

    /**
     * Builds the base ACTION_SEND intent: an image stream when a screenshot is given, plain text
     * otherwise, with the text in EXTRA_TEXT and a fixed subject resource.
     */
    private static Intent createShareIntent(Context context, Uri screenshot, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (screenshot != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, screenshot);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_mail_title));
        // NEW_TASK allows the intent to be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String buildShareText(Context context, String shareApp, String text) {
        return ShareTextBuilder.build(context, shareApp, text);
    }

    private static void copyToClipboard(@NonNull Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Same image-or-text logic as shareToTelegram, restricted to a different messaging package.
     * Any exception while saving the image or starting the chooser is printed and otherwise
     * ignored.
     */
    private static void shareToWhatsApp(Activity activity, Bitmap bitmap, String text, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        try {
            if (bitmap != null) {
                String savedImage = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
                if (!TextUtils.isEmpty(savedImage)) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(savedImage));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("image/*");
                } else {
                    intent.setType("text/plain");
                }
            } else {
                intent.setType("text/plain");
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, text);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
