package com.gallador.junpinzhi.ui.activity;

import android.os.Bundle;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.ui.base.BaseThemedActivity;
import com.gallador.junpinzhi.ui.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment as the whole content of the window.
 */
public class SettingsActivity extends BaseThemedActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
