/*
 * Base for Volley requests that yield a SimpleResult. The constructor folds the caller's params
 * into the URL through NetBuilder, subclasses parse the body in parseNetworkResponse, and
 * deliverResponse hands the result to the listener when Volley delivers it.
 */
package com.gallador.junpinzhi.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.gallador.junpinzhi.model.SimpleResult;
import com.gallador.junpinzhi.net.NetBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有volley请求的基类
 * 
 * 
 */
public abstract class BaseVolleyRequest extends Request<SimpleResult> {
	private final Response.Listener<SimpleResult> mListener;
	private Map<String, String> mParams = new HashMap<String, String>();

	public BaseVolleyRequest(String url,
			Listener<SimpleResult> listener, ErrorListener errorListener,
			Map<String, String> params) {
		// Defaults to GET, which matches the params already being in the URL.
		this(Method.GET, url, listener, errorListener, params);
	}

	public BaseVolleyRequest(int method, String url,
			Listener<SimpleResult> listener, ErrorListener errorListener,
			Map<String, String> params) {
		super(method, NetBuilder.buildCommonGetUrl(url, params), errorListener);
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Fills a separate map with NetBuilder's defaults on each call and does not include the
		// constructor params; Volley reads this map only for POST and PUT bodies.
		NetBuilder.initDefaultRequestPara(mParams);
		return mParams;
	}


	@Override
	protected void deliverResponse(SimpleResult result) {
		mListener.onResponse(result);
	}

}
