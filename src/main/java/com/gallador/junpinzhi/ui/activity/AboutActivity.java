package com.gallador.junpinzhi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mcxiaoke.next.utils.AndroidUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.controller.UIController;
import com.gallador.junpinzhi.ui.base.BaseThemedActivity;

public class AboutActivity extends BaseThemedActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();
    /**
     * Number of taps on the version text that turns developer mode on.
     */
    private static final int DEVELOPER_MODE_TRIGGER_COUNT = 5;

    /**
     * Starts at zero for each new activity instance.
     */
    private int mClickCount;

    @InjectView(R.id.about_version)
    TextView mVersionText;

    @InjectView(android.R.id.button1)
    Button mRateButton;

    @InjectView(R.id.about_license)
    TextView mLicenseText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        hideProgressIndicator();

        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.inject(this);

        setActionBar();

        mVersionText.setText(String.format("%1$s %2$s", AppContext.getVersionName(),
                getString(R.string.app_copyright)));

        mVersionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDeveloperMode();
            }
        });
        mRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIController.showAppStore(getBaseActivity());
            }
        });
    }

    private void setActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void checkDeveloperMode() {
        mClickCount++;
        // Uses == rather than >=, so only the fifth tap enables developer mode and shows the
        // toast; later taps keep counting but do nothing.
        if (mClickCount == DEVELOPER_MODE_TRIGGER_COUNT) {
            getApp().getPreferenceController().setDeveloperMode(true);
            AndroidUtils.showToast(this, R.string.msg_developer_mode_on);
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
