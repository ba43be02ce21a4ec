/*
 * Entry point for Volley calls. Each instance owns one RequestQueue built from the given Context,
 * and each method builds the query params, wraps them in a request subclass and queues it. Results
 * reach the caller's Listener as a SimpleResult. The request classes return JSON and server-code
 * failures as successful responses, so only network and HTTP errors reach the ErrorListener.
 */
package com.gallador.junpinzhi.net.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gallador.junpinzhi.model.SimpleResult;

import java.util.HashMap;

import jodd.datetime.JDateTime;

/**
 * 所有volley网络请求的入口
 * 
 * 
 */
public class NetApiVolleyClient {

	RequestQueue requestQueue;
	private Context mContext;

	public NetApiVolleyClient(Context context) {
		mContext = context;
		requestQueue = Volley.newRequestQueue(context);
	}

	public void getStreamListRequest(Listener<SimpleResult> listener,
			ErrorListener errorListener, JDateTime jDate) {

		HashMap<String, String> params = new HashMap<String, String>();
		// The JDateTime pattern gives a four-digit year and a two-digit month and day joined by
		// hyphens; the request copies this string into the parsed Stream.
		params.put("date", jDate.toString("YYYY-MM-DD"));
		params.put("key", "YOUR_API_KEY");

		NetApiVolleyRequestDateStream request = new NetApiVolleyRequestDateStream(
				listener, errorListener, params);

		// Volley.newRequestQueue has started the queue; starting it again would stop the running
		// dispatchers and interrupt a request in flight.
		requestQueue.add(request);

	}

	/**
	 * 创建一个请求
	 * 
	 * @param listener 返回正确的处理
	 * @param errorListener 返回失败的处理
	 */
	public void getPostRequest(Listener<SimpleResult> listener,
			ErrorListener errorListener,int postid) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends op=thread alongside the post id; NetApiVolleyRequestPost appends both to the post
		// URL.
		params.put("op", "thread");
		params.put("id", String.valueOf(postid));
		
		NetApiVolleyRequestPost request = new NetApiVolleyRequestPost(listener, errorListener,params);
		requestQueue.add(request);
		requestQueue.start();
	}
	
	/**
	 * 创建一个请求
	 * 
	 * @param listener 返回正确的处理
	 * @param errorListener 返回失败的处理
	 */
	public void getPostRequestString(Listener<SimpleResult> listener,
			ErrorListener errorListener,int postid) {
		HashMap<String, String> params = new HashMap<String, String>();
		Listener<String> responseListener=new Listener<String>() {

			@Override
			public void onResponse(String response) {
			}
		};
		
		// Builds the query by hand with fixed op, ver and from values instead of going through
		// NetBuilder, so postid is concatenated straight into the URL.
		StringRequest request=new StringRequest("http://bbs.app-portal.example/appi.php?id=" + postid + "&op=thread&ver=100&from=1&", responseListener, errorListener);
		requestQueue.add(request);
		requestQueue.start();
	}

}
