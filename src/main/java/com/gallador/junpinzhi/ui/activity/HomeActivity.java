/*
 * Hosts the main screen: a navigation drawer holding DrawerFragment beside a container whose
 * content fragment FragmentHelper swaps. onCreate binds the views, builds the title and stat-event
 * maps, sets up the action bar and ActionBarDrawerToggle, then shows the current stream and
 * installs the drawer fragment. Drawer picks arrive through onMenuItemSelected, which schedules a
 * fragment switch 250 ms later on mHandler and records the chosen position. mHandler, the maps and
 * the toggle are created in onCreate, and the later callbacks need them. Two back presses within
 * two seconds end the process, and onDestroy clears pending work and purges old stream rows.
 */
package com.gallador.junpinzhi.ui.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mcxiaoke.next.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.controller.FragmentHelper;
import com.gallador.junpinzhi.controller.StateMachine;
import com.gallador.junpinzhi.controller.UIController;
import com.gallador.junpinzhi.model.ListViewCallbacks;
import com.gallador.junpinzhi.model.MenuCallbacks;
import com.gallador.junpinzhi.model.MenuItemInfo;
import com.gallador.junpinzhi.ui.base.BaseThemedActivity;
import com.gallador.junpinzhi.ui.fragment.ColumnsFragment;
import com.gallador.junpinzhi.ui.fragment.CurrentStreamFragment;
import com.gallador.junpinzhi.ui.fragment.DrawerFragment;
import com.gallador.junpinzhi.ui.fragment.LikeStreamFragment;
import com.gallador.junpinzhi.ui.fragment.PastStreamFragment;
import com.gallador.junpinzhi.ui.fragment.SettingsFragment;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("UnusedParameters")
public class HomeActivity extends BaseThemedActivity implements MenuCallbacks, ListViewCallbacks {

    public static final String LIST_FROM_CURRENT = "list_current";
    public static final String LIST_FROM_PAST = "list_past";
    public static final String LIST_FROM_LIKE = "list_likes";
    public static final String LIST_FROM_COLUMN = "list_column";

    /**
     * Bundle keys under which onSaveInstanceState stores the selected menu id and the drawer
     * position.
     */
    private static final String STATE_MENU_ID = "STATE_MENU_ID";
    private static final String STATE_POSITION = "STATE_POSITION";

    public static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Maps each content fragment class to its action-bar title resource; a class without an entry
     * falls back to the app name.
     */
    private Map<Class<?>, Integer> mTitleMap;
    /**
     * Maps fragment classes to page event names, filled only for the current, past and like
     * streams.
     */
    private Map<Class<?>, String> mStatEventMap;
    /**
     * Epoch time of the last back press that showed the exit toast; because it starts at 0, the
     * first press always shows the toast.
     */
    private long exitTime = 0;

    @InjectView(R.id.root)
    DrawerLayout mDrawerLayout;

    @InjectView(R.id.drawer)
    ViewGroup mDrawer;

    @InjectView(R.id.container)
    ViewGroup mContainer;

    private DrawerFragment mDrawerFragment;

    private FragmentHelper mFragmentHelper;

    private Fragment mCurrentFragment;

    /**
     * Id of the last highlighted drawer item, written to saved state.
     */
    private int mMenuId;

    /**
     * Drawer position of the last highlighted item; it starts at 0 and sets both the
     * DrawerFragment's first selection and the same-item check in onMenuItemSelected.
     */
    private int mPosition;

    /**
     * Title of the current content page, restored when the drawer closes; it stays null until a
     * fragment with a mapped title has been shown.
     */
    private CharSequence mTitle;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Carries the delayed fragment switches; its queue is cleared in afterDestroy.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        ButterKnife.inject(this);
        hideProgressIndicator();
        // Order matters: initResources creates mHandler and the maps before onHandleIntent
        // schedules the first switch, and setDrawerLayout creates the toggle that onPostCreate and
        // onConfigurationChanged use.
        initResources();
        setControllers();
        setActionBar();
        setDrawerLayout();
        onHandleIntent(getIntent());
        // With a null bundle the lookup by tag is skipped, so a new DrawerFragment at mPosition is
        // created here.
        setDrawerFragment(null);
        // Records in the shared StateMachine that a home screen is alive; onDestroy clears the
        // flag.
        StateMachine.getInstance().setHomeExists(true);
        /**
         * 自动更新
         */
        UmengUpdateAgent.update(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the close animation pair for the transition away.
        overridePendingTransition(R.anim.activity_close_enter,
                R.anim.activity_close_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // Example: a first press at 10,000 ms stores exitTime; a second press at 11,500 ms
            // (1,500 ms later) finishes and exits, while one at 12,500 ms shows the toast again
            // and restarts the two-second window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(HomeActivity.this, "再按一次返回键退出",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                handled = true;
            } else {
                finish();
                // Ends the whole process after finishing, rather than leaving it running in the
                // background.
                System.exit(0);
                handled = true;
            }

        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StateMachine.getInstance().setHomeExists(false);
        afterDestroy();
    }

    private void afterDestroy() {
        // Drops any fragment switch still queued, so it cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        getApp().getTaskController().cancelAll(this);
        ImageLoader.getInstance().clearMemoryCache();
        // purgeStream takes an epoch cutoff: rows created more than seven days ago
        // (1000*60*60*24*7 = 604,800,000 ms, which still fits in an int) are deleted.
        getApp().getAppDataStore().purgeStream(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled;
        // While the drawer is open, the bar shows standard navigation with a title and the
        // activity's own menu is not built; the drawer callbacks call invalidateOptionsMenu, so
        // this runs again on each open and close.
        if (mDrawerLayout.isDrawerOpen(mDrawer)) {
            restoreActionBar();
            handled = true;
        } else {
            handled = super.onCreateOptionsMenu(menu);
        }
        return handled;
    }

    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home tap to open or close the drawer; other items go to the base
        // class.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            // syncState aligns the drawer indicator with whether the drawer is open; an exception
            // here is printed rather than stopping activity start-up.
            mDrawerToggle.syncState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_MENU_ID, mMenuId);
        outState.putInt(STATE_POSITION, mPosition);
    }

    @Override
    public void onEventMainThread(Object obj) {
    }

    @Override
    public void onFooterClick(View view) {
        // A footer click asks the drawer to select its item at index 1.
        if (mDrawerFragment != null) {
            mDrawerFragment.setSelected(1);
        }
    }

    @Override
    public void onHeaderClick(View view) {

    }

    private void initResources() {
        // Created during onCreate on the main thread, so posted switches run on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        mTitleMap = new HashMap<>(10);
        mTitleMap.put(CurrentStreamFragment.class, R.string.page_title_current_stream);
        mTitleMap.put(PastStreamFragment.class, R.string.page_title_past_stream);
        mTitleMap.put(LikeStreamFragment.class, R.string.page_title_likes_stream);
        mTitleMap.put(ColumnsFragment.class, R.string.page_title_columns);
        mTitleMap.put(SettingsFragment.class, R.string.page_title_settings);
        mStatEventMap = new HashMap<>(10);
        mStatEventMap.put(CurrentStreamFragment.class, "page_current");
        mStatEventMap.put(PastStreamFragment.class, "page_past");
        mStatEventMap.put(LikeStreamFragment.class, "page_like");
    }

    private void setControllers() {
        mFragmentHelper = new FragmentHelper(this);
    }

    private void setActionBar() {
        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        setActionBarTitle(R.string.app_name);
    }

    private void setDrawerLayout() {
        // The scrim dims the content behind an open drawer.
        mDrawerLayout.setScrimColor(getResources().getColor(R.color.black_translucent));
        // The drawer indicator image comes from the current theme's values.
        mDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout,
                getThemeValues().abNavigationDrawerResId,
                R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // On close the title goes back to the current page's mTitle; on open it shows the
                // app name.
                setActionBarTitle(mTitle);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                setActionBarTitle(R.string.app_name);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void onHandleIntent(Intent intent) {
        // The intent's contents are not read; every creation starts on the current stream.
        showCurrent();
    }

    private void setDrawerFragment(Bundle savedInstanceState) {
        try {
            Log.e("-----------","setDrawerFragment 1");
            DrawerFragment drawerFragment = null;
            String tag = DrawerFragment.class.getName();
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // An existing drawer fragment is looked up by its class-name tag only when a saved
            // state is passed; otherwise a new one replaces the contents of R.id.drawer.
            if (savedInstanceState != null) {
                drawerFragment = (DrawerFragment) fm.findFragmentByTag(tag);
            }
            if (drawerFragment == null) {
                drawerFragment = DrawerFragment.newInstance(mPosition);
                ft.replace(R.id.drawer, drawerFragment, tag);
            } else {
                if (!drawerFragment.isDetached()) {
                    ft.attach(drawerFragment);
                } else if (drawerFragment.isAdded()) {
                    ft.replace(R.id.drawer, drawerFragment, tag);
                }
            }
            mDrawerFragment = drawerFragment;
            // commitAllowingStateLoss lets the transaction go ahead even after state has been
            // saved; setPosition then runs on the same instance in either branch.
            ft.commitAllowingStateLoss();
            drawerFragment.setPosition(mPosition);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void afterOnCreate() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                afterOnCreateImpl();
            }
        };
        mContainer.post(task);
    }

    private void afterOnCreateImpl() {

    }

    @Override
    public void onMenuItemSelected(int position, MenuItemInfo menuItemInfo) {
        // Choosing the position that is already selected only closes the drawer and does not
        // reload the page.
        if (position == mPosition) {
            closeDrawer();
        } else {
            switch (menuItemInfo.id) {
                case R.id.menu_item_columns:
                    showColumns();
                    break;
                case R.id.menu_item_current:
                    showCurrent();
                    break;
                case R.id.menu_item_likes:
                    showLikes();
                    break;
                case R.id.menu_item_past:
                    showPast();
                    break;
                case R.id.menu_item_settings:
                    showSettings();
                    break;
            }
            // Only items flagged highlight become the recorded position and menu id and close the
            // drawer; other items leave both unchanged, so choosing them again runs their action
            // again.
            if (menuItemInfo.highlight) {
                mPosition = position;
                mMenuId = menuItemInfo.id;
                closeDrawer();
            }
        }
    }

    private void showSettings() {
        UIController.showSettings(this);
    }

    private void showPast() {
        switchFragmentDelay(PastStreamFragment.class, new Bundle());
    }

    private void showLikes() {
        switchFragmentDelay(LikeStreamFragment.class, new Bundle());
    }

    private void showColumns() {
        switchFragmentDelay(ColumnsFragment.class, new Bundle());
    }

    private void showCurrent() {
        switchFragmentDelay(CurrentStreamFragment.class, new Bundle());
    }


    /**
     * FragmentHelper swaps the fragment shown in R.id.container and returns it; the title and page
     * event then follow the new class.
     */
    private void switchFragment(Class<?> fragmentClass, Bundle args) {
        mCurrentFragment = mFragmentHelper.switchFragment(R.id.container,
                fragmentClass, args);
        updateActionBarTitle(fragmentClass);
        onPageEvent(fragmentClass);
    }

    private void switchFragmentDelay(final Class<?> fragmentClass, final Bundle args) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                switchFragment(fragmentClass, args);
            }
        };
        // The switch runs 250 ms after the selection on mHandler, so afterDestroy's queue clearing
        // also cancels a switch that has not yet run.
        mHandler.removeCallbacks(r);
        mHandler.postDelayed(r, 250);
    }

    private void updateActionBarTitle(Class<?> fragmentClass) {
        // Example: PastStreamFragment maps to page_title_past_stream, which becomes both the bar
        // title and mTitle; an unmapped class shows the app name and leaves mTitle at its earlier
        // value.
        Integer resId = mTitleMap.get(fragmentClass);
        if (resId != null) {
            setActionBarTitle(resId);
            mTitle = getString(resId);
        } else {
            setActionBarTitle(R.string.app_name);
        }
    }

    private void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(mDrawer)) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    private void openDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mDrawer);
        }
    }

    private void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mDrawer);
        }
    }

    private void onPageEvent(Class<?> fragmentClass) {
        // Classes outside the three mapped streams give null, which isNotEmpty rejects.
        String event = mStatEventMap.get(fragmentClass);
        if (StringUtils.isNotEmpty(event)) {
        }
    }


}
