package com.gallador.junpinzhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.junpinzhi.event.WeiboAccountEvent;
import com.gallador.junpinzhi.model.MenuItemInfo;
import com.gallador.junpinzhi.ui.activity.AboutActivity;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.ui.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings (job 10), opened from the home drawer as a user would, read from its rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    public static class Failures {
        final List<Throwable> seen = new ArrayList<Throwable>();
        public void onEvent(SubscriberExceptionEvent event) { seen.add(event.throwable); }
    }

    /** Taps the drawer's settings entry and starts the screen it asks for. */
    static ActivityController<SettingsActivity> openSettings() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(android.R.id.list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((MenuItemInfo) drawer.getItemAtPosition(i)).id == R.id.menu_item_settings) {
                drawer.performItemClick(null, i, drawer.getItemIdAtPosition(i));
            }
        }
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        TestSupport.waitFor(() -> true);
        return c;
    }

    static ListView list(Activity settings) {
        return (ListView) settings.findViewById(android.R.id.list);
    }

    /** Each row as shown: "title" or "title: summary". */
    static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView summary = row.findViewById(android.R.id.summary);
            String text = ((TextView) row.findViewById(android.R.id.title)).getText().toString();
            out.add(summary == null || summary.getVisibility() != View.VISIBLE ? text : text + ": " + summary.getText());
        }
        return out;
    }

    static void tapRow(ListView lv, String title) {
        List<String> rows = rows(lv);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).split(": ")[0].equals(title)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + rows);
    }

    @Test
    public void drawerOpensSettingsAndFontSizeReachesReader() throws Exception {
        SettingsActivity settings = openSettings().get();
        assertEquals("设置", settings.getActionBar().getTitle());
        ListView lv = list(settings);
        // The removed entries (account, push, auto offline, licenses, develop) stay out.
        assertEquals(Arrays.asList("阅读", "正文字号: 16 px", "分享", "分享账号管理: 绑定或解除分享用的社交账号",
                "其他", "检查更新(1.0.0): 当前已是最新版本", "意见反馈", "关于"), rows(lv));

        tapRow(lv, "正文字号");
        TestSupport.waitFor(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView sizes = dialog.getListView();
        assertEquals("20 px", sizes.getItemAtPosition(3));
        sizes.performItemClick(null, 3, 3);
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals("正文字号: " + settings.getString(R.string.sp_content_font_size_summary_format, "20"),
                rows(lv).get(1));
        assertEquals(20, AppContext.get().getPreferenceController().getContentFontSize());

        tapRow(lv, "意见反馈");
        tapRow(lv, "分享账号管理");
        tapRow(lv, "关于");
        assertEquals(AboutActivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A Weibo account event reaches the screen, whose account entry is not shown, and fails nothing.
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        WeiboAccountEvent event = new WeiboAccountEvent();
        event.mEventType = WeiboAccountEvent.EVENT_TYPE.ACCOUNT_BIND_SUCCESS;
        EventBus.getDefault().post(event);
        EventBus.getDefault().unregister(failures);
        assertEquals(Collections.emptyList(), failures.seen);

        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void versionCheckTapWithAndWithoutNetwork() throws Exception {
        SettingsActivity settings = openSettings().get();
        ListView lv = list(settings);
        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        tapRow(lv, "检查更新(1.0.0)");
        assertEquals(settings.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
        assertEquals("检查更新(1.0.0): 当前已是最新版本", rows(lv).get(5));

        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        tapRow(lv, "检查更新(1.0.0)");
        assertEquals("检查更新(1.0.0): 正在检查更新…", rows(lv).get(5));
        TestSupport.waitFor(() -> rows(lv).get(5).endsWith("当前已是最新版本"));
    }

    @Test
    public void developerModeShowsDebugEntryOnly() throws Exception {
        AppContext.get().getPreferenceController().setDeveloperMode(true);
        List<String> rows = rows(list(openSettings().get()));
        assertEquals("调试", rows.get(rows.size() - 1));
        assertEquals(9, rows.size());
        assertFalse(rows.contains("开发者选项"));
    }
}
