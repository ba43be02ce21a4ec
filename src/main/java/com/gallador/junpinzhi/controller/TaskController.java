/*
 * Submits background work to the shared default TaskQueue and tags each task with a caller, so
 * cancelAll can cancel all of one caller's tasks together. The add overloads adapt Runnables and
 * bare Callables and wrap any optional TaskCallback so that a null callback is allowed; each
 * returns the String the queue gives back. The stream methods build Callables that look up a
 * Stream in the cache controller, then the app data store, and for past dates optionally the
 * network. Results that were not freshly downloaded are marked with fromCache.
 */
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

import java.util.concurrent.Callable;

public class TaskController implements IApplication {
	public static final String TAG = TaskController.class.getSimpleName();
	private AppContext mApp;

	public TaskController(AppContext application) {
		this.mApp = application;
	}

	private void checkArguments(Object[] args) {
		AssertUtils.noNullElements(args);
	}

	@Override
	public AppContext getApp() {
		return this.mApp;
	}

	private TaskQueue getPool() {
		// Every method here uses the queue's default instance.
		return TaskQueue.getDefault();
	}

	public <Caller> String add(final Runnable runnable, Caller caller) {
		// Wraps the Runnable in a Callable that returns true once run() finishes, so it is queued
		// like any other Callable; an exception from run() leaves call() uncaught.
		Callable<Boolean> wrapper = new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				runnable.run();
				return true;
			}
		};
		return getPool().add(wrapper, caller);
	}

	public <Result> String add(Callable<Result> callable) {
		// Uses the application as caller, so such tasks are cancelled only by cancelAll(getApp()).
		return add(callable, null, getApp());
	}

	public <Result, Caller> String add(Callable<Result> callable, Caller caller) {
		return add(callable, null, caller);
	}

	public <Result, Caller> String add(Callable<Result> callable,
			final TaskCallback<Result> taskCallback, Caller caller) {
		// The wrapper always exists, so the queue gets a non-null callback even when taskCallback
		// is null; results and failures are then dropped.
		SimpleTaskCallback<Result> wrapper = new SimpleTaskCallback<Result>() {
			@Override
			public void onTaskFailure(Throwable throwable,
					Bundle bundle) {
				if (taskCallback != null) {
					taskCallback.onTaskFailure(throwable,
							bundle);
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
		return getPool().add(callable, wrapper, caller);
	}

	public <Caller> int cancelAll(Caller caller) {
		return getPool().cancelAll(caller);
	}

	public String doGetCurrentStreamCache(final String date,
			TaskCallback<Stream> taskCallback, Object caller)
	{
		// Date and caller go through AssertUtils.noNullElements before anything is queued.
		checkArguments(new Object[] { date, caller });
		return add(new Callable<Stream>(){

			@Override
			public Stream call() throws Exception {
				// The cache controller is tried first and the data store only on a miss; a hit
				// from either is flagged fromCache, and a miss in both returns null.
				Stream stream = getApp().getCacheController().getStream(date);
				if (stream == null)
				{
					stream = getApp().getAppDataStore().getCurrentStream(date);
				}
				if (stream != null)
					stream.fromCache = true;
				return stream;
			}},taskCallback,caller);
		
	}

	public String doSaveStreamDiscCache(final Stream stream,
			final boolean flag, Object caller) {
		checkArguments(new Object[] { stream, caller });
		return add(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// flag is passed unchanged to putStream; completion is reported to no callback.
				getApp().getAppDataStore().putStream(stream,flag);
				return true;
			}
		}, caller);
	}

	public String doGetPastStream(final String date,
			final boolean ignoreCache,
			TaskCallback<Stream> taskCallback,
			Object caller)
	{
		checkArguments(new Object[] { date, caller });
		return add(new Callable<Stream>(){

			@Override
			public Stream call() throws Exception {
				Stream stream = null;
				AppDataStore dataStore = getApp().getAppDataStore();
				// ignoreCache skips both the cache controller and the data store.
				if (!ignoreCache)
				{
					stream = getApp().getCacheController().getStream(date);
					if (stream == null)
						stream = dataStore.getPastStream(date);
				
				}
				// The network is reached only on a cache miss or when ignoreCache is set. A failed
				// request leaves stream null.
				if (stream == null)
				{
					SimpleResult result = new HttpUrlConnectionClient().getStreamDate(date);
					if (result.isSuc())
					{
						stream = (Stream)result.getObjectContent();
						// A freshly downloaded, non-empty stream is stored and returned as not cached.
						if ((stream != null) && (stream.posts != null) && (!stream.posts.isEmpty()))
						{
							dataStore.putStream(stream, true);
							return stream;
						}
					}
					
				}
				if (stream != null)
					stream.fromCache = true;
				return stream;
			}},taskCallback,caller);
	}

	public String doGetPastStreamCache(final String date,
			TaskCallback<Stream> taskCallback, Object caller)
	{
		checkArguments(new Object[] { date, caller });
		return add(new Callable<Stream>()
				{
				@Override
				public Stream call() throws Exception {
					// Same lookup order as doGetPastStream but without the network step; a miss in
					// both stores returns null.
					Stream stream = getApp().getCacheController().getStream(date);
					if (stream == null)
						stream = getApp().getAppDataStore().getPastStream(date);
					if (stream != null)
						stream.fromCache = true;
					return stream;
				}}
				,taskCallback,caller);
	}

}
