/*
 * Holds request codes and timings for offline checks: a 5-hour interval, a 10-minute error value
 * and a 45-minute range, all in milliseconds, plus two ids taken from DataHolder's counter.
 */
package com.gallador.junpinzhi.controller;

import java.util.Random;

public final class OfflineHelper {

	private static final String TAG = OfflineHelper.class.getSimpleName();

	public static final int REQ_OFFLINE_LAUNCH_APP = 2001;
	public static final int REQ_OFFLINE_CHECK_FIRST = 1001;
	public static final int REQ_OFFLINE_CHECK_SECOND = 1002;

	public static final long OFFLINE_INTERVAL = 5* 60 * 60 * 1000L;// 5hour
	public static final long OFFLINE_ERROR_ALARM = 1 * 10 * 60 * 1000L;// 10min
	public static final int OFFLINE_TIME_RANGE = 45 * 60 * 1000;// 45min

	private static final Random RANDOM = new Random();
	/**
	 * Taken when the class loads, so the two ids differ and both exceed 10000.
	 */
	private static final int mProgressId = DataHolder.getAutoId();
	private static final int mResultId = DataHolder.getAutoId();

}
