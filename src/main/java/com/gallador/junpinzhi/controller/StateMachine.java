/*
 * Holds process-wide runtime flags and one timestamp in a single lazily created instance, so
 * screens and background work read and set the same app state. Each field is volatile: a write on
 * one thread is seen by later reads on any other, but a read followed by a write is not atomic.
 * Nothing is persisted, so every value returns to its initial setting when the process restarts.
 */
package com.gallador.junpinzhi.controller;

public final class StateMachine
{
  /**
   * Starts true while every other flag starts false, so a new process reports a cold start until
   * something clears it.
   */
  private volatile boolean mColdStart = true;
  /**
   * 0 until setColumnsUpdatedTime is first called.
   */
  private volatile long mColumnsUpdatedTime = 0L;
  private volatile boolean mCurrentDataExpired = false;
  private volatile boolean mHomeExists = false;
  private volatile boolean mHomeVisible = false;
  private volatile boolean mInitComplete = false;
  private volatile boolean mLikeDataChanged = false;
  private final Object mLock = new Object();
  private volatile boolean mOfflineAlarmSet = false;
  private volatile boolean mReadMarkBackedUp = false;
  private volatile boolean mReadMarkLoaded = false;

  /**
   * Private so getInstance() is the only way to reach the shared object.
   */
  private StateMachine()
  {
  }

  public static StateMachine getInstance()
  {
    return SingletonHolder.INSTANCE;
  }

  public long getColumnsUpdatedTime()
  {
    return this.mColumnsUpdatedTime;
  }

  public boolean isColdStart()
  {
    return this.mColdStart;
  }

  public boolean isCurrentDataExpired()
  {
    return this.mCurrentDataExpired;
  }

  public boolean isHomeExists()
  {
    return this.mHomeExists;
  }

  public boolean isHomeVisible()
  {
    return this.mHomeVisible;
  }

  public boolean isInitComplete()
  {
    return this.mInitComplete;
  }

  public boolean isLikeDataChanged()
  {
    return this.mLikeDataChanged;
  }

  public boolean isOfflineAlarmSet()
  {
    return this.mOfflineAlarmSet;
  }

  public boolean isReadMarkBackedUp()
  {
    return this.mReadMarkBackedUp;
  }

  public boolean isReadMarkLoaded()
  {
    return this.mReadMarkLoaded;
  }

  public void setColdStart(boolean coldStart)
  {
    this.mColdStart = coldStart;
  }

  public void setColumnsUpdatedTime(long updatedTime)
  {
    this.mColumnsUpdatedTime = updatedTime;
  }

  public void setCurrentDataExpired(boolean expired)
  {
    this.mCurrentDataExpired = expired;
  }

  public void setHomeExists(boolean exists)
  {
    this.mHomeExists = exists;
  }

  public void setHomeVisible(boolean visible)
  {
    this.mHomeVisible = visible;
  }

  public void setInitComplete(boolean complete)
  {
    this.mInitComplete = complete;
  }

  public void setLikeDataChanged(boolean changed)
  {
    this.mLikeDataChanged = changed;
  }

  public void setOfflineAlarmSet(boolean alarmSet)
  {
    this.mOfflineAlarmSet = alarmSet;
  }

  public void setReadMarkBackedUp(boolean backedUp)
  {
    this.mReadMarkBackedUp = backedUp;
  }

  public void setReadMarkLoaded(boolean loaded)
  {
    this.mReadMarkLoaded = loaded;
  }

  /**
   * The JVM creates INSTANCE when this holder is first initialized, which happens on the first
   * getInstance() call; class initialization guarantees one instance across threads without
   * explicit locking.
   */
  static class SingletonHolder
  {
    public static final StateMachine INSTANCE = new StateMachine();
  }
}
