package com.gallador.junpinzhi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.controller.OfflineController;
import com.gallador.junpinzhi.support.PullToRefreshWebPageView;
import com.gallador.junpinzhi.ui.activity.HomeActivity;
import com.gallador.junpinzhi.ui.activity.PageNavActivity;
import com.gallador.junpinzhi.util.DateUtils;
import com.gallador.junpinzhi.view.PageContent;
import com.gallador.junpinzhi.view.PageSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-click offline from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void onMobileDataAsksFirstThenStoresPostsReadableWithoutServer() throws Exception {
        AppContext app = AppContext.get();
        OfflineController offline = app.getOfflineController();
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        TestSupport.waitFor(() -> postCount(currentList(home)) > 0);
        TextView text = (TextView) home.findViewById(R.id.menu_item_offline_text);

        List<String> shown = new ArrayList<>();
        text.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });

        // Cancel does not start.
        home.findViewById(R.id.menu_item_offline).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.offline_one_click_dialog_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertFalse(offline.isRunning());
        assertEquals(app.getString(R.string.menu_item_offline), text.getText().toString());

        home.findViewById(R.id.menu_item_offline).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !shown.isEmpty() && !offline.isRunning());

        String date = DateUtils.getPrestoDate(app.getPreferenceController().newAppDate());
        Stream stored = app.getAppDataStore().getCurrentStream(date);
        int total = stored.posts.size();
        for (Post post : stored.posts) {
            assertFalse("no body: " + post.id, TextUtils.isEmpty(post.contentlist));
        }
        assertEquals(total, offline.getStatus().totalCount);
        assertEquals(total, offline.getStatus().currentCount);
        assertEquals(app.getString(R.string.offline_progress_format, 0, 0), shown.get(0));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.offline_progress_format, total, total)));
        assertEquals(app.getString(R.string.offline_complete_format, total), text.getText().toString());
        assertTrue(app.getPreferenceController().getOfflineLastCheckTime() > 0);

        // Server stopped, memory cleared: a new home screen lists the stored posts and the reader
        // shows a body that the list answer never had.
        TestSupport.stopServer();
        homeController.pause().stop().destroy();
        app.getCacheController().clear();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(() -> postCount(currentList(again)) == total);
        ListView list = currentList(again);
        int position = 0;
        while (!(list.getItemAtPosition(position) instanceof Post)
                || ((Post) list.getItemAtPosition(position)).id != 52102 && ((Post) list.getItemAtPosition(position)).id != 52106) {
            position++;
        }
        Post post = (Post) list.getItemAtPosition(position);
        shadowOf(list).performItemClick(position);
        PageNavActivity reader = Robolectric.buildActivity(PageNavActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        PageContent page = (PageContent) ((PageSwitcher) reader.findViewById(R.id.page_switcher)).getCurrentView();
        Object bridge = shadowOf(((PullToRefreshWebPageView) page.findViewById(R.id.webview))
                .getRefreshableView()).getJavascriptInterface("app");
        Method getContent = bridge.getClass().getDeclaredMethod("getContent");
        getContent.setAccessible(true);
        String content = (String) getContent.invoke(bridge);
        assertTrue(content, content.contains(post.contentlist.substring(3, 20)));
    }

    @Test
    public void runningNoNetworkAndFailedRun() throws Exception {
        AppContext app = AppContext.get();
        OfflineController offline = app.getOfflineController();
        TestSupport.stopServer();
        network(ConnectivityManager.TYPE_WIFI);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView text = (TextView) home.findViewById(R.id.menu_item_offline_text);
        View button = home.findViewById(R.id.menu_item_offline);

        // On Wi-Fi it starts without asking; a second tap while it runs only toasts.
        button.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(offline.isRunning());
        button.performClick();
        assertEquals(app.getString(R.string.offline_click_is_running_text), ShadowToast.getTextOfLatestToast());

        // The server is down: the result says so and no time is saved.
        TestSupport.waitFor(() -> !offline.isRunning());
        assertEquals(app.getString(R.string.offline_failed_text), text.getText().toString());
        assertEquals(0, app.getPreferenceController().getOfflineLastCheckTime());

        network(-1);
        button.performClick();
        assertEquals(app.getString(R.string.offline_click_no_network_text), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isRunning());
    }

    /** Sets the active network to the given type, or none for -1. */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ListView currentList(HomeActivity home) {
        return (ListView) home.findViewById(R.id.container).findViewById(android.R.id.list);
    }

    private static int postCount(ListView list) {
        int count = 0;
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Post) {
                count++;
            }
        }
        return count;
    }
}
