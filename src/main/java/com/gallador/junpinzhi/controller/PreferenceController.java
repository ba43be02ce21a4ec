/*
 * Wraps the app's default SharedPreferences in typed reads and writes whose keys come from string
 * resources, so each setting is named by a resource id rather than a literal key. Reads go through
 * private getSp* helpers that resolve the resource string and supply a default. Writes open an
 * editor per call and finish with apply(), so the in-memory store changes at once while the disk
 * write happens later. Timestamp setters store System.currentTimeMillis(), and their getters
 * return 0 when nothing was saved. Change events run through one internal listener installed by
 * register(), which passes each change on to callbacks added with registerCallback() until
 * unregister() drops both.
 */
package com.gallador.junpinzhi.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mcxiaoke.next.utils.StringUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.model.IApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jodd.datetime.JDateTime;

public class PreferenceController
  implements IApplication
{
  public static final boolean DEBUG = false;
  public static final String TAG = PreferenceController.class.getSimpleName();
  private AppContext mApp;
  /**
   * Callbacks are held weakly, so a listener whose owner lets it go can be collected without being
   * removed here; collected entries are skipped when notifying.
   */
  private List<WeakReference<SharedPreferences.OnSharedPreferenceChangeListener>> mChangeListenerRefs;
  private SharedPreferences mSp;
  /**
   * The single listener registered with mSp. It is kept in a field because SharedPreferences does
   * not hold its listeners strongly. Null means register() has not run yet or unregister() has
   * cleared it.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener;

  public PreferenceController(AppContext application)
  {
    this.mApp = application;
    // Uses the application's default preferences file, the same store every other
    // getDefaultSharedPreferences caller in the app reads and writes.
    this.mSp = PreferenceManager.getDefaultSharedPreferences(this.mApp);
    this.mChangeListenerRefs = new ArrayList<>();
  }

  public SharedPreferences getSp()
  {
    return this.mSp;
  }

  private String getSpKeyForUserId(String prefix, int keyResId)
  {
    // Joins prefix, an underscore and the resource string; e.g. prefix "42" with a resource value
    // "sp_x" gives "42_sp_x".
    return String.format("%1$s_%2$s", prefix, this.mApp.getString(keyResId));
  }

  @Override
  public AppContext getApp()
  {
    return this.mApp;
  }

  private String getSpKey(int keyResId)
  {
    // Every private getter resolves its key here, so renaming the resource string moves the
    // setting to a new, empty key.
    return this.mApp.getString(keyResId);
  }

  private boolean getSpBoolean(int keyResId, boolean defaultValue)
  {
    return this.mSp.getBoolean(getSpKey(keyResId), defaultValue);
  }

  private int getSpInt(int keyResId)
  {
    // A missing key reads as 0.
    return getSpInt(keyResId, 0);
  }

  private int getSpInt(int keyResId, int defaultValue)
  {
    return this.mSp.getInt(getSpKey(keyResId), defaultValue);
  }

  private long getSpLong(int keyResId)
  {
    // A timestamp that was never saved reads as 0, so comparisons against the current time treat
    // it as the epoch.
    return getSpLong(keyResId, 0L);
  }

  private long getSpLong(int keyResId, long defaultValue)
  {
    return this.mSp.getLong(getSpKey(keyResId), defaultValue);
  }

  private String getSpString(int keyResId)
  {
    // A missing key reads as null.
    return getSpString(keyResId, null);
  }

  private String getSpString(int keyResId, String defaultValue)
  {
    return this.mSp.getString(getSpKey(keyResId), defaultValue);
  }

  // Returns true only when a non-null value was written; a null value removes the key.
  public boolean applyValue(String key, Object value)
  {
    boolean applied = false;
    // A null or empty key returns false without touching the store.
    if (!StringUtils.isEmpty(key))
    {
      // Null clears the key instead of writing a null value.
      if (value == null)
      {
        removeValue(key);
      }
      else
      {
        // The type checks are independent and each put opens its own editor; for the five
        // supported wrapper types exactly one of them matches and writes.
        if (value instanceof Boolean)
          putBoolean(key, (Boolean) value);
        if (value instanceof Integer)
          putInt(key, (Integer) value);
        if (value instanceof Long)
          putLong(key, (Long) value);
        if (value instanceof String)
          putString(key, (String) value);
        if (value instanceof Float)
          putFloat(key, (Float) value);
        applied = true;
      }
    }
    return applied;
  }

  public void putBoolean(String key, boolean value)
  {
    // A fresh editor per call makes each put its own apply; writing several keys together needs
    // one shared editor, as in saveLastActiveUser.
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  public void putFloat(String key, float value)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putFloat(key, value);
    editor.apply();
  }

  public void putInt(String key, int value)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  public void putLong(String key, long value)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putLong(key, value);
    editor.apply();
  }

  public void putString(String key, String value)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putString(key, value);
    editor.apply();
  }

  public void removeValue(String key)
  {
    // Empty keys are ignored rather than passed to the editor.
    if (StringUtils.isNotEmpty(key))
      this.mSp.edit().remove(key).apply();
  }

  private void notifyCallback(SharedPreferences sharedPreferences, String key)
  {
    // Walks the references in insertion order. The list is not pruned here, so collected entries
    // stay until unregisterCallbacks clears it, and a listener added twice is called twice.
    Iterator<WeakReference<SharedPreferences.OnSharedPreferenceChangeListener>> refs = this.mChangeListenerRefs.iterator();
    while (true)
    {
      if (!refs.hasNext())
        return;
      // get() returns null once the listener has been collected, hence the null check before
      // calling it.
      SharedPreferences.OnSharedPreferenceChangeListener listener = refs.next().get();
      if (listener != null)
        listener.onSharedPreferenceChanged(sharedPreferences, key);
    }
  }

  private void onPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    notifyCallback(sharedPreferences, key);
  }

  private void unregisterCallbacks()
  {
    this.mChangeListenerRefs.clear();
  }

  public void unregister()
  {
    // The null check makes a second unregister() harmless and lets a later register() install a
    // fresh listener.
    if (this.mOnSharedPreferenceChangeListener != null)
    {
      // Detaching the internal listener before clearing the list means no change reaches any
      // callback afterwards until register() and registerCallback() are called again.
      this.mSp.unregisterOnSharedPreferenceChangeListener(this.mOnSharedPreferenceChangeListener);
      this.mOnSharedPreferenceChangeListener = null;
    }
    unregisterCallbacks();
  }

  public void register()
  {
    // The check installs the internal listener at most once, however often register() is called.
    if (this.mOnSharedPreferenceChangeListener == null)
    {
      this.mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
      {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
          PreferenceController.this.onPreferenceChanged(sharedPreferences, key);
        }
      };
      this.mSp.registerOnSharedPreferenceChangeListener(this.mOnSharedPreferenceChangeListener);
    }
  }

  /**
   * Callbacks only hear changes after register() has run. Only a weak reference is kept, so the
   * caller must hold the listener itself or it may be collected and skipped.
   */
  public void registerCallback(SharedPreferences.OnSharedPreferenceChangeListener listener)
  {
    this.mChangeListenerRefs.add(new WeakReference<>(listener));
  }

  public void removePullNotificationAlarms()
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.remove(getSpKey(R.string.sp_key_pull_notification_alarms));
    editor.apply();
  }

  public int getContentFontSize()
  {
    // The setting is stored as a string, so the stored value, or the resource default when absent,
    // is parsed here; a value that is not a decimal integer makes Integer.parseInt throw
    // NumberFormatException.
    return Integer.parseInt(getSpString(R.string.sp_content_font_size_key, getApp().getString(R.string.sp_content_font_size_value_default)));
  }

  public long getDataCacheLastPurgeTime()
  {
    return getSpLong(R.string.sp_key_data_cache_last_purge);
  }

  public long getDataLastUpdateTime()
  {
    return getSpLong(R.string.sp_key_data_last_update_time);
  }

  public long getImageCacheLastPurgeTime()
  {
    return getSpLong(R.string.sp_key_image_cache_last_purge);
  }

  public String getLastUserId()
  {
    // Null until saveLastActiveUser has stored an id.
    return getSpString(R.string.sp_key_last_id);
  }

  public String getLastUserName()
  {
    return getSpString(R.string.sp_key_last_name);
  }

  public long getOfflineLastCheckTime()
  {
    return getSpLong(R.string.sp_key_offline_last_time);
  }

  public long getOnlineConfigLastUpdate()
  {
    return getSpLong(R.string.sp_key_online_config_last_update);
  }

  public int getOnlineConfigLastVersion()
  {
    return getSpInt(R.string.sp_key_online_config_last_version);
  }

  public long getReadMarkLastBackupTime()
  {
    return getSpLong(R.string.sp_key_read_mark_last_backup_time);
  }

  /**
   * Defaults differ per flag: pull mode, both push flags, time offset, auto offline on Wi-Fi and
   * the newbie guide read true when unset; dark mode, developer mode, push-service registration
   * and the shortcut flag read false.
   */
  public boolean isDarkMode()
  {
    return getSpBoolean(R.string.sp_key_dark_mode, false);
  }

  // Data is considered stale after 30 minutes.
  public boolean isDataNeedUpdate()
  {
    // With no saved update time the getter gives 0, so the difference is the whole current time
    // and the check is true. Exactly 1,800,000 ms after the saved time it is true as well, because
    // the comparison is >=. If the clock is set back before the saved time, the difference is
    // negative and the check stays false.
    return System.currentTimeMillis() - getDataLastUpdateTime() >= 1800000L;
  }

  public boolean isDeveloperMode()
  {
    return getSpBoolean(R.string.sp_key_developer_mode, false);
  }

  public boolean isEnablePullMode()
  {
    return getSpBoolean(R.string.sp_key_enable_pull_mode, true);
  }

  public boolean isPushEnabled()
  {
    return getSpBoolean(R.string.sp_push_enabled_key, true);
  }

  public boolean isPushServiceRegistered()
  {
    return getSpBoolean(R.string.sp_key_push_service_registered, false);
  }

  public boolean isUmengPushEnabled()
  {
    return getSpBoolean(R.string.sp_use_umeng_push_key, true);
  }

  public boolean isEnableTimeOffset()
  {
    return getSpBoolean(R.string.sp_enable_time_offset_key, true);
  }

  public boolean isOfflineAutoOnWifi()
  {
    return getSpBoolean(R.string.sp_offline_auto_key, true);
  }

  public boolean isShortcutInstalled()
  {
    return getSpBoolean(R.string.sp_key_shortcut_installed, false);
  }

  public boolean needShowNewbieGuide()
  {
    return getSpBoolean(R.string.sp_key_show_newbie_guide, true);
  }

  // With the time offset enabled, the app's date is shifted back by ten hours.
  public JDateTime newAppDate()
  {
    // JDateTime carries the subtraction across the date, so a clock time before 10:00 falls on the
    // previous day; e.g. 09:00 becomes 23:00 of the day before.
    return isEnableTimeOffset() ? new JDateTime().subHour(10) : new JDateTime();
  }

  public void saveDarkMode(boolean isDarkMode)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putBoolean(getSpKey(R.string.sp_key_dark_mode), isDarkMode);
    editor.apply();
  }

  public void saveDataCacheLastPurgeTime()
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    // Each save*Time method stamps the current wall-clock time, which the matching getter later
    // returns.
    editor.putLong(getSpKey(R.string.sp_key_data_cache_last_purge), System.currentTimeMillis());
    editor.apply();
  }

  public void saveDataLastUpdateTime()
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putLong(getSpKey(R.string.sp_key_data_last_update_time), System.currentTimeMillis());
    editor.apply();
  }

  public void saveEnablePullMode(boolean enablePullMode)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putBoolean(getSpKey(R.string.sp_key_enable_pull_mode), enablePullMode);
    editor.apply();
  }

  public void savePushServiceRegistered(boolean registered)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putBoolean(getSpKey(R.string.sp_key_push_service_registered), registered);
    editor.apply();
  }

  public void saveUmengPushEnabled(boolean enable)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putBoolean(getSpKey(R.string.sp_use_umeng_push_key), enable);
    editor.apply();
  }

  public void saveImageCacheLastPurgeTime()
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putLong(getSpKey(R.string.sp_key_image_cache_last_purge), System.currentTimeMillis());
    editor.apply();
  }

  public void saveLastAccountUserUpdate()
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putLong(getSpKey(R.string.sp_key_active_user_last_update), System.currentTimeMillis());
    editor.apply();
  }

  public void saveLastActiveUser(String userId, String userName)
  {
    // Both keys go through one editor and one apply, so the id and name are written together.
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putString(getSpKey(R.string.sp_key_last_id), userId);
    editor.putString(getSpKey(R.string.sp_key_last_name), userName);
    editor.apply();
  }

  public void saveOfflineAutoOnWifi(boolean open)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putBoolean(getSpKey(R.string.sp_offline_auto_key), open);
    editor.apply();
  }

  public void saveOfflineLastCheckTime()
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putLong(getSpKey(R.string.sp_key_offline_last_time), System.currentTimeMillis());
    editor.apply();
  }

  public void saveOnlineConfigLastUpdate()
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putLong(getSpKey(R.string.sp_key_online_config_last_update), System.currentTimeMillis());
    editor.apply();
  }

  public void saveOnlineConfigLastVersion(int version)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putInt(getSpKey(R.string.sp_key_online_config_last_version), version);
    editor.apply();
  }

  public void saveReadMarkLastBackupTime()
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putLong(getSpKey(R.string.sp_key_read_mark_last_backup_time), System.currentTimeMillis());
    editor.apply();
  }

  public void saveShortcutInstalled()
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    // Records true unconditionally.
    editor.putBoolean(getSpKey(R.string.sp_key_shortcut_installed), true);
    editor.apply();
  }

  public void saveShowNewbieGuide(boolean show)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putBoolean(getSpKey(R.string.sp_key_show_newbie_guide), show);
    editor.apply();
  }

  public void setDeveloperMode(boolean developer)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putBoolean(getSpKey(R.string.sp_key_developer_mode), developer);
    editor.apply();
  }

  public void setFirstLaunch(boolean isFirstLaunch)
  {
    SharedPreferences.Editor editor = this.mSp.edit();
    editor.putBoolean(getSpKey(R.string.sp_key_first_launch), isFirstLaunch);
    editor.apply();
  }
}
