// Stand-in for android-next's TaskCallback (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.task;

import android.os.Bundle;

/**
 * Receives a TaskQueue task's outcome on the main thread.
 */
public interface TaskCallback<Result> {

    void onTaskSuccess(Result result, Bundle extras);

    void onTaskFailure(Throwable error, Bundle extras);
}
