/*
 * Static helpers that build Intents and start screens: the app's own activities, external viewers,
 * the app store and the feedback screen, plus a check for whether any activity can handle an
 * intent. Each method creates its Intent, adds extras or flags, and calls startActivity on the
 * given Activity or Context, keeping no state between calls. open, showAppStore and showLaunchApp
 * add FLAG_ACTIVITY_NEW_TASK so they can be called with a non-Activity Context.
 */
package com.gallador.junpinzhi.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.ui.activity.AboutActivity;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.ui.activity.PageNavActivity;
import com.gallador.junpinzhi.ui.activity.SettingsActivity;
import com.gallador.junpinzhi.ui.activity.WelcomeActivity;
import com.umeng.fb.FeedbackAgent;

import java.util.List;

/**
 * Holds only static helpers and no state; the TargetApi annotation tells lint to accept Jelly Bean
 * APIs in this class without version checks.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class UIController {

    @SuppressWarnings("unused")
    private static final String TAG = UIController.class.getSimpleName();

    public static boolean isIntentAvailable(final Context context,
                                            final String action) {
        // Wraps the action in a bare Intent with no data or type, so activities whose filters
        // require data or a type are not counted.
        return isIntentAvailable(context, new Intent(action));
    }

    public static boolean isIntentAvailable(final Context context,
                                            final Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the same ones
        // startActivity can resolve an implicit intent to.
        final List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null or empty result means no activity can handle the intent.
        return !(list == null || list.size() <= 0);
    }

    public static void open(Context context, Uri uri, String mimeType) {
        Intent intent = null;
        if (uri != null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, mimeType);
        }

        // Any Throwable from startActivity is swallowed, so the caller gets no sign whether a
        // viewer opened.
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            // no activity can handle the intent; ignore
        }
    }

    /**
     * Starts the intent with the activity's default transition; no custom animation is applied
     * here, and startUIByAnimationBack does the same.
     */
    private static void startUIByAnimation(final Activity activity,
                                           final Intent intent) {
        activity.startActivity(intent);
    }

    private static void startUIByAnimationBack(final Activity activity,
                                               final Intent intent) {
        activity.startActivity(intent);
    }

    private static void startUIByAnimationForResult(final Fragment fragment,
                                                    final Intent intent, final int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void showSettings(Activity activity) {
        showSettings(activity, false);
    }

    public static void showSettings(Activity activity,
                                    boolean showAccountSetting) {
        final Intent intent = new Intent(activity, SettingsActivity.class);
        // Settings reads this boolean extra; the one-argument overload passes false.
        intent.putExtra("com.gallador.junpinzhi.extra.ACCOUNT_SETTING",
                showAccountSetting);
        startUIByAnimation(activity, intent);
    }

    public static void showAppStore(Context context) {
        // Builds the market URI from this app's package name, e.g. package a.b gives the details
        // page for id a.b.
        showAppStore(context, String.format("market://details?id=%1$s", context.getPackageName()));
    }

    public static void showAppStore(Context context, String storeAddress) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(storeAddress));
        // Not wrapped in a try, unlike open and showHome, so a missing store app throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }

    public static void showHome(Activity activity) {
        final Intent intent = new Intent(activity, HomeActivity.class);
        // A failed start is only logged; the transition below is still set.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // overridePendingTransition applies to the transition just requested, so it has to follow
        // startActivity directly.
        activity.overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_open_exit);
    }

    public static void showHomeDefaultAnimation(Activity activity) {
        final Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
    }

    public static void showPlayStoreInc(Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Douban"));
        context.startActivity(intent);
    }

    /**
     * Show page navigation activity
     *
     * @param currentActivity
     * @param extras          Extras to show page
     */
    public static void showPageNav(Activity currentActivity, Bundle extras) {
        Intent intent = new Intent(currentActivity, PageNavActivity.class);
        // A null bundle is allowed and launches the page with no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startUIByAnimation(currentActivity, intent);
    }

    public static void showAbout(Activity context) {
        Intent intent = new Intent(context, AboutActivity.class);
        startUIByAnimation(context, intent);
    }

    public static void showFeedback(Activity context) {
        FeedbackAgent agent = new FeedbackAgent(context);
        agent.startFeedbackActivity();
    }

    public static void showWeiboEdit(Activity activity, Post post) {
    }

    public static void showLaunchApp(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // NEW_TASK lets this run from a non-Activity Context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
