/*
 * Loads posts one day at a time, walking back from a given date through the app's Volley client.
 * The date is cloned, so later steps never change the caller's object; each loadMore, unless a
 * request is in flight, moves the date back one day and requests that day's stream. Built with day
 * D, the first load asks for D minus one, so D itself is never requested. A successful non-empty
 * stream is appended through onDataUpdate; an unsuccessful result or a Volley error steps the date
 * forward again so the next call retries the same day.
 */
package com.gallador.junpinzhi.controller.page;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.api.model.Stream;
import com.gallador.junpinzhi.model.SimpleResult;

import jodd.datetime.JDateTime;

/**
 * Past stream page data source
 *
 */
public class PastStreamPageDataSource extends BasePageDataSource {

    private static final String TAG = PastStreamPageDataSource.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * The day most recently requested, or the constructor's day before any load.
     */
    private JDateTime mDateTime;

    private boolean mLoading;

    public PastStreamPageDataSource(AppContext app, JDateTime dateTime) {
        super(app);

        this.mDateTime = dateTime.clone();

        //Support load more posts
        setHasMore(true);

    }

    @Override
    public void loadMore() {
        if (hasMore()) {
            doLoad();
        }
    }

    private void doLoad() {
        // One request at a time; both listeners clear the flag when it finishes.
        if (mLoading)
            return;

        mLoading = true;
        // One day back from the last day held, before the request; the failure paths below step
        // forward again.
        mDateTime.subDay(1);
        Response.Listener<SimpleResult> responseListener = new Response.Listener<SimpleResult>() {
            @Override
            public void onResponse(SimpleResult result) {
                // A successful but empty day keeps the stepped-back date, so the next call goes
                // one day further back.
                if (result.isSuc()) {
                    Stream stream = (Stream) result.getObjectContent();
                    if (stream != null && stream.posts != null
                            && stream.posts.size() > 0) {
                        //Load all the data
                        onDataUpdate(stream.posts);
                    }
                    mLoading = false;
                } else {
                    mDateTime.addDay(1);
                    mLoading = false;
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDateTime.addDay(1);
                mLoading = false;
            }
        };

        AppContext.mNetApiVolleyClient.getStreamListRequest(responseListener, errorListener, mDateTime);
    }

    @Override
    public String toString() {
        return "PastStreamPageDataSource{" + "mDateTime=" + mDateTime
                + ", mLoading=" + mLoading + '}';
    }
}
