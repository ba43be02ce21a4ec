/*
 * Adapts loopj's text callbacks to INetLoopjHttpResponseHandler. A subclass turns the raw body
 * into a SimpleResult on success, getFailureResult does so on failure, and the result is then
 * handed to realHandler. Subclasses must assign realHandler; while it is null, both callbacks
 * return without parsing anything.
 */
package com.gallador.junpinzhi.net.loopj;

import com.loopj.android.http.TextHttpResponseHandler;
import com.gallador.junpinzhi.model.SimpleResult;

import org.apache.http.Header;

public abstract class BaseNetLoopjSimpleHttpResponseHandler extends
		TextHttpResponseHandler {

	INetLoopjHttpResponseHandler realHandler;

	@Override
	public void onSuccess(int statusCode, Header[] header,
			String responseString) {
		if (realHandler != null) {
			realHandler.onSuccess(getSuccessResult(statusCode, header,
					responseString));
		}
	}

	/**
	 * 返回成功的时候，解析数据
	 */
	public abstract SimpleResult getSuccessResult(int statusCode,
			Header[] header, String responseString);

	@Override
	public void onFailure(int statusCode, Header[] header,
			String responseString, Throwable throwable) {
		if (realHandler != null) {
			realHandler.onFailure(getFailureResult(statusCode, header,
					responseString, throwable));
		}
	}

	/**
	 * 返回失败的时候，返回的处理
	 */
	public SimpleResult getFailureResult(int statusCode, Header[] header,
			String responseString, Throwable throwable) {
		SimpleResult sr = new SimpleResult();
		try {
			sr.setResultCode(-1);
			// The HTTP status is kept in intContent while the result code stays -1; for example, a
			// 500 with body "err" gives msg "请求数据失败:err".
			sr.setIntContent(statusCode);
			sr.setMsg("请求数据失败:" + responseString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
}
