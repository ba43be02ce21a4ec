/*
 * Shows the settings screen. onCreate reads the account-setting flag from the intent and sets up
 * the action bar with an up arrow and the settings title. It adds a SettingsFragment as the window
 * content only on a fresh start.
 */
package com.gallador.junpinzhi.ui.activity;

import android.os.Bundle;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.ui.base.BaseThemedActivity;
import com.gallador.junpinzhi.ui.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment as the whole content of the window. The home button goes back
 * (BaseActivity.onHomeClick).
 */
public class SettingsActivity extends BaseThemedActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * This extra is read with a default of false, so an intent without it counts as not opened
     * from the profile.
     */
    private static final String EXTRA_ACCOUNT_SETTING = "com.gallador.junpinzhi.extra.ACCOUNT_SETTING";

    /**
     * True when opened from the drawer's profile (UIController.showSettings(activity, true)). The
     * fragment always removes the account category, so the screen is the same either way.
     */
    private boolean mShowAccountSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the view setup so the flag is set for the rest of the activity's life.
        mShowAccountSetting = getIntent().getBooleanExtra(EXTRA_ACCOUNT_SETTING, false);
        hideProgressIndicator();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle(R.string.page_title_settings);
        // After a restore the fragment manager has already put the fragment back.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
