/*
 * Builds the settings screen from the settings preference XML and attaches click and change
 * listeners to its entries once the activity exists. Several entries (account category, Weibo
 * binder, push switch, auto-offline, licenses, develop category) are wired and then removed, so
 * they are not shown. The version entry runs an Umeng update check when the screen is set up, with
 * the result shown in its summary; tapping it starts a second check that can open the Umeng update
 * dialog. The fragment registers with the default EventBus in onCreate and unregisters in
 * onDestroy, and Weibo account events refresh the binder entry. Each dialog field holds the dialog
 * currently tracked, or null.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;

import com.mcxiaoke.next.ui.dialog.AlertDialogFragment;
import com.mcxiaoke.next.utils.AndroidUtils;
import com.mcxiaoke.next.utils.LogUtils;
import com.mcxiaoke.next.utils.NetworkUtils;
import com.mcxiaoke.next.utils.StringUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.controller.UIController;
import com.gallador.junpinzhi.dialog.DialogProgress;
import com.gallador.junpinzhi.event.WeiboAccountEvent;
import com.gallador.junpinzhi.preference.ShareAccountPreference;
import com.gallador.junpinzhi.social.weibo.AccessTokenKeeper;
import com.gallador.junpinzhi.social.weibo.IAuthorable;
import com.gallador.junpinzhi.social.weibo.WeiboAuthManager;
import com.gallador.junpinzhi.util.DateUtils;
import com.gallador.junpinzhi.util.StatUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import org.apache.http.util.VersionInfo;

public class SettingsFragment extends PreferenceFragment {
    private static final boolean DEBUG = false;
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Dialog fields are set by their show methods and reset to null by their dismiss methods;
     * onDestroy dismisses all three.
     */
    private AlertDialogFragment mVersionCheckResultDialog;
    private AlertDialogFragment mOneClickOfflineDialog;
    private AlertDialogFragment mUnbindWeiboAccountDialog;
    DialogProgress mUpdateDialog;
    
    /**
     * Cached in onViewCreated; the click-started update check uses it for forceUpdate and
     * showUpdateDialog, so it needs the view to have been created first.
     */
    Activity mActivity;

    public SettingsFragment(){
        
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findPreference call in the set methods depends on keys declared in this XML;
        // findPreference returns null for a missing key, and most callers dereference the result
        // without a check.
        addPreferencesFromResource(R.xml.settings);
        // Needed for onEventMainThread to receive WeiboAccountEvent, including the one this screen
        // posts itself after unbinding; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is the preference list created by the superclass; overscroll effects are
        // turned off on it.
        getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadResources();

        // Runs after the activity is created, so getActivity() is non-null when the listeners are
        // built; entries removed here stay only as detached objects, which is why
        // refreshWeiboBindState checks for null.
        setAccountPreference();
        setWeiboBinderPreference();
        setUmengShareUserBinderPreference();
        setContentFontSizePreference();
        setPushEnablePreference();
        setOfflinePreference();
        setCheckVersionPreference();
        setFeedbackPreference();
        setLicensePreference();
        setAboutPreference();
        setDevelopPreference();
    }

    private void loadResources() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so the debug entry appears when developer mode
        // has been switched on while this screen was in the background.
        checkDeveloperMode();
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no event can reach refreshWeiboBindState while the dialogs
        // below are being dismissed.
        EventBus.getDefault().unregister(this);
        // The agent keeps its listener in a static field: a late result must not reach this screen.
        UmengUpdateAgent.setUpdateListener(null);
        dismissUnbindWeiboAccountDialog();
        dismissVersionResultDialog();
        dismissOneClickOfflineDialog();
        // Asks the app's task controller to cancel the work it holds under this fragment before
        // the superclass tears the fragment down.
        getApp().getTaskController().cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private AppContext getApp() {
        return AppContext.get();
    }

    private void setAccountPreference() {
        final Preference accountPref = findPreference(getString(R.string.sp_account_category));
        // The account category is looked up only to be removed from the screen, so it is never
        // shown.
        getPreferenceScreen().removePreference(accountPref);
    }

    private void setWeiboBinderPreference() {
        // The cast requires the XML to declare this key as a ShareAccountPreference, otherwise a
        // ClassCastException is thrown.
        ShareAccountPreference accountBinderPreference = (ShareAccountPreference) findPreference(getString(R.string.sp_weibo_account_key));
        accountBinderPreference.addAccountBindCallback(ShareAccountPreference.KEY_WEIBO_ACCOUNT, new ShareAccountPreference.AccountBindCallback() {
            
            @Override
            public void doUnbind() {
                showUnbindWeiboAccountDialog();
            }
            
            @Override
            public void doBind() {
                // The host activity must implement IAuthorable, or this cast fails when binding is
                // tapped.
                WeiboAuthManager.getInstance().doAuth((IAuthorable)getActivity());
            }
        });
        // Removed after wiring; the callbacks stay registered on the detached entry, and later
        // lookups by this key no longer find it.
        getPreferenceScreen().removePreference(accountBinderPreference);
    }
    /**
     * 打开友盟用户中心绑定分享账号（不含豆瓣、人人网）
     */
    private void setUmengShareUserBinderPreference() {
        final Preference umengUserPreference = findPreference(getString(R.string.sp_umeng_share_bind_key));
        umengUserPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // On each tap the service obtained under this descriptor has the two platforms
                // removed from its config before the user center opens.
                UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
                socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
                socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);
                socialService.openUserCenter(getActivity(), 16);
                return true;
            }
        });
    }

    private void setContentFontSizePreference() {
        ListPreference fontSizeListPref = (ListPreference) findPreference(getString(R.string.sp_content_font_size_key));
        // getEntry() gives the display label of the stored value, or null when the value matches
        // no entry, in which case the summary is empty.
        fontSizeListPref.setSummary(fontSizeListPref.getEntry());
        fontSizeListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // ListPreference values arrive as strings; the summary after a change is built
                // from the raw value through the format string, while the initial summary uses the
                // entry label.
                final String textSize = (String) newValue;
                preference
                        .setSummary(getString(R.string.sp_content_font_size_summary_format,
                                textSize));
                // Returning true lets the new value be saved; false would reject the change.
                return true;
            }
        });

    }

    private void setPushEnablePreference() {
        Preference pushEnablePref = findPreference(getString(R.string.sp_push_enabled_key));
        pushEnablePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast assumes a two-state preference; only switching push off sends the
                // "setting_push_off" stat event.
                boolean isPushEnabled = (Boolean) newValue;
                if (!isPushEnabled) {
                    StatUtils.onEvent(getApp(),"setting_push_off");
                }
                return true;
            }
        });
        // The listener is attached before removal, so the entry exists only as a detached object
        // afterwards.
        getPreferenceScreen().removePreference(pushEnablePref);
    }

 // sp_offline_auto_key
    private void setOfflinePreference() {
        Preference autoOfflinePref = findPreference(getString(R.string.sp_offline_auto_key));
        autoOfflinePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
        // Looks the entry up a second time by the same key and removes it from the screen.
        getPreferenceScreen().removePreference(findPreference(getString(R.string.sp_offline_auto_key)));
    }

    // sp_version_check_key
    private void setCheckVersionPreference() {
        final Preference versionPref = findPreference(getString(R.string.sp_version_check_key));
        // The title gets the app version name appended in parentheses, e.g. a title T and version
        // name V give "T(V)".
        final String title = versionPref.getTitle() + "(" + AppContext.getVersionName() + ")";
        
        versionPref.setTitle(title);  
        // Starts a background update check every time the activity is created; its result arrives
        // through the listener set in check_UM_update.
        check_UM_update(versionPref);
        
        versionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Without a connection only a toast is shown and the summary keeps its previous
                // text.
                if (NetworkUtils.isNotConnected(getApp())) {
                    AndroidUtils.showToast(getApp(), R.string.error_no_network);
                } else {
                    // The progress message stays until the listener set in UM_update replaces it.
                    versionPref.setSummary(R.string.version_check_process_message);
                    UM_update(versionPref);
                }
                return true;
            }
        });
    }
    /**
     * umeng 更新检查
     */
    private void check_UM_update(final Preference versionPref) {
        UmengUpdateAgent.setUpdateOnlyWifi(false); //不限于Wi-Fi环境下更新
        UmengUpdateAgent.setUpdateAutoPopup(false); //关闭自动弹出更新提示
        // The agent holds a single listener, so this one replaces any earlier listener and is
        // itself replaced when UM_update runs; only status 0 and 1 change the summary, and all
        // other statuses leave it as it was.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                switch (updateStatus) {
                case 0: // has update
                    // The summary names the new version from updateInfo and asks the user to tap
                    // to update.
                    versionPref.setSummary("最新版本:"+updateInfo.version+",点击更新");
                    break;
                case 1: // has no update
                    versionPref.setSummary("当前已是最新版本");
                    break;
                }
            }
        });
        // Starts the check with the host activity; the outcome is delivered only through the
        // listener above because auto popup is off.
        UmengUpdateAgent.update(this.getActivity());
    }
    
    /**
     * umeng更新
     */
    private void UM_update(final Preference versionPref) {
        UmengUpdateAgent.setUpdateOnlyWifi(false); //不限于Wi-Fi环境下更新
        UmengUpdateAgent.setUpdateAutoPopup(false); //关闭自动弹出更新提示
        // Replacing the listener sends this check's result here instead of to the summary-only
        // listener from check_UM_update.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                switch (updateStatus) {
                case 0: // has update
                    // Shows the agent's own update dialog with the cached activity; the summary
                    // then goes back to the progress text.
                    UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
                    versionPref.setSummary(R.string.version_check_process_message);
                    break;
                case 1: // has no update
                    // Status 1 is the only case that leaves a final message instead of the
                    // progress text.
                    versionPref.setSummary("当前已是最新版本");
                    break;
                case 2:
                    versionPref.setSummary(R.string.version_check_process_message);
                    break;
                case 3:
                    versionPref.setSummary(R.string.version_check_process_message);
                    break;
                case 4:
                	versionPref.setSummary(R.string.version_check_process_message);
                    break;
                default:
                	versionPref.setSummary(R.string.version_check_process_message);
                	break;
                }
            }
        });

        // Starts the check; its result reaches the listener set just above.
        UmengUpdateAgent.forceUpdate(mActivity);
    }
    
    private void setFeedbackPreference() {
        Preference feedbackPref = findPreference(getString(R.string.sp_send_feedback_key));
        feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The stat event is logged before the feedback screen opens.
                StatUtils.onEvent(getApp(),"feedback");
                UIController.showFeedback(getActivity());
                return true;
            }
        });
    }

    // sp_licenses_key
    private void setLicensePreference() {
        Preference licensePref = findPreference(getString(R.string.sp_licenses_key));
        licensePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });

        // Wired and then removed, like the other hidden entries.
        getPreferenceScreen().removePreference(licensePref);
    }

    // sp_about_app_key
    private void setAboutPreference() {
        Preference aboutPref = findPreference(getString(R.string.sp_about_app_key));
        aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                UIController.showAbout(getActivity());
                return true;
            }
        });
    }

    // sp_category_develop_key
    private void setDevelopPreference() {
        // Looked up before the mode check because the category is removed at the end in both
        // cases.
        Preference developPref = findPreference(getString(R.string.sp_category_develop_key));
        // debug mode
        if (getApp().getPreferenceController().isDeveloperMode()) {
            Preference umengPushPref = findPreference(getString(R.string.sp_use_umeng_push_key));
            umengPushPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });

            
            EditTextPreference apiCustomHostPref = (EditTextPreference) findPreference(getString(R.string.sp_api_custom_host_key));
            String summary = getString(R.string.sp_api_custom_host_summary);
            String currentVal = apiCustomHostPref.getText();
            // An empty or null custom host falls back to the default summary text, so the entry
            // never shows a blank summary.
            if (StringUtils.isEmpty(currentVal)) {
                currentVal = summary;
            }
            apiCustomHostPref.setSummary(currentVal);

            Preference openNewbieGuidePref = findPreference(getString(R.string.sp_open_newbie_guide_key));
            openNewbieGuidePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return true;
                }
            });

        }
        getPreferenceScreen().removePreference(developPref);
    }
    
   

    /**
     * Looks for the debug entry by key; in developer mode it creates one with key, title and a
     * click listener when none is found, then adds it to the screen; when developer mode is off
     * nothing is added or removed.
     */
    private void checkDeveloperMode() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        boolean developerMode = getApp().getPreferenceController().isDeveloperMode();
        String key = getString(R.string.sp_key_open_debug_ui);
        Preference preference = preferenceScreen.findPreference(key);
        if (developerMode) {
            // add
            if (preference == null) {
                preference = new Preference(getActivity());
                preference.setKey(getString(R.string.sp_key_open_debug_ui));
                preference.setTitle(R.string.page_title_debug);
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        return true;
                    }
                });

            }
            preferenceScreen.addPreference(preference);
        }

    }

    /**
     * Checks run in order: an offline task already running gives a toast; no network gives a
     * toast; a mobile connection asks for confirmation; any other network type starts offline
     * directly.
     */
    private void checkStartOffline() {
        if (getApp().getOfflineController().isRunning()) {
            AndroidUtils.showToast(getApp(), R.string.offline_click_is_running_text);
        } else {
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(getApp());
            if (NetworkUtils.NetworkType.NONE.equals(networkType)) {
                AndroidUtils.showToast(getApp(), R.string.error_no_network);
            } else if (NetworkUtils.NetworkType.MOBILE.equals(networkType)) {
                showOneClickOfflineDialog();
            } else {
                startOffline();
            }
        }
    }

    private void startOffline() {
    }

    private void showOneClickOfflineDialog() {
        // Dismissing first keeps at most one one-click-offline dialog tracked by the field.
        dismissOneClickOfflineDialog();
        LogUtils.v(TAG, "showOneClickOfflineDialog()");
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(R.string.offline_one_click_dialog_title);
        builder.setMessage(R.string.offline_one_click_dialog_message);
        builder.setPositiveButton(R.string.offline_one_click_dialog_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startOffline();
                    }
                });
        // A null listener on the negative button just closes the dialog.
        builder.setNegativeButton(R.string.offline_one_click_dialog_cancel, null);
        mOneClickOfflineDialog = builder.create();
        mOneClickOfflineDialog.show(getFragmentManager(), "oneClickOffline");
    }

    private void dismissOneClickOfflineDialog() {
        if (mOneClickOfflineDialog != null) {
            LogUtils.v(TAG, "dismissVersionResultDialog()");
            // dismissAllowingStateLoss lets this run after the state is saved, as it does when
            // called from onDestroy.
            mOneClickOfflineDialog.dismissAllowingStateLoss();
            mOneClickOfflineDialog = null;
        }
    }

    private void clearCache() {
    }

    private void showUnbindWeiboAccountDialog() {
        // A new dialog is built only while the field is null; the field is reset to null only by
        // dismissUnbindWeiboAccountDialog.
        if (mUnbindWeiboAccountDialog == null) {
            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity())
                    .setTitle(R.string.share_account_unbind_dialog_title)
                    .setMessage(R.string.share_account_unbind_dialog_message);
            builder.setNegativeButton(R.string.account_logout_btn_negative, null);

            builder.setPositiveButton(R.string.share_account_unbind_positive_button_text,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Order: dismiss the dialog, clear the stored token, show a toast,
                            // then post ACCOUNT_UNBIND, which this fragment also receives through
                            // onEventMainThread.
                            dismissUnbindWeiboAccountDialog();
                            AccessTokenKeeper.clear();
                            AndroidUtils.showToast(getActivity(), R.string.share_account_unbind_complete);
                            
                            WeiboAccountEvent event = new WeiboAccountEvent();
                            event.mEventType = WeiboAccountEvent.EVENT_TYPE.ACCOUNT_UNBIND;
                            EventBus.getDefault().post(event);
                        }
                    });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            mUnbindWeiboAccountDialog = builder.create();
            mUnbindWeiboAccountDialog.show(getFragmentManager(), "unbind");
        }
    }

    private void dismissUnbindWeiboAccountDialog() {
        if (mUnbindWeiboAccountDialog != null) {
            mUnbindWeiboAccountDialog.dismissAllowingStateLoss();
            mUnbindWeiboAccountDialog = null;
        }
    }

    private void showVersionCheckResultDialog(VersionInfo versionInfo) {
        // Dismisses any tracked result dialog first so only one is shown and referenced.
        dismissVersionResultDialog();
        LogUtils.v(TAG, "showVersionCheckResultDialog()");
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(R.string.dialog_version_title);
        builder.setMessage(R.string.dialog_version_message);
        builder.setPositiveButton(R.string.dialog_version_positive_button,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.setNegativeButton(R.string.dialog_version_negative_button,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mVersionCheckResultDialog = builder.create();
        mVersionCheckResultDialog.show(getFragmentManager(), "versionCheck");
    }

    private void dismissVersionResultDialog() {
        if (mVersionCheckResultDialog != null) {
            LogUtils.v(TAG, "dismissVersionResultDialog()");
            mVersionCheckResultDialog.dismissAllowingStateLoss();
            mVersionCheckResultDialog = null;
        }
    }

    private void updateOfflineLastUpdate() {
        final long lastUpdate = getApp().getOfflineController().getLastUpdate();
        // A stored time of 1000 or less, such as 0, leaves the summary unchanged; larger values
        // are formatted into the last-offline summary.
        if (lastUpdate > 1000) {
            final String lastUpdateText = DateUtils.formatDate(lastUpdate);
            final Preference lastPref = findPreference(getString(R.string.sp_last_offline_key));
            lastPref.setSummary(getString(R.string.offline_last_update_format, lastUpdateText));
        }
    }
    
    /**
     * EventBus delivers to methods named onEventMainThread on the main thread, so the preference
     * can be touched here; invalid events are ignored.
     */
    public void onEventMainThread(WeiboAccountEvent event) {
        if (event.isValid()) {
            this.refreshWeiboBindState();
        }
    }
    
    private void refreshWeiboBindState() {
        ShareAccountPreference accountBinderPreference = (ShareAccountPreference) findPreference(getString(R.string.sp_weibo_account_key));
        // setWeiboBinderPreference removes the entry from this screen, so it may not be found.
        if (accountBinderPreference != null) {
            accountBinderPreference.refreshWeiboBindState();
        }
    }
    
}
