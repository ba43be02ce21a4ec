/*
 * Shows a splash screen until a startup flag reports that initialization is done, then opens the
 * home screen and finishes itself. onCreate records the start time, shows the channel-specific
 * logo and text, and starts a polling loop on a Handler that uses this activity as its callback.
 * Each check either schedules another check or posts a completion message. onDestroy drops every
 * pending message, so no check or completion runs after the activity is gone.
 */
package com.gallador.junpinzhi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.controller.StateMachine;
import com.gallador.junpinzhi.controller.UIController;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity implements Handler.Callback {
	public static final String TAG = WelcomeActivity.class.getSimpleName();

	@InjectView(R.id.splash_footer_text)
	TextView mFooterText;
	@InjectView(R.id.market_logo)
	ImageView mMarketLogo;
	@InjectView(R.id.app_slogan)
	TextView mSloganText;
	@InjectView(R.id.market_text)
	TextView mMarketText;

	private Handler mHandler;

	/**
	 * A check runs every 150 ms. The splash stays for at least 1300 ms even when init is already
	 * complete, and it completes at 3500 ms even when init is not.
	 */
	private static final long CHECK_TIME = 150;
	private static final long SPLASH_TIME = 1300;
	private static final long SPLASH_TIMEOUT = 3500;
	private static final int MSG_CHECK = 2001;
	private static final int MSG_COMPLETE = 2002;

	private static final String MARKET_360 = "360_Market";

	private long mStartTime;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_welcome);

		ButterKnife.inject(this);

		// This must be set before the first check is scheduled, because onMessageCheck measures
		// both thresholds from it.
		mStartTime = System.currentTimeMillis();

		mHandler = new Handler(this);

		handleIntent(getIntent());

		setMarket();
		sendCheckMessageDelay();
		MobclickAgent.openActivityDurationTrack(false);
	}

	/**
	 * A view changes only when its lookup returns a positive resource id; -1 means the channel did
	 * not match, so the view keeps its layout state.
	 */
	private void setMarket() {
		final int resLogo = getLogoByMarket();
		final int resText = getTextByMarket();
		if (resLogo > 0) {
			mMarketLogo.setVisibility(View.VISIBLE);
			mMarketLogo.setImageResource(resLogo);
		}
		if (resText > 0) {
			mMarketText.setVisibility(View.VISIBLE);
			mMarketText.setText(resText);
		}
	}

	/**
	 * Gives the 360 logo only when the channel equals "360_Market" ignoring case. Any other
	 * channel, including null, gives -1.
	 */
	private static int getLogoByMarket() {
		int res = -1;
		if (MARKET_360.equalsIgnoreCase(AppContext.getChannel())) {
			res = R.drawable.ic_360;
		}
		return res;
	}

	private static int getTextByMarket() {
		int res = -1;
		if (MARKET_360.equalsIgnoreCase(AppContext.getChannel())) {
			res = R.string.market_360_text;
		}
		return res;
	}

	// Reads the launch URI's scheme and host; no action is taken on them.
	private void handleIntent(Intent intent) {
		final String action = intent.getAction();

		if ("com.gallador.junpinzhi".equals(action) || Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				String scheme = uri.getScheme();
				uri.getHost();

				if (!"doubandaily".equals(scheme)) {
				}
			}
		}
	}

	/**
	 * Example with the start at t=0: a check at t=1200 with init done schedules another check; the
	 * next check at t=1350 completes. If init never finishes, the first check at or after t=3500
	 * completes. Each completing branch returns without scheduling a check, so the loop stops.
	 */
	private void onMessageCheck() {
		final StateMachine stateMachine = StateMachine.getInstance();
		long currentTime = System.currentTimeMillis();
		if (currentTime >= mStartTime + SPLASH_TIMEOUT) {
			sendCompleteMessage();
			return;
		} else if ((currentTime - SPLASH_TIME >= mStartTime) && stateMachine.isInitComplete()) {
			sendCompleteMessage();
			return;
		} else {
			sendCheckMessageDelay();
		}
	}

	/**
	 * Clears the cold-start flag before showing home, then finishes so that Back from the home
	 * screen does not return to the splash.
	 */
	private void onMessageComplete(boolean isColdStart) {
		StateMachine.getInstance().setColdStart(false);
		UIController.showHome(this);
		finish();
	}

	private void sendCheckMessageDelay() {
		mHandler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_TIME);
	}

	private void sendCompleteMessage() {
		mHandler.sendEmptyMessage(MSG_COMPLETE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeMessages();
	}

	/**
	 * Passing null removes every pending message and callback of this handler, so a queued check
	 * or completion cannot open home after destruction.
	 */
	private void removeMessages() {
		mHandler.removeCallbacksAndMessages(null);
		Log.e("-------------", "welcome activity removeMessages");
	}

	/**
	 * Returns true for every message, unknown ones included, so the Handler never falls through to
	 * its own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CHECK:
			onMessageCheck();
			break;

		case MSG_COMPLETE:
			onMessageComplete(true);
			break;

		default:
			break;
		}
		return true;
	}

}
