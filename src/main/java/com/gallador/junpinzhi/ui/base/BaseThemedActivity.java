/*
 * Applies the app theme as each activity is created and loads its theme values once, caching them.
 * When a ThemeChangedEvent arrives from the event bus, the activity restarts itself with a fade so
 * that the new theme takes effect.
 */
package com.gallador.junpinzhi.ui.base;

import android.os.Bundle;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.event.ThemeChangedEvent;
import com.gallador.junpinzhi.theme.ThemeValues;

public abstract class BaseThemedActivity extends BaseActivity {
	
	private static final String BASE_TAG = BaseThemedActivity.class.getSimpleName();

	private ThemeValues mThemeValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getApp().applyTheme(this);
		loadThemeValues();
	}

	private void loadThemeValues() {
		if (mThemeValues == null) {
			mThemeValues = ThemeValues.load(this);
		}
	}

	/**
	 * The cached values are reused, so a later theme change reaches the screen only through the
	 * new instance that fadingRecreateMe starts.
	 */
	public ThemeValues getThemeValues() {
		loadThemeValues();
		return mThemeValues;
	}

	public BaseThemedActivity getThemedActivity() {
		return this;
	}

	public void onEventMainThread(ThemeChangedEvent event) {
		onThemeChanged();
	}

	protected void onThemeChanged() {
		fadingRecreateMe();
	}

	/**
	 * recreate with fade in/fade out animation
	 */
	private void fadingRecreateMe() {
		// Finishes and starts a new instance from the same intent, so overridePendingTransition
		// can apply the fade in and fade out animations.
		finish();
		startActivity(getIntent());
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
