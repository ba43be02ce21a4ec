// Stand-in for the Umeng feedback SDK: not the real SDK; there is no feedback service, so it opens nothing.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    /**
     * The real SDK opens its own feedback screen; this stand-in has none and only logs.
     */
    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "startFeedbackActivity(): no feedback service in this build");
    }
}
