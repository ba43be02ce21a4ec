/*
 * Runs one offline download at a time. start marks it running and queues download on the app's
 * task controller. download fetches the list for the app date, fetches each post's content in
 * turn, then stores the list in the memory cache and the data store. Status lives in one
 * DownloadStatus that the worker updates in place, and updates go to a single weakly held
 * callback. setComplete ends the run, and after a successful run it records the last update time
 * here and in the preferences.
 */
package com.gallador.junpinzhi.controller;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.SyncHttpClient;
import com.mcxiaoke.next.utils.StringUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.Post;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.model.IApplication;
import com.gallador.junpinzhi.model.SimpleResult;
import com.gallador.junpinzhi.net.NetApiConfig;
import com.gallador.junpinzhi.net.NetBuilder;
import com.gallador.junpinzhi.net.httpurlconn.HttpUrlConnectionClient;
import com.gallador.junpinzhi.net.loopj.INetLoopjHttpResponseHandler;
import com.gallador.junpinzhi.net.loopj.NetLoopjHttpResponseHandlerPost;
import com.gallador.junpinzhi.util.DateUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class OfflineController implements IApplication {

	private static final String TAG = OfflineController.class.getSimpleName();
	public static final String TRAFFIC_TAG = TAG + ".Traffic";

	/**
	 * Mutated in place, and callbacks receive this same object rather than a snapshot.
	 */
	private volatile DownloadStatus mStatus;
	private volatile long mLastUpdateTime;
	private volatile boolean mRunning;

	/**
	 * Weak, so the callback object can be garbage-collected while registered, and notifyCallbacks
	 * then just skips it.
	 */
	private WeakReference<StatusCallback> mCallbackRef;

	/**
	 * Bound to the main looper, so every posted update runs on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private AppContext mApp;

	private long mProgressLastUpdate;

	public OfflineController(AppContext app) {

		this.mStatus = new DownloadStatus();
		this.mApp = app;
		// Starts from the stored check time, so getLastUpdate has a value before any run.
		this.mLastUpdateTime = app.getPreferenceController()
				.getOfflineLastCheckTime();

	}

	private void notifyCallbacks() {

		if (mCallbackRef != null) {

			final StatusCallback callback = mCallbackRef.get();
			if (callback != null) {
				callback.onUpdate(mStatus);
			}

		}

	}

	private void saveLastUpdate() {

		// A failed run leaves both the in-memory time and the stored time unchanged.
		if (this.mStatus.success) {
			this.mLastUpdateTime = System.currentTimeMillis();
			getApp().getPreferenceController().saveOfflineLastCheckTime();
		}

	}

	@Override
	public AppContext getApp() {
		return mApp;
	}

	public long getLastUpdate() {
		return this.mLastUpdateTime;
	}

	public DownloadStatus getStatus() {
		return this.mStatus;
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	public void setCallback(final StatusCallback callback) {
		if (mCallbackRef != null) {
			// Passing null clears the old reference but keeps the cleared WeakReference, so no
			// callback is notified afterwards.
			mCallbackRef.clear();
		}
		if (callback != null) {
			mCallbackRef = new WeakReference<StatusCallback>(callback);
		}
	}

	/**
	 * Starts one offline run on the task queue unless one is running: the app date's list, then
	 * each post's body by id, stored where the current list and the reader read them. Progress
	 * and the result reach the callback on the main thread.
	 */
	public void start() {
		if (mRunning) {
			return;
		}
		// Set before queuing, so a second start call before the worker begins returns early.
		mRunning = true;
		mStatus.reset();
		mStatus.running = true;
		notifyCallbacks();
		getApp().getTaskController().add(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, this);
	}

	private void download() {
		boolean success = false;
		int count = 0;
		try {
			final String date = DateUtils.getPrestoDate(getApp()
					.getPreferenceController().newAppDate());
			final SimpleResult result = new HttpUrlConnectionClient().getStreamDate(date);
			if (result.isSuc()) {
				final Stream stream = (Stream) result.getObjectContent();
				// Set before the loop, so listeners can show currentCount out of totalCount.
				mStatus.totalCount = stream.posts.size();
				postUpdate();
				final SyncHttpClient client = new SyncHttpClient();
				for (Post post : stream.posts) {
					final Post full = getPost(client, post.id);
					// A post counts only when its full fetch returned non-empty content; the
					// others keep the list's version but still advance currentCount.
					if (full != null && !StringUtils.isEmpty(full.contentlist)) {
						post.contentlist = full.contentlist;
						count++;
					}
					mStatus.currentCount++;
					postUpdate();
				}
				// Stored as the current stream of the date: memory first, then the data store.
				getApp().getCacheController().putStream(stream);
				getApp().getAppDataStore().putStream(stream, false);
				// Every post must be filled: 9 of 10 gives false even though the list is still
				// stored, while an empty list gives true, since 0 equals 0.
				success = count == stream.posts.size();
			}
		} finally {
			// The finally block reports completion even when the list fetch fails or an exception
			// escapes, so mRunning is reset; the locals are copied to finals for the Runnable.
			final boolean status = success;
			final int itemCount = count;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setComplete(status, itemCount);
				}
			});
		}
	}

	/**
	 * The bbs post call as NetLoopjClient makes it, blocking on this worker thread. Null when it
	 * fails.
	 */
	private Post getPost(SyncHttpClient client, int postid) {
		// A one-element array lets the anonymous handler pass its result out; this works because
		// SyncHttpClient runs the handler before get returns.
		final Post[] post = new Post[1];
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(postid));
		client.get(NetBuilder.buildCommonGetUrl(NetApiConfig.API_URL_POST_REQUEST, params),
				new NetLoopjHttpResponseHandlerPost(new INetLoopjHttpResponseHandler() {
					@Override
					public void onSuccess(SimpleResult sr) {
						// Only a successful result sets the post, so every failure path returns
						// null.
						if (sr.isSuc()) {
							post[0] = (Post) sr.getObjectContent();
						}
					}

					@Override
					public void onFailure(SimpleResult sr) {
					}
				}));
		return post[0];
	}

	private void postUpdate() {
		// Posted rather than called, so callbacks run on the main thread while download stays on
		// the worker.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyCallbacks();
			}
		});
	}

	/**
	 * Marks the run as no longer running, stores the outcome and item count, saves the last
	 * update time of a successful run and tells the callback.
	 */
	public void setComplete(boolean status, int count) {

		this.mStatus.running = false;
		this.mStatus.itemCount = count;
		this.mStatus.success = status;
		saveLastUpdate();
		// Cleared after the outcome is saved, so isRunning stays true until this run's result is
		// recorded.
		mRunning = false;
		notifyCallbacks();

	}

	/**
	 * Fields are volatile because the worker writes them while the main thread reads them; clone
	 * gives a shallow copy.
	 */
	public static class DownloadStatus implements Cloneable {

		public volatile long trafficRx;// 流量统计

		public volatile int itemCount;
		public volatile int totalCount;
		public volatile int currentCount;

		public volatile boolean running;
		public volatile boolean success;

		@Override
		public DownloadStatus clone() {
			try {
				// Cloneable lets super.clone succeed, so the catch only wraps a case the class
				// rules out.
				return (DownloadStatus) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}

		public void reset() {
			// Clears every field, running included; start sets running right after calling this.
			trafficRx = 0L;
			itemCount = 0;
			totalCount = 0;
			currentCount = 0;
			running = false;
			success = false;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append("trafficRx=").append(
					StringUtils.getHumanReadableByteCount(trafficRx));
			sb.append(", totalCount=").append(totalCount);
			sb.append(", currentCount=").append(currentCount);
			sb.append(", running=").append(running);
			sb.append(", success=").append(success);
			sb.append('}');
			return sb.toString();
		}

	}

	public interface StatusCallback {

		/**
		 * Receives the shared status object; calls made through postUpdate and the posted
		 * completion run on the main thread.
		 */
		public void onUpdate(DownloadStatus status);
	}

}
