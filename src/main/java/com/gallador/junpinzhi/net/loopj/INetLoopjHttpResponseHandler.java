/*
 * Receives the parsed SimpleResult from a loopj response handler, with success and failure split
 * into separate callbacks.
 */
package com.gallador.junpinzhi.net.loopj;

import com.gallador.junpinzhi.model.SimpleResult;

public interface INetLoopjHttpResponseHandler {

	public abstract void onSuccess(SimpleResult sr);

	public abstract void onFailure(SimpleResult sr);

}
