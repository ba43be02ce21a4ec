// Stand-in for android-next's SimpleTaskCallback (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.task;

import android.os.Bundle;

/**
 * TaskCallback with empty bodies, so subclasses override only what they need.
 */
public abstract class SimpleTaskCallback<Result> implements TaskCallback<Result> {

    @Override
    public void onTaskSuccess(Result result, Bundle extras) {
    }

    @Override
    public void onTaskFailure(Throwable error, Bundle extras) {
    }
}
