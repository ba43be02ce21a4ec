// Stand-in for android-next's TaskQueue (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs callables on a pool of background threads and delivers each outcome to its callback on the
 * main thread. Tasks are grouped by caller: cancelAll(caller) drops the queued work and the
 * pending callbacks of that caller's tasks.
 */
public final class TaskQueue {

    private static final int THREADS = 4;
    private static TaskQueue sDefault;

    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Task<?>> mTasks = new ConcurrentHashMap<String, Task<?>>();
    private final AtomicInteger mSequence = new AtomicInteger();

    private TaskQueue() {
        final AtomicInteger threadCount = new AtomicInteger();
        mExecutor = Executors.newFixedThreadPool(THREADS, runnable -> {
            Thread thread = new Thread(runnable, "TaskQueue-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static synchronized TaskQueue getDefault() {
        if (sDefault == null) {
            sDefault = new TaskQueue();
        }
        return sDefault;
    }

    public <Result, Caller> String add(Callable<Result> callable, Caller caller) {
        return add(callable, null, caller);
    }

    /**
     * Queues the callable and returns the task's tag. The callback, which may be null, gets the
     * result or the thrown error unless the task was cancelled first.
     */
    public <Result, Caller> String add(Callable<Result> callable, TaskCallback<Result> callback,
                                       Caller caller) {
        final String tag = System.identityHashCode(caller) + "-" + mSequence.incrementAndGet();
        final Task<Result> task = new Task<Result>(tag, callable, callback, caller);
        mTasks.put(tag, task);
        task.future = mExecutor.submit(task);
        return tag;
    }

    /**
     * Cancels every unfinished task of this caller (compared by identity) and returns how many.
     */
    public <Caller> int cancelAll(Caller caller) {
        int count = 0;
        Iterator<Task<?>> it = mTasks.values().iterator();
        while (it.hasNext()) {
            Task<?> task = it.next();
            if (task.caller == caller) {
                task.cancelled = true;
                if (task.future != null) {
                    task.future.cancel(false);
                }
                it.remove();
                count++;
            }
        }
        return count;
    }

    private final class Task<Result> implements Runnable {
        final String tag;
        final Callable<Result> callable;
        final TaskCallback<Result> callback;
        final Object caller;
        volatile Future<?> future;
        volatile boolean cancelled;

        Task(String tag, Callable<Result> callable, TaskCallback<Result> callback, Object caller) {
            this.tag = tag;
            this.callable = callable;
            this.callback = callback;
            this.caller = caller;
        }

        @Override
        public void run() {
            Result result = null;
            Throwable error = null;
            try {
                result = callable.call();
            } catch (Throwable t) {
                error = t;
            }
            final Result finalResult = result;
            final Throwable finalError = error;
            mMainHandler.post(() -> deliver(finalResult, finalError));
        }

        private void deliver(Result result, Throwable error) {
            mTasks.remove(tag);
            if (cancelled || callback == null) {
                return;
            }
            if (error != null) {
                callback.onTaskFailure(error, new Bundle());
            } else {
                callback.onTaskSuccess(result, new Bundle());
            }
        }
    }
}
