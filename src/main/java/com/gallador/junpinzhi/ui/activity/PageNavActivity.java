package com.gallador.junpinzhi.ui.activity;

import android.os.Bundle;

import com.gallador.junpinzhi.ui.base.BaseThemedActivity;
import com.gallador.junpinzhi.ui.fragment.WebPageFragment;

/**
 * Article reader. Hosts WebPageFragment as the whole content of the window; the list it was
 * opened from is named by the "FROM" extra that BaseStreamFragment.showPageNav puts.
 */
public class PageNavActivity extends BaseThemedActivity {

    private static final String TAG = PageNavActivity.class.getSimpleName();

    private static final String EXTRA_FROM = "com.gallador.junpinzhi.extra.FROM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideProgressIndicator();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // After a restore the fragment manager has already put the fragment back.
        if (savedInstanceState == null) {
            String from = getIntent().getStringExtra(EXTRA_FROM);
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, WebPageFragment.newInstance(from))
                    .commit();
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
