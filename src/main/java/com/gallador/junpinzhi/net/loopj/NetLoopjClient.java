/*
 * Sends asynchronous BBS post requests through one AsyncHttpClient per instance and delivers the
 * parsed results to the caller's INetLoopjHttpResponseHandler via NetLoopjHttpResponseHandlerPost.
 */
package com.gallador.junpinzhi.net.loopj;

import com.loopj.android.http.AsyncHttpClient;
import com.gallador.junpinzhi.net.NetApiConfig;
import com.gallador.junpinzhi.net.NetBuilder;

import java.util.HashMap;

public class NetLoopjClient {

	AsyncHttpClient client;

	public NetLoopjClient() {
		client = new AsyncHttpClient();
	}

	/**
	 * 获取帖子(BBS)的具体内容
	 * 
	 * @param postid
	 */
	public void getPostRequest(INetLoopjHttpResponseHandler callback,int postid) {
		NetLoopjHttpResponseHandlerPost handler=new NetLoopjHttpResponseHandlerPost(callback);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(postid));
		client.get(NetBuilder.buildCommonGetUrl(NetApiConfig.API_URL_POST_REQUEST,
				params), handler);
	}

	/**
	 * 停止所有的
	 */
	public void cancelAllRequest(){
		// The true flag lets loopj interrupt requests already running; only requests sent through
		// this instance's client are affected.
		client.cancelAllRequests(true);
	}
}
