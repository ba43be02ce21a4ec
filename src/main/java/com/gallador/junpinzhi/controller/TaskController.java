package com.gallador.junpinzhi.controller;

import android.os.Bundle;

import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskCallback;
import com.mcxiaoke.next.task.TaskQueue;
import com.mcxiaoke.next.utils.AssertUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.db.AppDataStore;
import com.gallador.junpinzhi.model.IApplication;
import com.gallador.junpinzhi.model.SimpleResult;
import com.gallador.junpinzhi.net.httpurlconn.HttpUrlConnectionClient;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Runs work on the default TaskQueue. The caller object is the key that cancelAll() uses to cancel
 * tasks.
 */
public class TaskController implements IApplication {
	public static final String TAG = TaskController.class.getSimpleName();
	private AppContext mApp;

	public TaskController(AppContext application) {
		this.mApp = application;
	}

	/**
	 * Every element must be non-null. The do* methods pass their input and caller through here
	 * before queueing.
	 */
	private void checkArguments(Object[] args) {
		AssertUtils.noNullElements(args);
	}

	@Override
	public AppContext getApp() {
		return this.mApp;
	}

	private TaskQueue getPool() {
		return TaskQueue.getDefault();
	}

	/**
	 * The Runnable is wrapped so it can be queued like any task. Its result is always true and
	 * there is no callback.
	 */
	public <Caller> String add(final Runnable runnable, Caller caller) {
		Callable<Boolean> localRecallable = new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				runnable.run();
				return true;
			}
		};
		return getPool().add(localRecallable, caller);
	}

	public <Result> String add(Callable<Result> callable) {
		// With no caller given, the app becomes the caller, so only cancelAll(getApp()) cancels
		// these tasks.
		return add(callable, null, getApp());
	}

	public <Result, Caller> String add(Callable<Result> callable, Caller caller) {
		return add(callable, null, caller);
	}

	public <Result, Caller> String add(Callable<Result> callable,
			final TaskCallback<Result> taskCallback, Caller caller) {
		// taskCallback may be null. The wrapper then still runs and simply forwards nothing.
		SimpleTaskCallback<Result> localRecallback = new SimpleTaskCallback<Result>() {
			@Override
			public void onTaskFailure(Throwable throwable,
					Bundle bundle) {
				if (taskCallback != null) {
					taskCallback.onTaskFailure(throwable,
							bundle);
				}
				if (!(throwable instanceof IOException)) {
				}
			}

			@Override
			public void onTaskSuccess(Result result,
					Bundle bundle) {
				if (taskCallback != null)
					taskCallback.onTaskSuccess(result,
							bundle);
			}
		};
		return getPool().add(callable, localRecallback, caller);
	}

	public <Caller> int cancelAll(Caller caller) {
		return getPool().cancelAll(caller);
	}

	/**
	 * Reads the in-memory cache first, then the data store, and never the network. The result is
	 * null when neither has the date.
	 */
	public String doGetCurrentStreamCache(final String date,
			TaskCallback<Stream> taskCallback, Object caller)
	{
		checkArguments(new Object[] { date, caller });
		return add(new Callable<Stream>(){

			@Override
			public Stream call() throws Exception {
				CacheController localCacheController = getApp().getCacheController();
				Stream localStream = localCacheController.getStream(date);
				if (localStream == null)
				{
					AppDataStore localAppDataStore = getApp().getAppDataStore();
					localStream = localAppDataStore.getCurrentStream(date);
				}
				if (localStream != null)
					localStream.fromCache = true;
				return localStream;
			}},taskCallback,caller);
		
	}

	/**
	 * flag is passed unchanged to putStream. The task result is always true.
	 */
	public String doSaveStreamDiscCache(final Stream stream,
			final boolean flag, Object caller) {
		checkArguments(new Object[] { stream, caller });
		return add(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				getApp().getAppDataStore().putStream(stream,flag);
				return true;
			}
		}, caller);
	}

	/**
	 * With ignoreCache set, both cache layers are skipped and the network is always queried.
	 */
	public String doGetPastStream(final String date,
			final boolean ignoreCache,
			TaskCallback<Stream> taskCallback,
			Object caller)
	{
		checkArguments(new Object[] { date, caller });
		return add(new Callable<Stream>(){

			@Override
			public Stream call() throws Exception {
				Stream localStream = null;
				AppDataStore localAppDataStore = getApp().getAppDataStore();
				if (!ignoreCache)
				{
					CacheController localCacheController = getApp().getCacheController();
					localStream = localCacheController.getStream(date);
					if (localStream == null)
						localStream = localAppDataStore.getPastStream(date);
				
				}
				// The network is reached only on a cache miss or when ignoreCache is set. A failed
				// request leaves localStream null.
				if (localStream == null)
				{
					SimpleResult localSimpleResult = new HttpUrlConnectionClient().getStreamDate(date);
					if (localSimpleResult.isSuc())
					{
						localStream = (Stream)localSimpleResult.getObjectContent();
						// A freshly downloaded, non-empty stream is stored and returned as not cached.
						if ((localStream != null) && (localStream.posts != null) && (!localStream.posts.isEmpty()))
						{
							localAppDataStore.putStream(localStream, true);
							return localStream;
						}
					}
					
				}
				if (localStream != null)
					localStream.fromCache = true;
				return localStream;
			}},taskCallback,caller);
	}

	/**
	 * Same lookup order as doGetCurrentStreamCache, but the data store is asked for past streams.
	 */
	public String doGetPastStreamCache(final String date,
			TaskCallback<Stream> taskCallback, Object caller)
	{
		checkArguments(new Object[] { date, caller });
		return add(new Callable<Stream>()
				{
				@Override
				public Stream call() throws Exception {
					AppDataStore localAppDataStore = getApp().getAppDataStore();
					CacheController localCacheController = getApp().getCacheController();
					Stream localStream = localCacheController.getStream(date);
					if (localStream == null)
						localStream = localAppDataStore.getPastStream(date);
					if (localStream != null)
						localStream.fromCache = true;
					return localStream;
				}}
				,taskCallback,caller);
	}

}
